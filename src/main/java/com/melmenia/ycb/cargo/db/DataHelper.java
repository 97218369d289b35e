/*
 * Keeps the cargo app's local SQLite data behind one shared DataHelper: one user_table row per
 * user, plus notification_table messages. get builds the instance lazily with a SQLiteHelper
 * opened under DB_NAME at DB_VERSION. closeDB closes that helper and clears both static fields, so
 * the next get opens a fresh one. Write methods run inside a transaction that commits only after
 * setTransactionSuccessful, and read methods copy cursor rows onto CargoUser or Notification
 * objects. Types 0 and 1 are handled as plain notices; other types are order messages grouped by
 * msgId.
 */
package com.melmenia.ycb.cargo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melmenia.ycb.cargo.model.CargoUser;
import com.melmenia.ycb.model.Auth;
import com.melmenia.ycb.model.Notification;
import com.melmenia.ycb.util.Util;

import java.util.ArrayList;

import static com.melmenia.ycb.cargo.db.SQLiteHelper.*;

public class DataHelper implements DBConfig {
    /**
     * Volatile, so a thread that finds instance non-null in get without taking the lock also sees
     * it fully constructed.
     */
    private volatile static DataHelper instance;
    /**
     * Static and shared by every caller. The constructor sets it and closeDB nulls it, and each
     * query method dereferences it, so calling them on a DataHelper kept from before closeDB
     * throws NullPointerException.
     */
    private static SQLiteHelper helper = null;

