/*
 * Fills place-ranking pages in a ScrollPager with each PlaceItem's name plus two DataRowMode
 * columns from rankData, column 0 into the water views and column 1 into the oil views. bindRow
 * updates a page already in the pager and copies the full progress styling. getView is a recycling
 * path that sets only progress and name through a ViewHolder. addMissingViews grows the pager
 * toward one page per item, adding one page per call.
 */
package com.zenvonix.msm.ui.devices.common;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvonix.cblib.common.bussiness.analysis.AnalysisLevelMapper;
import com.zenvonix.cblib.common.model.DataRowMode;
import com.zenvonix.cblib.common.widget.TitleText;
import com.zenvonix.msm.R;
import com.zenvonix.msm.ui.common.widget.ProgressBar.CustomProgressView;
import com.zenvonix.msm.ui.common.widget.ScrollPager;

import java.util.List;

public class PlaceRankAdapter extends BasePagerAdapter<PlaceRankAdapter.PlaceItem> {
    private static final String TAG = PlaceRankAdapter.class.getSimpleName();
    private AnalysisLevelMapper analyzer = new AnalysisLevelMapper();
    /**
     * The outer array holds one row per page and each inner array one entry per column; both are
     * read by index order, not by key.
     */
    private SparseArray<SparseArray<DataRowMode>> rankData;

    public PlaceRankAdapter(List<PlaceItem> items,
                            ScrollPager pager,
                            SparseArray<SparseArray<DataRowMode>> rankData) {
        super(items, pager);
        this.rankData = rankData;
    }

    public void bindRow(int position) {
        // -1 stands for no position; any other position must already have a page in the pager, for
        // example one added by addMissingViews.
        if(position == -1) {
            return;
        }

        PlaceItem item = getItem(position);
        View convertView = getChildView(position);

        // 显示描述文字
        TitleText descText = (TitleText)convertView.findViewById(R.id.tv_place);
        descText.setText(item.name);

        TextView waterRank = (TextView)convertView.findViewById(R.id.tv_water_rank);
        CustomProgressView waterProgress = (CustomProgressView)convertView.findViewById(R.id.water_progress_view);
        TextView oilRank = (TextView)convertView.findViewById(R.id.tv_oil_rank);
        CustomProgressView oilProgress = (CustomProgressView)convertView.findViewById(R.id.oil_progress_view);

        // Column 0 drives the water views; a missing entry leaves them as they were.
        DataRowMode dataMode = getDataRow(position, 0);
        if(dataMode != null) {
            waterRank.setText(dataMode.getDesc());
            waterRank.setTextColor(dataMode.getChildTextColor());

            waterProgress.setSectionData(dataMode.getRange());
            waterProgress.setChildDataDimension(dataMode.getDataDimension());
            waterProgress.setChildProgressBackgrounds(dataMode.getChildProgressBackgrounds());
            waterProgress.setChildTextBackgrounds(dataMode.getChildTextBackgrounds());
            waterProgress.setChildTextColor(dataMode.getChildTextColor());
            waterProgress.setChildProgressDrawable(dataMode.getChildProgressDrawable());
            waterProgress.setProgress(dataMode.getValue());
            waterProgress.setRankText(dataMode.getDesc());
        }

        // Column 1 drives the oil views the same way.
        dataMode = getDataRow(position, 1);
        if(dataMode != null) {
            oilRank.setText(dataMode.getDesc());
            oilRank.setTextColor(dataMode.getChildTextColor());
            oilProgress.setSectionData(dataMode.getRange());
            oilProgress.setChildDataDimension(dataMode.getDataDimension());
            oilProgress.setChildProgressBackgrounds(dataMode.getChildProgressBackgrounds());
            oilProgress.setChildTextBackgrounds(dataMode.getChildTextBackgrounds());
            oilProgress.setChildTextColor(dataMode.getChildTextColor());
            oilProgress.setChildProgressDrawable(dataMode.getChildProgressDrawable());
            oilProgress.setProgress(dataMode.getValue());
            oilProgress.setRankText(dataMode.getDesc());
        }

        // Invalidated so the page redraws with the new values.
        convertView.invalidate();
    }

    /**
     * Uses valueAt, so row and column are indexes into each array's ascending key order: with row
     * keys 3 and 7, row 0 is key 3. Returns null when rankData is null or either index is not
     * below its array's size.
     */
    public DataRowMode getDataRow(int row, int column) {
        if(rankData != null && rankData.size() > row) {
            SparseArray<DataRowMode> funcData = rankData.valueAt(row);
            if(funcData != null && funcData.size() > column) {
                return funcData.valueAt(column);
            }
        }
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView gets a new layout and a ViewHolder stored in its tag; a reused view
        // reads the holder back, so any reused view must have been made here.
        if(convertView == null) {
            convertView = createItemView();
            holder = new ViewHolder();
            holder.placeTitle = (TitleText)convertView.findViewById(R.id.tv_place);
            holder.waterRank = (TextView)convertView.findViewById(R.id.tv_water_rank);
            holder.oilRank = (TextView)convertView.findViewById(R.id.tv_oil_rank);
            holder.waterProgress = (CustomProgressView)convertView.findViewById(R.id.water_progress_view);
            holder.oilProgress = (CustomProgressView)convertView.findViewById(R.id.oil_progress_view);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder)convertView.getTag();
        }

        PlaceItem item = getItem(position);
        holder.placeTitle.setText(item.name);

        DataRowMode dataMode = getDataRow(position, 0);
        if(dataMode != null) {
            holder.waterProgress.setProgress(dataMode.getValue());
            // Unlike bindRow, this path sets the rank text from getName, not getDesc.
            holder.waterRank.setText(dataMode.getName());
        }

        dataMode = getDataRow(position, 1);
        if(dataMode != null) {
            holder.oilProgress.setProgress(dataMode.getValue());
            holder.oilRank.setText(dataMode.getName());
        }
        return convertView;
    }

    public View createItemView() {
        // Inflated with no parent, so the caller attaches the view.
        return inflater.inflate(R.layout.viewpager_item_place, null);
    }

    public void addMissingViews() {
        // Adds only one page per call: with 3 items and 1 page, one call leaves 2 pages and a
        // second call leaves 3.
        if(pager.getChildSize() < items.size()) {
            // add missing view
            View convertView = createItemView();
            pager.addPage(convertView);
        }
    }

    private class ViewHolder {
        TitleText placeTitle;
        TextView waterRank;
        CustomProgressView waterProgress;
        TextView oilRank;
        CustomProgressView oilProgress;
    }

    /**
     * Holds only the place name shown as each page's title.
     */
    public static final class PlaceItem {
        public String name;

        public PlaceItem(String name) {
            this.name = name;
        }
    }
}
