/*
 * Stores pushed notification records in a local SQLite table through a single lazily created
 * instance. Each save inserts one new row built from an XGNotification.
 */
package com.daldania.app.diandian.common.tpns;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 推送通知记录：保存在本地数据库 XGNotification.db 的 notification 表中
 */
public class NotificationService {
    public static final String DB_NAME = "XGNotification.db";
    public static final String TABLE = "notification";

    private static NotificationService instance;

    private final SQLiteOpenHelper dbHelper;

    private NotificationService(Context context) {
        // The application context keeps the singleton from holding on to an Activity. The schema
        // version is 1.
        dbHelper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // id is the row key. msg_id has no unique constraint, so saving the same message
                // twice stores two rows.
                db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, msg_id INTEGER, title TEXT,"
                        + " content TEXT, activity TEXT, notificationActionType INTEGER, update_time TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * synchronized, so two threads cannot create two helpers for the same database.
     */
    public static synchronized NotificationService getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationService(context);
        }
        return instance;
    }

    public void save(XGNotification notification) {
        ContentValues values = new ContentValues();
        values.put("msg_id", notification.getMsg_id());
        values.put("title", notification.getTitle());
        values.put("content", notification.getContent());
        values.put("activity", notification.getActivity());
        values.put("notificationActionType", notification.getNotificationActionType());
        values.put("update_time", notification.getUpdate_time());
        // getWritableDatabase creates the database and table on first use by running onCreate.
        dbHelper.getWritableDatabase().insert(TABLE, null, values);
    }
}
