/*
 * Shows a full-face skin-test result screen as a subclass of MirrorAnalysisResultActivity, adding
 * record saving, an optional footer link and an order button. initViews fills the shared
 * sectionModes list, either from the launching intent or, when that extra is absent, with six
 * analysed sample sections. onCreate reads sectionModes only after super.onCreate returns, so the
 * field must be set by then. buildDummyData picks the list adapter by edition, and the resume and
 * pause hooks report to the analytics agent.
 */
package com.zenvonix.msm.ui.devices.result;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;

import com.zenvonix.cblib.common.cache.TestRecordCache;
import com.zenvonix.cblib.common.cache.bean.TestRecord;
import com.zenvonix.cblib.common.constant.DateFormats;
import com.zenvonix.cblib.common.enums.ChildDataDimension;
import com.zenvonix.cblib.common.instance.ServiceLocator;
import com.zenvonix.cblib.common.model.DataImageMode;
import com.zenvonix.cblib.common.model.DataRowMode;
import com.zenvonix.cblib.common.model.DataSectionMode;
import com.zenvonix.cblib.common.utils.AppUtil;
import com.zenvonix.cblib.common.utils.FileUtils;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.cblib.mirror.common.enums.GroupDataDimension;
import com.zenvonix.msm.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 此界面是镜子检测结果
 */
public class MirrorAnalysisFullFaceResultActivity extends MirrorAnalysisResultActivity {
	/**
	 * Tag for this class's log lines, set from the simple class name.
	 */
	private String logTag = MirrorAnalysisFullFaceResultActivity.class.getSimpleName();
     
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// The record holds the current section list; it is only stored when the branch below runs.
		TestRecord record = new TestRecord();
		record.setSections(sectionModes);
		
