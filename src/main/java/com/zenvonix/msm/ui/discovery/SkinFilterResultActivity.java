/*
 * Shows the products that match the filter choices passed in the launching Intent, in a
 * pull-to-refresh grid with a filter panel above it. onCreate reads the skin, effect, product type
 * and price modes, gathers the selected ones for the FilterPanel, turns the selections into
 * '#'-joined code strings and loads page one through one shared ProductListRequest. A change in
 * the panel rebuilds the codes and sets the list refreshing, and scrolling to the end asks the
 * same request for the next page. The title bar hands the current modes back to the filter screen,
 * and a tapped product opens SkinInfoDetailActivity, whose returned like state updates that
 * product.
 */
package com.zenvonix.msm.ui.discovery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zenvonix.cblib.common.bussiness.request.BaseRequest;
import com.zenvonix.cblib.common.bussiness.request.ProductListRequest;
import com.zenvonix.cblib.common.model.SkinProduct;
import com.zenvonix.cblib.common.utils.AppUtil;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.msm.ui.common.widget.normal.ListEmptyView;
import com.zenvonix.msm.R;
import com.zenvonix.msm.ui.base.BaseActivity;
import com.zenvonix.msm.ui.common.widget.Flow.FilterMode;
import com.zenvonix.msm.ui.common.widget.Flow.FlowLayout;
import com.zenvonix.msm.ui.common.widget.ItemTitlebar;
import com.zenvonix.msm.ui.common.widget.PullToRefresh.PullToRefreshBase;
import com.zenvonix.msm.ui.common.widget.PullToRefresh.PullToRefreshTableView;
import com.zenvonix.cblib.common.widget.PullToRefresh.tableView.XTableView;
import com.zenvonix.msm.ui.common.widget.adapter.SkinProductAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品筛选结果页面
 *
 */
public class SkinFilterResultActivity extends BaseActivity {
    private static final String LOG_TAG = SkinFilterResultActivity.class.getSimpleName();

    /**
     * onActivityResult compares against this value to pick out the detail screen's result.
     */
    private final int requestCode = 238;

    public static final int PAGE_SIZE = 6;

    ViewGroup rootView;

    PullToRefreshTableView refreshView;
    XTableView tableView;
    SkinProductAdapter productAdapter;

    FilterPanel filterPanel;

    ProductListRequest productLoader;

    /**
     * Assigned only when onCreate finds a price range; buildFilterCodes treats null or unselected
     * as no price filter.
     */
    FilterMode priceMode = null;

    ArrayList<FilterMode> skinModes = new ArrayList<>();
    ArrayList<FilterMode> effectModes = new ArrayList<>();
    ArrayList<FilterMode> productTypeModes = new ArrayList<>();
    ArrayList<FilterMode> selectedModes = new ArrayList<>();

    /**
     * A min and max of 0 and 0 mean no price range, both as read from the Intent and after
     * buildFilterCodes clears them.
     */
    int minPrice;
    int maxPrice;
    String currency;
    String skinCodes;
    String effectCodes;
    String productTypeCodes;

    ListEmptyView emptyView;

    List<SkinProduct> products = new ArrayList<>();

    /**
     * The product tapped last; onActivityResult writes the returned like state into it.
     */
    private SkinProduct selectedProduct;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        minPrice = intent.getIntExtra("min_price", 0);
        maxPrice = intent.getIntExtra("max_price", 0);
        currency = intent.getStringExtra("currency");
        skinModes = intent.getParcelableArrayListExtra("skin");
        effectModes = intent.getParcelableArrayListExtra("effect");
        productTypeModes = intent.getParcelableArrayListExtra("product_type");
        productTypeModes = intent.getParcelableArrayListExtra("product_type");

        setContentView(R.layout.activity_skin_filter_result);

        // initView must run before setupFilterPanel, which adds its view to the rootView that
        // initView looks up.
        initView();
        // Selected modes are gathered in the order skin, product type, price, effect, and the
        // panel receives them in that order.
        for (int i = 0; i < skinModes.size(); i++) {
            FilterMode stm = skinModes.get(i);
            if (stm.isSelected()) {
                selectedModes.add(stm);
            }
        }
        for (int i = 0; i < productTypeModes.size(); i++) {
            FilterMode ptm = productTypeModes.get(i);
            if (ptm.isSelected()) {
                selectedModes.add(ptm);
            }
        }
        // True unless both prices are 0: min 0 and max 200 add the price mode, while min 0 and max
        // 0 do not.
        if (minPrice != maxPrice || minPrice != 0) {
            priceMode = (FilterMode) intent.getParcelableExtra("price");
            selectedModes.add(priceMode);
        }
        for (int i = 0; i < effectModes.size(); i++) {
            FilterMode em = effectModes.get(i);
            if (em.isSelected()) {
                selectedModes.add(em);
            }
        }
        setupFilterPanel();

