package com.zenvonix.msm.ui.collection;

/**
 * Requests the pages of a collection list for a {@link CollectionView}.
 */
public interface PagingPresenter {

    void requestPage(int type, int pageIndex);

    void onPageCleared(int type, int pageNo);
}
