/*
 * Lists the user's mirror test records and lets the user open one in MirrorRecordResultActivity or
 * delete it through a swipe menu. onCreate reads the "dateDay" and "test_type" extras, loads
 * records through RecordPresenter and then builds the views. The presenter reports back through
 * RecordListener callbacks: finishRecord replaces the list and finishDeleteRecord removes one
 * entry. The records list is shared with the adapter, so each change is pushed back with
 * setRecords. Deleted records created on dateDay are collected and returned to the caller with
 * result code 100 when the screen exits, whether by back press or the title bar.
 */
package com.zenvonix.msm.ui.record;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

import com.zenvonix.cblib.common.cache.bean.ScoreRecord;
import com.zenvonix.cblib.common.cache.bean.TestRecord;
import com.zenvonix.cblib.common.constant.DateFormats;
import com.zenvonix.cblib.common.enums.DataSyncStatus;
import com.zenvonix.cblib.common.enums.MirrorVersionType;
import com.zenvonix.cblib.common.enums.TestDeviceType;
import com.zenvonix.cblib.common.enums.TestPartType;
import com.zenvonix.cblib.common.model.DataImageMode;
import com.zenvonix.cblib.common.model.DataSectionMode;
import com.zenvonix.cblib.common.utils.AnalyticsUtils;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.cblib.common.utils.PreferenceUtils;
import com.zenvonix.cblib.mirror.common.enums.GroupDataDimension;
import com.zenvonix.msm.R;
import com.zenvonix.msm.record.presenter.RecordPresenter;
import com.zenvonix.msm.record.view.RecordListener;
import com.zenvonix.msm.ui.base.BaseActivity;
import com.zenvonix.msm.ui.common.widget.ItemTitlebar;
import com.zenvonix.msm.ui.common.widget.SwipeView.SwipeMenu;
import com.zenvonix.msm.ui.common.widget.SwipeView.SwipeMenuCreator;
import com.zenvonix.msm.ui.common.widget.SwipeView.SwipeMenuItem;
import com.zenvonix.msm.ui.common.widget.SwipeView.SwipeMenuListView;
import com.zenvonix.msm.ui.common.widget.normal.ListEmptyView;
import com.zenvonix.msm.ui.devices.result.MirrorRecordResultActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * All records of view history.
 */
public class AllRecordActivity extends BaseActivity implements RecordListener {
    private static final String TAG = AllRecordActivity.class.getSimpleName();

    protected RecordListAdapter adapter;
    protected SwipeMenuListView listView;
    protected ListEmptyView emptyView;
    private RecordPresenter presenter;
    private ItemTitlebar titleBar;

    /**
     * Record ids, as strings, of deleted records whose creation day equals dateDay. exitActivity
     * returns them to the caller under "SkinId".
     */
    protected ArrayList<String> deletedSkinIds = new ArrayList<>();

