/*
 * Defines the table and column names of the base-data database and builds its three tables:
 * regions, the last chosen address, and cached banner images. SQLiteOpenHelper calls onCreate when
 * the file is first made, and onUpgrade when the stored version is below the one passed in. An
 * upgrade drops all three tables and recreates them empty, so every stored row is lost, region
 * data included.
 */
package com.melmenia.ycb.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 基础数据数据库帮助类
 */

public class BaseSQLiteHelper extends SQLiteOpenHelper {

    /**
     * These names are public because BaseDataHelper builds its queries and ContentValues from
     * them; renaming one changes the column the code uses, but an existing file keeps its old
     * schema until the tables are rebuilt.
     */
    public static final String ADDRESS_TABLE = "address_table";
    public static final String FULL_NAME = "full_name";
    public static final String SIMPLE_NAME = "simple_name";
    public static final String CODE = "code";
    public static final String PARENT_CODE = "parent_code";

    public static final String ADDRESS_LAST_TABLE = "address_last_table";
    /**
     * TYPE is a column in both the last-address table and the image table.
     */
    public static final String TYPE = "type";

    public static final String IMAGE_TABLE = "image_table";
    public static final String ID = "id";
    public static final String CID = "cid";
    public static final String URL = "url";
    public static final String TITLE = "title";
    public static final String CONTENT = "content";
    public static final String CREATETIME = "createTime";
    public static final String LASTTIME = "last_time";

    protected Context mContext;
    protected final boolean updateDB = false;

    /**
     * 构造函数
     */
    public BaseSQLiteHelper(Context context, String name,
                            SQLiteDatabase.CursorFactory factory,
                            int version) {
        // SQLiteOpenHelper compares the version passed here with the one stored in the file to
        // decide whether onUpgrade runs.
        super(context, name, factory, version);
        mContext = context;
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only a higher version triggers the rebuild; a lower version is not handled here.
        if (newVersion > oldVersion) {
            updateDB(db);
        }
    }

    /**
     * 更新数据库
     */
    private void updateDB(SQLiteDatabase db) {
        modify(db);
    }

    private void update() {
    }

    /**
     * 重建数据库表
     */
    private void modify(SQLiteDatabase db) {
        // Dropping before creating matters: createTables uses IF NOT EXISTS, so without the drops
        // the old tables would stay exactly as they were.
        removeAllTables(db);
        createTables(db);
    }

    /**
     * 删除所有数据库表
     */
    private void removeAllTables(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + ADDRESS_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + ADDRESS_LAST_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + IMAGE_TABLE);
    }

    /**
     * 创建数据库表结构
     */
    private void createTables(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();
        // The region table has no primary key or unique constraint, so inserting the same region
        // twice stores two rows.
        sql.append("CREATE TABLE IF NOT EXISTS ").append(ADDRESS_TABLE).append(" (")
                .append(FULL_NAME).append(" VARCHAR(30) NOT NULL,")
                .append(SIMPLE_NAME).append(" VARCHAR(10),")
                .append(CODE).append(" VARCHAR(10) NOT NULL,")
                .append(PARENT_CODE).append(" VARCHAR(10) NOT NULL")
                .append(")");
        db.execSQL(sql.toString());

        sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS ").append(ADDRESS_LAST_TABLE).append(" (")
                .append(TYPE).append(" INTEGER NOT NULL,")
                .append(FULL_NAME).append(" VARCHAR(30) NOT NULL,")
                .append(SIMPLE_NAME).append(" VARCHAR(10),")
                .append(CODE).append(" VARCHAR(10) NOT NULL,")
                .append(PARENT_CODE).append(" VARCHAR(10) NOT NULL")
                .append(")");
        db.execSQL(sql.toString());

        sql = new StringBuilder();
        // Making CID the INTEGER PRIMARY KEY is what lets saveBanners replace a banner by cid.
        sql.append("CREATE TABLE IF NOT EXISTS ").append(IMAGE_TABLE).append(" (")
                .append(CID).append(" INTEGER PRIMARY KEY NOT NULL,")
                .append(TYPE).append(" INTEGER NOT NULL,")
                .append(URL).append(" VARCHAR(500) NOT NULL,")
                .append(TITLE).append(" VARCHAR(100),")
                .append(CONTENT).append(" VARCHAR(500),")
                .append(CREATETIME).append(" VARCHAR(30) NOT NULL,")
                .append(LASTTIME).append(" INTEGER NOT NULL")
                .append(")");
        db.execSQL(sql.toString());
    }
}
