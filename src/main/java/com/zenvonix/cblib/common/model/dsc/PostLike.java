/*
 * Pairs a post id and a user id the same way PostCollect does: either the two-argument constructor
 * or the empty one plus setters. No id is validated.
 */
package com.zenvonix.cblib.common.model.dsc;

/**
 * A post the user liked, one row of POST_LIKE.
 */
public class PostLike {
    private long postId;
    private long userId;

    public PostLike() {
    }

    public PostLike(long postId, long userId) {
        this.postId = postId;
        this.userId = userId;
    }

    public long getPostId() {
        return postId;
    }

    public void setPostId(long postId) {
        this.postId = postId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
