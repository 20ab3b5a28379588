/*
 * Stores skin test records in a local SQLite database and rebuilds them into section, row and
 * image models. Each record is one GroupDimension row. Its detail rows sit in ChildDimension and
 * its images in TestRecordImage, both linked by the parent's local id, and a TestRecordDate row
 * per day lists the ids tested that day. insertRecord saves the parent first, then writes the date
 * index, images and rows under the new id. Reads build a SQL filter and hand it to queryRecords,
 * which assembles sections and gives each section the rows and images its type uses. Each query or
 * write sits inside a DatabaseHelper openDatabase and closeDatabase pair, and helpers called while
 * the database is open take their own pair.
 */
package com.zenvonix.cblib.common.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import com.zenvonix.cblib.common.cache.bean.ScoreRecord;
import com.zenvonix.cblib.common.cache.bean.TestRecord;
import com.zenvonix.cblib.common.cache.database.DatabaseHelper;
import com.zenvonix.cblib.common.constant.DateFormats;
import com.zenvonix.cblib.common.enums.ChildDataDimension;
import com.zenvonix.cblib.common.enums.DataSyncStatus;
import com.zenvonix.cblib.common.enums.MirrorCheckType;
import com.zenvonix.cblib.common.enums.MirrorVersionType;
import com.zenvonix.cblib.common.enums.TestDeviceType;
import com.zenvonix.cblib.common.enums.TestPartType;
import com.zenvonix.cblib.common.model.DataImageMode;
import com.zenvonix.cblib.common.model.DataRowMode;
import com.zenvonix.cblib.common.model.DataSectionMode;
import com.zenvonix.cblib.common.utils.EmptyUtils;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.cblib.mirror.common.enums.GroupDataDimension;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A single shared instance created lazily by getInstance; it holds no state of its own, so every
 * record lives only in the database tables.
 */
public class TestRecordCache {

	private static TestRecordCache instance;
	private TestRecordCache(){}
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static TestRecordCache getInstance() {
		if (instance == null) {
			instance = new TestRecordCache();
		}
		return instance;
	}
	
	// 插入测试记录
	public long insertRecord(final TestRecord testRecord) {
		// The parent row is saved first because its returned row id is the groupId that the date
		// index, images and rows all refer to. That id is also the return value, and
		// SQLiteDatabase.insert gives -1 when the insert fails.
		SQLiteDatabase db = DatabaseHelper.getInstance().openDatabase();
		ContentValues values = new ContentValues();
		List<DataSectionMode> sectionModeList = testRecord.getSections();
		// sectionNames stays empty when the record has no section list. Otherwise the section type
		// values are joined with commas, so sections with values 3 and 5 give "3,5", which
		// buildSections later splits back into sections.
		String sectionNames = "";// 包含功能组
		if(sectionModeList != null) {
			StringBuilder sb = new StringBuilder();
			for(DataSectionMode section : sectionModeList) {
				sb.append(section.getSectionType().getValue()).append(",");
			}
			// Removes the trailing comma the loop leaves behind; the length check keeps an empty
			// section list from deleting at index -1.
			if(sb.length() > 0){
				sb.deleteCharAt(sb.length() - 1);
			}
			sectionNames= sb.toString();
		}
		values.put("name", testRecord.getName());
		values.put("dimensionArray", sectionNames);
		values.put("checkType", testRecord.getCheckType().getValue());
		values.put("testType", testRecord.getSectionType().getValue());
		values.put("deviceType", testRecord.getDevice().getValue());
		values.put("partType",testRecord.getPart().getValue());
		values.put("mirrorType",testRecord.getVersionType().getValue());
		values.put("score", testRecord.getScore());
		// createTime is written with dateFormat and testTime with dateTimeFormat. The day queries
		// compare or group createTime as text, so their date argument must use the same dateFormat
		// pattern, while ordering uses testTime.
		values.put("createTime", DateFormats.dateFormat.format(testRecord.getCreateTime()));
		values.put("testTime", DateFormats.dateTimeFormat.format(testRecord.getTestTime()));
		values.put("status",testRecord.getStatus());
		values.put("serverId",testRecord.getServerId());
		long groupId = db.insert("GroupDimension", null, values);
		
		// 日期和测试记录id的缓存记录
		String fileDate = DateFormats.dateFormat.format(testRecord.getTestTime());
		// The date index is only updated after a successful insert, and its date is the test time
		// formatted with dateFormat rather than the stored createTime.
		if(groupId > 0) {
			 recordTestDate(fileDate,groupId+"");
		}
		
		// 保存图片测量记录
		List<DataImageMode> imageModeList = testRecord.getImageModes();
		// Images and rows are each written in their own transaction by the helpers below, which
		// open and close the database themselves while this method still holds it open.
		if(imageModeList != null && imageModeList.size() > 0) {
			saveImageModes(imageModeList,groupId, fileDate);
		}
		
		// 保存细分记录
		List<DataRowMode> rowModeList = testRecord.getRowModes();
		// Rows are stored with the record's own section type as their testType.
		if(rowModeList != null && rowModeList.size() > 0) {
			saveRowModes(rowModeList,groupId, testRecord.getSectionType());
		}
		// Closes the database opened at the start of this method, after the nested helpers have
		// closed theirs.
		DatabaseHelper.getInstance().closeDatabase();
		return groupId;
	}
	
	/**
	 * Deletes one record by local id and returns the number of parent rows removed.
	 */
	public long deleteById(long recordId) {
		SQLiteDatabase db = DatabaseHelper.getInstance().openDatabase();
		long affectedRows = db.delete("GroupDimension", "id=?", new String[]{String.valueOf(recordId)});
		// Child and image rows are removed only when a parent row was actually deleted, so an
		// unknown id leaves the other tables untouched.
		if(affectedRows > 0) {
			db.delete("ChildDimension", "groupId=?", new String[]{String.valueOf(recordId)});
			db.delete("TestRecordImage", "groupId=?", new String[]{String.valueOf(recordId)});
		}
		DatabaseHelper.getInstance().closeDatabase();
		return affectedRows;
	}
	
