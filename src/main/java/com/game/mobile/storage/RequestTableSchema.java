/*
 * Defines request_table with an autoincrement integer id and six varchar(20) columns;
 * AppDatabaseHelper runs createTable once when swl.db is first created. SQLite does not enforce
 * the length limit.
 */
package com.game.mobile.storage;

import android.database.sqlite.SQLiteDatabase;

public class RequestTableSchema {
    public static void createTable(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("create table request_table(" +
                "id integer primary key autoincrement," +
                "url varchar(20)," +
                "requestUir varchar(20)," +
                "requestTime varchar(20)," +
                "packageName varchar(20)," +
                "deviceModel varchar(20)," +
                "deviceOS varchar(20)" +
                ")");
    }
}
