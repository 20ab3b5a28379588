/*
 * Binds collected posts for CollectionAdapter. Item rows show the title, cover image, publish date
 * with any "00:00:00" time text removed, and the first tag as the source. The empty row is a
 * placeholder whose visibility is fixed from emptyVisible when its holder is created. Taps on item
 * rows reach the shared clickListener with their layout position, and a tap on the placeholder
 * text reports -1.
 */
package com.zenvonix.msm.ui.collection;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvonix.cblib.common.model.PostBean;
import com.zenvonix.msm.R;
import com.zenvonix.msm.ui.discover.PostAdapter.LoadMoreViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class PostAdapter extends CollectionAdapter<PostBean> {
    /**
     * Read only in createEmptyViewHolder, so it must be set before the placeholder row is first
     * created; PostListFragment sets it before attaching the adapter.
     */
    private boolean emptyVisible = false;

    public PostAdapter(Context context) {
        super(context);
    }

    public void setEmptyVisible(boolean visible) {
        emptyVisible = visible;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dis_view, parent, false);
        return new PostViewHolder(view);
    }

    @Override
    protected RecyclerView.ViewHolder createEmptyViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_data_empty_click, parent, false);
        // GONE hides the placeholder but leaves the row counted in getItemCount.
        view.setVisibility(emptyVisible ? View.VISIBLE : View.GONE);
        return new EmptyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PostViewHolder) {
            PostViewHolder viewHolder = (PostViewHolder) holder;
            // Item rows take positions 0 to size-1, so the position can index items directly.
            PostBean item = items.get(position);
            if (null != item) {
                viewHolder.title.setText(item.getTitle());
                viewHolder.cover.setImageURI(item.getCover());

                String postDate = item.getPublishDate();
                // A missing date falls back to a fixed default string.
                postDate = TextUtils.isEmpty(postDate) ? "2017-6-12" : postDate;
                // Removes a midnight time suffix, leaving the date and its separating space.
                postDate = postDate.replace("00:00:00", "");

                String source = "";
                List<String> tags = item.getTagList();
                if (null != tags && tags.size() > 0) {
                    // Only the first tag is shown as the source; no tags leave it empty.
                    source = tags.get(0);
                }

                // Also covers a null first tag, so setText never receives null.
                source = TextUtils.isEmpty(source) ? "" : source;
                viewHolder.date.setText(postDate);
                viewHolder.source.setText(source);
            }

        } else if (holder instanceof EmptyViewHolder) {

        } else if (holder instanceof LoadMoreViewHolder) {
            LoadMoreViewHolder loadMoreViewHolder = (LoadMoreViewHolder) holder;
            if (loadingMore) {
                loadMoreViewHolder.textView.setText(R.string.loading_no_more);
            } else {
                loadMoreViewHolder.textView.setText(R.string.loading_more);
            }
        }
    }

    public class PostViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView title;
        public SimpleDraweeView cover;
        public TextView date;
        public TextView source;

        public PostViewHolder(View view) {
            super(view);

            title = (TextView) itemView.findViewById(R.id.tv_title);
            cover = (SimpleDraweeView) itemView.findViewById(R.id.iv);
            date = (TextView) itemView.findViewById(R.id.tv_clock);
            source = (TextView) itemView.findViewById(R.id.tv_from);

            // The whole row is tappable, not just its text.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (null != clickListener) {
                // For item rows the layout position equals the items index, so the listener can
                // call getItem with it.
                clickListener.onViewClick(v, getLayoutPosition());
            }
        }
    }

    public class EmptyViewHolder extends RecyclerView.ViewHolder {

        public TextView descText;

        public EmptyViewHolder(View view) {
            super(view);

            descText = (TextView) itemView.findViewById(R.id.tv_desc);
            descText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != clickListener) {
                        // a negative position asks the listener to reload, the list has no item here
                        clickListener.onViewClick(descText, -1);
                    }
                }
            });
        }

    }

}