	/**
	 * Deletes every record carrying the given server id together with their rows and images, and
	 * returns how many parent rows were removed.
	 */
	public long deleteByServerId(long serverId) {
		SQLiteDatabase db = DatabaseHelper.getInstance().openDatabase();
		// 细分和图片按本地id关联,先查出本地id
		List<String> groupIds = new ArrayList<String>();
		// The local ids must be read before the parent delete, because afterwards no row maps
		// serverId to id. For example, serverId 900 matching local ids 4 and 7 leads to child and
		// image deletes for groupId 4 and groupId 7.
		Cursor cursor = db.rawQuery("select id from GroupDimension where serverId=?", new String[]{String.valueOf(serverId)});
		while(cursor != null && cursor.moveToNext()) {
			groupIds.add(cursor.getString(0));
		}
		if(cursor != null) {
			cursor.close();
		}
		long affectedRows = db.delete("GroupDimension", "serverId=?", new String[]{String.valueOf(serverId)});
		// The per-id child deletes run only when at least one parent row went away; with no
		// matching rows the collected id list is empty anyway.
		if(affectedRows > 0) {
			for(String groupId : groupIds) {
				db.delete("ChildDimension", "groupId=?", new String[]{groupId});
				db.delete("TestRecordImage", "groupId=?", new String[]{groupId});
			}
		}
		DatabaseHelper.getInstance().closeDatabase();
		return affectedRows;
	}
	
	/**
	 * Returns the testTime text of the newest record for this device type, or an empty string when
	 * there is no such record or openDatabase returns null.
	 */
	public String getLatestTestTime(TestDeviceType deviceType) {
		Cursor cursor = null;
		String testTimeText = "";
		SQLiteDatabase db = DatabaseHelper.getInstance().openDatabase();
		if(db != null) {
			cursor = db.rawQuery("select testTime "
					+ "from GroupDimension where "
					+ " deviceType=? order by testTime desc limit 1", 
					new String[]{String.valueOf(deviceType.getValue())});
			// Newest is decided by ordering the stored testTime text, so it is the greatest string
			// under SQLite text comparison.
			if(cursor != null && cursor.moveToNext()) {
				testTimeText = cursor.getString(cursor.getColumnIndex("testTime"));
			}
			// The cursor and the database are closed only in this branch, which is the only one
			// where a database was obtained.
			DatabaseHelper.getInstance().closeCursor(cursor);
			DatabaseHelper.getInstance().closeDatabase();
		}
		return testTimeText;
	}
	
	/**
	 * Looks only at records taken on the mirror device, whatever the caller's device, and returns
	 * the score of the latest one by testTime for the given test type.
	 */
	public int getLatestScore(GroupDataDimension testType) {
		Cursor cursor = null;
		int score = -1;// 没有记录时返回-1
		SQLiteDatabase db = DatabaseHelper.getInstance().openDatabase();
		cursor = db.rawQuery("select score"
				+ " from GroupDimension where "
				+ " testType=? and deviceType=? order by testTime desc limit 1", 
				new String[]{String.valueOf(testType.getValue()),String.valueOf(TestDeviceType.TestDeviceTypeMirror.getValue())});
		if(cursor != null && cursor.moveToNext()) {
			score = cursor.getInt(cursor.getColumnIndex("score"));
		}
		DatabaseHelper.getInstance().closeCursor(cursor);
		DatabaseHelper.getInstance().closeDatabase();
		return score;
		
	}
	
