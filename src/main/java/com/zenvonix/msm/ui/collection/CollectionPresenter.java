/*
 * Builds a paged request for the current user's collected posts and fetches it through
 * PostDataController. Results go back to the CollectionView. Only page 0 shows the loading
 * spinner. A success hides the spinner and hands the posts to onDataLoaded; a failure is logged,
 * hides the spinner and calls onLoadError.
 */
package com.zenvonix.msm.ui.collection;

import com.zenvonix.cblib.common.callback.Callbacks;
import com.zenvonix.cblib.common.model.PostBean;
import com.zenvonix.cblib.common.utils.ApiUrls;
import com.zenvonix.cblib.common.utils.AppUtil;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.msm.data.post.PostDataController;
import com.zenvonix.msm.ui.collection.CollectionView;
import com.zenvonix.msm.ui.collection.PagingPresenter;

import java.util.List;

public class CollectionPresenter implements PagingPresenter {
    private static final String TAG = CollectionPresenter.class.getName();

    private CollectionView view;
    private PostDataController repository;

    public CollectionPresenter(CollectionView view) {
        this.view = view;
        this.repository = new PostDataController();
    }

    @Override
    public void requestPage(int type, int pageIndex) {
        // For pageIndex 2 the URL is the collected-list base followed by
        // "?user=<id>&page=2&pageSize=10".
        String postUrl = buildPageUrl(type, pageIndex);
        LogUtils.debug(TAG, postUrl);

        // Only the first page shows the pull spinner; later pages are asked for while the footer
        // row is on screen.
        if (pageIndex == 0) {
            view.showLoading();
        }

        fetchPage(postUrl, type);
    }

    @Override
    public void onPageCleared(int type, int pageNo) {

    }

    /**
     * Loads one page of posts from the given url and passes it to the view.
     */
    public void fetchPage(String url, int pageType) {
        repository.fetchUserPosts(url, new Callbacks.ResultCallback() {

            @Override
            public void onSuccess(Object data) {
                // The callback delivers a plain Object, which is cast to a post list, so the
                // repository must deliver that type.
                handleSuccess((List<PostBean>) data);
            }

            public void handleSuccess(List<PostBean> posts) {
                view.hideLoading();
                view.onDataLoaded(posts);
            }

            @Override
            public void onError(Throwable error, boolean isOnCallingThread) {
                LogUtils.logError(TAG, error.toString());
                view.hideLoading();
                view.onLoadError();
            }
        });
    }

    private String buildPageUrl(int pageType, int pageIndex) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(ApiUrls.postCollectedListUrl());
        stringBuffer.append("?user=" + AppUtil.getCurrentUserId());
        // The page size is fixed at 10; PostListFragment compares the first page's size with 10 to
        // decide whether a second page exists.
        stringBuffer.append("&page=" + pageIndex).append("&pageSize=10");

        return stringBuffer.toString();
    }
}
