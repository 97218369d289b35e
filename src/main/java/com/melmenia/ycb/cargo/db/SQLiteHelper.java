/*
 * Holds the table and column names that DataHelper shares, and creates the local schema:
 * submit_car_table, user_table and notification_table. SQLiteOpenHelper calls onCreate when the
 * database file is new and onUpgrade when the stored version is lower than the one passed in.
 * Because updateDB is false, an upgrade drops every table that removeAllTables names and recreates
 * the three in createTables, so all stored rows are lost. Each statement is built with a
 * StringBuilder and run through execSQL.
 */
package com.melmenia.ycb.cargo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

//数据库操作类
public class SQLiteHelper extends SQLiteOpenHelper {
    public static final String ADDRESS = "address";
    public static final String AUDIT_STATE = "auditState";
    public static final String AUTHEN = "authen_table";
    public static final String BUSID = "busId";
    public static final String CAR_LENGTH = "carLength";
    public static final String CAR_LOAD = "carLoad";
    public static final String CAR_TABLE = "car_table";
    public static final String CAR_TONNAGE = "car_tonnage";
    public static final String CAR_TYPE = "car_type";
    public static final String COMPANYNAME = "companyName";
    public static final String CONTACTS = "contacts";
    public static final String CONTENT = "content";
    public static final String CREATETIME = "createTime";
    public static final String CREDIT = "credit";
    public static final String DBID = "dbid";
    public static final String DELETED = "deleted";
    public static final String DETAIL_ADDRESS = "detail_address";
    public static final String DRIVINGLICENSEIMG = "drivingLicenseImg";
    public static final String EMAIL = "email";
    public static final String END_ADDRESS = "end_address";
    public static final String EXPECT_PRICE = "expect_price";
    public static final String HEAD = "head";
    public static final String ID = "id";
    public static final String IDCARD = "idcard";
    public static final String IDCARDIMG = "idcardImg";
    public static final String MSGID = "msgId";
    public static final String NAME = "name";
    public static final String NOTIFICATION_TABLE = "notification_table";
    /**
     * OPERATIONCERTIFICATEIMG and OPERATIONIMG hold the same text, so both name one column;
     * user_table is built and read through OPERATIONIMG.
     */
    public static final String OPERATIONCERTIFICATEIMG = "operationCertificateImg";
    public static final String OPERATIONIMG = "operationCertificateImg";
    public static final String ORDER_COUNT = "order_count";
    public static final String ORDER_STATE = "order_state";
    public static final String ORGANIZATIONIMG = "organizationImg";
    public static final String PAY_METHOD = "pay_method";
    public static final String PHONE = "phone";
    public static final String PHONE2 = "phoneNumberSecond";
    public static final String PHONES = "phones";
    public static final String PLATENUMBER = "plateNumber";
    public static final String PUBLISH_MSG = "publish_msg";
    /**
     * PUBLISH_STATE's column is named state.
     */
    public static final String PUBLISH_STATE = "state";
    public static final String REGISTERNO = "registerNo";
    public static final String SENDUSER = "sendUser";
    public static final String START_ADDRESS = "start_address";
    public static final String STATUS = "status";
    public static final String SUBMIT_CAR_TABLE = "submit_car_table";
    public static final String TAXIMG = "taxImg";
    public static final String TELEPHONE = "telephone";
    public static final String TITLE = "title";
    public static final String TYPE = "type";
    public static final String UPDATETIME = "updateTime";
    /**
     * DataHelper filters both user_table and notification_table by this column.
     */
    public static final String USER_ID = "user_id";
    public static final String USER_TABLE = "user_table";
    /**
     * This column name is upper case, unlike the others; SQLite matches column names without
     * regard to case.
     */
    public static final String VALID_TIME = "VALID_TIME";
    public static final String VEHICLEINSURANCEIMG = "vehicleInsuranceImg";

    //全局使用
    protected Context mContext;
    //是否升级数据库
    protected final boolean updateDB = false;

    /**
     * Name and version go to SQLiteOpenHelper, which opens the file lazily and compares versions
     * on the first getReadableDatabase or getWritableDatabase call.
     */
    public SQLiteHelper(Context context, String name,
                        SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs once, when the database file is first created.
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The guard only lets a version increase through, the same case in which SQLiteOpenHelper
        // calls onUpgrade.
        if (newVersion > oldVersion) {
            //更新版本
            updateDB(db);
        }
    }

    /**
     * 更新数据库
     *
     * @param db
     */
    private void updateDB(SQLiteDatabase db) {
        // updateDB is a final false, so the modify branch is the one taken and the tables are
        // dropped and rebuilt.
        if (updateDB) {
            update();
        } else {
            modify(db);
        }
    }

    private void update() {

    }

    private void modify(SQLiteDatabase db) {
        // The drops must come first: createTables uses CREATE TABLE IF NOT EXISTS, so without them
        // the old tables and their old columns would stay as they were.
        removeAllTables(db);
        createTables(db);
    }

