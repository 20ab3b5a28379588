/*
 * Callbacks a list screen implements to show first or further pages, refresh state and errors.
 */
package com.zenvonix.msm.ui.discover;

import java.util.List;

/**
 * 收藏中的View
 */
public interface CollectionView<T> {

    void showPosts(List<T> data);

    void showMorePosts(List<T> data);

    void showRefreshing();

    void hideRefreshing();

    void showError();

}