		long recordId = 0;
		// The record is stored and upload data prepared only outside DEBUG and when shouldUpload
		// is set; otherwise recordId stays 0 and initUploadData is never called.
		if (!DEBUG && shouldUpload) {
		    TestRecordCache recordCache = TestRecordCache.getInstance();
			recordId = recordCache.insertRecord(record);
			initUploadData(recordId);
		}
		//开启了功能A并且是激活状态时，添加激活入口
		if (AppUtil.isChineseEdition() && ServiceLocator.getCacheManager().getEntry().count == 1) {
			// Inflated with a null root because addFooterView attaches the view to the list
			// afterwards.
			View footView = getLayoutInflater().inflate(R.layout.mirror_footer_active_sign, null);
			View activelabel=footView.findViewById(R.id.mirror_active_btn);
			activelabel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MirrorAnalysisFullFaceResultActivity.this,com.zenvonix.msm.ui.common.WebBrowserActivity.class);
					// The page address is the cache entry's label with the current user id
					// appended directly, with no separator added.
					intent.putExtra("key_web_url", ServiceLocator.getCacheManager().getEntry().label + AppUtil.getCurrentUserId());
					startActivity(intent);
				}
			});
			// Footer goes below the result rows, so it appears only in the Chinese edition when
			// the entry count is exactly 1.
			listView.addFooterView(footView);
		}
		
		// The button may be missing from the layout in use, hence the null check before it is
		// shown and wired.
		Button btnOpenUrl = (Button) findViewById(R.id.btn_open_url);
		if (btnOpenUrl != null) {
			btnOpenUrl.setVisibility(View.VISIBLE);
			btnOpenUrl.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A plain VIEW intent with an http URI hands the page to whatever app handles
					// web links rather than the in-app browser used for the footer.
					Intent intent = new Intent("android.intent.action.VIEW");    
					Uri content_url = Uri.parse("http://www.vendor.example/app/order_form/");
					intent.setData(content_url);
					startActivity(intent);
				}
			});
		}
	}
	
	@Override
	public ListAdapter buildDummyData() {
		
		// Chinese edition gets AnalysisResultAdapter, all others AnalysisChildListAdapter; both
		// share the section list and the same third argument.
		if (AppUtil.isChineseEdition()) {
			adapter = new AnalysisResultAdapter(this, sectionModes, 2);
		} else {
			adapter = new AnalysisChildListAdapter(this, sectionModes, 2);
		}
		
		// The adapter is stored in the inherited field as well as returned, so other code reading
		// that field sees the same instance.
		return (ListAdapter) adapter;
	}
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		LogUtils.info(logTag, "onDestroy");
	}
	
	@Override
	protected void onResume() {

		super.onResume();
		// Paired with the onPause call below so the analytics agent can time each visit to this
		// screen.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {

		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onStop() {
		
		super.onStop();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void initViews() {
		
		//这里从上一个页面传递进来的值
		sectionModes = getIntent().getParcelableArrayListExtra("sectionMode");
		
		//没有传入数据时使用示例数据
		if (sectionModes != null) {
			// Passed-in data is kept as is; the sample sections and the startAnalysis loop below
			// run only when nothing was passed.
			return;
		}
		
		// Six sections are added in a fixed order, and the image wiring below relies on that order
		// through indices 0 to 5.
		sectionModes = new ArrayList<DataSectionMode>();
		DataSectionMode sectionMode = new DataSectionMode(GroupDataDimension.GroupDimensionSkinColor, true);
		sectionMode.setTestDate(DataSectionMode.currentDate());
		
		SparseArray<DataRowMode> rowArray = new SparseArray<DataRowMode>();
		
		DataRowMode rowMode = new DataRowMode(ChildDataDimension.ChildDimensionSkinColor, 40);
		// Rows are keyed by their dimension value, so a second row with the same dimension in one
		// section would replace the first.
		rowArray.put(rowMode.getDataDimension().getValue(), rowMode);
		
		sectionMode.setRowModes(rowArray);
		sectionModes.add(sectionMode);
		
		//清洁度
		sectionMode = new DataSectionMode(GroupDataDimension.GroupDimensionClean, true);
		sectionMode.setTestDate(DataSectionMode.currentDate());
		
		rowArray = new SparseArray<DataRowMode>();
		
		rowMode = new DataRowMode(ChildDataDimension.ChildDimensionResidue, 47);
		rowArray.put(rowMode.getDataDimension().getValue(), rowMode);
		
		rowMode = new DataRowMode(ChildDataDimension.ChildDimensionOil, 52);
		rowArray.put(rowMode.getDataDimension().getValue(), rowMode);
		
		sectionMode.setRowModes(rowArray);
		sectionModes.add(sectionMode);
		
		//黑头和毛孔
		sectionMode = new DataSectionMode(GroupDataDimension.GroupDimensionBlackHead, true);
		sectionMode.setTestDate(DataSectionMode.currentDate());
		
		rowArray = new SparseArray<DataRowMode>();
		
		rowMode = new DataRowMode(ChildDataDimension.ChildDimensionBlackHead, 15);
		rowArray.put(rowMode.getDataDimension().getValue(), rowMode);
		
		rowMode = new DataRowMode(ChildDataDimension.ChildDimensionPore, 48);
		rowArray.put(rowMode.getDataDimension().getValue(), rowMode);
		
		sectionMode.setRowModes(rowArray);
		sectionModes.add(sectionMode);
		
		//敏感度
		sectionMode = new DataSectionMode(GroupDataDimension.GroupDimensionSensitive, true);
		sectionMode.setTestDate(DataSectionMode.currentDate());
		
		rowArray = new SparseArray<DataRowMode>();
		
		rowMode = new DataRowMode(ChildDataDimension.ChildDimensionSensitive, 67);
		rowArray.put(rowMode.getDataDimension().getValue(), rowMode);
		
		sectionMode.setRowModes(rowArray);
		sectionModes.add(sectionMode);
		
		//色斑
		sectionMode = new DataSectionMode(GroupDataDimension.GroupDimensionPigment, true);
		sectionMode.setTestDate(DataSectionMode.currentDate());
		
		rowArray = new SparseArray<DataRowMode>();
		
		// These three rows are put in a different order from their creation, but SparseArray keeps
		// keys sorted ascending, so lookup and iteration order come from the dimension values, not
		// the put order.
		DataRowMode pigmentRowMode = new DataRowMode(ChildDataDimension.ChildDimensionPigment, 68);
		DataRowMode surfaceRowMode = new DataRowMode(ChildDataDimension.ChildDimensionSurface, 98);
		DataRowMode dermisRowMode = new DataRowMode(ChildDataDimension.ChildDimensionDermis, 45);
		
		rowArray.put(surfaceRowMode.getDataDimension().getValue(), surfaceRowMode);
		rowArray.put(dermisRowMode.getDataDimension().getValue(), dermisRowMode);
		rowArray.put(pigmentRowMode.getDataDimension().getValue(), pigmentRowMode);
		
		sectionMode.setRowModes(rowArray);
		sectionModes.add(sectionMode);
		
		//水油平衡
		sectionMode = new DataSectionMode(GroupDataDimension.GroupDimensionMoist, false);
		sectionMode.setTestDate(DataSectionMode.currentDate());
		
		rowArray = new SparseArray<DataRowMode>();
		
		rowMode = new DataRowMode(ChildDataDimension.ChildDimensionWater, 48);
		rowArray.put(rowMode.getDataDimension().getValue(), rowMode);
		
		rowMode = new DataRowMode(ChildDataDimension.ChildDimensionOil, 52);
		rowArray.put(rowMode.getDataDimension().getValue(), rowMode);
		
		sectionMode.setRowModes(rowArray);
		sectionModes.add(sectionMode);
		
		// One timestamp serves every sample image, both as the take time and, formatted, as the
		// date folder name.
		long nowTime = new java.util.Date().getTime();
		java.sql.Date currentTime = new java.sql.Date(nowTime);
		String currentDate = DateFormats.dateFormat.format(currentTime);
		
		//PIC1 - 白光PIC
		DataImageMode pic1DataImageMode = new DataImageMode();
		pic1DataImageMode.setFileDate(currentDate);
		// Path is the download directory plus the formatted date plus "/PIC1"; the small-image
		// path is set to the same full path.
		String imageFullPath = FileUtils.getDownloadDir() + currentDate + "/PIC1";
		pic1DataImageMode.setImagePath(imageFullPath);
		pic1DataImageMode.setSmallImagePath(pic1DataImageMode.getImagePath());
		pic1DataImageMode.setImageType(DataImageMode.ImageType.ImageTypeWL);
		pic1DataImageMode.setTakeTime(currentTime);
		
		//PIC2 - 偏光PIC
		DataImageMode pic2DataImageMode = new DataImageMode();
		pic2DataImageMode.setFileDate(currentDate);
		imageFullPath = FileUtils.getDownloadDir() + currentDate + "/PIC2";
		pic2DataImageMode.setImagePath(imageFullPath);
		pic2DataImageMode.setSmallImagePath(pic2DataImageMode.getImagePath());
		pic2DataImageMode.setImageType(DataImageMode.ImageType.ImageTypePL);
		pic2DataImageMode.setTakeTime(currentTime);
		
		//PIC3 - 紫外PIC
		DataImageMode pic3DataImageMode = new DataImageMode();
		pic3DataImageMode.setFileDate(currentDate);
		imageFullPath = FileUtils.getDownloadDir() + currentDate + "/PIC3";
		pic3DataImageMode.setImagePath(imageFullPath);
		pic3DataImageMode.setSmallImagePath(pic3DataImageMode.getImagePath());
		pic3DataImageMode.setImageType(DataImageMode.ImageType.ImageTypeUV);
		pic3DataImageMode.setTakeTime(currentTime);
		
		// The same image objects are shared across sections: PIC1 goes to sections 0, 4 and 5,
		// PIC3 to 1 and 2, PIC2 to 3 and 4, so a change to one image shows in every section
		// holding it.
		sectionModes.get(0).addDataImageMode(pic1DataImageMode);		//皮肤（皮肤颜色）
		sectionModes.get(1).addDataImageMode(pic3DataImageMode);		//清洁（残留），（油分）
		sectionModes.get(2).addDataImageMode(pic3DataImageMode);		//黑头和毛孔
		sectionModes.get(3).addDataImageMode(pic2DataImageMode);		//敏感度
		sectionModes.get(4).addDataImageMode(pic1DataImageMode);		//白光PIC
		sectionModes.get(4).addDataImageMode(pic2DataImageMode);		//色斑（表面色斑、真皮色斑、深层色斑）
		sectionModes.get(5).addDataImageMode(pic1DataImageMode);		//白光PIC
		// Like a tested section, each sample is analysed for its levels, texts and care path.
		for (DataSectionMode section : sectionModes) {
			section.startAnalysis();
		}
		
	}
}