        // productLoader is created after initView, so the refresh listener set up there checks it
        // for null.
        productLoader = new ProductListRequest();

        // The codes must be built before loadProducts copies them into the request.
        buildFilterCodes();

        loadProducts();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 设置筛选面板
     */
    private void setupFilterPanel() {
        filterPanel = new FilterPanel(this, R.layout.manager_filter_view, skinModes, productTypeModes, effectModes, selectedModes);

        // On any panel change, rebuilds the code strings from the modes' current flags before
        // setting the list refreshing, so any load started after that sends the new filters.
        filterPanel.setUpdateListener(new FlowLayout.FilterUpdateListener() {
            @Override
            public void onFilterUpdated(FlowLayout flowLayout) {
                buildFilterCodes();
                refreshView.setRefreshing(true);
            }
        });
        filterPanel.show();

        // Index 1 puts the panel right after rootView's first child.
        rootView.addView(filterPanel.getView(), 1);
    }

    /**
     * 构造筛选代码
     */
    private void buildFilterCodes() {
        // Each group joins the codes of its selected modes with '#'. With codes S1 and S3 selected
        // the builder holds "S1#S3#", and dropping the last '#' leaves "S1#S3". A group with
        // nothing selected gives an empty string.
        StringBuilder skinBuider = new StringBuilder();
        StringBuilder productTypeBuider = new StringBuilder();
        StringBuilder effectBuider = new StringBuilder();
        for (FilterMode mode : skinModes) {
            if (mode.isSelected()) {
                skinBuider.append(mode.getCode()).append("#");
            }
        }
        if (skinBuider.length() > 0) {
            skinBuider.deleteCharAt(skinBuider.length() - 1);
        }
        for (FilterMode mode : productTypeModes) {
            if (mode.isSelected()) {
                productTypeBuider.append(mode.getCode()).append("#");
            }
        }
        if (productTypeBuider.length() > 0) {
            productTypeBuider.deleteCharAt(productTypeBuider.length() - 1);
        }
        for (FilterMode mode : effectModes) {
            if (mode.isSelected()) {
                effectBuider.append(mode.getCode()).append("#");
            }
        }
        if (effectBuider.length() > 0) {
            effectBuider.deleteCharAt(effectBuider.length() - 1);
        }

        // A missing or unselected price mode sets both prices to zero, so the request carries no
        // price range.
        if (priceMode == null || !priceMode.isSelected()) {
            minPrice = 0;
            maxPrice = 0;
        }
        skinCodes = skinBuider.toString();
        productTypeCodes = productTypeBuider.toString();
        effectCodes = effectBuider.toString();
    }

