/*
 * Fragment that lists skin products page by page, with pull-to-refresh, load-more and an optional
 * banner header. onCreateView reads the skin, effect and display flags from its arguments and
 * creates a ProductController with this fragment as its HomeDataListener. It then seeds the
 * controller's parameters through loadFirstPage, builds the views and asks for banners. The
 * HomeDataListener methods setProducts, clearProducts, setBanners and clearBanners take the
 * results. They use pageNo, hasNextPage and isRefreshing to tell a refresh from a next page and to
 * undo a failed page. The banner header is added only when no skin or effect filter is set.
 * Tapping a product opens SkinInfoDetailActivity with request code 307, and a returned favourite
 * flag is written back to that product.
 */
package com.zenvonix.msm.ui.discovery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zenvonix.cblib.common.model.BannerItem;
import com.zenvonix.cblib.common.model.SkinProduct;
import com.zenvonix.cblib.common.utils.AppUtil;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.msm.R;
import com.zenvonix.msm.data.post.ProductController;
import com.zenvonix.msm.home.listener.HomeDataListener;
import com.zenvonix.msm.ui.common.widget.Banner.skin.BannerEntry;
import com.zenvonix.msm.ui.common.widget.Banner.skin.SkinBanner;
import com.zenvonix.msm.ui.common.widget.Banner.indicator.InfiniteIndicator;
import com.zenvonix.msm.ui.common.widget.Banner.indicator.InfiniteIndicatorDirection;
import com.zenvonix.msm.ui.common.widget.Banner.view.XDroidBanner;
import com.zenvonix.msm.ui.common.widget.ItemTitlebar;
import com.zenvonix.msm.ui.common.widget.PullToRefresh.PullToRefreshBase;
import com.zenvonix.msm.ui.common.widget.PullToRefresh.PullToRefreshTableView;
import com.zenvonix.cblib.common.widget.PullToRefresh.tableView.XTableView;
import com.zenvonix.msm.ui.common.widget.adapter.SkinProductAdapter;
import com.zenvonix.msm.ui.devices.common.BaseDeviceFragment;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class SkinProductFragment extends BaseDeviceFragment implements HomeDataListener {

    private Activity activity;

    private View bannerView;
    private ItemTitlebar titleBar;
    private PullToRefreshTableView refreshView;
    private XTableView listView;

    private SkinProductAdapter adapter;
    private ProductController loader;

    private String tag = SkinProductFragment.class.getSimpleName();

    /**
     * Handed to SkinProductAdapter when the views are built.
     */
    private List<SkinProduct> products = new ArrayList<>();
    /**
     * Page last requested. It is 0 before loadFirstPage and 1 after it or after a refresh; each
     * load-more raises it, and a failed load-more lowers it again.
     */
    private int pageNo = 0;
    /**
     * Guards addHeaderView and removeHeaderView, so the banner view is attached at most once and
     * removed only while attached.
     */
    private boolean headerAdded;
    private List<BannerItem> bannerItems = new ArrayList<>();
    private XDroidBanner banner;
    private InfiniteIndicator indicator;

    /**
     * True from a pull-to-refresh until the next load-more; setProducts and clearProducts read it
     * to tell the two apart.
     */
    private boolean isRefreshing = false;
    /**
     * True when the last page held exactly 10 products; load-more runs only while it is set.
     */
    private boolean hasNextPage = false;
    private boolean noMoreFlag;

    private String skinType = "";
    private String effect = "";
    private boolean isRecommend = false;
    private boolean isShowTitle = false;
    private boolean isShowBack = false;

    /**
     * Product opened last, kept so that onActivityResult can update its favourite flag.
     */
    private SkinProduct selectedProduct = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();

        rootView = inflater.inflate(R.layout.fm_skin_product, container, false);

        bannerView = inflater.inflate(R.layout.banner_layout, container, false);

        // Without arguments the filters stay empty and every flag stays false, so the banner
        // header is shown and the title bar is hidden.
        if(getArguments()!=null) {
            skinType = getArguments().getString("skin", "");
            effect = getArguments().getString("effect", "");
            isRecommend = getArguments().getBoolean("isRecommend");
            isShowTitle = getArguments().getBoolean("isShowTitle");
            isShowBack = getArguments().getBoolean("isShowBack");
        }

        loader = new ProductController(this);

        headerAdded = false;

        // This must run before initViews, which calls hasNoFilters against the parameters set
        // here. loadFirstPage itself sends no request.
        loadFirstPage();

        initViews();

        // Banners are requested once the views exist: setBanners builds the banner inside
        // bannerView, and clearBanners removes the header.
        loader.loadBanners();

        return rootView;
    }

    private boolean hasNoFilters(){

        // True only when loadFirstPage put neither a skin filter nor an effect filter into the
        // controller.
        return !loader.hasParam("forSkin") && !loader.hasParam("effect");
    }

    public void setTitleBarVisible(boolean flag){
        // The flag is stored as well, so a call made before the views exist is applied when
        // initViews builds the title bar.
        isShowTitle = flag;
        if(titleBar!=null){
            titleBar.setVisibility(isShowTitle? View.VISIBLE: View.GONE);
        }
    }

    public void setLeftTextVisible(boolean flag){
        // As with the title bar, the flag is kept so initViews can apply it if the views do not
        // exist yet.
        isShowBack = flag;
        if(titleBar!=null){
            titleBar.setLeftTextVisible(isShowBack);
        }
    }

    private void loadFirstPage(){
        // Takes pageNo from 0 to 1 on first creation.
        pageNo++;
        hasNextPage = true;

        loader.putParam("userId", String.valueOf(AppUtil.getCurrentUserId()));
        loader.putParam("pageNo", pageNo + "");
        // This page size of 10 matches the full-page test in setProducts.
        loader.putParam("pageSize", "10");
        if (!TextUtils.isEmpty(skinType)) {
            loader.putParam("forSkin", skinType);
        }
        if (!TextUtils.isEmpty(effect)) {
            loader.putParam("effect", effect);
        }

        LogUtils.info(tag, "loaderMap=" + loader);

    }

    public void refresh(){
        LogUtils.debug(tag, "onRefresh");
        // A refresh restarts at page 1, whatever page was loaded before.
        pageNo = 1;
        loader.putParam("pageNo", pageNo + "");
        loader.loadProducts();
        isRefreshing = true;
    }

    private void initViews(){

        titleBar = (ItemTitlebar) findRootViewById(R.id.title_bar);
        if(titleBar!=null){
            titleBar.setIndexClickListener(new ItemTitlebar.IndexClickListener() {
                @Override
                public void onItemClick(int i) {
                    // Title bar index 5 opens SkinFilterActivity and logs the "discovery_sift"
                    // event, index 0 goes to shouldInterceptBack, and other indexes do nothing.
                    if(i==5){
                        AppUtils2.startActivity((Context) SkinProductFragment.this.getActivity(), SkinFilterActivity.class);

                        MobclickAgent.onEvent(activity, "discovery_sift");

                    }else if(i==0){
                        shouldInterceptBack();
                    }
                }
            });
            titleBar.setVisibility(isShowTitle?View.VISIBLE:View.GONE);
            titleBar.setLeftTextVisible(isShowBack);
        }

        adapter = new SkinProductAdapter(activity, products);

        refreshView = (PullToRefreshTableView) findRootViewById(R.id.gv_skin_product);
        listView = refreshView.getRefreshableView();

        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<XTableView>() {
            @Override
            public void onRefresh(PullToRefreshBase<XTableView> refreshView) {
                refresh();
            }
        });
        refreshView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                LogUtils.debug(tag, "onLoadMore");
                // Load-more runs only after a full page. The list view enters state 2 before the
                // request, and isRefreshing is cleared so the answer is handled as a next page.
                if (hasNextPage) {
                    listView.setState(2);
                    loadNextPage();
                    isRefreshing = false;
                }
            }
        });

        View emptyView = AppUtils2.createTextView(getString(R.string.loading_not_data));
        emptyView.setVisibility(View.GONE);

        // The banner header appears only when there is no skin or effect filter; setBanners or
        // clearBanners may remove it later.
        if (hasNoFilters()) {
            addHeaderView();
        }

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read from the adapter the list view holds; a null item opens
                // nothing.
                selectedProduct = (SkinProduct) parent.getAdapter().getItem(position);
                if (selectedProduct != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("SkinId", "" + selectedProduct.getId());
                    bundle.putString("SkinName", "" + selectedProduct.getShowProductName());
                    // The cache path is passed as null, and the image comes from the product's
                    // picture URL.
                    bundle.putString("key_cache_path", null);
                    bundle.putString("key_image_url", selectedProduct.getPictureUrl());
                    bundle.putBoolean("SkinProduct_like", selectedProduct.isFavourite());
                    bundle.putString("SkinProductDesc", AppUtil.truncateName(selectedProduct.getSellPoint()));
                    // Request code 307 is the one onActivityResult checks.
                    AppUtils2.startActivityForResult(activity, SkinInfoDetailActivity.class, 307, bundle);
                }
            }
        });

        refreshView.setRefreshing(true);
    }

    public List<BannerEntry> buildBannerItems() {
        List<BannerEntry> items = new ArrayList<>();
        for (int i = 0; i < bannerItems.size(); i++) {
            // Each entry is keyed by its position as text, so three items get the keys "0", "1"
            // and "2".
            BannerEntry item = new BannerEntry(""+i, bannerItems.get(i));

            items.add(item);
        }
        return items;
    }

    private void initBanner() {
        banner = (XDroidBanner) bannerView.findViewById(R.id.banner);
        indicator = (InfiniteIndicator) bannerView.findViewById(R.id.indicator_infinite);

        SkinBanner skinBanner = new SkinBanner(activity);

        // The banner is rebuilt from bannerItems on every setBanners call that brings a non-empty
        // list.
        skinBanner.bind(banner, buildBannerItems())
                .setInterval(4000)
                .setAutoPlay(true);


        skinBanner.resetPosition();

        setupIndicator(banner, indicator);
    }

    private void setupIndicator(XDroidBanner banner, InfiniteIndicator indicator) {
        // The indicator follows the banner's view pager and takes its count from getRealTotal.
        indicator.attachViewPager(banner.getViewPager(), banner.getRealTotal())
                .setShapeType(InfiniteIndicator.ShapeType.CIRCLE)
                .setAutoLoop(false)
                .setSelectedColor(Color.parseColor("#999999"))
                .setUnselectedColor(Color.parseColor("#d9d9d9"))
                .setDirection(InfiniteIndicatorDirection.HORIZONTAL);
    }

    private void loadNextPage() {
        // The page number rises before the request, and clearProducts lowers it if the load fails.
        // For example, from page 2 a failure returns pageNo to 2, and the next scroll asks for
        // page 3 again.
        pageNo++;
        loader.putParam("pageNo", pageNo + "");
        loader.loadProducts();
    }

    private void removeHeaderView() {
        if (headerAdded) {
            headerAdded = false;

            LogUtils.info(tag, "removeHeaderView");

            listView.removeHeaderView(bannerView);
        }
    }

    private void addHeaderView() {
        if (!headerAdded) {
            headerAdded = true;

            LogUtils.info(tag, "addHeaderView");

            listView.addHeaderView(bannerView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // banner stays null when no non-empty banner list has arrived.
        if (banner != null) {
            banner.stopAutoScroll();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows on return, since favourite flags may have changed while the detail
        // screen was open.
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setProducts(List<SkinProduct> products) {

        refreshView.onRefreshComplete();

        // For a recommendation list, an empty answer with nothing already shown produces a toast
        // and leaves the list untouched. Otherwise a page of exactly 10 keeps load-more on, and
        // anything shorter, including null or empty, turns it off.
        if(isRecommend && (products==null || products.size()==0) && adapter.getCount()==0){
            if(isAdded()){
                AppUtils2.showToast(getString(R.string.discover_product_empty));
            }

        }else if (products != null && products.size() == 10) {
            hasNextPage = true;
            listView.setData(products, hasNextPage, !noMoreFlag, isRefreshing);
        }else{
            hasNextPage = false;
            listView.setData(products, hasNextPage, !noMoreFlag, isRefreshing);
        }

        // noMoreFlag is cleared after each load-more result.
        if(!isRefreshing){
            noMoreFlag = false;
        }
    }

    @Override
    public void setBanners(List<BannerItem> adList) {
        // A null or empty list removes the header instead of building a banner.
        if (adList != null && adList.size() > 0) {
            bannerItems = adList;
            initBanner();
        } else {
            removeHeaderView();
        }
    }

    @Override
    public void clearProducts() {

        refreshView.onRefreshComplete();

        // getString needs an attached fragment, hence the isAdded check. A failed load-more undoes
        // its pageNo increment and puts the list in state 1; a failed refresh only shows a toast.
        if(isAdded()){
            if(!isRefreshing){
                pageNo--;
                listView.setState(1);

            }else{
                AppUtils2.showToast(getString(R.string.network_fetch_error));
            }
        }
    }

    @Override
    public void clearBanners() {
        removeHeaderView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Only the detail screen's result is handled. A result without data leaves the flag as it
        // was, and a missing extra reads as not favourite.
        if (requestCode == 307) {
            if (data != null && selectedProduct != null) {
                selectedProduct.setFavourite(data.getBooleanExtra("SkinProduct_like", false));
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clear the support library's child fragment manager through reflection
        try {
            // A failed lookup or access is rethrown unchecked, so a Fragment class without this
            // field fails here when the view is destroyed.
            Field childFMField = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFMField.setAccessible(true);
            childFMField.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
