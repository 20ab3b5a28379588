/*
 * Keeps one user's local data in SQLite: upload records waiting to be sent (TUploadData), images
 * tied to those records by clientId (TUploadImageData), skin plans (TSkinPlan) and notifications
 * (INotificationCenter). Callers reach it through getInstance, which ties the singleton to the
 * current user's database file. Each method that uses the helper gets a database from it, runs its
 * statement or query, and closes the database before returning. Skin plans and notifications store
 * their dates as formatted text that is parsed back on read. saveSkinPlan combines two lookups
 * with either an update or an insert.
 */
package com.zenvonix.cblib.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvonix.cblib.common.constant.DateFormats;
import com.zenvonix.cblib.common.enums.HttpActionType;
import com.zenvonix.cblib.common.enums.SkinPlanStatus;
import com.zenvonix.cblib.common.enums.SkinPlanType;
import com.zenvonix.cblib.common.model.NotificationItem;
import com.zenvonix.cblib.common.model.SkinPlanBean;
import com.zenvonix.cblib.common.model.SkinPlanBean.SkinPlanReqStatus;
import com.zenvonix.cblib.common.model.UploadData;
import com.zenvonix.cblib.common.model.UploadImageData;
import com.zenvonix.cblib.common.utils.AppUtil;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.cblib.common.utils.DateUtil;
import com.zenvonix.cblib.common.utils.LogUtils;

import java.text.ParseException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Queue;

public class SqliteDao {
    /**
     * The cached instance; getInstance replaces it, and with it the helper and database file, when
     * the current user changes.
     */
    private static SqliteDao instance;
    private DatabaseHelper helper;
    /**
     * User id captured at construction; it fixes which file the helper opens and is the value
     * getInstance compares with the current user.
     */
    private int userId;

    /**
     * Built on first call from the application context, and built again whenever the current user
     * differs from the user whose file the instance opened.
     */
    public static SqliteDao getInstance() {
        if (instance == null || instance.userId != AppUtil.getCurrentUserId()) {
            instance = new SqliteDao(AppUtils2.getContext());
        }
        return instance;
    }

    private SqliteDao(Context context) {
        userId = AppUtil.getCurrentUserId();
        // The file name includes the user id read here, e.g. user 42 opens "ZenvoNix_42.db". The
        // singleton keeps this helper while this user stays current.
        helper = new DatabaseHelper(context, "ZenvoNix_" + userId + ".db", null, 8);
    }

