/*
 * Holds one post record with counters, flags, tags and timestamps, and carries it between
 * components as a Parcelable. writeToParcel and CREATOR move the seventeen fields in one fixed
 * order that differs from the declaration order, so the two must be changed together. Equality and
 * hashing use only id, so two instances with the same id count as the same post in sets, maps and
 * list lookups.
 */
package com.zenvonix.cblib.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PostBean implements Parcelable {

    private int applySenceId;// 適用場景
    private String cover;
    private String createon;
    private int currentUserHasFollow;
    private int currentUserHasRead;
    private int followCount;
    private int id;
    private int listTop;
    private int postTypeId;
    private int readCount;
    private int sort;
    private int stateId;
    private int currentUserHasCollect = 0;
    private List<String> tagList;
    private String title;
    private String updateon;
    private String publishDate;//发布时间

    public int getApplySenceId() {
        return applySenceId;
    }

    public void setApplySenceId(int applySenceId) {
        this.applySenceId = applySenceId;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getCreateon() {
        return createon;
    }

    public void setCreateon(String createon) {
        this.createon = createon;
    }

    public int getCurrentUserHasFollow() {
        return currentUserHasFollow;
    }

    public void setCurrentUserHasFollow(int currentUserHasFollow) {
        this.currentUserHasFollow = currentUserHasFollow;
    }

    public int getCurrentUserHasRead() {
        return currentUserHasRead;
    }

    public void setCurrentUserHasRead(int currentUserHasRead) {
        this.currentUserHasRead = currentUserHasRead;
    }

    public int getFollowCount() {
        return followCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getListTop() {
        return listTop;
    }

    public void setListTop(int listTop) {
        this.listTop = listTop;
    }

    public int getPostTypeId() {
        return postTypeId;
    }

    public void setPostTypeId(int postTypeId) {
        this.postTypeId = postTypeId;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getStateId() {
        return stateId;
    }

    public void setStateId(int stateId) {
        this.stateId = stateId;
    }

    public List<String> getTagList() {
        return tagList;
    }

    public void setTagList(List<String> tagList) {
        this.tagList = tagList;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUpdateon() {
        return updateon;
    }

    public void setUpdateon(String updateon) {
        this.updateon = updateon;
    }

    public int getCurrentUserHasCollect() {
        return currentUserHasCollect;
    }

    public void setCurrentUserHasCollect(int currentUserHasCollect) {
        this.currentUserHasCollect = currentUserHasCollect;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(applySenceId);
        dest.writeString(cover);
        dest.writeInt(followCount);
        dest.writeInt(id);
        dest.writeInt(listTop);
        dest.writeInt(postTypeId);
        dest.writeInt(readCount);
        dest.writeInt(currentUserHasCollect);
        // writeStringList writes a null list as a negative count, and the reader then leaves its
        // fresh list empty, so a null tagList comes back as an empty list.
        dest.writeStringList(tagList);
        dest.writeString(title);
        dest.writeString(createon);
        dest.writeInt(currentUserHasFollow);
        dest.writeInt(currentUserHasRead);
        dest.writeInt(sort);
        dest.writeInt(stateId);
        dest.writeString(updateon);
        dest.writeString(publishDate);
    }

    public static final Creator<PostBean> CREATOR = new Creator<PostBean>() {
        @Override
        public PostBean[] newArray(int size) {
            return new PostBean[size];
        }

        @Override
        public PostBean createFromParcel(Parcel source) {
            PostBean mode = new PostBean();
            mode.applySenceId = source.readInt();
            mode.cover = source.readString();
            mode.followCount = source.readInt();
            mode.id = source.readInt();
            mode.listTop = source.readInt();
            mode.postTypeId = source.readInt();
            mode.readCount = source.readInt();
            mode.currentUserHasCollect = source.readInt();
            // readStringList fills an existing list rather than returning one, so an empty list is
            // created first.
            mode.tagList = new ArrayList<String>();
            source.readStringList(mode.tagList);
            mode.title = source.readString();
            mode.createon = source.readString();
            mode.currentUserHasFollow = source.readInt();
            mode.currentUserHasRead = source.readInt();
            mode.sort = source.readInt();
            mode.stateId = source.readInt();
            mode.updateon = source.readString();
            mode.publishDate = source.readString();
            return mode;
        }
    };

    @Override
    public boolean equals(Object o) {
        // Only id is compared, and the getClass check makes an instance of any subclass unequal to
        // a PostBean even when the ids match.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PostBean postBean = (PostBean) o;

        if (id != postBean.id) return false;
        return true;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
