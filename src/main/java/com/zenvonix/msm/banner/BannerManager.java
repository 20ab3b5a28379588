/*
 * Thin front for banner loading: each manager owns one BannerRemoteSource and passes the banner
 * type and result callback straight to it.
 */
package com.zenvonix.msm.banner;

import com.zenvonix.cblib.common.banner.BannerType;
import com.zenvonix.cblib.common.callback.Callbacks;
import com.zenvonix.cblib.common.model.PostBean;

import java.util.List;

/**
 * <p>
 * Banner数据加载管理器
 */

public class BannerManager {

    private BannerRemoteSource loader;

    public BannerManager() {
        loader = new BannerRemoteSource();
    }

    public void loadBanners(BannerType bannerType, Callbacks.ResultCallback<List<PostBean>> callback) {
        loader.fetchBanners(bannerType, callback);
    }
}
