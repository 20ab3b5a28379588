/*
 * Binds a list of PostBean items into a RecyclerView, one row per post showing title, cover image,
 * publish date and first tag, plus an optional footer row after the last post. The caller hands
 * over the list with setPosts and turns the footer on with setHasMore; setLoadFinished then
 * decides whether that footer shows loading text or is hidden. None of the setters notify the
 * RecyclerView, so callers refresh it themselves after changing this state. Clicks on post rows go
 * to the ViewClickListener together with the clicked row position.
 */
package com.zenvonix.msm.ui.discover;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvonix.cblib.common.callback.ViewClickListener;
import com.zenvonix.cblib.common.model.PostBean;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.msm.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 展示Post的列表
 */

public class PostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * VIEW_TYPE_ITEM marks a post row; VIEW_TYPE_LOAD_MORE marks the single footer row placed one
     * past the last post.
     */
    private static final int VIEW_TYPE_ITEM = 1;
    private static final int VIEW_TYPE_LOAD_MORE = 100;
    private List<PostBean> posts;
    private Context context;
    private ViewClickListener itemClickListener;
    /**
     * When true, getItemCount adds one footer row; loadFinished only controls whether that footer
     * is visible, not whether it is counted.
     */
    private boolean hasMore = false;
    private boolean loadFinished = false;

    public PostAdapter(Context context) {
        this.context = context;
    }

    public void setPosts(List<PostBean> posts) {
        this.posts = posts;
    }


    public void setLoadFinished(boolean loadFinished) {
        this.loadFinished = loadFinished;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer sits one past the last post: with 10 posts, positions 0 to 9 are posts and
        // position 10 is the footer.
        return position == posts.size() ? VIEW_TYPE_LOAD_MORE : VIEW_TYPE_ITEM;
    }

    @SuppressWarnings("unchecked")
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        if (viewType == VIEW_TYPE_ITEM) {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dis_view, parent, false);
            vh = new PostViewHolder(root);
        } else if (viewType == VIEW_TYPE_LOAD_MORE) {
            // Inflated without a parent, so the layout's own root params are not applied;
            // full-width, wrap-height params are set here by hand.
            View footView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_more_loader, null);
            footView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            vh = new LoadMoreViewHolder(footView);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PostViewHolder) {
            PostViewHolder viewHolder = (PostViewHolder) holder;
            PostBean item = posts.get(position);
            // Null entries skip binding entirely.
            if (item != null) {
                viewHolder.titleView.setText(item.getTitle());
                viewHolder.coverView.setImageURI(item.getCover());
                String date = item.getPublishDate();
                // An empty or missing publish date is replaced by a fixed fallback string.
                if (TextUtils.isEmpty(date)) {
                    date = "2017-6-12";
                }

                // Strips a midnight time part, so a value shaped like "<date> 00:00:00" shows as
                // the date plus a trailing space; other times are left as they are.
                date = date.replace("00:00:00", "");
                String source = "";
                List<String> tags = item.getTagList();
                // The source shows only the first tag; no tags, or a null first tag, ends up as an
                // empty string after the check below.
                if (tags != null && tags.size() > 0) {
                    source = tags.get(0);
                }
                if (TextUtils.isEmpty(source)) {
                    source = "";
                }
                viewHolder.dateView.setText(date);
                viewHolder.sourceView.setText(source);
            }
        } else if (holder instanceof LoadMoreViewHolder) {
            LoadMoreViewHolder viewHolder = (LoadMoreViewHolder) holder;
            // Once loading is finished the footer is hidden but still counted while hasMore is
            // true.
            if (loadFinished) {
                viewHolder.setVisibility(View.GONE);
            } else {
                viewHolder.textView.setText(R.string.loading_more);
                viewHolder.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // For example, 10 posts with hasMore true gives 11 rows; a null list gives 0 whatever
        // hasMore says.
        int count = hasMore ? 1 : 0;
        return posts != null ? posts.size() + count : 0;
    }

    public PostBean getPost(int position) {
        // Returns null when there is no list or it is empty; otherwise the position must be in
        // range, or List.get throws.
        return posts != null && posts.size() != 0 ? posts.get(position) : null;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setItemClickListener(ViewClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public class PostViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView titleView;
        public SimpleDraweeView coverView;
        public TextView dateView;
        public TextView sourceView;

        public PostViewHolder(View view) {
            super(view);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            coverView = (SimpleDraweeView) itemView.findViewById(R.id.iv);
            dateView = (TextView) itemView.findViewById(R.id.tv_clock);
            sourceView = (TextView) itemView.findViewById(R.id.tv_from);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The click is forwarded only when AppUtils2.isIntervalElapsed() returns true and a
            // listener is set; it passes the row's layout position.
            if (AppUtils2.isIntervalElapsed() && itemClickListener != null) {
                itemClickListener.onViewClick(v, getLayoutPosition());
            }
        }

    }

    public class LoadMoreViewHolder extends RecyclerView.ViewHolder {

        public TextView textView;
        private View footView;

        public LoadMoreViewHolder(View footView) {
            super(footView);
            this.footView = footView;
            textView = (TextView) footView.findViewById(R.id.footview_text);
        }


        /**
         * Hides or shows the whole footer view, its text included.
         */
        public void setVisibility(int visibility) {
            footView.setVisibility(visibility);
        }

    }

}
