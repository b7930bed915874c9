/*
 * Creates the request and recharge tables only when the swl.db file is first created, at schema
 * version 1; onUpgrade leaves existing tables as they are.
 */
package com.game.mobile.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.Nullable;

public class AppDatabaseHelper extends SQLiteOpenHelper {

    public AppDatabaseHelper(@Nullable Context context, @Nullable SQLiteDatabase.CursorFactory factory) {
        super(context, "swl.db", factory, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        RequestTableSchema.createTable(sqLiteDatabase);
        RechargeStore.createTable(sqLiteDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
