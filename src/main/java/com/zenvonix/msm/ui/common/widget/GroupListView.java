/*
 * Shows sectioned data in a ListView and keeps a copy of the current section's header pinned over
 * its top edge. The caller's SectionAdapter is wrapped by ListDataAdapter, which flattens the
 * non-empty sections into one row list. Each section becomes a title row followed by its item
 * rows, and the wrapper records where each section starts and ends. Scroll callbacks store the
 * first visible row and then shift or retitle the pinned header. Item clicks are turned back from
 * flat rows into a section and a position inside it. setSelection and setSelectionWithOffset read
 * the wrapped adapter, so setAdapter has to come first.
 */
package com.zenvonix.msm.ui.common.widget;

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

public class GroupListView extends RelativeLayout {
	private ListView listView;
	private SectionAdapter sectionAdapter;
	private ListDataAdapter dataAdapter;
	/**
	 * Header view built from the adapter and laid over the list; it is removed and rebuilt each
	 * time updateStickyHeader runs.
	 */
	private View stickyHeader;
	private int stickyHeaderHeight;
	private int firstVisibleItem;

	public GroupListView(Context context) {
		super(context);
		initView(context);
	}

	public GroupListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public GroupListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private AbsListView.OnScrollListener scrollListener;
	private void initView(Context context) {
		listView = new ListView(context);
		listView.setCacheColorHint(0);
		listView.setSelector(new ColorDrawable());
		listView.setVerticalScrollBarEnabled(false);
		// Scroll events reach any caller listener only after the pinned header has been adjusted
		// for the new first visible row.
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollListener != null) {
					scrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				GroupListView.this.firstVisibleItem = firstVisibleItem;
				if (stickyHeader != null) {
					adjustStickyHeader();
				}
				if (scrollListener != null) {
					scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (itemClickListener != null) {
					int section = dataAdapter.sectionForPosition(position);
					// With headers at flat rows 0 and 3, a click on row 5 gives section 1 and
					// position 5 - 3 - 1 = 1, while a click on a header row gives -1. The section
					// passed on is the SectionAdapter's own index, looked up through
					// sectionIndexes.
					int currentPosition = position - dataAdapter.headerPositions.get(section) - 1;
					itemClickListener.onItemClick(GroupListView.this, view, dataAdapter.sectionIndexes.get(section), currentPosition);
				}
			}
		});
		listView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(listView);
	}

	public void setDividerHeight(int dividerHeight) {
		listView.setDividerHeight(dividerHeight);
	}

	public void setDivider(Drawable divider) {
		listView.setDivider(divider);
	}

	public void setAdapter(SectionAdapter adapter) {
		sectionAdapter = adapter;
		dataAdapter = new ListDataAdapter(adapter);
		listView.setAdapter(dataAdapter);
		updateStickyHeader();
	}

	public SectionAdapter getAdapter() {
		return sectionAdapter;
	}

	private void refresh() {
		dataAdapter.notifyDataSetChanged();
		updateStickyHeader();
	}

	private void updateStickyHeader() {
		if (stickyHeader != null) {
			// The old header is taken off before a new one is built; with no rows the method stops
			// here and no header is shown.
			this.removeView(stickyHeader);
		}
		if (dataAdapter.getCount() == 0) {
			return;
		}
		int section = dataAdapter.sectionForPosition(firstVisibleItem);
		int headerPosition = dataAdapter.headerPositions.get(section);
		stickyHeader = dataAdapter.getView(headerPosition, null, this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		this.addView(stickyHeader, params);
		// Measured without constraints only to learn its natural height, which adjustStickyHeader
		// uses as the push-up threshold.
		stickyHeader.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		stickyHeaderHeight = stickyHeader.getMeasuredHeight();
		adjustStickyHeader();
	}

	public void setSelection(int itemIndex) {
		setSelectionWithOffset(itemIndex, -1);
	}

	/**
	 * itemIndex counts non-empty sections only, since it indexes headerPositions; an offset of -1
	 * lands on the header row itself. With headers at 0 and 3, (1, 2) selects flat row 3 + 2 + 1 =
	 * 6.
	 */
	public void setSelectionWithOffset(int itemIndex, int offsetInSection) {
		int headerPostion = dataAdapter.headerPositions.get(itemIndex);
		int sectionPosition = headerPostion + offsetInSection + 1;
		listView.setSelection(sectionPosition);
	}

	private void adjustStickyHeader() {
		LayoutParams lp = (LayoutParams) stickyHeader.getLayoutParams();
		// When the first visible row is the last row of its section, the list's second visible
		// child is the next section's header. Once that child's top rises above the pinned
		// header's height, a negative top margin pushes the pinned header up by the overlap:
		// height 40 and top 25 give a margin of -15.
		if (dataAdapter.isSectionEnd(firstVisibleItem)) {
			int section = dataAdapter.sectionForPosition(firstVisibleItem);
			String title = sectionAdapter.getSectionTitle(dataAdapter.sectionIndexes.get(section));
			sectionAdapter.bindSectionView(stickyHeader, title);
			int headerBottomPosition = listView.getChildAt(1).getTop();
			if (headerBottomPosition < stickyHeaderHeight) {
				lp.setMargins(0, headerBottomPosition - stickyHeaderHeight, 0, 0);
				stickyHeader.setLayoutParams(lp);
				return;
			}
		}
		lp.topMargin = 0;
		stickyHeader.setLayoutParams(lp);
		// The title is rebound whenever rows are shown, so the pinned text follows the section of
		// the first visible row.
		if (dataAdapter.getCount() > 0) {
			int section = dataAdapter.sectionForPosition(firstVisibleItem);
			String title = sectionAdapter.getSectionTitle(dataAdapter.sectionIndexes.get(section));
			sectionAdapter.bindSectionView(stickyHeader, title);
		}
	}

	private static class ListDataAdapter extends BaseAdapter {
		private SectionAdapter sectionAdapter;

		private ArrayList<Object> items;
		private ArrayList<Integer> headerPositions;
		private ArrayList<Integer> sectionEnds;
		private ArrayList<Integer> sectionIndexes;

		public ListDataAdapter(SectionAdapter adapter) {
			this.sectionAdapter = adapter;
			items = new ArrayList<Object>();
			headerPositions = new ArrayList<Integer>();
			sectionEnds = new ArrayList<Integer>();
			sectionIndexes = new ArrayList<Integer>();
			rebuildItems();
		}

		/**
		 * Sections with zero or negative item counts get no header and no entry in any list, so
		 * headerPositions, sectionEnds and sectionIndexes all count non-empty sections only.
		 * Sections of 2 and 3 items give headers at 0 and 3, ends at 2 and 6, and seven rows.
		 */
		private void rebuildItems() {
			items.clear();
			headerPositions.clear();
			sectionEnds.clear();
			sectionIndexes.clear();
			for (int sectionIndex = 0, sectionCount = sectionAdapter.getSectionCount(); sectionIndex < sectionCount; sectionIndex++) {
				int itemCount = sectionAdapter.getItemCount(sectionIndex);
				if (itemCount <= 0) {
					continue;
				}
				headerPositions.add(items.size());
				sectionIndexes.add(sectionIndex);
				items.add(sectionAdapter.getSectionTitle(sectionIndex));
				for (int itemIndex = 0; itemIndex < itemCount; itemIndex++) {
					items.add(sectionAdapter.getItem(sectionIndex, itemIndex));
				}
				sectionEnds.add(items.size() - 1);
			}
			
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Returns the index of the last header at or before position: with headers at 0 and 3, row
		 * 2 gives 0 and row 4 gives 1. With no sections it returns -1.
		 */
		public int sectionForPosition(int position) {
			for (int i = 0, size = headerPositions.size(); i < size; i++) {
				if (position < headerPositions.get(i)) {
					return i - 1;
				}
			}
			return headerPositions.size() - 1;
		}

		public boolean isHeaderPosition(int position) {
			for (int i = 0, size = headerPositions.size(); i < size; i++) {
				if (headerPositions.get(i) == position) {
					return true;
				}
			}
			return false;
		}

		/**
		 * Headers use view type 0 and items use type 1, so the ListView only hands back a recycled
		 * convertView of the same kind.
		 */
		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return isHeaderPosition(position) ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			int sectionIndex = sectionForPosition(position);
			int realSection = sectionIndexes.get(sectionIndex);
			if (isHeaderPosition(position)) {
				view = (convertView != null) ? sectionAdapter.getSectionView( realSection, convertView, parent) : sectionAdapter.getSectionView(realSection,null, parent);
			} else {
				int localPosition = position - headerPositions.get(sectionIndex) - 1;
				view = sectionAdapter.getItemView(realSection, localPosition,convertView, parent);
			}
			return view;
		}
		
		/**
		 * Rows are rebuilt before the base class notifies observers, so the ListView reads the new
		 * count and rows.
		 */
		@Override
		public void notifyDataSetChanged() {
			rebuildItems();
			super.notifyDataSetChanged();
		}
		
		public boolean isSectionEnd(int position) {
			for (int i = 0, size = sectionEnds.size(); i < size; i++) {
				if (sectionEnds.get(i) == position) {
					return true;
				}
			}
			return false;
		}
	}

	private ItemClickListener itemClickListener;

	public static interface ItemClickListener {
		void onItemClick(GroupListView listView, View view, int section, int item);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	public void setOnItemClickListener(ItemClickListener listener) {
		itemClickListener = listener;
	}

	/**
	 * Implemented by callers to supply sections; refresh re-reads all data and rebuilds the pinned
	 * header of the GroupListView given at construction.
	 */
	public static abstract class SectionAdapter {
		protected final GroupListView owner;

		public SectionAdapter(GroupListView owner) {
			this.owner = owner;
		}

		public void refresh() {
			owner.refresh();
		}
		

		public abstract int getSectionCount();

		public abstract int getItemCount(int section);

		public abstract Object getItem(int section, int position);

		public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

		public abstract View getSectionView(int section, View convertView, ViewGroup parent);

		public abstract void bindSectionView(View convertView, String sectionTitle);
		
		public abstract String getSectionTitle(int section);
	}
}
