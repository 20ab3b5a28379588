/*
 * Mutable holder for one notification, filled field by field through setters and read back through
 * getters. getDateStr is the only derived value.
 */
package com.zenvonix.cblib.common.model;

import com.zenvonix.cblib.common.constant.DateFormats;

import java.util.Date;

/**
 * One message of the notification centre, from a push or the server list.
 */
public class NotificationItem {
    /**
     * id can be set but has no getter here, so it can be stored on the item but not read back
     * through this type.
     */
    private long id;
    /**
     * type and pushType are two separate ints kept as given. Nothing in this class maps either of
     * them to a meaning or checks its range.
     */
    private int type;
    private int pushType;
    private long productId;
    private int subgroupId;
    private String title;
    private String activityTitle;
    private String activityContent;
    private String remark;
    private String cover;
    /**
     * May stay null when no setter ran or the source had no date. getDateStr covers that case.
     */
    private Date date;

    /** The day of the message, as the list headers show it. */
    public String getDateStr() {
        // A missing date gives an empty string rather than null or an exception, so a header built
        // from it shows nothing instead of failing. The text comes from the shared
        // DateFormats.dateFormat.
        return date == null ? "" : DateFormats.dateFormat.format(date);
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPushType() {
        return pushType;
    }

    public void setPushType(int pushType) {
        this.pushType = pushType;
    }

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public int getSubgroupId() {
        return subgroupId;
    }

    public void setSubgroupId(int subgroupId) {
        this.subgroupId = subgroupId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    public String getActivityContent() {
        return activityContent;
    }

    public void setActivityContent(String activityContent) {
        this.activityContent = activityContent;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