    private void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
    }

    private void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
    }

    /**
     * 加载数据
     */
    private void loadProducts() {

        // Always starts again at page 1 and installs a new callback; loadNextPage later reuses
        // this request with the callback and filter values set here.
        hideEmptyView();
        productLoader.setPageNo(1);
        productLoader.setCallback(new BaseRequest.Callback2() {
            @Override
            public void onSuccess(List<?> list) {
                LogUtils.info(LOG_TAG, "onCompletedSucceed list = result.size=" + (list == null ? 0 : list.size()));
                refreshView.onRefreshComplete();
                // The empty view shows only when the response is empty and the adapter holds no
                // items yet, so an empty later page leaves earlier results on screen.
                if ((list == null || list.size() == 0) && productAdapter.getCount() == 0) {
                    showEmptyView();
                    return;
                } else {
                    if (list != null && list.size() == PAGE_SIZE) {
                        tableView.appendData(list);
                        hideEmptyView();
                    } else {
                        tableView.appendData(list);
                        hideEmptyView();
                    }
                }
            }

            @Override
            public void onError(String reason) {
                LogUtils.info(LOG_TAG, "onCompletedFailed = " + reason);
                refreshView.onRefreshComplete();
                tableView.appendData(new ArrayList());
            }
        });
        // A group with nothing selected is sent as an empty string; currency comes straight from
        // the Intent and is null when the Intent had none.
        productLoader.setSkinType(skinCodes);
        productLoader.setProductType(productTypeCodes);
        productLoader.setEffect(effectCodes);
        productLoader.setCurrency(currency);
        productLoader.setMinPrice(minPrice);
        productLoader.setMaxPrice(maxPrice);
        productLoader.loadData();
    }

    @Override
    public void initView() {
        rootView = (ViewGroup) findViewById(R.id.root_view);
        emptyView = (ListEmptyView) findViewById(R.id.empty_view);
        emptyView.setText(R.string.discover_product_empty);
        emptyView.setVisibility(View.GONE);

        ItemTitlebar titlebar = (ItemTitlebar) findViewById(R.id.title_bar);
        // The listener ignores the index: a tap on any title bar item returns the current modes
        // and prices to the filter screen with result code 100 and closes this screen. priceMode
        // may be null when no price range was passed.
        titlebar.setIndexClickListener(new ItemTitlebar.IndexClickListener() {
            @Override
            public void onItemClick(int index) {
                Intent intent = new Intent(SkinFilterResultActivity.this, SkinFilterActivity.class);
                intent.putParcelableArrayListExtra("skin", skinModes);
                intent.putParcelableArrayListExtra("effect", effectModes);
                intent.putParcelableArrayListExtra("product_type", productTypeModes);
                intent.putExtra("price", priceMode);
                intent.putExtra("min_price", minPrice);
                intent.putExtra("max_price", maxPrice);
                setResult(100, intent);
                finish();
            }
        });

        this.setupListView();
    }

    /**
     * 设置列表数据适配器
     */
    private void setupListView() {

        // Builds the adapter over products, sets pull-to-refresh to reload page 1 and the end of
        // the list to load the next page, and opens the detail screen when an item is tapped.
        productAdapter = new SkinProductAdapter(this, products);

        refreshView = (PullToRefreshTableView) findViewById(R.id.gv_skin_product);
        tableView = refreshView.getRefreshableView();
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<XTableView>() {
            @Override
            public void onRefresh(PullToRefreshBase<XTableView> refreshView) {
                refreshView.getRefreshableView().setRefreshState(2);
                // productLoader only exists once onCreate has gone past initView, so a refresh
                // before that point is skipped.
                if (productLoader != null) {
                    loadProducts();
                }
            }
        });
        refreshView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                LogUtils.logError(LOG_TAG, "onLoadMore");

                (refreshView.getRefreshableView()).setRefreshState(1);
                (refreshView.getRefreshableView()).setState(2);

                // Uses the request object that the last loadProducts call set up, together with
                // its callback and filter values, so the next page keeps the same filters.
                productLoader.loadNextPage();
            }
        });
        TextView noDataText = AppUtils2.createTextView(getString(R.string.loading_not_data));
        noDataText.setVisibility(View.GONE);
        tableView.setAdapter(productAdapter);

        tableView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // These bundle keys match what SkinInfoDetailActivity reads: SkinId, SkinName,
                // key_cache_path and SkinProduct_like. With SkinId set, that screen builds the
                // product page URL from it.
                selectedProduct = (SkinProduct) parent.getAdapter().getItem(position);
                if (selectedProduct != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("SkinId", "" + selectedProduct.getId());
                    bundle.putString("SkinName", "" + selectedProduct.getShowProductName());
                    bundle.putString("key_cache_path", "" + selectedProduct.getCachePath());
                    bundle.putBoolean("SkinProduct_like", selectedProduct.isFavourite());
                    bundle.putString("SkinProductDesc", AppUtil.truncateName(selectedProduct.getSellPoint()));
                    AppUtils2.startActivityForResult(activity, SkinInfoDetailActivity.class, requestCode, bundle);
                }
            }
        });

        refreshView.setRefreshing(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // data is non-null when the detail screen set a result, which its toggleLike does after a
        // successful like change. The new state is copied into the tapped product and the grid is
        // redrawn.
        if (requestCode == this.requestCode && data != null) {
            selectedProduct.setFavourite(data.getBooleanExtra("SkinProduct_like", false));
            productAdapter.notifyDataSetChanged();
        }
    }
}
