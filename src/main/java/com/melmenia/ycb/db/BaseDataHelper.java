/*
 * Stores and reads the app's base data in a local SQLite database: a region table looked up by
 * parent code, a record of the last chosen province, city and district, and a cached list of
 * banner images. The first get call creates one process-wide instance, which shares a static
 * BaseSQLiteHelper. closeDB closes that helper and clears both statics, so the next get builds a
 * fresh pair. Read methods turn cursor rows into Address, FullAddress or Banner objects and close
 * every cursor they open. Multi-row writes run inside a transaction, so a failure leaves the
 * earlier rows in place.
 */
package com.melmenia.ycb.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lib.address.Address;
import com.lib.address.FullAddress;
import com.melmenia.ycb.module.banner.Banner;
import com.melmenia.ycb.util.Util;

import java.util.ArrayList;

/**
 * 基础数据数据库操作功能类，主要处理地址和广告图存储
 */

public class BaseDataHelper implements BaseDBConfig {

    /**
     * Static so that closeDB can close it without an instance; each new instance replaces it in
     * the constructor.
     */
    private static BaseSQLiteHelper helper = null;
    /**
     * Volatile so that the unsynchronized null check in get sees an instance only after its
     * constructor has finished.
     */
    private static volatile BaseDataHelper instance = null;

    /**
     * 私有构造函数
     *
     * @param ctx 上下文
     */
    private BaseDataHelper(Context ctx) {
        // The database file is not opened here; SQLiteOpenHelper creates or upgrades it on the
        // first getReadableDatabase or getWritableDatabase call.
        helper = new BaseSQLiteHelper(ctx, DB_NAME, null, DB_VERSION);
    }

    /**
     * 同步初始化实例
     *
     * @param ctx 上下文
     */
    private static synchronized void syncInit(Context ctx) {
        // Checked again under the lock because two threads may both pass the null test in get
        // before either of them gets here.
        if (instance == null) {
            instance = new BaseDataHelper(ctx);
        }
    }

    /**
     * 获取实例
     *
     * @param ctx 上下文
     */
    public static BaseDataHelper get(Context ctx) {
        // Only the first calls take the lock; after that the instance is returned without
        // synchronizing, and the context passed on later calls is ignored.
        if (instance == null) {
            syncInit(ctx);
        }
        return instance;
    }

    /**
     * 关闭数据库
     */
    public static void closeDB() {
        // Nulling both fields makes the next get build a new instance and a new helper.
        if (helper != null) {
            helper.close();
            helper = null;
        }
        instance = null;
    }

    /**
     * 获取可写数据库
     *
     * @return SQLiteDatabase 可写数据库
     */
    public SQLiteDatabase getDBWriteHelper() {
        return helper.getReadableDatabase();
    }

    /**
     * 数据行插入地址表
     *
     * @param db  SQLiteDatabase 可写数据库
     * @param sql 数据行sql
     */
    public void insertAddress(SQLiteDatabase db, String sql) {
        // Runs the statement exactly as given, with no bind arguments, on whatever database the
        // caller passes.
        db.execSQL(sql);
    }

    /**
     * 数据行插入地址表
     *
     * @param db     SQLiteDatabase 可写数据库
     * @param values 数据行内容值
     */
    public void insertAddress(SQLiteDatabase db, ContentValues values) {
        // Takes the database from the caller, so many calls can share one transaction that the
        // caller opens.
        db.insert(BaseSQLiteHelper.ADDRESS_TABLE, null, values);
    }

    /**
     * 根据地址名称和上级编码从数据库中获取地址信息
     *
     * @param name       地址名称
     * @param parentCode 上级地址编码
     */
    public Address getAddress(String name, String parentCode, int type) {
        Address data = null;
        // Returns null without querying when name is empty or parentCode is null.
        if (!Util.isEmpty(name) && parentCode != null) {
            SQLiteDatabase db = helper.getReadableDatabase();

            StringBuilder builder = new StringBuilder();
            // The name is wrapped in % wildcards, so any full name containing it matches. For name
            // "A" under parent "11", rows "AB" and "CA" both match, and only whichever row the
            // query returns first is used.
            builder.append(BaseSQLiteHelper.FULL_NAME).append(" LIKE ?");
            builder.append(" AND ").append(BaseSQLiteHelper.PARENT_CODE).append("=?");

            Cursor cursor =
                    db.query(BaseSQLiteHelper.ADDRESS_TABLE, null, builder.toString(),
                            new String[]{"%" + name + "%", parentCode}, null, null,
                            null);
            if (cursor != null && cursor.getCount() > 0) {
                try {
                    cursor.moveToFirst();
                    data = new Address();
                    // Type and parent code come from the arguments, not the row; only code, full
                    // name and simple name are read from the table.
                    data.setType(type);
                    data.setParentCode(parentCode);
                    data.setCode(cursor.getString(
                            cursor.getColumnIndex(BaseSQLiteHelper.CODE)));

                    data.setFullName(cursor.getString(
                            cursor.getColumnIndex(BaseSQLiteHelper.FULL_NAME)));

                    data.setSimpleName(cursor.getString(
                            cursor.getColumnIndex(BaseSQLiteHelper.SIMPLE_NAME)));
                } finally {
                    cursor.close();
                }
            } else if (cursor != null) {
                cursor.close();
            }
        }
        return data;
    }

