package app.stamp;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.media2.AndroidUtil;

public final class StampListDbHelper extends SQLiteOpenHelper {
    public StampListDbHelper(Context context, String str, SQLiteDatabase.CursorFactory cursorFactory, int i) {
        super(context, str, cursorFactory, i);
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onCreate(SQLiteDatabase sQLiteDatabase) {
        // Every column is not null, so an insert must supply all fifteen values besides the
        // autoincrement _id.
        sQLiteDatabase.execSQL("create table stamp_list_table (_id integer primary key autoincrement,groupid text not null, title text not null,shorttitle text not null,text text not null,defaultstampflg integer not null,enterprise text not null,availabledv integer not null,startdate text not null,enddate text not null,imagepic text not null,stampsize text not null,stampthumbnail text not null,resourcedv integer not null,copyright text not null,updatedate text not null)");
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onUpgrade(SQLiteDatabase sQLiteDatabase, int oldVersion, int newVersion) {
        // An upgrade only logs this message, so the table and its rows stay unchanged for any
        // version pair.
        AndroidUtil.logVerbose(StampListDbHelper.class.getSimpleName(), "onUpgrade");
    }
}