    /**
     * Private, so get is the only way in; the context goes straight to SQLiteHelper, which opens
     * DB_NAME at DB_VERSION.
     */
    private DataHelper(Context context) {
        helper = new SQLiteHelper(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * The second null check under the class lock stops two threads that both passed the unlocked
     * check in get from building two instances.
     */
    private static synchronized void syncInit(Context context) {
        if (instance == null) {
            instance = new DataHelper(context);
        }
    }

    /**
     * The context is used only on the first call at start-up or after closeDB; later calls ignore
     * it and return the existing instance.
     */
    public static DataHelper get(Context context) {
        if (instance == null) {
            syncInit(context);
        }
        return instance;
    }

    /**
     * Resets the singleton, so the next get builds a new DataHelper and a new SQLiteHelper.
     */
    public static void closeDB() {
        if (helper != null) {
            helper.close();
            helper = null;
        }
        instance = null;
    }

    public SQLiteDatabase getDBWriteHelper() {
        return helper.getReadableDatabase();
    }

    /**
     * 返回手机号码
     *
     * @param userId
     * @return
     */
    public String getUserPhone(String userId) {
        String phone = null;

        // An empty or null id skips the query and returns null; an id with no user row also
        // returns null.
        if (!Util.isEmpty(userId)) {
            SQLiteDatabase db = helper.getReadableDatabase();
            // Only the phone column is selected, so index 0 below is that column.
            Cursor cursor = db.query(USER_TABLE, new String[]{PHONE}, USER_ID + "=?", new String[]{userId},
                    null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        // Returning inside try still runs the finally block, so the cursor is
                        // closed on this path too.
                        return cursor.getString(0);
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return phone;
    }

    /**
     * Rebuilds a CargoUser from the user_table row keyed by userId; returns null for an empty id
     * or when no row exists.
     */
    public CargoUser getUser(String userId) {
        CargoUser user = null;
        if (!Util.isEmpty(userId)) {
            SQLiteDatabase db = helper.getReadableDatabase();
            // A null projection returns every column, which the getColumnIndex lookups below rely
            // on.
            Cursor cursor = db.query(USER_TABLE, null, USER_ID + "=?", new String[]{userId},
                    null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        // user_id is the table's primary key, so at most one row matches and only
                        // the first is read.
                        user = new CargoUser();

                        //用户信息
                        user.setUserId(userId);
                        user.setCredit(cursor.getInt(cursor.getColumnIndex(CREDIT)));
                        user.setPhoneNumber(cursor.getString(cursor.getColumnIndex(PHONE)));
                        user.setPhoneNumberSecond(cursor.getString(cursor
                                .getColumnIndex(PHONE2)));
                        user.setIdcardImg(cursor.getString(cursor
                                .getColumnIndex(IDCARDIMG)));
                        user.setEmail(cursor.getString(cursor.getColumnIndex(EMAIL)));

                        //个人信息
                        user.setName(cursor.getString(cursor.getColumnIndex(NAME)));
                        user.setIdcard(cursor.getString(cursor.getColumnIndex(IDCARD)));

                        //联系地址
                        user.setAddress(cursor.getString(cursor.getColumnIndex(ADDRESS)));
                        user.setDetailAddress(cursor.getString(cursor.getColumnIndex(DETAIL_ADDRESS)));
                        user.setHead(cursor.getString(cursor.getColumnIndex(HEAD)));
                        user.setType(cursor.getInt(cursor.getColumnIndex(TYPE)));

                        //认证信息
                        user.setOperationCertificate(cursor.getString(cursor.getColumnIndex(OPERATIONIMG)));
                        user.setRegisterNo(cursor.getString(cursor.getColumnIndex(REGISTERNO)));
                        user.setTaxImg(cursor.getString(cursor.getColumnIndex(TAXIMG)));

                        //公司
                        user.setTelephone(cursor.getString(cursor.getColumnIndex(TELEPHONE))); //公司电话
                        user.setCompanyName(cursor.getString(cursor.getColumnIndex(COMPANYNAME))); //公司
                        // organizationCode is read from the organizationImg column, the same
                        // column saveUser writes it to; operationCertificate likewise uses
                        // operationCertificateImg.
                        user.setOrganizationCode(cursor.getString(cursor.getColumnIndex(ORGANIZATIONIMG)));
                        user.setAuditState(cursor.getInt(cursor.getColumnIndex(AUDIT_STATE)));
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return user;
    }


    /**
     * 保存用户信息
     *
     * @param user
     */
    public void saveUser(CargoUser user) {
        // A null user writes nothing.
        if (user != null) {
            SQLiteDatabase db = helper.getWritableDatabase();
            db.beginTransaction();
            try {
                ContentValues values = new ContentValues();
                values.put(USER_ID, user.getUserId());
                values.put(AUDIT_STATE, user.getAuditState());
                values.put(CREDIT, user.getCredit());
                values.put(PHONE, user.getPhoneNumber());
                values.put(PHONE2, user.getPhoneNumberSecond());
                values.put(IDCARDIMG, user.getIdcardImg());
                values.put(EMAIL, user.getEmail());
                values.put(NAME, user.getName());
                values.put(IDCARD, user.getIdcard());
                values.put(ADDRESS, user.getAddress());
                values.put(DETAIL_ADDRESS, user.getDetailAddress());
                values.put(HEAD, user.getHead());
                values.put(ORDER_COUNT, user.getOrderCount());
                values.put(TYPE, user.getType());
                values.put(TELEPHONE, user.getTelephone());
                values.put(OPERATIONIMG, user.getOperationCertificate());
                values.put(REGISTERNO, user.getRegisterNo());
                values.put(COMPANYNAME, user.getCompanyName());
                values.put(TAXIMG, user.getTaxImg());
                values.put(ORGANIZATIONIMG, user.getOrganizationCode());
                // user_id is the primary key, so CONFLICT_REPLACE deletes any existing row for
                // that user and inserts this one. saveUser therefore both creates and fully
                // overwrites a user, and any field left null on the object becomes null in the
                // table.
                db.insertWithOnConflict(USER_TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                //标记成功
                db.setTransactionSuccessful();
            } finally {
                // endTransaction commits only if setTransactionSuccessful was reached; an
                // exception before that point rolls the insert back.
                db.endTransaction();
            }
        }
    }

    /**
     * Returns the stored audit state, or Auth.OTHER's code when userId is null or the user has no
     * row.
     */
    public int getUserAuthState(String userId) {
        if (userId != null) {
            SQLiteDatabase db = helper.getReadableDatabase();
            Cursor cursor = db.query(USER_TABLE, new String[]{AUDIT_STATE}, USER_ID + "=?",
                    new String[]{userId}, null, null, null);
            if (cursor != null  && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    // Index 0 is auditState, the only column selected.
                    int state = cursor.getInt(0);
                    cursor.close();
                    return state;
            }
            cursor.close();
        }
        return Auth.OTHER.getCode();
    }

    /**
     * 更新头像
     * @param icon
     */
    public void updateHead(String userId, String icon){
        // Changes only the head column of an existing row. If either argument is empty nothing
        // runs, and an unknown userId updates zero rows without error.
        if (!Util.isEmpty(userId) && !Util.isEmpty(icon)){
            SQLiteDatabase db = helper.getWritableDatabase();
            db.beginTransaction();
            try {
                ContentValues values = new ContentValues();
                values.put(HEAD, icon);
                db.update(USER_TABLE, values, USER_ID + "=?",new String[]{userId});
                db.setTransactionSuccessful();
            }finally {
                db.endTransaction();
            }
        }
    }

    /**
     * 保存通知消息
     *
     * @param notice
     */
    public long saveNotification(Notification notice, Context context) {
        // -1 is returned for a null notice and is also what insertWithOnConflict returns when the
        // row is ignored.
        long rowId = -1;
        if (notice == null)
            return rowId;
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put(ID, notice.getId());
            values.put(TYPE, notice.getType());
            values.put(STATUS, notice.getStatus());
            values.put(MSGID, notice.getMsgId());
            values.put(USER_ID, notice.getUserId());
            values.put(CREATETIME, notice.getCreateTime());
            values.put(SENDUSER, notice.getSendUser());
            values.put(CONTENT, notice.getContent());
            values.put(TITLE, notice.getTitle());
            values.put(BUSID, notice.getBusId());
            // CONFLICT_IGNORE means an id that is already present makes the insert return -1 instead
            // of overwriting the old row.
            rowId = db.insertWithOnConflict(NOTIFICATION_TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
            // Only a newly inserted row marks the transaction successful. A repeated id leaves it
            // unmarked, so endTransaction rolls back and the busId update below is skipped.
            if (rowId > 0) {
                //标记成功
                db.setTransactionSuccessful();
                // For types 2 and 3, the new busId is copied onto every stored row with the same
                // msgId, so earlier messages in that group carry the latest value. The update is
                // committed together with the insert by endTransaction.
                if (notice.getType() == 2
                        || notice.getType() == 3) {
                    ContentValues value = new ContentValues();
                    value.put(BUSID, notice.getBusId());
                    db.update(
                            NOTIFICATION_TABLE,
                            value,
                            MSGID + "=?",
                            new String[]{String
                                    .valueOf(notice.getMsgId())});
                }
            }
        } finally {
            db.endTransaction();
        }
        return rowId;
    }

    /**
     * 获取最新消息
     *
     * @return
     */
    public ArrayList<Notification> getNotifications(String userId) {
        // Builds the list in two passes. The first finds the single type 0 or 1 notice with the
        // highest id for the user; the second returns one row per msgId among that user's other
        // types, newest createTime first. Returns null when both passes find nothing.
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = null;
        ArrayList<Notification> list = null;
        String sql = "SELECT *from notification_table where id = "
                + "(SELECT max(id) FROM notification_table where  type IN(0,1) AND user_id=?  )  ORDER BY createTime DESC; ";
        // String.valueOf turns a null userId into the text null, so the query matches no row
        // unless a user_id is literally that text, rather than throwing.
        cursor = db.rawQuery(sql, new String[]{String.valueOf(userId)});
        if (cursor != null && cursor.getCount() > 0) {
            // The list is created lazily, so a null result means neither query found a row.
            if (list == null) {
                list = new ArrayList<>();
            }
            // moveToNext from the position before the first row visits each row once.
            while (cursor.moveToNext()) {
                Notification notification = new Notification();
                notification.setId(cursor.getInt(cursor.getColumnIndex(ID)));
                notification.setType(cursor.getInt(cursor.getColumnIndex(TYPE)));
                notification.setStatus(cursor
                        .getInt(cursor.getColumnIndex(STATUS)));
                notification.setMsgId(cursor.getString(cursor
                        .getColumnIndex(MSGID)));
                notification.setUserId(cursor.getString(cursor
                        .getColumnIndex(USER_ID)));
                notification.setCreateTime(cursor.getString(cursor
                        .getColumnIndex(CREATETIME)));
                notification.setSendUser(cursor.getString(cursor
                        .getColumnIndex(SENDUSER)));
                notification
                        .setContent(cursor.getString(cursor
                                .getColumnIndex(CONTENT)));
                notification.setTitle(cursor.getString(cursor
                        .getColumnIndex(TITLE)));
                notification.setBusId(cursor.getString(cursor
                        .getColumnIndex(BUSID)));
                list.add(notification);
            }
        }
        cursor.close();
        sql = "SELECT *from notification_table where type NOT IN(0,1) AND user_id=?"
                + "  GROUP BY msgId ORDER BY createTime DESC;";
        cursor = db.rawQuery(sql, new String[]{String.valueOf(userId)});
        if (cursor != null && cursor.getCount() > 0) {
            if (list == null) {
                list = new ArrayList<>();
            }
            while (cursor.moveToNext()) {
                Notification notification = new Notification();
                notification.setId(cursor.getInt(cursor.getColumnIndex(ID)));
                notification.setType(cursor.getInt(cursor.getColumnIndex(TYPE)));
                notification.setStatus(cursor
                        .getInt(cursor.getColumnIndex(STATUS)));
                notification.setMsgId(cursor.getString(cursor
                        .getColumnIndex(MSGID)));
                notification.setUserId(cursor.getString(cursor
                        .getColumnIndex(USER_ID)));
                notification.setCreateTime(cursor.getString(cursor
                        .getColumnIndex(CREATETIME)));
                notification.setSendUser(cursor.getString(cursor
                        .getColumnIndex(SENDUSER)));
                notification
                        .setContent(cursor.getString(cursor
                                .getColumnIndex(CONTENT)));
                notification.setTitle(cursor.getString(cursor
                        .getColumnIndex(TITLE)));
                notification.setBusId(cursor.getString(cursor
                        .getColumnIndex(BUSID)));
                list.add(notification);
            }

            cursor.close();
            return list;
        }
        cursor.close();
        return list;
    }

    /**
     * 获取未读消息总数
     *
     * @param userId
     * @return
     */
    public int getUnreadNotification(String userId) {
        // Counts unread plain notices: status 0, type 0 or 1, and the given user. The four
        // arguments fill the four placeholders in order.
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query(
                NOTIFICATION_TABLE,
                null,
                STATUS + "=? AND type IN(?,?) AND user_id=?",
                new String[]{"0", "0", "1", userId}, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Counts unread rows that share one msgId, across all users, since no user filter is applied.
     */
    public int getUnreadOrder(String msgId) {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query(NOTIFICATION_TABLE, null,
                MSGID + "=? AND " + STATUS + "=?", new String[]{msgId, "0"},
                null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * notification设置为已读
     */
    public void setNotificationReaded() {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            // Status 1 means read. The filter is on type only, so type 0 and 1 notices of every
            // stored user are marked read.
            values.put(STATUS, 1);
            db.update(
                    NOTIFICATION_TABLE,
                    values,
                    TYPE + " IN(?,?)",
                    new String[]{"0", "1"});
            //标记成功
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Marks every row with the given msgId as read, which brings getUnreadOrder to zero for that
     * msgId.
     */
    public void setOrderReaded(String msgId) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put(STATUS, 1);
            db.update(
                    NOTIFICATION_TABLE,
                    values,
                    MSGID + "=?",
                    new String[]{msgId});
            //标记成功
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 根据id获取通知
     *
     * @param userId
     * @param orderId
     * @return
     */
    public ArrayList<Notification> getOrderNotificationsById(String userId, String orderId) {

        SQLiteDatabase db = helper.getReadableDatabase();
        ArrayList<Notification> list = null;
        // Rows come newest first by createTime. That column is stored as text, so the order
        // follows string comparison. No rows gives null rather than an empty list.
        Cursor cursor = db.query(NOTIFICATION_TABLE, null, USER_ID + "=? AND " + MSGID + "=?", new String[]{userId, orderId}, null, null, CREATETIME + " DESC;");
        if (cursor != null && cursor.getCount() > 0) {
            if (list == null) {
                list = new ArrayList<>();
            }
            while (cursor.moveToNext()) {
                Notification notification = new Notification();
                notification.setId(cursor.getInt(cursor.getColumnIndex(ID)));
                notification.setType(cursor.getInt(cursor.getColumnIndex(TYPE)));
                notification.setStatus(cursor
                        .getInt(cursor.getColumnIndex(STATUS)));
                notification.setMsgId(cursor.getString(cursor
                        .getColumnIndex(MSGID)));
                notification.setUserId(cursor.getString(cursor
                        .getColumnIndex(USER_ID)));
                notification.setCreateTime(cursor.getString(cursor
                        .getColumnIndex(CREATETIME)));
                notification.setSendUser(cursor.getString(cursor
                        .getColumnIndex(SENDUSER)));
                notification
                        .setContent(cursor.getString(cursor
                                .getColumnIndex(CONTENT)));
                notification.setTitle(cursor.getString(cursor
                        .getColumnIndex(TITLE)));
                notification.setBusId(cursor.getString(cursor
                        .getColumnIndex(BUSID)));
                list.add(notification);
            }

        } else {
            cursor.close();
            return null;
        }
        cursor.close();
        return list;
    }

    /**
     * Returns all type 0 and 1 notices for the user, newest createTime first, or null when there
     * are none; unlike getNotifications, it does not reduce them to the single highest id.
     */
    public ArrayList<Notification> getNotificationsList(String userId) {
        SQLiteDatabase db = helper.getReadableDatabase();
        ArrayList<Notification> list = null;
        Cursor cursor = db.query(NOTIFICATION_TABLE, null, USER_ID + "=? AND type IN(?,?) ", new String[]{userId, "0","1"}, null, null, CREATETIME + " DESC;");
        if (cursor != null && cursor.getCount() > 0) {
            if (list == null) {
                list = new ArrayList<>();
            }
            while (cursor.moveToNext()) {
                Notification notification = new Notification();
                notification.setId(cursor.getInt(cursor.getColumnIndex(ID)));
                notification.setType(cursor.getInt(cursor.getColumnIndex(TYPE)));
                notification.setStatus(cursor
                        .getInt(cursor.getColumnIndex(STATUS)));
                notification.setMsgId(cursor.getString(cursor
                        .getColumnIndex(MSGID)));
                notification.setUserId(cursor.getString(cursor
                        .getColumnIndex(USER_ID)));
                notification.setCreateTime(cursor.getString(cursor
                        .getColumnIndex(CREATETIME)));
                notification.setSendUser(cursor.getString(cursor
                        .getColumnIndex(SENDUSER)));
                notification
                        .setContent(cursor.getString(cursor
                                .getColumnIndex(CONTENT)));
                notification.setTitle(cursor.getString(cursor
                        .getColumnIndex(TITLE)));
                notification.setBusId(cursor.getString(cursor
                        .getColumnIndex(BUSID)));
                list.add(notification);
            }

        } else {
            cursor.close();
            return null;
        }
        cursor.close();
        return list;
    }

}
