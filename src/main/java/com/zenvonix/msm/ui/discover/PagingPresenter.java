package com.zenvonix.msm.ui.discover;

/**
 * Loads the posts of a tab page by page for a {@link CollectionView}.
 */
public interface PagingPresenter {

    /**
     * Page 0 is a fresh load; its result goes to showPosts.
     */
    void loadPosts(int tabId, int page);

    /**
     * A further page; its result goes to showMorePosts.
     */
    void loadMorePosts(int tabId, int page);
}
