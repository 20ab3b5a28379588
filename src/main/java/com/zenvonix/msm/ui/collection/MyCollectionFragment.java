/*
 * Shows the user's collected products in a pull-to-refresh XTableView, with an add cell at row 0
 * in front of them. Every load calls SkinProductFetcher.loadProducts with six items per page.
 * loadCallback stores the returned list in products and calls updateList, which works out hasMore
 * and passes the list to the table view. Pulling to refresh starts again at page 1, and reaching
 * the last item requests the next page while hasMore is true. initViews also posts message 8210
 * with a two-second delay to run updateList, and onDestroy removes it.
 */
package com.zenvonix.msm.ui.collection;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenvonix.cblib.common.model.SkinProduct;
import com.zenvonix.cblib.common.utils.AppUtil;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.msm.R;
import com.zenvonix.msm.data.DiskCacheDir;
import com.zenvonix.msm.ui.common.widget.PullToRefresh.PullToRefreshBase;
import com.zenvonix.msm.ui.common.widget.PullToRefresh.PullToRefreshTableView;
import com.zenvonix.cblib.common.widget.PullToRefresh.tableView.XTableView;
import com.zenvonix.msm.ui.common.widget.adapter.BaseItemAdapter;
import com.zenvonix.msm.ui.devices.common.BaseDeviceFragment;
import com.zenvonix.msm.ui.discovery.DiscoveryActivity;
import com.zenvonix.msm.ui.discovery.SkinInfoDetailActivity;
import com.zenvonix.msm.ui.discovery.SkinProductFetcher;

import java.util.ArrayList;
import java.util.List;

/**
 * @功能描述: 我的收藏列表界面
 */
public class MyCollectionFragment extends BaseDeviceFragment {

    private final boolean enabled = false;
    TextView emptyView;
    private ProductAdapter adapter;
    private PullToRefreshTableView refreshLayout;
    private XTableView tableView;
    private SkinProductFetcher repository;
    private Activity activity;

    /**
     * Set by refresh and cleared right after loadNextPage issues its request. updateList and
     * showError read it.
     */
    private boolean isRefreshing = false;
    // 是否有更多数据
    private boolean hasMore = false;

    /**
     * refresh sets this to 1, and loadNextPage increments it before each request.
     */
    private int page = 1;


