/*
 * Caches product and banner lists in the shared Product table and reads them back as SkinProduct
 * objects. Every method goes through the DatabaseHelper singleton and pairs each openDatabase with
 * a closeDatabase, so the shared reference count ends where it started. Products and banners share
 * one table and are told apart by the type column. Banners are replaced as a whole on each save,
 * while products build up until the table passes 100 rows and is wiped. Reads build parameterized
 * SQL in queryProducts and turn rows into objects in queryBySql.
 */
package com.zenvonix.cblib.common.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvonix.cblib.common.cache.database.DatabaseHelper;
import com.zenvonix.cblib.common.model.BannerItem;
import com.zenvonix.cblib.common.model.SkinProduct;
import com.zenvonix.cblib.common.utils.AppUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ProductCache {
    /**
     * Taken from the process-wide singleton, so every ProductCache works on the database of
     * whichever user DatabaseHelper was last initialized for.
     */
    private DatabaseHelper databaseManager = null;

    public ProductCache(Context context, long userId){
        databaseManager = DatabaseHelper.getInstance();
    }

    /**
     * Each product is inserted as a new row tagged with productType; nothing is updated or
     * deduplicated, so saving the same product twice gives two rows.
     */
    public void saveProducts(List<SkinProduct> productList, SkinProduct.SkinProductType productType){
        // The count covers every row, banners included, and clearProducts deletes them all, so
        // once there are 101 rows this save starts from an empty table. Both calls open and close
        // the database themselves before the transaction below opens it.
        if(countProducts()>100) {
            clearProducts();
        }
        SQLiteDatabase db = databaseManager.openDatabase();
        // One transaction around all inserts commits them together and avoids a separate implicit
        // transaction for each insert.
        db.beginTransaction();

        for(SkinProduct p : productList){
            ContentValues values = new ContentValues();
            values.put("state", p.getState());
            values.put("productId", p.getId());
            values.put("type", productType.value());
            values.put("brandEnglishName", p.getBrandEnglishName());
            values.put("brandChineseName", p.getBrandChineseName());
            values.put("productChineseName", p.getProductChineseName());
            values.put("productEnglishName", p.getProductEnglishName());
            values.put("pictureUrl", p.getPictureUrl());
            values.put("isFavourite", p.isFavourite() ? 1 : 0);
            values.put("forSkin", p.getForSkin());
            values.put("effect", p.getEffect());
            db.insert("Product", null, values);
        }

        // Without setTransactionSuccessful, endTransaction would roll back every insert above.
        db.setTransactionSuccessful();
        db.endTransaction();

        databaseManager.closeDatabase();
    }

    public void saveBanners(List<BannerItem> bannerList){
        // Deleting only banner rows first leaves the table holding just the latest banner list;
        // product rows are untouched.
        clearBanners();

        SQLiteDatabase db = databaseManager.openDatabase();
        db.beginTransaction();

        for(BannerItem b : bannerList){
            ContentValues values = new ContentValues();
            // Only the link id, type, picture URL and one name column are filled; the other
            // columns stay NULL and read back as null strings, or 0 for isFavourite.
            values.put("productId", b.getLinkId());
            values.put("type", SkinProduct.SkinProductType.TypeBanner.value());
            values.put("pictureUrl", b.getImageUrl());
            // The title goes only into the name column for the current language, so the other name
            // column stays NULL for this banner.
            if(AppUtil.isChinese()){
                values.put("productChineseName", b.getTitle());
            }else {
                values.put("productEnglishName", b.getTitle());
            }

            db.insert("Product", null, values);
        }

        db.setTransactionSuccessful();
        db.endTransaction();

        databaseManager.closeDatabase();
    }

    /**
     * pageNo and pageSize are parsed with Integer.parseInt, which throws NumberFormatException on
     * null or non-numeric text. skinType and skinProblem each add an equality filter only when
     * they are non-null.
     */
    public List<SkinProduct> queryProducts(SkinProduct.SkinProductType productType, String pageNo, String pageSize, String skinType, String skinProblem) {
        String sql = "SELECT id,productId,type,state,brandEnglishName,brandChineseName,productChineseName,productEnglishName,pictureUrl,isFavourite,forSkin,effect,cachePath FROM Product WHERE type=?";
        List<String> sqlParams = new ArrayList<String>();
        sqlParams.add(productType.value() + "");

        // Banners skip filtering and paging, so every banner row comes back.
        if (productType != SkinProduct.SkinProductType.TypeBanner) {
            if (skinType != null) {
                sql += " AND forSkin=?";
                sqlParams.add(skinType);
            }
            if (skinProblem != null) {
                sql += " AND effect=?";
                sqlParams.add(skinProblem);
            }

            // Newest rows first, so the page takes the most recently inserted matches; queryBySql
            // then re-sorts that page by productId.
            sql += " ORDER BY id DESC";

            // A page number below 1 becomes 1. Example: pageNo "3" and pageSize "20" give LIMIT 20
            // OFFSET 40, which is rows 41 to 60 of the newest-first order.
            int pageN = Integer.parseInt(pageNo);
            if (pageN < 1) {
                pageN = 1;
            }
            int size = Integer.parseInt(pageSize);
            // A size of 0 or less leaves out LIMIT, so every matching row is returned.
            if (pageN > 0 && size > 0) {
                sql += " LIMIT ? OFFSET ?";
                sqlParams.add("" + size);
                sqlParams.add("" + (pageN - 1) * size);
            }
        }

        String[] params = new String[sqlParams.size()];
        sqlParams.toArray(params);

        return queryBySql(sql, params);
    }

    /**
     * Columns are found by name, so sql must select every column read below. getColumnIndex
     * returns -1 for a missing column, and the getter then fails. The result is sorted by
     * productId ascending, so an ORDER BY in sql only decides which rows a LIMIT keeps.
     */
    public List<SkinProduct> queryBySql(String sql, String[] sqlParams){
        SQLiteDatabase db = databaseManager.openDatabase();
        Cursor cursor = db.rawQuery(sql, sqlParams);

        List<SkinProduct> productList = new ArrayList<SkinProduct>();
        while (cursor != null && cursor.moveToNext()) {
            SkinProduct product = new SkinProduct();
            product.setKeyId(cursor.getLong(cursor.getColumnIndex("id")));
            product.setId(cursor.getLong(cursor.getColumnIndex("productId")));
            product.setState(cursor.getString(cursor.getColumnIndex("state")));
            product.setBrandEnglishName(cursor.getString(cursor.getColumnIndex("brandEnglishName")));
            product.setBrandChineseName(cursor.getString(cursor.getColumnIndex("brandChineseName")));
            product.setProductChineseName(cursor.getString(cursor.getColumnIndex("productChineseName")));
            product.setProductEnglishName(cursor.getString(cursor.getColumnIndex("productEnglishName")));
            product.setForSkin(cursor.getString(cursor.getColumnIndex("forSkin")));
            product.setEffect(cursor.getString(cursor.getColumnIndex("effect")));
            product.setPictureUrl(cursor.getString(cursor.getColumnIndex("pictureUrl")));
            product.setCachePath(cursor.getString(cursor.getColumnIndex("cachePath")));
            product.setProductType(SkinProduct.SkinProductType.valueOf(cursor.getInt(cursor.getColumnIndex("type"))));

            // Only a stored 1 counts as favourite; NULL, as in banner rows, reads as 0 and gives
            // false.
            product.setFavourite(cursor.getInt(cursor.getColumnIndex("isFavourite")) == 1);
            productList.add(product);

        }
        // Cursor and database are released before sorting, so the reference count drops as soon as
        // reading ends.
        databaseManager.closeCursor(cursor);
        databaseManager.closeDatabase();

        // Sorts ascending by productId; Collections.sort is stable, so equal ids keep their
        // current order. Example: productIds 7, 3, 5 come back as 3, 5, 7.
        Collections.sort(productList, new Comparator<SkinProduct>() {
            @Override
            public int compare(SkinProduct p1, SkinProduct p2) {
                return Long.compare(p1.getId(), p2.getId());
            }
        });

        return productList;
    }

    /**
     * Deletes every row, banners included.
     */
    public void clearProducts(){
        SQLiteDatabase db = databaseManager.openDatabase();
        db.delete("Product", null, null);
        databaseManager.closeDatabase();
    }

    public void clearBanners(){
        SQLiteDatabase db = databaseManager.openDatabase();
        db.delete("Product", "type=?", new String[] {String.valueOf(SkinProduct.SkinProductType.TypeBanner.value())});
        databaseManager.closeDatabase();
    }

    /**
     * COUNT always yields a single row, so the loop runs once; 0 is returned if the cursor is
     * null.
     */
    public long countProducts(){
        long count = 0;
        SQLiteDatabase db = databaseManager.openDatabase();
        Cursor cursor = db.rawQuery("SELECT COUNT(id) AS CC FROM Product", null);

        while (cursor != null && cursor.moveToNext()) {
            count = cursor.getLong(cursor.getColumnIndex("CC"));
        }

        databaseManager.closeCursor(cursor);
        databaseManager.closeDatabase();

        return count;
    }
}
