/*
 * Turns tab and page requests into post list URLs, fetches them through PostDataController and
 * hands the results back to a CollectionView. The loadingMore flag decides whether a response goes
 * to showMorePosts or to showPosts and showError.
 */
package com.zenvonix.msm.ui.discover;

import com.zenvonix.cblib.common.callback.Callbacks;
import com.zenvonix.cblib.common.model.PostBean;
import com.zenvonix.cblib.common.utils.ApiUrls;
import com.zenvonix.cblib.common.utils.AppUtil;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.msm.data.post.PostDataController;

import java.util.List;

/**
 * 信息列表逻辑处理
 *
 */
public class PostPresenterImpl implements PagingPresenter {

    private PostDataController apiClient;
    private CollectionView view;
    /**
     * Read by the fetch callbacks when a response arrives, not when the request is made.
     */
    boolean loadingMore;

    public PostPresenterImpl(CollectionView view) {
        apiClient = new PostDataController();
        this.view = view;
    }

    @Override
    public void loadPosts(int tabId, int page) {
        loadingMore = false;
        String url = buildUrl(tabId, page);
        LogUtils.debug("PostPresenterImpl", url);

        // Only page 0 starts the spinner here; PostListFragment requests pages from 1 and starts
        // the spinner itself.
        if (page == 0) {
            view.showRefreshing();
        }
        requestPosts(url, tabId);
    }

    @Override
    public void loadMorePosts(int cid, int page) {
        loadPosts(cid, page);
        // Set after loadPosts has reset it, so responses that arrive later are routed as appended
        // pages.
        loadingMore = true;
    }

    public void requestPosts(String url, final int id) {
        apiClient.fetchPosts(url, new Callbacks.ResultCallback<List<PostBean>>() {
            @Override
            public void onSuccess(List<PostBean> response) {
                deliverPosts(response);
            }

            @Override
            public void onError(Throwable e, boolean forceRefresh) {
                LogUtils.logError("PostPresenterImpl", e.toString());
                    view.hideRefreshing();
                    // A failed next page is reported as an empty one, which ends paging in the
                    // view.
                    if (loadingMore) {
                        view.showMorePosts(null);
                    } else {
                        view.showError();
                    }
            }

            public void deliverPosts(List<PostBean> posts) {
                view.hideRefreshing();
                if (loadingMore) {
                    view.showMorePosts(posts);
                } else {
                    view.showPosts(posts);
                }
            }
        });
    }

    /**
     * 构建URL
     *
     */
    private String buildUrl(int titleId, int page) {
        StringBuffer sbf = new StringBuffer();
        sbf.append(ApiUrls.postIndexListUrl());

        // Example: tab 6, page 2 gives the base URL followed by ?user=<current user
        // id>&subgroup=6&page=2&pageSize=10.
        sbf.append("?user=" + AppUtil.getCurrentUserId()).append("&subgroup=" + titleId);
        sbf.append("&page=" + page).append("&pageSize=" + 10);

        return sbf.toString();
    }

}