    /**
     * Removes every upload row with this clientId. Images stored under the same clientId in
     * TUploadImageData stay in place. Matching zero rows is not an error.
     */
    public void deleteUploadData(long clientId) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete("TUploadData", "clientId=?", new String[]{String.valueOf(clientId)});
        db.close();
    }

    /**
     * The row starts enabled (enable=1) so getUploadData can return it; type holds the int code
     * that queryUploadData compares with an HttpActionType value.
     */
    public void insertUploadData(long clientId, String data, int type) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("clientId", clientId);
        values.put("data", data);
        values.put("enable", 1);
        values.put("type", type);
        // insert returns the new row id, or -1 when the insert fails, so a failure shows only in
        // this log line and is not thrown.
        long id = db.insert("TUploadData", null, values);
        LogUtils.info("SqliteDao", "SqliteDao insertUploadData = " + id);
        db.close();
    }

    /**
     * Disabling a row hides it from getUploadData without deleting it, and enabling brings it
     * back; every row with the clientId is changed.
     */
    public void updateUploadState(long clientId, boolean enable) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("enable", enable ? 1 : 0);
        int id = db.update("TUploadData", values, "clientId=?", new String[]{"" + clientId});
        // update returns how many rows matched, e.g. 0 when no row has this clientId, so the
        // logged value is a count and not a row id.
        LogUtils.info("SqliteDao", "SqliteDao updateState = " + id);
        db.close();
    }

    /**
     * Returns only enabled rows whose type equals the code of HttpActionTypeUploadData, in the
     * order SQLite yields them, or an empty list when none match.
     */
    public List<UploadData> getUploadData() {
        return queryUploadData(HttpActionType.HttpActionTypeUploadData);
    }

    private List<UploadData> queryUploadData(HttpActionType type) {
        SQLiteDatabase db = helper.getReadableDatabase();
        // Both filters are bound as text arguments: enable as "1" and the type as the decimal
        // string of its int code.
        Cursor cursor = db.rawQuery(
                "select clientId, data,type from TUploadData where enable=? and type=?",
                new String[]{String.valueOf(1), String.valueOf(type.getValue())});
        List<UploadData> list = new ArrayList<>();
        while (cursor != null && cursor.moveToNext()) {
            UploadData data = new UploadData();
            data.clientId = cursor.getInt(cursor.getColumnIndex("clientId"));
            data.data = cursor.getString(cursor.getColumnIndex("data"));
            // The stored int code is mapped back through fromValue, the inverse of the getValue
            // used in the query filter.
            data.type = HttpActionType.fromValue(cursor.getInt(cursor.getColumnIndex("type")));
            list.add(data);
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * All inserts share one transaction, so the batch is written in a single commit, and an empty
     * list commits nothing. insert reports a failed row by returning -1 rather than throwing, so
     * the other rows of the batch are still committed.
     */
    public void insertUploadImages(List<UploadImageData> list) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction(); // 手动设置开始事务
        for (UploadImageData image : list) {
            ContentValues values = new ContentValues();
            values.put("clientId", image.clientId);
            values.put("serverId", image.serverId);
            values.put("imagePath", image.imagePath);
            values.put("userId", image.userId);
            values.put("organ", image.organ);
            values.put("pictureType", image.pictureType);
            values.put("deviceVersion", image.deviceVersion);
            values.put("takeTime", image.takeTime);
            values.put("uploadTime", image.uploadTime);
            db.insert("TUploadImageData", null, values);
        }
        db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
        db.endTransaction(); // 处理完成,提交
        db.close();
    }

    /**
     * Copies each row into an UploadImageData and queues it in cursor order, so polling the queue
     * yields rows first to last. The cursor is closed here, while the caller still owns and closes
     * the database.
     */
    private Queue<UploadImageData> parseUploadImages(Cursor cursor) {
        Queue<UploadImageData> list = new ArrayDeque<>();
        while (cursor != null && cursor.moveToNext()) {
            UploadImageData data = new UploadImageData();
            data.clientId = cursor.getInt(cursor.getColumnIndex("clientId"));
            data.serverId = cursor.getString(cursor.getColumnIndex("serverId"));
            data.imagePath = cursor.getString(cursor.getColumnIndex("imagePath"));
            data.userId = cursor.getInt(cursor.getColumnIndex("userId"));
            data.organ = cursor.getInt(cursor.getColumnIndex("organ"));
            data.pictureType = cursor.getString(cursor.getColumnIndex("pictureType"));
            data.deviceVersion = cursor.getString(cursor.getColumnIndex("deviceVersion"));
            data.takeTime = cursor.getString(cursor.getColumnIndex("takeTime"));
            data.uploadTime = cursor.getString(cursor.getColumnIndex("uploadTime"));
            list.offer(data);
        }
        cursor.close();
        return list;
    }

    /**
     * Returns every image stored under clientId as a queue in query order, or an empty queue when
     * the clientId has none.
     */
    public Queue<UploadImageData> getUploadImages(long clientId) {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery(
                "select clientId ,serverId ,imagePath ,userId ,organ,pictureType,deviceVersion,takeTime ,uploadTime from TUploadImageData where clientId=?",
                new String[]{String.valueOf(clientId)});
        Queue<UploadImageData> list = parseUploadImages(cursor);
        db.close();
        return list;
    }

    /**
     * Same columns and parsing as getUploadImages, but across every clientId.
     */
    public Queue<UploadImageData> getAllUploadImages() {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery(
                "select clientId ,serverId ,imagePath ,userId ,organ,pictureType,deviceVersion,takeTime ,uploadTime from TUploadImageData",
                null);
        Queue<UploadImageData> list = parseUploadImages(cursor);
        db.close();
        return list;
    }

    /**
     * Writes serverId onto every image row that shares this clientId, not onto a single image. The
     * log shows how many rows changed.
     */
    public void updateUploadImageServerId(long clientId, String serverId) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("serverId", serverId);
        int id = db.update("TUploadImageData", values, "clientId=?", new String[]{String.valueOf(clientId)});
        LogUtils.info("SqliteDao", "SqliteDao updateServerId = " + id);
        db.close();
    }

    /**
     * Deletes by file path, so each row with that exact path goes whatever its clientId. A null
     * path is passed as the text "null".
     */
    public void deleteUploadImage(String imagePath) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete("TUploadImageData", "imagePath=?", new String[]{String.valueOf(imagePath)});
        db.close();
    }

    /**
     * Logs the number of rows removed, which is 0 when planId is not stored.
     */
    public void deleteSkinPlan(int planId) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int id = db.delete("TSkinPlan", "planId=?", new String[]{String.valueOf(planId)});
        LogUtils.info("SqliteDao", "SqliteDao deleteSkinPlan = " + id);
        db.close();
    }

    /**
     * A null reqStatus is stored as 0. The four dates are stored as text from the shared
     * dateTimeFormat, and fillSkinPlan parses them back with the pattern yyyy-MM-dd HH:mm:ss, so
     * the written and the read form must agree.
     */
    public void insertSkinPlan(SkinPlanBean plan) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("planId", plan.getPlanId());
        values.put("planType", plan.getSkinPlanType().getValue());
        values.put("planStatus", plan.getSkinPlanStatus().getValue());
        values.put("reqStatus", plan.getReqStatus() == null ? 0 : plan.getReqStatus().value());
        values.put("begin", DateFormats.dateTimeFormat.format(plan.getBeginDate()));
        values.put("end", DateFormats.dateTimeFormat.format(plan.getEndDate()));
        values.put("joinDate", DateFormats.dateTimeFormat.format(plan.getJoinDate()));
        values.put("finishDate", DateFormats.dateTimeFormat.format(plan.getFinishDate()));
        values.put("checkRecord", plan.getCheckRecord());
        values.put("isOverTime", plan.isOverTime() ? 1 : 0);
        db.beginTransaction(); // 手动设置开始事务
        db.insert("TSkinPlan", null, values);
        db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
        db.endTransaction(); // 处理完成,提交
        db.close();
    }

    /**
     * Delegates to updateSkinPlan with the plan's own id. If no row has that id, nothing is
     * written, because update never adds rows.
     */
    public void replaceSkinPlan(SkinPlanBean plan) {
        updateSkinPlan(plan.getPlanId(), plan);
    }

    /**
     * 根据planType 更新skinPlan
     */
    public void updateSkinPlanByType(SkinPlanBean plan) {
        // Rewrites every row of this plan's type whose status is running, planId included, so a
        // matched row takes the new plan's id. Rows with other statuses are not touched, and
        // nothing is inserted when none match.
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("planId", plan.getPlanId());
        values.put("planType", plan.getSkinPlanType().getValue());
        values.put("planStatus", plan.getSkinPlanStatus().getValue());
        values.put("reqStatus", plan.getReqStatus() == null ? 0 : plan.getReqStatus().value());
        values.put("begin", DateFormats.dateTimeFormat.format(plan.getBeginDate()));
        values.put("end", DateFormats.dateTimeFormat.format(plan.getEndDate()));
        values.put("joinDate", DateFormats.dateTimeFormat.format(plan.getJoinDate()));
        values.put("finishDate", DateFormats.dateTimeFormat.format(plan.getFinishDate()));
        values.put("checkRecord", plan.getCheckRecord());
        values.put("isOverTime", plan.isOverTime() ? 1 : 0);
        db.update("TSkinPlan", values, "planType=? and planStatus=?",
                new String[]{String.valueOf(plan.getSkinPlanType().getValue()),
                        String.valueOf(SkinPlanStatus.SkinPlanStatusRunning.getValue())});
        db.close();
    }

    /**
     * Overwrites every column except planId on the row with this id, which may differ from
     * plan.getPlanId(). A null reqStatus again becomes 0.
     */
    public void updateSkinPlan(int planId, SkinPlanBean plan) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("planType", plan.getSkinPlanType().getValue());
        values.put("planStatus", plan.getSkinPlanStatus().getValue());
        values.put("reqStatus", plan.getReqStatus() == null ? 0 : plan.getReqStatus().value());
        values.put("begin", DateFormats.dateTimeFormat.format(plan.getBeginDate()));
        values.put("end", DateFormats.dateTimeFormat.format(plan.getEndDate()));
        values.put("joinDate", DateFormats.dateTimeFormat.format(plan.getJoinDate()));
        values.put("finishDate", DateFormats.dateTimeFormat.format(plan.getFinishDate()));
        values.put("checkRecord", plan.getCheckRecord());
        values.put("isOverTime", plan.isOverTime() ? 1 : 0);
        db.update("TSkinPlan", values, "planId=?", new String[]{String.valueOf(planId)});
        db.close();
    }


    /**
     * Changes only reqStatus of the row with this id and leaves all other columns as stored.
     */
    public void updateSkinPlanReqStatus(int planId, SkinPlanReqStatus status) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("reqStatus", status.value());
        db.update("TSkinPlan", values, "planId=?", new String[]{String.valueOf(planId)});
        db.close();
    }

    /**
     * Sets reqStatus on every plan row of this type, whatever its planStatus or id.
     */
    public void updateSkinPlanReqStatusByType(SkinPlanType type, SkinPlanReqStatus status) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("reqStatus", status.value());
        db.update("TSkinPlan", values, "planType=?", new String[]{String.valueOf(type.getValue())});
        db.close();
    }

    /**
     * Stores the flag as 1 or 0, and fillSkinPlan maps only 1 back to true.
     */
    public void updateSkinPlanOverTime(int planId, boolean isOverTime) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("isOverTime", isOverTime ? 1 : 0);
        db.update("TSkinPlan", values, "planId=?", new String[]{String.valueOf(planId)});
        db.close();
    }

    /**
     * Updates by type only when the new plan is running and a stored plan of the same type is
     * already running. In every other
     * case a new row is inserted, so a plan that is not running always adds a row.
     */
    public void saveSkinPlan(SkinPlanBean skinPlan) {
        boolean hasRunningPlan = false;
        boolean hasSameType = false;
        if (skinPlan.getSkinPlanStatus() == SkinPlanStatus.SkinPlanStatusRunning) {
            hasRunningPlan = hasSkinPlanTypeAndStatus(skinPlan.getSkinPlanType().getValue(),
                    skinPlan.getSkinPlanStatus().getValue());
        }
        // Worked case: saving a running plan of type 2 while a running type-2 row exists makes
        // hasRunningPlan and hasSameType true, so updateSkinPlanByType rewrites that row. If the
        // only type-2 row is not running, hasRunningPlan is false and a second type-2 row is
        // inserted. Each lookup and the final write open the database separately, so together they
        // are not one transaction.
        hasSameType = hasSkinPlanType(skinPlan.getSkinPlanType().getValue());
        if (hasSameType && hasRunningPlan) {// 如果已经存在方案类型
            updateSkinPlanByType(skinPlan);
        } else {
            insertSkinPlan(skinPlan);
        }
    }

    public void updateSkinPlanCheckRecord(int planId, String record) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("checkRecord", record);
        db.update("TSkinPlan", values, "planId=?", new String[]{String.valueOf(planId)});
        db.close();
    }

    /**
     * Sets the same checkRecord on every row of the type, whatever its status or id.
     */
    public void updateSkinPlanCheckRecordByType(SkinPlanType type, String record) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("checkRecord", record);
        db.update("TSkinPlan", values, "planType=?", new String[]{String.valueOf(type.getValue())});
        db.close();
    }

    /**
     * True when at least one row has this type. Only the first row is read, and its comparison
     * repeats the query's own filter.
     */
    private boolean hasSkinPlanType(int planType) {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select planType from TSkinPlan where planType=?",
                new String[]{String.valueOf(planType)});
        boolean found = false;
        if (cursor != null) {
            if (cursor.moveToNext()) {
                found = cursor.getInt(cursor.getColumnIndex("planType")) == planType;
            }
        }
        cursor.close();
        db.close();
        return found;
    }

    /**
     * True as soon as the query yields one row that matches both type and status. saveSkinPlan
     * uses it to choose between update and insert.
     */
    private boolean hasSkinPlanTypeAndStatus(int planType, int status) {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select planId from TSkinPlan where planType=? and planStatus=?",
                new String[]{String.valueOf(planType), String.valueOf(status)});
        boolean found = cursor != null && cursor.moveToNext();
        if (cursor != null) {
            cursor.close();
        }
        db.close();
        return found;
    }

    /**
     * True when any row has this status, read from the first matching row in the same way as
     * hasSkinPlanType.
     */
    private boolean hasSkinPlanStatus(int status) {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select planStatus from TSkinPlan where planStatus=?",
                new String[]{String.valueOf(status)});
        boolean found = false;
        if (cursor != null) {
            if (cursor.moveToNext()) {
                found = cursor.getInt(cursor.getColumnIndex("planStatus")) == status;
            }
        }
        cursor.close();
        db.close();
        return found;
    }

    /**
     * Returns every plan of the type, filled by fillSkinPlan, in no set order because the query
     * has no ORDER BY. remark is selected, but fillSkinPlan does not read it.
     */
    public List<SkinPlanBean> getSkinPlansByType(SkinPlanType type) {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery(
                "select planId ,planType ,planStatus,reqStatus ,begin ,end,joinDate,finishDate,checkRecord ,isOverTime, remark from TSkinPlan where planType=?",
                new String[]{type.getValue() + ""});
        List<SkinPlanBean> list = new ArrayList<>();
        while (cursor != null && cursor.moveToNext()) {
            SkinPlanBean skinPlan = new SkinPlanBean();
            fillSkinPlan(cursor, skinPlan);
            list.add(skinPlan);
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * Returns plans whose reqStatus is 1 or 2, sorted by ascending planStatus code, so plans with
     * the same status come together.
     */
    public List<SkinPlanBean> getPendingSkinPlans() {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery(
                "select planId ,planType ,planStatus,reqStatus ,begin ,end,joinDate,finishDate,checkRecord ,isOverTime, remark from TSkinPlan where reqStatus in('1' ,'2') ORDER BY planStatus",
                null);
        List<SkinPlanBean> list = new ArrayList<>();
        while (cursor != null && cursor.moveToNext()) {
            SkinPlanBean skinPlan = new SkinPlanBean();
            fillSkinPlan(cursor, skinPlan);
            list.add(skinPlan);
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * 将数据封装到SkinPlan
     */
    private void fillSkinPlan(Cursor cursor, SkinPlanBean skinPlan) {
        // Reads columns by name, so the cursor must have selected planId, planType, planStatus,
        // reqStatus, the four dates, checkRecord and isOverTime; for a missing column
        // getColumnIndex returns -1.
        skinPlan.setPlanId(cursor.getInt(cursor.getColumnIndex("planId")));
        skinPlan.setSkinPlanType(cursor.getInt(cursor.getColumnIndex("planType")));
        int planStatus = cursor.getInt(cursor.getColumnIndex("planStatus"));
        int reqStatus = cursor.getInt(cursor.getColumnIndex("reqStatus"));
        // Both statuses are stored as int codes; reqStatus goes back through
        // SkinPlanReqStatus.valueOf, and planStatus goes through setSkinPlanStatus.
        skinPlan.setReqStatus(SkinPlanReqStatus.valueOf(reqStatus));
        skinPlan.setSkinPlanStatus(planStatus);
        // Each date is parsed with the fixed pattern yyyy-MM-dd HH:mm:ss, not with the
        // DateFormats.dateTimeFormat object that wrote it.
        Date begin = DateUtil.parseDate(cursor.getString(cursor.getColumnIndex("begin")), "yyyy-MM-dd HH:mm:ss");
        skinPlan.setBeginDate(begin);
        Date end = DateUtil.parseDate(cursor.getString(cursor.getColumnIndex("end")), "yyyy-MM-dd HH:mm:ss");
        skinPlan.setEndDate(end);
        Date joinDate = DateUtil.parseDate(cursor.getString(cursor.getColumnIndex("joinDate")), "yyyy-MM-dd HH:mm:ss");
        skinPlan.setJoinDate(joinDate);
        Date finishDate = DateUtil.parseDate(cursor.getString(cursor.getColumnIndex("finishDate")), "yyyy-MM-dd HH:mm:ss");
        skinPlan.setFinishDate(finishDate);
        skinPlan.setCheckRecord(cursor.getString(cursor.getColumnIndex("checkRecord")));
        skinPlan.setOverTime(cursor.getInt(cursor.getColumnIndex("isOverTime")) == 1);
    }

    /**
     * A null item is ignored and nothing is written. The id column is not set here.
     */
    public void insertNotification(NotificationItem item) {
        if (item != null) {
            SQLiteDatabase db = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("type", item.getType());
            values.put("pushType", item.getPushType());
            values.put("productId", item.getProductId());
            values.put("title", item.getTitle());
            values.put("activityTitle", item.getActivityTitle());
            values.put("activityContent", item.getActivityContent());
            values.put("remark", item.getRemark());
            values.put("cover", item.getCover());
            // notificationTime is stored as formatted text, and getLatestNotification sorts on
            // that text. Newest-first order therefore holds only while the text sorts the way the
            // times do, as a year-first, fixed-width form does.
            values.put("notificationTime", DateFormats.dateTimeFormat.format(item.getDate()));
            long l = db.insert("INotificationCenter", null, values);
            LogUtils.info("INotificationCenter", "saveNotification = " + l);
            db.close();
        }
    }

    // 查询一条数据
    public NotificationItem getLatestNotification() {
        // Returns null when the table has no rows; otherwise it returns the single row with the
        // greatest notificationTime text.
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery(
                "select id,productId,type,pushType,title,activityTitle,activityContent,remark,cover,notificationTime from INotificationCenter ORDER BY notificationTime DESC limit 1",
                null);
        NotificationItem item = null;
        if (cursor != null && cursor.moveToNext()) {
            item = new NotificationItem();
            item.setId(cursor.getLong(cursor.getColumnIndex("id")));
            item.setProductId(cursor.getLong(cursor.getColumnIndex("productId")));
            item.setType(cursor.getInt(cursor.getColumnIndex("type")));
            item.setPushType(cursor.getInt(cursor.getColumnIndex("pushType")));
            item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            item.setActivityTitle(cursor.getString(cursor.getColumnIndex("activityTitle")));
            item.setActivityContent(cursor.getString(cursor.getColumnIndex("activityContent")));
            item.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
            item.setCover(cursor.getString(cursor.getColumnIndex("cover")));
            // A time that fails to parse is only printed, and the item is still returned, without
            // a date set.
            try {
                item.setDate(DateFormats.dateTimeFormat.parse(cursor.getString(cursor.getColumnIndex("notificationTime"))));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        cursor.close();
        db.close();
        return item;
    }
}
