/*
 * Binds a list of SkinProduct items, held in the inherited items list, to grid cells that show a
 * status, brand, product name, picture and like icon. getView reuses recycled cells through a
 * ViewHolder kept in the view tag, fills the text fields and loads the picture with Glide. Tapping
 * the like area calls toggleFavourite, which reads the product's current favourite flag and sends
 * a favourite or cancel request through SkinProductFetcher. The request callbacks then set the
 * icon through refreshLikeIcon, and the model flag changes only on success.
 */
package com.zenvonix.msm.ui.common.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenvonix.cblib.common.model.SkinProduct;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.msm.R;
import com.zenvonix.msm.data.DiskCacheDir;
import com.zenvonix.msm.data.post.ProductController;
import com.zenvonix.msm.ui.discovery.SkinProductFetcher;

import java.util.List;

public class SkinProductAdapter extends BaseItemAdapter<SkinProduct> {

    ProductController dataSource;
    private Context context;
    private DiskCacheDir favouriteStore;
    private String logTag = SkinProductAdapter.class.getSimpleName();
    /**
     * Nothing in this class assigns it, so getView always takes the branch that shows the like
     * icon and attaches its click listener.
     */
    private boolean showLikeButton = true;

    /**
     * A null products list leaves the adapter empty rather than failing, and later items can still
     * be added through the base class methods.
     */
    public SkinProductAdapter(Context context, List<SkinProduct> products) {
        this.context = context;
        this.favouriteStore = new DiskCacheDir(context);
        dataSource = new ProductController(null);
        if (products != null) {
            items.addAll(products);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public SkinProduct getProduct(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes whenever items before it are
        // added or removed.
        return position;
    }

    @Override
    public Object getItem(int pos) {
        return getProduct(pos);
    }

    @Override
    public View getView(int position, final View view, ViewGroup parent) {
        ViewHolder holder=null;
        View gridView;
        // A null view means the list has no recycled cell to offer, so a new cell is inflated and
        // its child views are looked up once.
        if (view == null) {
            // if it's not recycled, inflate new view
            gridView = LayoutInflater.from(context).inflate(
                    R.layout.list_item_skin_product, parent, false);
            holder = new ViewHolder();
            holder.nameText = (TextView) gridView.findViewById(R.id.skin_product_item_name);
            holder.descText = (TextView) gridView.findViewById(R.id.skin_product_item_name_desc);
            holder.titleText = (TextView) gridView.findViewById(R.id.skin_product_item_title);
            holder.productImage = (ImageView) gridView.findViewById(R.id.skin_product_item_image);
            holder.likeIcon = (ImageView) gridView.findViewById(R.id.iv_like_dislike);
            holder.likeLayout = (RelativeLayout) gridView.findViewById(R.id.rl_like_dislike);
            // Storing the holder in the tag lets a recycled cell skip the findViewById calls on
            // later binds.
            gridView.setTag(holder);
        } else {
            gridView = view;
            holder = (ViewHolder) gridView.getTag();
        }
         final SkinProduct product = items.get(position);
        //like button
        if (showLikeButton) {
            holder.likeIcon.setVisibility(gridView.VISIBLE);
            if (product.isFavourite()) {
                holder.likeIcon.setImageResource(R.drawable.like);
            } else {
                holder.likeIcon.setImageResource(R.drawable.dislike);
            }
            // The listener is set again on every bind, so a recycled cell acts on the product now
            // at its position and not on the one it showed before.
            holder.likeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LogUtils.debug(logTag, "productId:"+product.getId()+",skinProduct"+product.getBrandChineseName());
                    if (view instanceof RelativeLayout) {
                        RelativeLayout relativeLayout = (RelativeLayout) view;
                        // The layout's first child is taken as the like icon, and that ImageView
                        // is the one the request callbacks redraw.
                        ImageView innerLikeButton = (ImageView) relativeLayout.getChildAt(0);
                        toggleFavourite(product, innerLikeButton);
                    }
                }
            });

        } else {
            holder.likeIcon.setVisibility(gridView.GONE);
        }
        LogUtils.info("SkinAdapter====",""+product);
        if (product != null) {
            holder.nameText.setText(product.getState());
            holder.descText.setText(product.getShowBrandName());
            holder.descText.setVisibility(View.VISIBLE);
            holder.titleText.setText(product.getShowProductName());
            // DiskCacheStrategy.SOURCE caches the downloaded original image, and the placeholder
            // shows until the bitmap arrives or if loading fails.
            Glide.with(context).load(product.getPictureUrl()).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.product_default_bg).into(holder.productImage);
        }
        return gridView;
    }



    public static class ViewHolder {
        public TextView nameText;
        public TextView descText;
        public TextView titleText;
        public ImageView productImage;
        public ImageView likeIcon;
        public RelativeLayout likeLayout;
    }

    /**
     * The branch follows the flag read at tap time. For a product that is not a favourite, success
     * shows the like icon and sets the flag to true, while failure puts back the dislike icon and
     * shows a network toast. Because the flag changes only on success, a second tap before the
     * callback arrives sends the same request again.
     */
    private void toggleFavourite(final SkinProduct skinProduct, final ImageView likeButton) {
        LogUtils.debug(logTag, "like Click productId:" + skinProduct.getId());
        SkinProductFetcher fetcher = new SkinProductFetcher(skinProduct.getId() + "");
        // mark product as favourite
        if (!skinProduct.isFavourite()) {
            fetcher.submitFavourite(new SkinProductFetcher.ActionCallback() {
                @Override
                public void onSuccess() {
                    refreshLikeIcon(true, likeButton);
                    skinProduct.setFavourite(true);
                }
                @Override
                public void onFailure(Exception e) {
                    refreshLikeIcon(false, likeButton);
                    AppUtils2.showToast(R.string.network_no_avaiable);
                }
            });
        }

        // dislike
        else {
            fetcher.submitCancelFavourite(new SkinProductFetcher.ActionCallback() {
                @Override
                public void onSuccess() {
                    skinProduct.setFavourite(false);
                    refreshLikeIcon(false, likeButton);
                }

                @Override
                public void onFailure(Exception e) {
                    refreshLikeIcon(true, likeButton);
                    AppUtils2.showToast(R.string.network_no_avaiable);
                }
            });

        }

    }

    /**
     * true shows the like drawable and false shows the dislike drawable. The ImageView is the one
     * captured at tap time, so if its cell has since been recycled, the icon changes on that
     * recycled cell.
     */
    private void refreshLikeIcon(boolean like, ImageView likeButton) {
        LogUtils.debug(logTag, "refreshIcon like==" + like);
        if (like) {
            likeButton.setImageResource(R.drawable.like);
        } else {
            likeButton.setImageResource(R.drawable.dislike);
        }
    }

    /**
     * Like the base version, it empties the list without notifying the view, so the grid keeps
     * showing old cells until a later notifyDataSetChanged.
     */
    @Override
    public void clear() {
        items.clear();
    }

}