    /**
     * 获取指定地址编码下的所有地址的信息
     *
     * @param parentCode 指定地址编码
     * @param type       地址类型
     */
    public ArrayList<Address> getAddressList(String parentCode, int type) {
        // Stays null when no rows match, so callers get null rather than an empty list.
        ArrayList<Address> list = null;
        SQLiteDatabase db = helper.getReadableDatabase();

        Cursor cursor =
                db.query(BaseSQLiteHelper.ADDRESS_TABLE, null, BaseSQLiteHelper.PARENT_CODE + "=?",
                        new String[]{parentCode}, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            try {
                list = new ArrayList<Address>();
                Address item;
                // Starting from the position before the first row, moveToNext visits every row
                // once.
                while (cursor.moveToNext()) {
                    item = new Address();
                    item.setType(type);
                    item.setParentCode(parentCode);
                    item.setCode(cursor.getString(
                            cursor.getColumnIndex(BaseSQLiteHelper.CODE)));

                    item.setFullName(cursor.getString(
                            cursor.getColumnIndex(BaseSQLiteHelper.FULL_NAME)));

                    item.setSimpleName(cursor.getString(
                            cursor.getColumnIndex(BaseSQLiteHelper.SIMPLE_NAME)));
                    list.add(item);
                }
            } finally {
                cursor.close();
            }
        } else if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * 获取最近的地址信息
     */
    public FullAddress getLastAddress() {
        // Null when the table is empty. Otherwise the result is a FullAddress whose province, city
        // or district stays unset if no row has that type.
        FullAddress data = null;
        SQLiteDatabase db = helper.getReadableDatabase();

        Cursor cursor =
                db.query(BaseSQLiteHelper.ADDRESS_LAST_TABLE, null, null, null, null, null,
                        null);
        if (cursor != null && cursor.getCount() > 0) {
            try {
                data = new FullAddress();
                cursor.moveToFirst();
                Address item;
                int type;
                // Reads at most three rows: after the third pass (i == 2) the loop breaks even if
                // more rows exist.
                for (int i = 0; i < cursor.getCount(); i++) {
                    item = new Address();

                    type = cursor.getInt(
                            cursor.getColumnIndex(BaseSQLiteHelper.TYPE));
                    item.setType(type);

                    item.setCode(cursor.getString(
                            cursor.getColumnIndex(BaseSQLiteHelper.CODE)));

                    item.setFullName(cursor.getString(
                            cursor.getColumnIndex(BaseSQLiteHelper.FULL_NAME)));

                    item.setSimpleName(cursor.getString(
                            cursor.getColumnIndex(BaseSQLiteHelper.SIMPLE_NAME)));

                    item.setParentCode(cursor.getString(
                            cursor.getColumnIndex(BaseSQLiteHelper.PARENT_CODE)));

                    // 0:省 1:市 2:区县
                    if (type == 0) {
                        // If two rows share a type, the later one wins; a type outside 0 to 2 is
                        // read but stored nowhere.
                        data.province = item;
                    } else if (type == 1) {
                        data.city = item;
                    } else if (type == 2) {
                        data.district = item;
                    }

                    // The cursor advances at the end of each pass, because moveToFirst already
                    // placed it on row 0 before the loop.
                    cursor.moveToNext();
                    if (i >= 2) {
                        break;
                    }
                }
            } finally {
                cursor.close();
            }
        } else if (cursor != null) {
            cursor.close();
        }
        return data;
    }

    /**
     * 将最近的地址信息保存到数据库中
     *
     * @param address FullAddress
     */
    public void saveLastAddress(FullAddress address) {
        // Nothing is written unless a province is available, so an address without one leaves the
        // previous record untouched.
        if (address != null && address.provinceAvailable()) {
            SQLiteDatabase db = helper.getWritableDatabase();
            // The delete and the inserts form one transaction. If any step throws, endTransaction
            // runs without setTransactionSuccessful, which rolls everything back, so the old
            // record survives.
            db.beginTransaction();
            try {
                // 清空数据
                db.delete(BaseSQLiteHelper.ADDRESS_LAST_TABLE, null, null);

                // 保存地址信息
                if (address.provinceAvailable()) {
                    saveAddress(db, address.province);
                }
                // City and district are optional; a missing level has no row, and getLastAddress
                // then leaves that field unset.
                if (address.cityAvailable()) {
                    saveAddress(db, address.city);
                }
                if (address.districtAvailable()) {
                    saveAddress(db, address.district);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    // 插入地址信息
    private long saveAddress(SQLiteDatabase db, Address address) {
        // Each level's type is stored in its row, which is how getLastAddress later tells
        // province, city and district apart. Returns the new row id, or -1 if the insert fails.
        ContentValues values = new ContentValues();
        values.put(BaseSQLiteHelper.TYPE, address.getType());
        values.put(BaseSQLiteHelper.FULL_NAME, address.getFullName());
        values.put(BaseSQLiteHelper.SIMPLE_NAME, address.getSimpleName());
        values.put(BaseSQLiteHelper.CODE, address.getCode());
        values.put(BaseSQLiteHelper.PARENT_CODE, address.getParentCode());

        return db.insert(BaseSQLiteHelper.ADDRESS_LAST_TABLE, null, values);
    }


    /**
     * Every banner in one call gets the same LASTTIME value, currentTime. A null or empty list
     * writes nothing.
     */
    public void saveBanners(ArrayList<Banner> images, long currentTime) {
        if (images != null && !images.isEmpty()) {
            SQLiteDatabase db = helper.getWritableDatabase();
            db.beginTransaction();
            try {
                for (Banner image : images) {
                    ContentValues values = new ContentValues();
                    values.put(BaseSQLiteHelper.CID, image.getCid());
                    values.put(BaseSQLiteHelper.TYPE, image.getType());
                    values.put(BaseSQLiteHelper.URL, image.getImg());
                    values.put(BaseSQLiteHelper.TITLE, image.getTitle());
                    values.put(BaseSQLiteHelper.CONTENT, image.getContent());
                    values.put(BaseSQLiteHelper.CREATETIME, image.getCreateTime());
                    values.put(BaseSQLiteHelper.LASTTIME, currentTime);
                    // CID is the image table's primary key, so a banner whose cid is already
                    // stored replaces that row instead of adding a second one. Stored banners
                    // absent from the list are kept.
                    db.insertWithOnConflict(BaseSQLiteHelper.IMAGE_TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Deletes every banner row. saveBanners only inserts or replaces by cid, so this is the only
     * method here that removes stored banners.
     */
    public void clearImages() {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete(BaseSQLiteHelper.IMAGE_TABLE, null, null);
    }

    public ArrayList<Banner> getBanners() {
        ArrayList<Banner> list = null;
        SQLiteDatabase db = helper.getReadableDatabase();
        // Sorted by createTime in descending order; the column is VARCHAR, so the order comes from
        // text comparison of the stored strings.
        Cursor cursor = db.query(BaseSQLiteHelper.IMAGE_TABLE, null, null, null, null, null, BaseSQLiteHelper.CREATETIME + " DESC");
        // Returns null, not an empty list, when no banners are cached.
        if (cursor != null && cursor.getCount() > 0) {
            try {
                list = new ArrayList<Banner>();
                Banner item;
                while (cursor.moveToNext()) {
                    item = new Banner();
                    item.setCid(cursor.getInt(
                            cursor.getColumnIndex(BaseSQLiteHelper.CID)));
                    item.setType(cursor.getInt(
                            cursor.getColumnIndex(BaseSQLiteHelper.TYPE)));
                    item.setImg(cursor.getString(
                            cursor.getColumnIndex(BaseSQLiteHelper.URL)));
                    item.setTitle(cursor.getString(
                            cursor.getColumnIndex(BaseSQLiteHelper.TITLE)));
                    item.setContent(cursor.getString(
                            cursor.getColumnIndex(BaseSQLiteHelper.CONTENT)));
                    item.setCreateTime(cursor.getString(
                            cursor.getColumnIndex(BaseSQLiteHelper.CREATETIME)));
                    list.add(item);
                }
            } finally {
                cursor.close();
            }
        } else if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * Returns 0 when no banners are cached; otherwise returns the LASTTIME of the first row of an
     * unordered query. Rows saved by one saveBanners call share that value.
     */
    public long getLastImageTime() {
        long lastTime = 0;
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query(BaseSQLiteHelper.IMAGE_TABLE, new String[]{BaseSQLiteHelper.LASTTIME}, null, null, null, null,
                null);
        if (cursor != null && cursor.getCount() > 0) {
            try {
                cursor.moveToFirst();
                // Index 0 is LASTTIME because the projection asks for that single column.
                lastTime = cursor.getLong(0);
            } finally {
                cursor.close();
            }
        } else if (cursor != null) {
            cursor.close();
        }
        return lastTime;
    }

}