	/**
	 * Runs a GroupDimension query and turns each row into a TestRecord with its sections, rows and
	 * images. The SQL must select id, testType, checkType, dimensionArray, deviceType, partType,
	 * mirrorType, score, testTime and serverId, since each is looked up by column name. Any
	 * exception, for example a testTime that dateTimeFormat cannot parse, ends the loop, and the
	 * records built so far are returned.
	 */
	private List<TestRecord> queryRecords(String sql, String[] selectionArgs) {
		Cursor cursor = null;
		Cursor cursorChild = null;
		Cursor cursorImage = null;
		SQLiteDatabase db = DatabaseHelper.getInstance().openDatabase();

		cursor = db.rawQuery(sql, selectionArgs);
	
		List<TestRecord> list = new ArrayList<TestRecord>();
		try {
			// 3> 读取测试纪录
			while(cursor != null && cursor.moveToNext()) {
				TestRecord testRecord = new TestRecord();
				long groupId = cursor.getLong(cursor.getColumnIndex("id"));
				int testType = cursor.getInt(cursor.getColumnIndex("testType"));
				int checkType = cursor.getInt(cursor.getColumnIndex("checkType"));
				String dimensionArray = cursor.getString(cursor.getColumnIndex("dimensionArray"));
				int deviceType = cursor.getInt(cursor.getColumnIndex("deviceType"));
				int partType = cursor.getInt(cursor.getColumnIndex("partType"));
				int mirrorType = cursor.getInt(cursor.getColumnIndex("mirrorType"));
				int score = cursor.getInt(cursor.getColumnIndex("score"));
				String testTimeText = cursor.getString(cursor.getColumnIndex("testTime"));
				long serverId = cursor.getLong(cursor.getColumnIndex("serverId"));
				
				// An all-sections record (GroupDimensionAll) gets one section per entry from
				// buildSections. Any other type gets a single section of that type, which
				// attachRowModes and attachImageModes rely on when they read index 0.
				GroupDataDimension tType = GroupDataDimension.fromValue(testType);
				Date testTime = DateFormats.dateTimeFormat.parse(testTimeText);
				List<DataSectionMode> sectionModeList = null;
				if(tType == GroupDataDimension.GroupDimensionAll) {
					sectionModeList = buildSections(testTime,TestDeviceType.fromValue(deviceType), TestPartType.fromValue(partType), MirrorVersionType.fromValue(mirrorType),MirrorCheckType.fromValue(checkType),dimensionArray);
					
				}else {
					sectionModeList = buildSection(GroupDataDimension.fromValue(testType),testTime,TestDeviceType.fromValue(deviceType), TestPartType.fromValue(partType), MirrorVersionType.fromValue(mirrorType),MirrorCheckType.fromValue(checkType));
				}
				// 所有细分
				DatabaseHelper.getInstance().closeCursor(cursorChild);
				// The child cursor of the previous record is closed just before this one is
				// opened, so at most one child cursor is open at a time and the last one is closed
				// in finally.
				cursorChild = db.rawQuery("select id,dimenType,value,score,algorithm from ChildDimension where groupId=?" , new String[]{groupId+""});
				List<DataRowMode> rowModeList = new ArrayList<DataRowMode>();
				// 4> 细分数据解析
				while(cursorChild != null && cursorChild.moveToNext()) {
					long id = cursorChild.getLong(cursorChild.getColumnIndex("id"));
					int dimenType = cursorChild.getInt(cursorChild.getColumnIndex("dimenType"));
					int dimenValue = cursorChild.getInt(cursorChild.getColumnIndex("value"));
					int dimenScore = cursorChild.getInt(cursorChild.getColumnIndex("score"));
					String algorithm = cursorChild.getString(cursorChild.getColumnIndex("algorithm"));
					ChildDataDimension childDataDimension = ChildDataDimension.fromValue(dimenType);
					DataRowMode rowMode = null;
					// 油份和水份取value,其余细分取score
					if(childDataDimension == ChildDataDimension.ChildDimensionWater || childDataDimension == ChildDataDimension.ChildDimensionOil) {
						// Inside a clean-type record, water and oil rows are built with the
						// three-argument constructor that also receives the test type.
						if(tType == GroupDataDimension.GroupDimensionClean) {
							rowMode = new DataRowMode(tType,childDataDimension, dimenValue);
						}else {
							rowMode = new DataRowMode(childDataDimension,dimenValue);
						}
					}else {
						rowMode = new DataRowMode(childDataDimension,dimenScore);
					}
					// Each row copies the parent's device, part and version, and its stored
					// algorithm text is handed to setCircleResult with true.
					rowMode.setDeviceType(TestDeviceType.fromValue(deviceType));
					rowMode.setPartType(TestPartType.fromValue(partType));
					rowMode.setVersionType(MirrorVersionType.fromValue(mirrorType));
					rowMode.setCircleResult(algorithm, true);
					rowMode.setId(id);
					rowModeList.add(rowMode);
				}
				// A record with no ChildDimension rows is skipped entirely and never appears in
				// the result, even if it has images.
				if(rowModeList != null && rowModeList.size() == 0)continue;
				// 子项封装
				testRecord.setRecordId(groupId);
				testRecord.setServerId(serverId);
				// Rows are attached before the sections are stored and before images, because
				// attachRowModes also runs each section's startAnalysis.
				attachRowModes(sectionModeList,rowModeList, tType);
				testRecord.setSections(sectionModeList);
				// The parent score is taken as stored in GroupDimension, not recomputed from the
				// rows.
				testRecord.setScore(score);
				
				// 5> 所有图片
				DatabaseHelper.getInstance().closeCursor(cursorImage);
				// As with the child cursor, the previous image cursor is closed right before this
				// query reopens it for the current groupId.
				cursorImage = db.rawQuery("select id,groupId ,imageName ,imageType,imageUrl,imagePath,smallImageUrl,smallImagePath,fileDate,takeTime ,uploadTime,circleResult from TestRecordImage where groupId=?" , new String[]{groupId+""});
				// 6> 图片数据解析
				List<DataImageMode> imageModeList = new ArrayList<DataImageMode>();
				while(cursorImage != null && cursorImage.moveToNext()) {
					long gId = cursorImage.getLong(cursorImage.getColumnIndex("groupId"));
					String name = cursorImage.getString(cursorImage.getColumnIndex("imageName"));
					String url = cursorImage.getString(cursorImage.getColumnIndex("imageUrl"));
					String path = cursorImage.getString(cursorImage.getColumnIndex("imagePath"));
					String smallImageUrl = cursorImage.getString(cursorImage.getColumnIndex("smallImageUrl"));
					String smallImagePath = cursorImage.getString(cursorImage.getColumnIndex("smallImagePath"));
					String fileDate = cursorImage.getString(cursorImage.getColumnIndex("fileDate"));
					String takeTimeText = cursorImage.getString(cursorImage.getColumnIndex("takeTime"));
					String uploadTimeText = cursorImage.getString(cursorImage.getColumnIndex("uploadTime"));
					DataImageMode imageMode = new DataImageMode();
					imageMode.setGroupId(gId);
					// The image type is derived from the image name through ImageType.stringOf,
					// not from the stored imageType column.
					imageMode.setImageType(DataImageMode.ImageType.stringOf(name));
					imageMode.setImageName(name);
					imageMode.setImageUrl(url);
					imageMode.setImagePath(path);
					imageMode.setSmallImageUrl(smallImageUrl);
					imageMode.setSmallImagePath(smallImagePath);
					imageMode.setFileDate(fileDate);
					// 拍摄时间和上传时间可能为空
					if(!EmptyUtils.isEmptyString(takeTimeText)) {
						Date takeTime = DateFormats.dateTimeFormat.parse(takeTimeText);
						imageMode.setTakeTime(takeTime);
					}
					if(!EmptyUtils.isEmptyString(uploadTimeText)) {
						Date uploadTime = DateFormats.dateTimeFormat.parse(uploadTimeText);
						imageMode.setUploadTime(uploadTime);
					}
					imageMode.setFileDate(fileDate);
					// Duplicates are dropped through List.contains, so whether two rows count as
					// the same image depends on DataImageMode's equals.
					if(!imageModeList.contains(imageMode)) {
						imageModeList.add(imageMode);
					}
				}
				// 专门的方法封装
				attachImageModes(sectionModeList,imageModeList, tType);
				
				// A record is added only after both rows and images were attached; an exception
				// partway through leaves that record out.
				list.add(testRecord);
			}
		}catch(Exception e) {
			e.printStackTrace();
		}finally {
			// All three cursors are closed even if the loop threw, and then the database is closed
			// once for the whole query.
			DatabaseHelper.getInstance().closeCursor(cursor);
			DatabaseHelper.getInstance().closeCursor(cursorChild);
			DatabaseHelper.getInstance().closeCursor(cursorImage);
			DatabaseHelper.getInstance().closeDatabase();
		}
		return list;
	}
	
