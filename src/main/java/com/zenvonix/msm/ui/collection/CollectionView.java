package com.zenvonix.msm.ui.collection;

import java.util.List;

/**
 * View of a collection list: loading state and the pages the presenter delivers.
 */
public interface CollectionView {

    void showLoading();

    void hideLoading();

    void onDataLoaded(List data);

    /**
     * A further page; null when loading it failed.
     */
    void onMoreDataLoaded(List data);

    void onLoadError();
}