    private boolean firstLoad;

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Posted by initViews two seconds after setup, so the list is drawn from whatever
                // products holds then, which may still be the initial empty list.
                case 8210:// 延时刷新列表
                    updateList();
                    break;
            }
            // Returning false lets the Handler's own handleMessage run too, which does nothing in
            // a plain Handler.
            return false;
        }
    });

    List<SkinProduct> products = new ArrayList<SkinProduct>();
    SkinProductFetcher.ProductListCallback loadCallback = new SkinProductFetcher.ProductListCallback() {
        @Override
        public void onSuccess(List<SkinProduct> products) {
            // Replaces the field with the newest page rather than adding to it.
            MyCollectionFragment.this.products = products;
            updateList();
        }

        @Override
        public void onError(Exception e) {
            showError(e.toString());
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.debug(tag, "onCreateView.");

        rootView = inflater.inflate(R.layout.fm_my_collection,container,false);

        initViews();
        setupEmptyView();
        return rootView;
    }


    private void initViews() {
        // Keeps the base fragment's activity for the adapter and the click handlers.
        activity = super.activity;

        repository = new SkinProductFetcher();
        adapter = new ProductAdapter(activity);
        refreshLayout = (PullToRefreshTableView) rootView.findViewById(R.id.gv_skin_product);
        tableView = refreshLayout.getRefreshableView();
        refreshLayout.setOnRefreshListener(new com.zenvonix.msm.ui.common.widget.PullToRefresh.PullToRefreshBase.OnRefreshListener<XTableView>() {
            @Override
            public void onRefresh(com.zenvonix.msm.ui.common.widget.PullToRefresh.PullToRefreshBase<XTableView> refreshView) {
                refresh();
            }
        });

        refreshLayout.setOnLastItemVisibleListener(new com.zenvonix.msm.ui.common.widget.PullToRefresh.PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Loads only after a full last page. The table state is set to 2 before the
                // request goes out.
                if (hasMore) {
                    tableView.setState(2);
                    loadNextPage();
                    // Cleared so that updateList and showError handle this page load as a
                    // non-refresh.
                    isRefreshing = false;
                }
            }
        });
        emptyView = AppUtils2.createTextView(getString(R.string.my_no_collection));
        // The empty view is given half the screen height.
        emptyView.setHeight(AppUtils2.getScreenHeight() / 2);
        emptyView.setTypeface(AppUtil.getDefaultTypeface());
        emptyView.setTextColor(AppUtils2.getColor(R.color.text_color));
        emptyView.setGravity(Gravity.CENTER);

        // Added hidden to the refresh layout's parent, beside the list rather than inside it, then
        // registered as the layout's empty view.
        emptyView.setVisibility(View.GONE);
        ((ViewGroup) refreshLayout.getParent()).addView(emptyView);
        refreshLayout.setEmptyView(emptyView);

        tableView.setAdapter(adapter);

        tableView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int row, long id) {
                // The row is shifted down by one first. For example, row 1 gives i 0 and opens the
                // discovery screen, while any other i is looked up through the adapter.
                int i = row - 1;
                if (i == 0) {
                    AppUtils2.startActivity(activity, DiscoveryActivity.class);
                } else {
                        // getItem reads items at index i directly, with no shift for the add cell.
                        SkinProduct product = (SkinProduct) parent.getAdapter().getItem(i);
                        if (product != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("SkinId", product.getId() + "");
                            bundle.putString("SkinName", product.getShowProductName() + "");
                            bundle.putString("key_cache_path", product.getCachePath() + "");
                            // Always true here. No description extra is added, and the activity
                            // starts without a request code.
                            bundle.putBoolean("SkinProduct_like", true);
                            AppUtils2.startActivityWithExtras(activity, SkinInfoDetailActivity.class, bundle);
                    }
                }
            }
        });
        // Shows the refresh indicator at once. The delayed 8210 message then redraws the list
        // after two seconds.
        refreshLayout.setRefreshing(true);

        handler.sendEmptyMessageDelayed(8210, 2000L);
    }

    /**
     * Starts paging again at page 1 with six items per page. isRefreshing is set before the
     * request, so the callback sees it.
     */
    public void refresh() {
        resetState();
        isRefreshing = true;
        page = 1;
        repository.loadProducts(page, 6, loadCallback);

    }

    private void resetState() {

    }

    private void loadNextPage() {
        // Returns without loading if initViews has not yet created the fetcher, and page is left
        // unchanged.
        if (repository == null)
            return;
        page++;

        repository.loadProducts(page, 6, loadCallback);

    }

    private void updateList() {
        refreshLayout.onRefreshComplete();

        // 一页满6条时认为还有更多数据
        if (products == null || (products.size() == 0 && adapter.getCount() != 0)) {
            hasMore = false;
        }  else if (products != null) {
            hasMore = (products.size() == 6);
        }

        if (products != null && (products.size() > 0 && products.get(0).getId() > 0 || products.size() == 0)) {

        }

        // Hands the current list, hasMore and the refresh flag to the table view.
        tableView.setData(products, hasMore, !firstLoad, isRefreshing);

        if (!isRefreshing)
            firstLoad = false;
    }

    public void showError(String info) {
        refreshLayout.onRefreshComplete();
        // Only a failed non-refresh load on an attached fragment sets table state 1. A failed
        // pull-to-refresh just stops the indicator.
        if (isAdded() && !isRefreshing) {

            tableView.setState(1);
        }
    }

    private void setupEmptyView() {


        // Setting a listener makes the empty view clickable, so its taps are consumed without any
        // action.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        resetState();
        // Shows the refresh indicator again on every resume.
        refreshLayout.setRefreshing(true);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending 8210 message so that updateList does not run after the fragment is
        // destroyed.
        handler.removeMessages(8210);
    }

    /**
     * Row 0 is the add cell, and row n shows items[n-1]. getCount is therefore items plus one.
     */
    class ProductAdapter extends BaseItemAdapter<SkinProduct> {

        private String tag = ProductAdapter.class.getSimpleName();
        private boolean loaded = false;
        private Context context;
        private DiskCacheDir cache;

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        public ProductAdapter(Context context) {
            this.context = context;
            cache = new DiskCacheDir(this.context);

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemHolder holder;
            // Row 0 always inflates a new add-cell view and tags it null, so it is never recycled
            // as a product row.
            if (position == 0) {
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_add, parent, false);
                TextView title = ((TextView) convertView.findViewById(R.id.skin_product_item_name));
                ImageView image = ((ImageView) convertView.findViewById(R.id.skin_product_item_image));

                image.setImageResource(R.drawable.add_image);
                title.setText(R.string.mycoll_add_new);
                title.setSingleLine(false);

                convertView.setTag(null);
            } else {
                // A null tag marks an add-cell view, so only views that carry a holder are reused
                // for products.
                if (convertView == null || convertView.getTag() == null) {

                    convertView = LayoutInflater.from(context).inflate(R.layout.list_item_skin_product, parent, false);
                    holder = new ItemHolder();

                    holder.name = (TextView) convertView.findViewById(R.id.skin_product_item_name);
                    holder.nameDesc = (TextView) convertView.findViewById(R.id.skin_product_item_name_desc);
                    holder.title = (TextView) convertView.findViewById(R.id.skin_product_item_title);
                    holder.image = (ImageView) convertView.findViewById(R.id.skin_product_item_image);
                    holder.likeButton = ( ImageView ) convertView.findViewById(R.id.iv_like_dislike);

                    // The next setTag overwrites this, so the holder is the tag that remains.
                    convertView.setTag(position);
                    convertView.setTag(holder);
                } else {
                    holder = (ItemHolder) convertView.getTag();
                }

                // Shifted by one for the add cell, so row 1 shows items[0].
                SkinProduct product = items.get(position - 1);

                holder.likeButton.setVisibility(View.GONE);

                LogUtils.info("SkinAdapter====", product+"");

                if (product != null) {
                    if (position == 0 && product.getId() == -1L) {
                        holder.image.setImageResource(R.drawable.add_image);
                        holder.name.setText(R.string.mycoll_add_new);

                        holder.name.setSingleLine(false);
                        holder.title.setText("");
                    } else {
                        // The name view shows getState, and the product name goes into the title
                        // view.
                        holder.name.setText(product.getState());
                        holder.nameDesc.setText(product.getShowBrandName());

                        holder.title.setText(product.getShowProductName());

                        // Glide keeps the downloaded source image in its disk cache.
                        Glide.with(context).load(product.getPictureUrl())
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .into(holder.image);

                    }

                }
            }
            return convertView;
        }

        @Override
        public void clear() {
            items.clear();
        }

        @Override
        public int getCount() {
            // The extra one is the add cell at row 0.
            return items.size() + 1;
        }

        public SkinProduct getItemAt(int index) {
            // Indexes items directly with no shift, unlike getView.
            return items.get(index);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public class ItemHolder {
            public TextView name;
            public TextView nameDesc;
            public TextView title;
            public ImageView image;
            public ImageView likeButton;
        }

    }
}