	/**
	 * Builds a GroupDimension query from optional filters and returns matching records, newest
	 * first. Null or unknown device and test types add no condition, and neither does a status
	 * equal to SyncStatusAll's value. For example, a mirror device, an unknown test type, a known
	 * version and any other status give "WHERE deviceType=? AND mirrorType=? AND status=?" with
	 * the arguments in that order.
	 */
	public List<TestRecord> queryRecordsByFilters(int status,MirrorVersionType mirrorVersion, GroupDataDimension testType, TestDeviceType deviceType,int checkType){
		StringBuilder sb = new StringBuilder(
				"select id,testType,deviceType,partType,mirrorType,score,createTime,testTime,serverId,checkType,dimensionArray from GroupDimension");// init sql
		List<String> selection = new ArrayList<String>();
		if(deviceType != null && deviceType != TestDeviceType.TestDeviceTypeUnknown) {
			sb.append(" WHERE deviceType=?");
			selection.add(String.valueOf(deviceType.getValue()));
		}
		
		if(testType != null && testType != GroupDataDimension.GroupDimensionUnknown) {
			// The first condition added opens the WHERE clause and later ones join with AND,
			// depending on whether any argument has been collected yet.
			sb.append(selection.isEmpty() ? " WHERE testType=?" : " AND testType=?");
			selection.add(String.valueOf(testType.getValue()));
		}
		
		// 仅镜子有版本问题,手机操作镜子则无需考虑
		if(deviceType == TestDeviceType.TestDeviceTypeMirror) {
			if(mirrorVersion != null && mirrorVersion != MirrorVersionType.MirrorVersionTypeUnknown) {
				// mirrorType can be joined with AND directly, because the mirror device check
				// around it means the deviceType clause has already opened WHERE.
				sb.append(" AND mirrorType=?");
				selection.add(String.valueOf(mirrorVersion.getValue()));
			}
		}
		if(status != DataSyncStatus.SyncStatusAll.getValue()) {
			sb.append(selection.isEmpty() ? " WHERE status=?" : " AND status=?");
			selection.add(String.valueOf(status));
		}
		
		sb.append(" ORDER BY testTime DESC");

		// 1> 获取父表的纪录值
		return queryRecords(sb.toString(), selection.toArray(new String[selection.size()]));
	}
	
	/**
	 * Returns the records whose createTime text equals customDate, newest first. Optional filters
	 * cover test type, device type, part type, mirror version and sync status. Because the base
	 * query already holds a WHERE, every optional condition joins with AND. customDate must use
	 * the dateFormat pattern that createTime was written with, or no row matches.
	 */
	public List<TestRecord> queryRecordsByDate(int status,MirrorVersionType mirrorVersion, GroupDataDimension testType, TestDeviceType deviceType, TestPartType partType,String customDate){
		StringBuilder sb = new StringBuilder(
				"select id,testType,deviceType,partType,mirrorType,score,createTime,testTime,serverId,checkType,dimensionArray from GroupDimension WHERE createTime=?");// init sql
		List<String> selection = new ArrayList<String>();
		selection.add(customDate);
		
		if(testType != null && testType != GroupDataDimension.GroupDimensionUnknown) {
			sb.append(" AND testType=?");
			selection.add(String.valueOf(testType.getValue()));
		}
		
		if(deviceType != null && deviceType != TestDeviceType.TestDeviceTypeUnknown) {
			sb.append(" AND deviceType=?");
			selection.add(String.valueOf(deviceType.getValue()));
		}
		
		if(partType != null && partType != TestPartType.TestPartTypeUnknown) {
			sb.append(" AND partType=?");
			selection.add(String.valueOf(partType.getValue()));
		}
		
		// 仅镜子有版本问题,手机操作镜子则无需考虑
		if(deviceType == TestDeviceType.TestDeviceTypeMirror && mirrorVersion != null && mirrorVersion != MirrorVersionType.MirrorVersionTypeUnknown) {
			sb.append(" AND mirrorType=?");
			selection.add(String.valueOf(mirrorVersion.getValue()));
		}
		
		if(status != DataSyncStatus.SyncStatusAll.getValue()) {
			sb.append(" AND status=?");
			selection.add(String.valueOf(status));
		}
		
		sb.append(" ORDER BY testTime DESC");

		// 1> 获取父表的纪录值		
		return queryRecords(sb.toString(), selection.toArray(new String[selection.size()]));

	}
	
	/**
	 * 给功能组装配细分项
	 */
	private void attachRowModes(List<DataSectionMode> sectionModeList, List<DataRowMode> rowModeList,GroupDataDimension dim) {
		// For an all-sections record each section picks its own rows out of the full list. For a
		// single-section record the one section receives every row. startAnalysis runs only after
		// the section's rows are set.
		if(dim == GroupDataDimension.GroupDimensionAll) {
			for(DataSectionMode sectionMode : sectionModeList) {
				filterRowModes(sectionMode, rowModeList);
				sectionMode.startAnalysis();
			}
		}else {
			DataSectionMode sectionMode = sectionModeList.get(0);
			// Rows are keyed by dimension value, so when two rows share a dimension the later one
			// replaces the earlier.
			SparseArray<DataRowMode> rowModeArray = new SparseArray<DataRowMode>();
			for(DataRowMode rowMode:rowModeList) {
				rowModeArray.put(rowMode.getDataDimension().getValue(), rowMode);
			}
			sectionMode.setRowModes(rowModeArray);
			sectionMode.startAnalysis();
		}
	}
	
	/**
	 * 给功能组装配图片
	 */
	private void attachImageModes(List<DataSectionMode> sectionModeList, List<DataImageMode> imageModeList,GroupDataDimension dim) {
		// Works like attachRowModes but for images: each section gets the images its type uses,
		// then loadDataCircleResult runs on the filled section. Single-section records also go
		// through filterImageModes, unlike rows.
		if(dim == GroupDataDimension.GroupDimensionAll) {
			for(DataSectionMode sectionMode : sectionModeList) {
				filterImageModes(sectionMode, imageModeList);
				sectionMode.loadDataCircleResult();	
			}
		}else {
			DataSectionMode sectionMode = sectionModeList.get(0);
			filterImageModes(sectionMode, imageModeList);
			sectionMode.loadDataCircleResult();	
		}
	}
	
