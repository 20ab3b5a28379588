/*
 * Base RecyclerView adapter that keeps a list of items plus at most one extra trailing row. When
 * the list is empty that row is a placeholder. When it has items and hasMore is true, the row is a
 * load-more footer. getItemCount adds the extra row, and getItemViewType gives the footer 100,
 * items 1, and the placeholder 0 or -1. onCreateViewHolder builds the footer holder itself and
 * passes item and placeholder holders to subclasses, which also bind every row. Owners change
 * hasMore through setHasMore and receive clicks through the listener set with
 * setOnItemClickListener.
 */
package com.zenvonix.msm.ui.collection;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvonix.cblib.common.callback.ViewClickListener;
import com.zenvonix.cblib.mirror.common.wifi.WifiAdmin;
import com.zenvonix.msm.R;

import java.util.ArrayList;
import java.util.List;

public abstract class CollectionAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Subclass view holders call this listener when rows are tapped; it stays null until
     * setOnItemClickListener is called, and holders check for that.
     */
    protected ViewClickListener clickListener;

    protected Context context;

    protected List<T> items;
    protected boolean loadingMore = false;
    /**
     * Starts true, so once items arrive the last row is a footer until setHasMore(false) removes
     * it.
     */
    protected boolean hasMore = true;

    public CollectionAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    protected abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType);
    protected abstract RecyclerView.ViewHolder createEmptyViewHolder(ViewGroup parent, int viewType);

    /**
     * Clears and refills the list, then redraws every row; data must not be null, because
     * ArrayList.addAll throws on null.
     */
    public void replaceItems(List<T> data) {
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
    }

    public void appendItems(List<T> data) {
        items.addAll(data);
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * True only for the last row of a non-empty list while hasMore is set; for example, 3 items
     * with hasMore give a count of 4, so only position 3 matches.
     */
    public boolean isLoadMorePosition(int position) {
        return (!isEmpty() && (position + 1) == this.getItemCount() && hasMore);
    }

    public boolean isEmpty() {
        return null == items || items.size() == 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (isEmpty()) {
            // An empty list gives type 0 when isConnectedToOtherWifi is true and -1 otherwise;
            // both reach createEmptyViewHolder, which can tell them apart by viewType.
            return WifiAdmin.getInstance().isConnectedToOtherWifi() ? 0 : -1;
        }

        if (isLoadMorePosition(position) && hasMore) {
            return 100;
        }

        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        if (viewType == 100) {
            // The view is inflated without a parent, so full-width, wrap-height layout params are
            // set here by hand.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_more_loader, null);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params);
            viewHolder = new LoaderViewHolder(view);
        } else if (viewType == 1) {
            viewHolder = createItemViewHolder(parent, viewType);
        } else {
            viewHolder = createEmptyViewHolder(parent, viewType);
        }

        return viewHolder;
    }

    @Override
    public int getItemCount() {
        // Example counts: 5 items with hasMore give 6; 5 items without it give 5; 0 items give 1,
        // the placeholder.
        int count = (hasMore || isEmpty()) ? 1 : 0;

        if (null != items) {
            count += items.size();
        }

        return count;
    }

    public T getItem(int position) {
        // Valid only for item rows; the footer or placeholder position is past the end of items,
        // and get would throw there.
        return items == null ? null : items.get(position);
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public boolean hasMoreItems() {
        return hasMore;
    }

    public void setOnItemClickListener(ViewClickListener listener) {
        this.clickListener = listener;
    }

    public class LoaderViewHolder extends RecyclerView.ViewHolder {

        public LoaderViewHolder(View view) {
            super(view);
        }
    }
}
