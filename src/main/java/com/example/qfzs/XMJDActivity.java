package com.example.qfzs;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

/** 项目进度: the server's xmjd page for the user. Also holds the user-id read of the server pages. */
public class XMJDActivity extends HfiveVideoActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("title", "项目进度");
        // The extras are set before super.onCreate so they are in the intent when it runs.
        getIntent().putExtra("url", Constants.APPNEW_URL + "xmjd/id/" + readUserId(this));
        super.onCreate(savedInstanceState);
    }

    /** The userid of the logged-in user from the local user table (null when there is none). */
    protected static String readUserId(Context context) {
        String userId = null;
        // Same file and version as SingleUploadActivity; only the first row is read.
        SQLiteDatabase db = new MySqlHelper(context, "qfzs.db", null, 1).getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from user", null);
        if (cursor.moveToNext()) {
            userId = cursor.getString(cursor.getColumnIndex("userid"));
        }
        cursor.close();
        db.close();
        return userId;
    }
}