	/**
	 * 按功能组过滤图片
	 */
	private void filterImageModes(DataSectionMode sectionMode, List<DataImageMode> imageModeList) {
		// Picks the images a section type uses, by image type and, for clean and blackhead
		// sections, also by mirror version. The same image objects are shared by all sections of
		// the record, so a draw flag cleared for one section is seen by every section holding that
		// image. Section types without a case here get an empty image list.
		List<DataImageMode> list = new ArrayList<DataImageMode>();
		switch(sectionMode.getSectionType()) {
			case GroupDimensionClean:// 清洁功能组
				// Second-version clean sections take both UV and WL images and clear their draw
				// flag; other versions take only UV images and leave the flag as it was.
				if(sectionMode.getVersionType() == MirrorVersionType.MirrorVersionTypeSecond) {
					for (DataImageMode img : imageModeList) {
						if (img.getImageType() == DataImageMode.ImageType.ImageTypeUV || img.getImageType() == DataImageMode.ImageType.ImageTypeWL) {
							img.setDraw(false);// 不需要画
							list.add(img);
						}
					}
				}else {
					for(DataImageMode img : imageModeList) {
						if(img.getImageType() == DataImageMode.ImageType.ImageTypeUV) {
							list.add(img);
						}
					}
				}
				break;
			case  GroupDimensionSensitive: // 敏感
				for(DataImageMode img : imageModeList) {
					if(img.getImageType() == DataImageMode.ImageType.ImageTypePL) {
						img.setDraw(false);// 不需要画
						list.add(img);
					}
				}
				break;
			case GroupDimensionMoist: // 保湿
				for (DataImageMode img : imageModeList) {
					if (img.getImageType() == DataImageMode.ImageType.ImageTypePL) {
						img.setDraw(false);// 不需要画
						list.add(img);
					}
				}
				break;

		case GroupDimensionBlackHead:// 黑头
			// Blackhead works the other way round from clean: second-version sections take UV and
			// PL images without touching the flag, while other versions take UV images with
			// drawing turned off.
			if(sectionMode.getVersionType() == MirrorVersionType.MirrorVersionTypeSecond) {
				for (DataImageMode img : imageModeList) {
					if (img.getImageType() == DataImageMode.ImageType.ImageTypeUV
							|| img.getImageType() == DataImageMode.ImageType.ImageTypePL) {
						list.add(img);
					}
				}
			}else {
				for(DataImageMode img : imageModeList) {
					if(img.getImageType() == DataImageMode.ImageType.ImageTypeUV) {
						img.setDraw(false);// 不需要画
						list.add(img);
					}
				}
			}
			break;
		case GroupDimensionSkinColor:// 肤色
			for (DataImageMode img : imageModeList) {
				if (img.getImageType() == DataImageMode.ImageType.ImageTypeWL) {
					img.setDraw(false);// 不需要画
					list.add(img);
				}
			}
			break;
		case GroupDimensionCompactness:// 质密:和肤色差不多
			for (DataImageMode img : imageModeList) {
				if (img.getImageType() == DataImageMode.ImageType.ImageTypeWL) {
					img.setDraw(false);// 不需要画
					list.add(img);
				}
			}
			break;
		case GroupDimensionSilky:// 细腻:和肤色差不多
			for (DataImageMode img : imageModeList) {
				if (img.getImageType() == DataImageMode.ImageType.ImageTypeWL) {
					img.setDraw(false);// 不需要画
					list.add(img);
				}
			}
				break;
			case GroupDimensionSunscreens://  防晒
				for(DataImageMode img : imageModeList) {
					if(img.getImageType() == DataImageMode.ImageType.ImageTypeUV) {
						img.setDraw(false);// 不需要画
						list.add(img);
					}
				}
				break;
			case GroupDimensionPigment:// 色斑
				for(DataImageMode img : imageModeList) {
					// Pigment sections take both WL and PL images, each with drawing turned off.
					if(img.getImageType() == DataImageMode.ImageType.ImageTypeWL
							|| img.getImageType() == DataImageMode.ImageType.ImageTypePL) {
						img.setDraw(false);// 不需要画
						list.add(img);
					}
				}
				break;
		}
		// The section always receives a newly built list, which is empty when nothing matched.
		sectionMode.setDataImageModeList(list);
	}
	
	/**
	 * 按功能组过滤细分项
	 */
	private void filterRowModes(DataSectionMode sectionMode, List<DataRowMode> rowModeList) {
		// Keeps only the rows whose dimension belongs to the section type, keyed by dimension
		// value. For example, a moist section given oil, water and pore rows keeps oil and water.
		// Types without a case get an empty array. One row object can land in several sections,
		// such as oil in both clean and moist.
		SparseArray<DataRowMode> rowModeArray = new SparseArray<DataRowMode>();
		switch(sectionMode.getSectionType()) {
			case GroupDimensionClean:// 清洁功能组
				for(DataRowMode rowMode : rowModeList) {
					if(rowMode.getDataDimension() == ChildDataDimension.ChildDimensionOil 
								|| rowMode.getDataDimension() == ChildDataDimension.ChildDimensionResidue
									|| rowMode.getDataDimension() == ChildDataDimension.ChildDimensionGrease){
						rowModeArray.put(rowMode.getDataDimension().getValue(), rowMode);
					}
				}
				break;
			case GroupDimensionMoist:// 油份和水份
				for(DataRowMode rowMode : rowModeList) {
					if(rowMode.getDataDimension() == ChildDataDimension.ChildDimensionOil 
								|| rowMode.getDataDimension() == ChildDataDimension.ChildDimensionWater){
						rowModeArray.put(rowMode.getDataDimension().getValue(), rowMode);
					}
				}
				break;
			case GroupDimensionBlackHead:// 毛孔黑头
				for(DataRowMode rowMode : rowModeList) {
					if(rowMode.getDataDimension() == ChildDataDimension.ChildDimensionBlackHead 
								|| rowMode.getDataDimension() == ChildDataDimension.ChildDimensionPore){
						rowModeArray.put(rowMode.getDataDimension().getValue(), rowMode);
					}
				}
				break;
			
			case GroupDimensionSensitive:// 敏感
				for(DataRowMode rowMode : rowModeList) {
					if(rowMode.getDataDimension() == ChildDataDimension.ChildDimensionSensitive) {
						rowModeArray.put(rowMode.getDataDimension().getValue(), rowMode);
					}
				}
				break;
			case GroupDimensionSunscreens:
				for(DataRowMode rowMode : rowModeList) {
					if(rowMode.getDataDimension() == ChildDataDimension.ChildDimensionSunscreen) {
						rowModeArray.put(rowMode.getDataDimension().getValue(), rowMode);
					}
				}
				break;
			case GroupDimensionSkinColor:// 肤色
				for(DataRowMode rowMode : rowModeList) {
					if(rowMode.getDataDimension() == ChildDataDimension.ChildDimensionSkinColor) {
						rowModeArray.put(rowMode.getDataDimension().getValue(), rowMode);
					}
				}
				break;
			case GroupDimensionCompactness:// 质密
				for(DataRowMode rowMode : rowModeList) {
					if(rowMode.getDataDimension() == ChildDataDimension.ChildDimensionTexture) {
						rowModeArray.put(rowMode.getDataDimension().getValue(), rowMode);
					}
				}
				break;
			case GroupDimensionSilky:// 细腻
				for(DataRowMode rowMode : rowModeList) {
					if(rowMode.getDataDimension() == ChildDataDimension.ChildDimensionPoreState) {
						rowModeArray.put(rowMode.getDataDimension().getValue(), rowMode);
					}
				}
				break;
			case GroupDimensionPigment:// 色斑
				for(DataRowMode rowMode : rowModeList) {
					if(rowMode.getDataDimension() == ChildDataDimension.ChildDimensionPigment
								||rowMode.getDataDimension() == ChildDataDimension.ChildDimensionDermis
									|| rowMode.getDataDimension() == ChildDataDimension.ChildDimensionSurface) {
						rowModeArray.put(rowMode.getDataDimension().getValue(), rowMode);
					}
				}
				break;
		}
		sectionMode.setRowModes(rowModeArray);
	}
	
