/*
 * Opens the app's SQLite database and, when the file is first created, makes the single user table
 * whose columns hold the account's profile and login data; SingleUploadActivity and XMJDActivity
 * open it as qfzs.db, version 1, and read its first row.
 */
package com.example.qfzs;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database: one table, user, holding the signed-in account in row keyID 1.
 */
public class MySqlHelper extends SQLiteOpenHelper {

    public MySqlHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table user (keyID integer primary key,type text,username text,password text,"
                + "number text,nickname text,department text,position text,telephone text,userid text,"
                + "image text,flag integer)");
    }

    /**
     * With no migration here, a higher version number reaches this method and the existing table
     * stays as it was.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
