/*
 * Builds the favourites request URL for a page, fetches it through SkinProductFetcher and hands
 * the products to the CollectionView. A single isLoadingMore flag decides where the result goes.
 * When it is false, success goes to onDataLoaded and failure to onLoadError. When it is true, both
 * go to onMoreDataLoaded, with null on failure. onPageRequest clears the flag, and onPageReset
 * sets it after issuing the request.
 */
package com.zenvonix.msm.ui.collection;

import com.zenvonix.cblib.common.callback.Callbacks.ResultCallback;
import com.zenvonix.cblib.common.model.SkinProduct;
import com.zenvonix.cblib.common.utils.ApiUrls;
import com.zenvonix.cblib.common.utils.AppUtil;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.msm.ui.collection.CollectionView;
import com.zenvonix.msm.ui.discover.PostPresenterImpl;
import com.zenvonix.msm.ui.discovery.SkinProductFetcher;

import java.util.List;

/**
 * @功能描述: 收藏列表中双排显示逻辑
 */
public class CollectionPresenter2 implements PagingListener {

    private static final String tag = PostPresenterImpl.class.getName();

    private SkinProductFetcher discoveryRepository;//仓库数据加载类
    private CollectionView view;

    /**
     * The callbacks read this when they fire, so its value at that moment, not at request time,
     * picks the view method.
     */
    boolean isLoadingMore;

    public CollectionPresenter2(CollectionView view) {

        this.discoveryRepository = new SkinProductFetcher();
        this.view = view;
    }

    @Override
    public void onPageRequest(int page) {
        isLoadingMore = false;
        String url = buildUrl(page);
        LogUtils.debug(tag, url);
        if (page == 0) {//首次请求
            view.showLoading();
        }
        requestProducts(url);
    }

    public void requestProducts(String api) {
        // The callback data is cast without a check to a list of SkinProduct, so the fetcher must
        // deliver that type.
        discoveryRepository.loadProductList(api, new ResultCallback() {

            @Override
            public void onSuccess(Object data) {

                List<SkinProduct> products = ( List<SkinProduct> ) data;
                showProducts(products);
            }

            public void showProducts(List<SkinProduct> products) {

                view.hideLoading();

                if ( isLoadingMore ) {

                    view.onMoreDataLoaded(products);

                } else {
                    view.onDataLoaded(products);
                }

            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                LogUtils.logError(tag, throwable.toString());

                view.hideLoading();
                // A failed load-more reaches the view as a null list, which turns off further
                // paging there.
                if ( isLoadingMore ) {
                    view.onMoreDataLoaded(null);
                } else {
                    view.onLoadError();
                }

            }
        });

    }

    @Override
    public void onPageReset(int num) {
        onPageRequest(num);
        // Set after onPageRequest has cleared it and issued the request, so the response is
        // handled as a load-more.
        isLoadingMore = true;

    }

    //获取我的收藏列表
    private String buildUrl(int pages) {
        // The query carries the current user id, type 0, start set to the page number, pageSize 10
        // and page fixed at 10. For example, page 2 gives
        // ?userId=<id>&type=0&start=2&pageSize=10&page=10.
        StringBuffer apiUrl = new StringBuffer();

        apiUrl.append(ApiUrls.myFavoritesUrl())
                .append("?userId=" + AppUtil.getCurrentUserId())
                .append("&type=0")
                .append("&start=" + pages)
                .append("&pageSize=10")
                .append("&page=" + 10);

        return apiUrl.toString();

    }

}