	/**
	 * Decides which sections an all-sections record has. Second-version records use the stored
	 * dimensionArray when it is non-empty, turning each comma-separated number into a section
	 * type, so "8,2" yields two sections in that order; an empty array falls back to five
	 * defaults. Every other version always gets five fixed sections. A non-numeric entry makes
	 * Integer.parseInt throw, which ends the loop in queryRecords.
	 */
	private List<DataSectionMode> buildSections(Date testTime, TestDeviceType deviceType,TestPartType partType, MirrorVersionType versionType,MirrorCheckType checkType,String dimensionArray){
		List<DataSectionMode> sectionModeList = new ArrayList<DataSectionMode>();
		List<GroupDataDimension> sectionList = new ArrayList<GroupDataDimension>();
		
		if(versionType == MirrorVersionType.MirrorVersionTypeSecond ) {
			boolean needDefault = true;
			if(!EmptyUtils.isEmptyString(dimensionArray)) {
				String[] array = dimensionArray.split(",");
				if(array != null || array.length > 0) {
					for(String c:array) {
						int dimension = Integer.parseInt(c);
						sectionList.add(GroupDataDimension.fromValue(dimension));
					}
					needDefault = false;
				}
			}
			if(needDefault) {
				 sectionList.add(GroupDataDimension.GroupDimensionSilky);// 细腻
				 sectionList.add(GroupDataDimension.GroupDimensionSensitive);// 敏感
			   sectionList.add(GroupDataDimension.GroupDimensionCompactness);// 质密
			   sectionList.add(GroupDataDimension.GroupDimensionPigment);// 色斑
			   sectionList.add(GroupDataDimension.GroupDimensionMoist);// 水份
			}

		}else {
			sectionList.add(GroupDataDimension.GroupDimensionClean);// 清洁
			sectionList.add(GroupDataDimension.GroupDimensionPigment);// 色斑
			sectionList.add(GroupDataDimension.GroupDimensionBlackHead);// 毛孔
			sectionList.add(GroupDataDimension.GroupDimensionSensitive);// 敏感
			sectionList.add(GroupDataDimension.GroupDimensionMoist);// 水份
		}
		
		if(sectionList != null && sectionList.size() > 0) {
			for(GroupDataDimension section:sectionList) {
				// Every section shares the record's version, device, check type, test date and
				// part.
				DataSectionMode sectionMode = new DataSectionMode(section);// 某个功能组
				sectionMode.setVersionType(versionType);
				sectionMode.setDevice(deviceType);
				sectionMode.setCheckType(checkType);
				sectionMode.setTestDate(testTime);
				sectionMode.setPart(partType);
				
				sectionModeList.add(sectionMode);
			}
		}
		
		return sectionModeList;
	}
	
	/**
	 * Wraps a single section of the given type in a list, so queryRecords can treat single and
	 * all-section records alike.
	 */
	private List<DataSectionMode> buildSection(GroupDataDimension dim,Date date,TestDeviceType deviceType, TestPartType partType,MirrorVersionType versionType,MirrorCheckType checkType){
		List<DataSectionMode> sectionModeList = new ArrayList<DataSectionMode>();
		DataSectionMode sectionMode = new DataSectionMode(dim);
		sectionMode.setVersionType(versionType);
		sectionMode.setDevice(deviceType);
		sectionMode.setPart(partType);
		sectionMode.setCheckType(checkType);
		sectionMode.setTestDate(date);
		
		sectionModeList.add(sectionMode);
		return sectionModeList;
	}
	
	/**
	 * 获取分数走势
	 */
	public List<ScoreRecord> getDailyScores(GroupDataDimension testType,TestDeviceType deviceType,MirrorVersionType mirrorVersion,int dayCount){
		// Returns one entry per createTime day for the test type, holding that day's average score
		// and number of tests, newest day first and at most dayCount days. Days without tests
		// produce no entry. For example, scores 80 and 90 on the same day give one entry with
		// average 85 and count 2.
		StringBuilder sb = new StringBuilder("select createTime as testDate ,avg(score) as avgscore,count(createTime) as countDay from GroupDimension WHERE testType=?");
		List<String> justifyCauses = new ArrayList<String>();
		justifyCauses.add(String.valueOf(testType.getValue()));
		
		if(deviceType != null && deviceType != TestDeviceType.TestDeviceTypeUnknown) {
			sb.append(" AND deviceType=?");
			justifyCauses.add(String.valueOf(deviceType.getValue()));
		}
		
		if(deviceType == TestDeviceType.TestDeviceTypeMirror && mirrorVersion != null && mirrorVersion != MirrorVersionType.MirrorVersionTypeUnknown) {
			sb.append(" AND mirrorType=?");
			justifyCauses.add(String.valueOf(mirrorVersion.getValue()));
		}
		
		// dayCount is bound as a parameter to LIMIT, and SQLite treats a negative limit as no
		// limit.
		sb.append(" GROUP BY createTime ORDER BY createTime desc LIMIT ?");
		justifyCauses.add(String.valueOf(dayCount));
		
		
		
		String sql = sb.toString();
		SQLiteDatabase db = DatabaseHelper.getInstance().openDatabase();
		Cursor cursor = db.rawQuery(sql, justifyCauses.toArray(new String[justifyCauses.size()]));
		
		List<ScoreRecord> list = new ArrayList<ScoreRecord>();
		// Any exception while reading stops the loop and returns the entries read so far; cursor
		// and database are still closed in finally.
		try {
			while(cursor != null && cursor.moveToNext()) {
				String testDate = cursor.getString(cursor.getColumnIndex("testDate"));
				// avg yields a real number, which is read here as an int.
				int avgScore = cursor.getInt(cursor.getColumnIndex("avgscore"));
				int countDay = cursor.getInt(cursor.getColumnIndex("countDay"));
				
				ScoreRecord scoreRecord = new ScoreRecord();
				scoreRecord.setScore(avgScore);
				scoreRecord.setCount(countDay);
				scoreRecord.setDate(testDate);
				list.add(scoreRecord);
			}
		}catch(Exception e) {
			e.printStackTrace();
		}finally {
			DatabaseHelper.getInstance().closeCursor(cursor);
			DatabaseHelper.getInstance().closeDatabase();
		}
		
		return list;
		
	}
	