    /**
     * 删除全部表
     *
     * @param db
     */
    private void removeAllTables(SQLiteDatabase db) {
        // IF EXISTS keeps each drop from failing when a table was never created; car_table is
        // dropped here although createTables never builds it.
        db.execSQL("DROP TABLE IF EXISTS " + SUBMIT_CAR_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + USER_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + CAR_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + NOTIFICATION_TABLE);
    }


    /**
     * create tables
     *
     * @param db
     */
    private void createTables(SQLiteDatabase db) {
        // Each table gets a fresh StringBuilder and its own execSQL call, because execSQL runs a
        // single statement.
        StringBuilder sql = new StringBuilder();
        //提交车辆历史表
        sql.append("CREATE TABLE IF NOT EXISTS " + SUBMIT_CAR_TABLE + "(")
                .append(ID + " INTEGER PRIMARY KEY,")
                .append(USER_ID + " VARCHAR(100) NOT NULL,")
                .append(START_ADDRESS + " VARCHAR(50),")
                .append(END_ADDRESS + " VARCHAR(50),")
                .append(CAR_TYPE + " INTEGER,")
                .append(CAR_TONNAGE + " FLOAT,")
                .append(CAR_LENGTH + " FLOAT,")
                .append(EXPECT_PRICE + " FLOAT,")
                .append(PAY_METHOD + " INTEGER,")
                .append(PUBLISH_STATE + " INTEGER,")
                .append(PUBLISH_MSG + " VARCHAR(500),")
                .append(ORDER_STATE + " INTEGER,")
                .append(DELETED + " INTEGER,")
                .append(VALID_TIME + " VARCHAR(30) NOT NULL,")
                .append(CONTACTS + " VARCHAR(20) NOT NULL,")
                .append(PHONES + " BLOB NOT NULL,")
                .append(CREATETIME + " VARCHAR(30) NOT NULL,")
                .append(UPDATETIME + " VARCHAR(30) NOT NULL")
                .append(")");
        // id is INTEGER PRIMARY KEY, an alias for the rowid, so an insert without an id gets the
        // next rowid. valid time, contacts, phones, create time and update time are all NOT NULL.
        db.execSQL(sql.toString());

        //user表
        sql = new StringBuilder();
        // user_id is the primary key that DataHelper.saveUser relies on for CONFLICT_REPLACE.
        // phone is the only other NOT NULL column, and SQLite does not enforce the VARCHAR
        // lengths.
        sql.append("CREATE TABLE IF NOT EXISTS " + USER_TABLE + "(")
                .append(USER_ID + " VARCHAR(100) PRIMARY KEY NOT NULL,")
                .append(TYPE + " INTEGER,")
                .append(CREDIT + " INTEGER ,")
                .append(PHONE + " VARCHAR(11) NOT NULL,")
                .append(PHONE2 + " VARCHAR(11) ,")
                .append(TELEPHONE + " VARCHAR(11) ,")
                .append(IDCARDIMG + " VARCHAR(100) ,")
                .append(EMAIL + " VARCHAR(100),")
                .append(NAME + " VARCHAR(30) ,")
                .append(AUDIT_STATE + " INTEGER ,")
                .append(IDCARD + " VARCHAR(18) ,")
                .append(ADDRESS + " VARCHAR(30) ,")
                .append(DETAIL_ADDRESS + " VARCHAR(100) ,")
                .append(ORDER_COUNT + " INTEGER,")
                .append(COMPANYNAME + " VARCHAR(100) ,")
                .append(REGISTERNO + " VARCHAR(30), ")
                .append(OPERATIONIMG + " VARCHAR(100) ,")
                .append(TAXIMG + " VARCHAR(100) ,")
                .append(ORGANIZATIONIMG + " VARCHAR(100) ,")
                .append(HEAD + " VARCHAR(100) ")
                .append(")");
        db.execSQL(sql.toString());

        //通知消息
        sql = new StringBuilder();
        // id is the primary key, which is what makes DataHelper.saveNotification's CONFLICT_IGNORE
        // skip a repeated message; it takes the notification's own id when one is given, and
        // createTime is required.
        sql.append("CREATE TABLE IF NOT EXISTS " + NOTIFICATION_TABLE + "(")
                .append(ID + " INTEGER PRIMARY KEY NOT NULL,")
                .append(TYPE + " INTEGER,")
                .append(STATUS + " INTEGER ,")
                .append(MSGID + " VARCHAR(50) ,")
                .append(USER_ID + " VARCHAR(50) ,")
                .append(CREATETIME + " VARCHAR(30) NOT NULL,")
                .append(SENDUSER + " VARCHAR(50) ,")
                .append(CONTENT + " VARCHAR(500) ,")
                .append(TITLE + " VARCHAR(200) ,")
                .append(BUSID + " VARCHAR(50)")
                .append(")");
        db.execSQL(sql.toString());
    }
}