    private GroupDataDimension dimension;
    /**
     * The rows currently shown. The list is replaced by onCreate and finishRecord and shrunk by
     * finishDeleteRecord, and each change is passed to the adapter.
     */
    protected List<TestRecord> records = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_record);

        // finishDeleteRecord compares record days against this value. If the extra is absent it
        // stays null, equalsIgnoreCase(null) returns false, and no deleted ids are collected.
        dateDay = getIntent().getStringExtra("dateDay");
        presenter = new RecordPresenter(this, this);
        // A missing "test_type" falls back to GroupDimensionUnknown. That value also leaves the
        // title bar's middle text unset in initViews.
        dimension = GroupDataDimension.fromValue(getIntent().getIntExtra("test_type", GroupDataDimension.GroupDimensionUnknown.getValue()));
        // Records of every sync status are requested for the mirror device, and the mirror version
        // (second or first) is chosen from preferences. The list is assigned before initViews
        // because the adapter is created from it.
        records = presenter.queryRecords(DataSyncStatus.SyncStatusAll.getValue(), PreferenceUtils.isAiDirectVersionSecond() ? MirrorVersionType.MirrorVersionTypeSecond : MirrorVersionType.MirrorVersionTypeFirst, dimension, TestDeviceType.TestDeviceTypeMirror, 180);
        initViews();
    }

    protected void initViews() {
        emptyView = (ListEmptyView) findViewById(R.id.list_empty_view);
        emptyView.setText(getString(R.string.empty_data_retry));
        titleBar = (ItemTitlebar) findViewById(R.id.title_bar);
        // Only two title bar positions are handled: 0 exits with the collected result and 5
        // toggles edit mode. Any other position is ignored.
        titleBar.setIndexClickListener(new ItemTitlebar.IndexClickListener() {
            @Override
            public void onItemClick(int position) {
                if (position == 0) {
                    exitActivity();
                } else if (position == 5) {
                    if (adapter != null) {
                        // The label is chosen from the mode before the toggle, so leaving edit
                        // mode shows "edit" and entering it shows "finish". Open swipe menus are
                        // closed first so none stay open across the switch.
                        if (adapter.isEditMode()) {
                            titleBar.setRightText(getString(R.string.record_title_edit));
                        } else {
                            titleBar.setRightText(getString(R.string.record_title_finish));
                        }
                        listView.closeAllMenus();
                        adapter.toggleEditMode();
                    }
                }
            }
        });
        if(dimension != GroupDataDimension.GroupDimensionUnknown)
            titleBar.setMiddleText(getString(R.string.record_test_history));
        listView = (SwipeMenuListView) findViewById(R.id.listview);
        // One header row is added to the list, which shifts list positions. That is why menu
        // open/close calls add getHeaderViewsCount to the adapter position.
        View view =  LayoutInflater.from(this).inflate(R.layout.list_item_record, null);
        listView.addHeaderView(view);
        adapter = new RecordListAdapter(this, records, new RecordItemListener() {
            @Override
            public void onItemClick(View v, int position) {
                // position is the adapter index, with the header excluded, so it indexes
                // adapter.getRecords() directly.
                TestRecord record = adapter.getRecords().get(position);
                List<DataSectionMode> list = record.getSections();
                // Both branches open MirrorRecordResultActivity with from_type 1, the part, the
                // section type and the sections. Only a record with one section or fewer also gets
                // uploadData false. The cast requires getSections to return an ArrayList.
                if(list.size() > 1){
                    Intent intent = new Intent(activity, MirrorRecordResultActivity.class);
                    intent.putExtra("from_type", 1);
                    intent.putExtra("test_part", record.getPart().getValue());
                    intent.putExtra("dimensions", record.getSectionType().getValue());
                    intent.putParcelableArrayListExtra("sectionMode", (ArrayList<? extends Parcelable>) list);
                    activity.startActivity(intent);
                }else{
                    Intent intent = new Intent(activity, MirrorRecordResultActivity.class);
                    intent.putExtra("from_type", 1);
                    intent.putExtra("dimensions", record.getSectionType().getValue());
                    intent.putExtra("test_part", record.getPart().getValue());
                    intent.putParcelableArrayListExtra("sectionMode", (ArrayList<? extends Parcelable>) list);
                    intent.putExtra("uploadData", false);
                    activity.startActivity(intent);
                }
            }

            @Override
            public void onItemLongClick(View v, int position) {
                listView.closeItemMenu(position + listView.getHeaderViewsCount());
            }

            @Override
            public void onEditClick(View v, int position) {
                // For example, with one header, adapter position 2 opens the swipe menu of list
                // row 3.
                listView.openMenu(position + listView.getHeaderViewsCount());
            }
        }, true);
        listView.setAdapter(adapter);

        // Each row's menu holds a single 60dp delete item, so index 0 is the only case handled in
        // the click listener below.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(activity);
                deleteItem.setBackground(R.color.base_color);
                deleteItem.setWidth(AppUtils2.dpToPx(60.0F));
                deleteItem.setTitleColor(Color.WHITE);
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(16);
                menu.addMenuItem(deleteItem);
            }
        };
        listView.setMenuCreator(creator);
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        TestRecord testRecord = adapter.getRecords().get(position);
                        List<String> imagePaths = new ArrayList<String>();
                        if (testRecord != null && testRecord.getImageModes() != null && testRecord.getImageModes().size() > 0) {
                            for (DataImageMode image : testRecord.getImageModes()) {
                                imagePaths.add(image.getImagePath());
                            }
                        }
                        LogUtils.info(TAG,"testRecord = " + testRecord.getRecordId());
                        // A record with a positive server id is deleted by server id and local id
                        // together; any other record is deleted only locally. Its image paths go
                        // along in both cases. The result arrives later through
                        // finishDeleteRecord.
                        if(testRecord.getServerId() > 0) {
                            presenter.deleteScore(testRecord.getServerId(),testRecord.getRecordId(), imagePaths);
                        }else{
                            presenter.deleteLocalScore(testRecord.getRecordId(), imagePaths);
                        }

                        AnalyticsUtils.onEvent(AllRecordActivity.this, "SmartSkin_history_allData_delete");
                        break;
                }
                return false;
            }
        });
    }

    @Override
    public void finishScore(List<ScoreRecord> list) {
    }

    /**
     * A null or empty result shows the empty view and hides the edit action. Otherwise the new
     * list replaces records and the edit action is shown again.
     */
    @Override
    public void finishRecord(List<TestRecord> list) {
        if(list == null || list.size() <= 0){
            setContentVisible(false);
            titleBar.setRightTextVisible(false);
        }else{
            setContentVisible(true);
            records = list;
            adapter.setRecords(records);
            titleBar.setRightTextVisible(true);
        }
    }

    @Override
    public void finishPartList(SparseArray<List<TestPartType>> list) {

    }

    /**
     * targetType 1 matches on server id and any other type matches on local record id, which
     * mirrors the two delete branches in the menu listener.
     */
    @Override
    public void finishDeleteRecord(byte targetType, long targetId) {
        LogUtils.info(TAG,"finishDeleteRecord = " + targetId+","+records.size());
        if(records == null || records.size() <= 0){
            setContentVisible(false);
            return;
        }
        // The loop stops at the first match. If nothing matches, index ends equal to size and the
        // range check below skips removal. For example, with 3 records and a match at position 1,
        // index is 1 and that row is removed; with no match, index is 3 and nothing is removed.
        int size = records.size();
        int index;
        for(index = 0; index < size; index++) {
            TestRecord record = records.get(index);
            if(targetType == 1){
                if(record.getServerId() == targetId){
                    // Only records created on dateDay, formatted with DateFormats.dateFormat, are
                    // collected for the caller.
                    String curDay = DateFormats.dateFormat.format(record.getCreateTime());
                    if(curDay.equalsIgnoreCase(dateDay)) {
                        deletedSkinIds.add(record.getRecordId() + "");
                    }
                    break;
                }
            }else if(record.getRecordId() == targetId){
                String curDay = DateFormats.dateFormat.format(record.getCreateTime());
                if(curDay.equalsIgnoreCase(dateDay)) {
                    deletedSkinIds.add(record.getRecordId() + "");
                }
                break;
            }
        }

        LogUtils.info(TAG,"finishDeleteRecord = " + targetId+","+records);
        LogUtils.info(TAG,"finishDeleteRecord index = " + index);
        if (index >= 0 && index < records.size()) {
            records.remove(index);
            adapter.setRecords(records);
            // Closes the swipe menu at the removed row's list position, which is offset by the
            // header count.
            listView.closeItemMenu(index + listView.getHeaderViewsCount());
        }
        // Once the last record is gone, the empty view is shown and the edit action is hidden.
        setContentVisible(records.size() > 0);
        if (records.isEmpty()) {
            titleBar.setRightTextVisible(false);
        }
        LogUtils.info(TAG,"finishDeleteRecord = " + records);
    }

    /**
     * Shows exactly one of the empty view and the list.
     */
    private void setContentVisible(boolean visible){
        if(visible){
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }else{
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        exitActivity();
    }

    protected String dateDay;
    /**
     * Always finishes with result code 100. The intent carrying "SkinId" is attached only when at
     * least one record from dateDay was deleted.
     */
    public void exitActivity(){
        if(deletedSkinIds != null && deletedSkinIds.size() > 0) {

            Intent intent = new Intent(this, NewRecordActivity.class);
            intent.putStringArrayListExtra("SkinId", deletedSkinIds);
            setResult(100,intent);
        }
        else {
            setResult(100);
        }
        finish();
    }
}