	/**
	 * 按部位获取分数走势
	 */
	public List<ScoreRecord> getDailyPartScores(GroupDataDimension testType, TestDeviceType deviceType, TestPartType partType,MirrorVersionType mirrorVersion,int dayCount){
		// Like getDailyScores, but with an optional part filter and a part reported per day. The
		// inner query keeps the newest dayCount days and the outer query sorts them by date
		// ascending: with five days and dayCount 3, the third, fourth and fifth days come back in
		// that order. When partType is given, every row of a day shares that part, so it is the
		// part reported.
		StringBuilder sb = new StringBuilder("select * from (select createTime as testDate,avg(score) as score,partType from GroupDimension WHERE testType=?");
		List<String> components = new ArrayList<String>();
		components.add(String.valueOf(testType.getValue()));
		if(deviceType != null && deviceType != TestDeviceType.TestDeviceTypeUnknown) {
			sb.append(" AND deviceType=?");
			components.add(String.valueOf(deviceType.getValue()));
		}
		if(deviceType == TestDeviceType.TestDeviceTypeMirror && mirrorVersion != null && mirrorVersion != MirrorVersionType.MirrorVersionTypeUnknown) {
			sb.append(" AND mirrorType=?");
			components.add(String.valueOf(mirrorVersion.getValue()));
		}
		
		if(partType != null && partType != TestPartType.TestPartTypeUnknown) {
			sb.append(" AND partType=?");
			components.add(String.valueOf(partType.getValue()));
		}
		
		// The newest dayCount days are kept, then returned oldest first: NewRecordActivity and
		// RecordPresenter.loadScoresByPart take the last element as the newest day.
		sb.append(" GROUP BY createTime ORDER BY createTime desc LIMIT ?) ORDER BY testDate");
		components.add(String.valueOf(dayCount));
		
		String sql = sb.toString();
		SQLiteDatabase db = DatabaseHelper.getInstance().openDatabase();
		Cursor cursor = db.rawQuery(sql, components.toArray(new String[components.size()]));
		
		List<ScoreRecord> list = new ArrayList<ScoreRecord>();
		try {
		while(cursor != null && cursor.moveToNext()) {
			String testDate = cursor.getString(cursor.getColumnIndex("testDate"));
			int avgScore = cursor.getInt(cursor.getColumnIndex("score"));
			int partTypeValue = cursor.getInt(cursor.getColumnIndex("partType"));
			
			ScoreRecord scoreRecord = new ScoreRecord();
			scoreRecord.setScore(avgScore);
			scoreRecord.setPart(partTypeValue);
			scoreRecord.setDate(testDate);
			list.add(scoreRecord);
		}
		}catch(Exception e) {
			e.printStackTrace();
		}finally {
			DatabaseHelper.getInstance().closeCursor(cursor);
			DatabaseHelper.getInstance().closeDatabase();
		}
		
		return list;
	}
	
	/**
	 * 按功能组查询镜子测试过的部位
	 */
	public SparseArray<List<TestPartType>> getPartTypesByDimension(MirrorVersionType mirrorVersion,GroupDataDimension testType){
		// Maps each test type value to the distinct parts that mirror records of that type and
		// version were taken on. A null test type, or one whose value is -1, queries all ten
		// listed types with a database round trip each; otherwise only the given type is queried.
		// A type without records maps to an empty list. mirrorVersion must not be null, since its
		// value is read in both branches.
		int[] validTestTypes = null;
		SparseArray<List<TestPartType>> array = null;
		if(testType == null || testType.getValue() == -1) {
			validTestTypes = new int[10];
			validTestTypes[0] = GroupDataDimension.GroupDimensionAll.getValue();
			validTestTypes[1] = GroupDataDimension.GroupDimensionSensitive.getValue();
			validTestTypes[2] = GroupDataDimension.GroupDimensionMoist.getValue();
			validTestTypes[3] = GroupDataDimension.GroupDimensionPigment.getValue();
			validTestTypes[4] = GroupDataDimension.GroupDimensionClean.getValue();
			validTestTypes[5] = GroupDataDimension.GroupDimensionBlackHead.getValue();
			validTestTypes[6] = GroupDataDimension.GroupDimensionSkinColor.getValue();
			validTestTypes[7] = GroupDataDimension.GroupDimensionSunscreens.getValue();
			validTestTypes[8] = GroupDataDimension.GroupDimensionSilky.getValue();
			validTestTypes[9] = GroupDataDimension.GroupDimensionCompactness.getValue();
			
			array = new SparseArray<List<TestPartType>>();
			for(int i=0;i<validTestTypes.length;i++) {
				int item = validTestTypes[i];
				List<TestPartType> partList = queryPartTypes(mirrorVersion.getValue(),item);
				array.put(item, partList);
			}
		}else {
			array = new SparseArray<List<TestPartType>>();
			List<TestPartType> partList = queryPartTypes(mirrorVersion.getValue(),testType.getValue());
			array.put(testType.getValue(),partList);
		}
		return array;
		
	}
	
	/**
	 * Reads the distinct part values of mirror-device records for one version and test type and
	 * converts each through TestPartType.fromValue; without ORDER BY, the order is whatever SQLite
	 * returns.
	 */
	private List<TestPartType> queryPartTypes(int mirrorVersion,int testType){
		Cursor cursor = null;
		SQLiteDatabase db = DatabaseHelper.getInstance().openDatabase();
		cursor = db.rawQuery("SELECT DISTINCT partType FROM GroupDimension WHERE mirrorType=? AND testType=? AND deviceType=?",
				new String[]{""+mirrorVersion,""+testType ,""+TestDeviceType.TestDeviceTypeMirror.getValue()}
				);

		List<TestPartType> partTypes = new ArrayList<TestPartType>();

		try {
			while(cursor != null && cursor.moveToNext()) {
				int partTypeValue = cursor.getInt(0);
				TestPartType partType = TestPartType.fromValue(partTypeValue);
				partTypes.add(partType);
			}
		}catch(Exception e) {
			e.printStackTrace();
		}finally {
			DatabaseHelper.getInstance().closeCursor(cursor);
			DatabaseHelper.getInstance().closeDatabase();
		}
		return partTypes;
		
	}
	
