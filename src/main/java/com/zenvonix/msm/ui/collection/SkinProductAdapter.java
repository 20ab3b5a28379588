/*
 * Product adapter for a staggered grid built on CollectionAdapter. Position 0 is always an "add"
 * tile, built through createEmptyViewHolder with view type 0. The load-more position gets the
 * footer, and every other position gets a product row with text and a Glide-loaded picture. When a
 * holder is attached, the footer is set to span every column and other rows to a single column. A
 * tap on the add tile reports position -2.
 */
package com.zenvonix.msm.ui.collection;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvonix.cblib.common.model.SkinProduct;
import com.zenvonix.msm.R;

public class SkinProductAdapter extends CollectionAdapter<SkinProduct> {

    public SkinProductAdapter(Context context) {
        super(context);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_skin_product, viewGroup, false);
        return new SkinProductViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the add tile whether or not items exist; an empty list has a count of 1,
        // so it shows only that tile.
        if (position == 0) {
            return 0;
        }
        // The footer check comes before the product case, so the last row of a non-empty list with
        // hasMore becomes the loader.
        if (isLoadMorePosition(position)) {
            return 100;
        }
        else {
            return 1;
        }
    }

    @Override
    protected RecyclerView.ViewHolder createEmptyViewHolder(ViewGroup viewGroup, int viewType) {
        // Called for view type 0, which getItemViewType here gives only to position 0.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_add, viewGroup,false);
        return new AddProductViewHolder(view);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Only staggered-grid params carry a span flag; under other layout managers this step is
        // skipped.
        if (isStaggeredItem(holder)) {
            int p = holder.getLayoutPosition();
            setFullSpan(holder, p);
        }
    }

    private boolean isStaggeredItem(RecyclerView.ViewHolder holder) {
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        return layoutParams != null && layoutParams instanceof StaggeredGridLayoutManager.LayoutParams;
    }

    protected void setFullSpan(RecyclerView.ViewHolder holder, int pos) {
        StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        // Holders and their params are recycled, so non-footer rows are reset to false explicitly;
        // otherwise a reused footer holder would keep spanning all columns.
        if (isLoadMorePosition(pos)) {
            p.setFullSpan(true);
        }
        else {
            p.setFullSpan(false);
        }
    }


    public class SkinProductViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView name;
        public TextView brand;
        public TextView productTitle;
        public ImageView image;
        public ImageView likeIcon;

        public SkinProductViewHolder(View view) {
            super(view);

            name = (TextView) view.findViewById(R.id.skin_product_item_name);
            brand = (TextView) view.findViewById(R.id.skin_product_item_name_desc);
            productTitle = (TextView) view.findViewById(R.id.skin_product_item_title);
            image = (ImageView) view.findViewById(R.id.skin_product_item_image);
            likeIcon = (ImageView) view.findViewById(R.id.iv_like_dislike);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (null != clickListener) {
                clickListener.onViewClick(v, getLayoutPosition());
            }
        }
    }

    public class AddProductViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView name;
        public ImageView image;

        public AddProductViewHolder(View view) {
            super(view);

            name = (TextView) view.findViewById(R.id.skin_product_item_name);
            image = (ImageView) view.findViewById(R.id.skin_product_item_image);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (null != clickListener) {
                // -2 keeps add-tile taps apart from product positions, which are 0 or above.
                clickListener.onViewClick(v, -2);
            }
        }
    }

    /**
     * Subclasses can override this to show a different drawable while pictures load.
     */
    protected int getPlaceholderRes() {
        return R.drawable.product_default_bg;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SkinProductViewHolder) {
            SkinProductViewHolder viewHolder = (SkinProductViewHolder) holder;
            SkinProduct product = items.get(position);

            if (null != product) {
                viewHolder.name.setText(product.getState());
                viewHolder.brand.setText(product.getShowBrandName());
                viewHolder.productTitle.setText(product.getShowProductName());

                // Glide shows the placeholder until the picture has loaded into the image view.
                Glide.with(context)
                        .load(product.getPictureUrl())
                        .asBitmap()
                        .placeholder(getPlaceholderRes())
                        .into(viewHolder.image);
            }

        } else if (holder instanceof AddProductViewHolder) {
            AddProductViewHolder addViewHolder = (AddProductViewHolder) holder;
            addViewHolder.image.setImageResource(R.drawable.add_image);
            addViewHolder.name.setText(R.string.mycoll_add_new);
            // Lets the add tile's label wrap onto several lines.
            addViewHolder.name.setSingleLine(false);

        }
    }
}
