/*
 * Shows a GroupAdapter's groups in one ListView by flattening them: each group with children
 * becomes a header row holding its name, followed by its child rows, and empty groups are dropped.
 * A separate header view pinned over the list shows the group of the first visible row and slides
 * up as the next group's header arrives. Scroll events update the first visible position and the
 * pinned header before being passed on, and row clicks are turned back into a source group index
 * and child index. setAdapter must come before setSelection, selectGroupItem or refresh, which
 * read the flattened adapter it creates.
 */
package com.zenvonix.user.view.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class GroupListView extends RelativeLayout
{
	private ListView listView;
	private GroupAdapter adapter;
	private FlattenedAdapter flattened;
	private View headerView;
	/**
	 * Natural height of the pinned header, measured when it is built; adjustHeader compares the
	 * next row's top with it.
	 */
	private int headerHeight;
	/**
	 * Flat position of the first visible row, kept current by onScroll and used to pick the group
	 * shown in the pinned header.
	 */
	private int firstVisible;
	
	private AbsListView.OnScrollListener scrollListener;
	private OnGroupItemClickListener itemClickListener;
	
	public GroupListView(Context context)
	{
		super(context);
		init(context);
	}

	public GroupListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public GroupListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context)
	{
		listView = new ListView(context);
		listView.setCacheColorHint(0);
		listView.setSelector(new ColorDrawable());
		listView.setVerticalScrollBarEnabled(false);
		
		listView.setOnScrollListener(new AbsListView.OnScrollListener(){
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollListener != null)
					scrollListener.onScrollStateChanged(view, scrollState);				
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				firstVisible = firstVisibleItem;
				if (headerView != null)
					adjustHeader();
				if (scrollListener != null)
					scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);				
			}			
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (itemClickListener != null)
				{					
					// Example: groups A with 2 children, B with none and C with 3 give items [A,
					// a0, a1, C, c0, c1, c2], header positions [0, 3] and sources [0, 2]. Clicking
					// position 5 gives group index 1, child index 5 - 3 - 1 = 1 and source group
					// 2. Clicking a header row gives child index -1.
					int groupIndex = flattened.getGroupIndex(position);
					int pos = flattened.groupPositions.get(groupIndex).intValue();
					int childIndex = position - pos - 1;
					itemClickListener.onChildClick(GroupListView.this, view, flattened.groupSources.get(groupIndex).intValue(), childIndex);
				}
			}			
		});
		
		listView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(listView);
	}
	
	public void setDividerHeight(int h)
	{
		listView.setDividerHeight(h);
	}
	
	public void setDivider(Drawable div)
	{
		listView.setDivider(div);
	}
	
	public void setAdapter(GroupAdapter adapter)
	{
		this.adapter = adapter;
		flattened = new FlattenedAdapter(adapter);
		listView.setAdapter(flattened);
		updateHeader();
	}
	
	public GroupAdapter getAdapter()
	{
		return this.adapter;
	}
	
	private void refresh()
	{
		flattened.notifyDataSetChanged();
		updateHeader();
	}
	
	// Re-creates the pinned group header shown above the list
	private void updateHeader()
	{
		if (headerView != null)
			removeView(headerView);
		
		if (flattened.getCount() == 0)
			return;
		
		int groupIndex = flattened.getGroupIndex(firstVisible);
		int pos = flattened.groupPositions.get(groupIndex).intValue();
		// Asks the flattened adapter for that group's header row with no view to reuse, so the
		// pinned header is a fresh group view from the GroupAdapter.
		headerView = flattened.getView(pos, null, this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		addView(headerView, params);
		// Both measure specs are 0, which is UNSPECIFIED, so the header reports its natural
		// height.
		headerView.measure(0, 0);
		headerHeight = headerView.getMeasuredHeight();
		adjustHeader();
	}
	
	public void setSelection(int groupIndex)
	{
		// Targets the group's header row, since pos -1 cancels the +1 below. groupIndex counts
		// non-empty groups only, as groupPositions does, not the GroupAdapter's own index.
		selectGroupItem(groupIndex, -1);
	}
	
	public void selectGroupItem(int groupIndex, int pos)
	{
		// Child pos of group g lands at its header position plus pos + 1; a group index out of
		// range throws IndexOutOfBoundsException.
		int position = flattened.groupPositions.get(groupIndex).intValue() + pos + 1;
		listView.setSelection(position);
	}
	
	// Pushes the pinned header up when the last item of a group reaches it
	private void adjustHeader()
	{		
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)headerView.getLayoutParams();
		// The header is rebound at a group's last row and whenever rows are shown, so it follows
		// the group of the first visible row.
		if (flattened.isGroupFooter(firstVisible))
		{
			int groupIndex = flattened.getGroupIndex(firstVisible);			
			String groupName = adapter.getGroupName(flattened.groupSources.get(groupIndex).intValue());			
			adapter.bindHeader(headerView, groupName);
			
			// Child 1 is the second visible row, which here is the next group's header row.
			// Example: with a header 60 px tall and that row's top at 45, the margin becomes -15
			// and the pinned header slides up by 15 px; with no such child the header stays put.
			View next = listView.getChildAt(1);
			int top = (next != null) ? next.getTop() : headerHeight;
			if (top < headerHeight)
			{				
				params.setMargins(0, top - headerHeight, 0, 0);
				headerView.setLayoutParams(params);
				return;
			}
		}
		// Reached when no push-up applies: the header returns to the top and is rebound to the
		// current group.
		params.topMargin = 0;
		headerView.setLayoutParams(params);
		if (flattened.getCount() > 0)
		{
			int groupIndex = flattened.getGroupIndex(firstVisible);
			String groupName = adapter.getGroupName(flattened.groupSources.get(groupIndex).intValue());				
			adapter.bindHeader(headerView, groupName);
		}		
	}
	
	public void setOnScrollListener(AbsListView.OnScrollListener listener)
	{
		this.scrollListener = listener;
	}
	
	public void setOnItemClickListener(OnGroupItemClickListener listener)
	{
		this.itemClickListener = listener;
	}
	
	private static class FlattenedAdapter extends BaseAdapter
	{
		private GroupAdapter adapter;
		private ArrayList<Object> items;
		/**
		 * Flat position of each kept group's header row, in ascending order; getGroupIndex relies
		 * on that order.
		 */
		private ArrayList<Integer> groupPositions;
		/**
		 * Flat position of the last child row of each kept group; isGroupFooter checks positions
		 * against it.
		 */
		private ArrayList<Integer> groupEnds;
		// groupSources[k] is the GroupAdapter index of the k-th non-empty group.
		private ArrayList<Integer> groupSources;
		
		public FlattenedAdapter(GroupAdapter adapter)
		{
			this.adapter = adapter;
			this.items = new ArrayList<Object>();
			this.groupPositions = new ArrayList<Integer>();
			this.groupEnds = new ArrayList<Integer>();
			this.groupSources = new ArrayList<Integer>();
			rebuild();
		}
		
		private void rebuild()
		{
			// All four lists are rebuilt together so their k-th entries always describe the same
			// group.
			items.clear();
			groupPositions.clear();
			groupEnds.clear();
			groupSources.clear();
			
			int groupCount = adapter.getGroupCount();
			for (int i = 0; i < groupCount; i++)
			{
				int childCount = adapter.getChildCount(i);
				if (childCount > 0)
				{
					groupPositions.add(items.size());
					groupSources.add(i);
					items.add(adapter.getGroupName(i));
					for (int j = 0; j < childCount; j++)
					{
						items.add(adapter.getChild(i, j));
					}
					groupEnds.add(items.size() - 1);
				}
			}
		}
		
		@Override
		public int getCount()
		{
			return items.size();
		}

		@Override
		public Object getItem(int position)
		{
			return items.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}
		
		public int getGroupIndex(int pos)
		{
			// Scans for the first header past pos and returns the group before it, i.e. the last
			// group whose header is at or before pos. With headers [0, 3], pos 2 gives 0 and pos 6
			// gives 1; with no groups it returns -1.
			int count = groupPositions.size();
			for (int i = 0; i < count; i++)
			{
				if (pos < groupPositions.get(i).intValue())
					return i - 1;
			}
			return count - 1;
		}
		
		public boolean isGroupHeader(int pos)
		{			
			int count = groupPositions.size();
			for (int i = 0; i < count; i++)
			{
				if (groupPositions.get(i).intValue() == pos)
				{
					return true;
				}
			}
			return false;			
		}
		
		@Override
		public int getViewTypeCount()
		{
			// Headers use type 0 and children type 1, so ListView only hands a recycled view back
			// to a row of the same kind.
			return 2;
		}
		
		@Override
		public int getItemViewType(int position)
		{
			return isGroupHeader(position) ? 0 : 1;				
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{			
			int groupIndex = getGroupIndex(position);
			View ret;
			if (isGroupHeader(position))
			{
				int source = groupSources.get(groupIndex).intValue();
				ret = (convertView != null) ? adapter.getGroupView(source, convertView, parent)
											: adapter.getGroupView(source, null, parent);
			}
			else
			{
				int pos = groupPositions.get(groupIndex).intValue();
				int childIndex = position - pos - 1;								
				ret = adapter.getChildView(groupSources.get(groupIndex).intValue(), childIndex, convertView, parent);
			}
			return ret;
		}
		
		@Override
		public void notifyDataSetChanged()
		{
			// The lists are rebuilt before the base notification so the ListView's requery sees
			// the new counts.
			rebuild();
			super.notifyDataSetChanged();
		}
		
		public boolean isGroupFooter(int pos)
		{
			int count = groupEnds.size();
			for (int i = 0; i < count; i++)
			{
				if (groupEnds.get(i).intValue() == pos)
					return true;
			}
			return false;			
		}
	}	

	public static abstract class GroupAdapter {
		
		/**
		 * The view this adapter drives; refresh calls back into it to rebuild the flat list and
		 * the pinned header.
		 */
		protected final GroupListView groupListView;
		
		public GroupAdapter(GroupListView listView)
		{
			this.groupListView = listView;
		}
		
		public void refresh()
		{
			groupListView.refresh();
		}
		
		public abstract View getGroupView(int groupIndex, View convertView, ViewGroup parent);
		public abstract View getChildView(int groupIndex, int childIndex, View convertView, ViewGroup parent);
		
		public abstract int getGroupCount();
		public abstract int getChildCount(int groupIndex);
		public abstract void bindHeader(View convertView, String group);
		
		public abstract Object getChild(int groupIndex, int childIndex);
		/**
		 * Used both as the header row's item and as the text passed to bindHeader for the pinned
		 * header.
		 */
		public abstract String getGroupName(int groupIndex);
	}
	
	public static interface OnGroupItemClickListener
	{
		/**
		 * groupIndex is the GroupAdapter's own index, and childIndex is -1 when a group's header
		 * row is clicked.
		 */
		void onChildClick(GroupListView groupListView, View view, int groupIndex, int childIndex);
	}
}