	/**
	 * 修改同步状态和serverId
	 */
	public void updateStatusAndServerId(long groupId,int status,long serverId) {
		// Sets the sync status and server id on the record with this local id; no row changes when
		// the id is unknown.
		SQLiteDatabase db = DatabaseHelper.getInstance().openDatabase();
		ContentValues values = new ContentValues();
		values.put("status", status);
		values.put("serverId", serverId);
		db.update("GroupDimension", values, "id=?", new String[]{String.valueOf(groupId)});
		DatabaseHelper.getInstance().closeDatabase();
	}
	
	/***** 图片 *******/
	/**
	 * 修改图片的同步状态和地址
	 */
	public void updateImageUrl(long groupId,int imageType,int status, String imageUrl) {
		// Updates every image row of the record with this imageType value, setting status and
		// imageUrl; the number of changed rows is only logged.
		SQLiteDatabase db = DatabaseHelper.getInstance().openDatabase();
		ContentValues values = new ContentValues();
		values.put("status", status);
		values.put("imageUrl", imageUrl);
		long count = db.update("TestRecordImage", values, "groupId=? and imageType=?", new String[]{String.valueOf(groupId),String.valueOf(imageType)});
		LogUtils.info("updateImage", "Id = " + count);
		DatabaseHelper.getInstance().closeDatabase();
	}
	
	
	// 格式: 日期 - 数量  - 分隔符
	public void recordTestDate(String date,String groupId) {
		// Keeps one TestRecordDate row per date with a test count and a comma-terminated list of
		// record ids. The first record on a date inserts count 1 and "12,"; a second record with
		// id 13 then updates it to count 2 and "12,13,".
		Cursor cursor = null;
		boolean isExistent = false;
		// count keeps -1 only when no row exists, and in that case it is never used.
		int count = -1;// 数量
		String testGroupIds = "";
		SQLiteDatabase db = DatabaseHelper.getInstance().openDatabase();
		try {
			// 1> 是否存在
			cursor = db.rawQuery("select count,testGroupIds from TestRecordDate where testDate=?", new String[]{date});

			// A matching row switches the method to updating that row; otherwise a new row is
			// inserted.
			if(cursor != null && cursor.moveToNext()) {
				count = cursor.getInt(cursor.getColumnIndex("count"));
				testGroupIds = cursor.getString(cursor.getColumnIndex("testGroupIds"));
				isExistent = true;
			}
			
			// 2> 更新或新增记录
			ContentValues values = new ContentValues();
			if(isExistent) {
				testGroupIds = testGroupIds + groupId + ",";
				values.put("count",count+1);
				values.put("testGroupIds",testGroupIds);
				db.update("TestRecordDate", values, "testDate=?", new String[]{date});
			}else {
			   values.put("testDate",date);
			   values.put("count",1);
			   values.put("testGroupIds",groupId+",");
			   db.insert("TestRecordDate", null, values);
			}
			
		}catch(Exception e) {
			e.printStackTrace();
		}finally {
			// Cursor and database are closed even when the lookup or write failed, in which case
			// the exception is only printed.
			DatabaseHelper.getInstance().closeCursor(cursor);
			DatabaseHelper.getInstance().closeDatabase();
		}
	}
	
	/**
	 * Writes all rows of one record inside a single transaction, each linked to insertId and
	 * tagged with the record's test type dim.
	 */
	public void saveRowModes(List<DataRowMode> rowModeList,long insertId,GroupDataDimension dim) {
		 SQLiteDatabase db = DatabaseHelper.getInstance().openDatabase();
	      
	      db.beginTransaction();      
	        for(DataRowMode rm : rowModeList) {
	        	ContentValues values = new ContentValues();
	        	values.put("dimenType",rm.getDataDimension().getValue());
	        	values.put("testType",dim.getValue());
	        	// Both value and score are stored so queryRecords can pick value for water and oil
	        	// rows and score for every other dimension.
	        	values.put("value", rm.getValue());
	        	values.put("score", rm.getScore());
	        	values.put("groupId", insertId);
	        	values.put("algorithm", rm.getCircleResult());
	        	db.insert("ChildDimension", null, values);
	        }
	      // Marking success before endTransaction makes the inserts commit together.
	      db.setTransactionSuccessful();
	      db.endTransaction();
	      
	      DatabaseHelper.getInstance().closeDatabase();
          
	}
	
	// 保存图片记录
		public void saveImageModes(List<DataImageMode> imageModeList,long insertId, String fileDate) {
			// Writes the record's images inside one transaction under insertId. Every image gets
			// the same fileDate, the record's test date, rather than a date of its own.
			SQLiteDatabase db = DatabaseHelper.getInstance().openDatabase();		       
			db.beginTransaction();
		        for(DataImageMode imageMode : imageModeList) {		        	
		        	ContentValues values = new ContentValues();
					values.put("groupId", insertId);
					values.put("imageName", imageMode.getImageName());
					// Null urls, paths and times are left out of the values, so those columns keep
					// their table defaults; queryRecords treats empty take and upload times as
					// unset.
					if (imageMode.getImageUrl() != null)
						values.put("imageUrl", imageMode.getImageUrl());
					if (imageMode.getImagePath() != null)
						values.put("imagePath", imageMode.getImagePath());
					if (imageMode.getSmallImageUrl() != null)
						values.put("smallImageUrl", imageMode.getSmallImageUrl());
					if (imageMode.getSmallImagePath() != null)
						values.put("smallImagePath", imageMode.getSmallImagePath());
					if (imageMode.getTakeTime() != null)
						values.put("takeTime", DateFormats.dateTimeFormat.format(imageMode.getTakeTime()));
					if (imageMode.getUploadTime() != null)
						values.put("uploadTime", DateFormats.dateTimeFormat.format(imageMode.getUploadTime()));
					// imageType is stored from ImageType.value(), while queryRecords derives the
					// type from imageName instead.
					values.put("imageType", imageMode.getImageType().value());
					values.put("fileDate", fileDate);		
					// A failing insert is only logged and the loop moves on to the next image.
					try {
					db.insert("TestRecordImage", null, values);
					}catch(Exception e) {
						LogUtils.error("Insert error");
					}
		        }
		      // Success is marked whether or not individual inserts failed, so whatever was
		      // written is committed.
		      db.setTransactionSuccessful();
		      db.endTransaction();
		      
		      DatabaseHelper.getInstance().closeDatabase();
	          
		}
}
