/*
 * Keeps recharge records (uid, money, orderId) in recharge_table of swl.db, keyed by orderId.
 * AppDatabaseHelper calls createTable when the database is created, and saveRecharge opens the
 * database, writes one row, then closes it.
 */
package com.game.mobile.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class RechargeStore {

    private static RechargeStore instance;
    private AppDatabaseHelper database;

    public static RechargeStore getInstance(Context context) {
        if (instance == null) {
            instance = new RechargeStore(context);
        }

        return instance;
    }

    public static void createTable(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("create table recharge_table(uid,money,orderId,PRIMARY KEY ('orderId'))");
    }

    public RechargeStore(Context context) {
        database = new AppDatabaseHelper(context, null);
    }

    public void saveRecharge(String uid, String money, String orderId) {
        SQLiteDatabase writableDatabase = database.getWritableDatabase();
        // replace into overwrites an existing row with the same orderId, so saving an order twice
        // keeps one row with the latest values.
        writableDatabase.execSQL("replace into recharge_table(uid,money,orderId) values(?,?,?)", new String[]{uid, money, orderId});
        writableDatabase.close();
    }
}
