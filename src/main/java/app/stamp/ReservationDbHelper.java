/*
 * Creates and migrates the SQLite table of reservation incentive rows, with one row per campainid.
 * The constructor passes name, factory and version to SQLiteOpenHelper, which calls onCreate for a
 * new database and onUpgrade when the stored version is lower. onUpgrade rebuilds the table inside
 * one transaction by renaming it, creating the new schema, copying rows across and dropping the
 * renamed copy.
 */
package app.stamp;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class ReservationDbHelper extends SQLiteOpenHelper{
    @Override
    public final void onCreate( SQLiteDatabase db) {
        // The unique constraint on campainid makes a second insert with the same campaign id fail
        // unless the statement uses OR IGNORE or OR REPLACE. _id is autoincrement, so ids are
        // never reused.
        String sql="create table reservationinsentive (" +
                "_id integer primary key autoincrement," +
                "campainid integer unique not null," +
                "title text not null, " +
                "thumbnail text not null," +
                "body text not null," +
                "info text not null," +
                "url text not null," +
                "urltype integer not null," +
                "startdate text not null," +
                "enddate text not null," +
                "getinfodate text not null," +
                "readmessage integer not null," +
                "getinfomusic text not null," +
                "getinfoslc text not null)";
        db.execSQL(sql);
    }

    @Override
    public final void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        app.media2.AndroidUtil.logVerbose(ReservationDbHelper.class.getSimpleName(), "onUpgrade");
        // Every rebuild step runs in this transaction. If any execSQL throws,
        // setTransactionSuccessful is skipped, endTransaction rolls back, and the original table
        // stays in place.
        db.beginTransaction();
        try {
            // Only the exact pairs 1→3 and 2→3 rebuild anything. Any other pair, such as 1→2,
            // commits an empty transaction and leaves the table as it was.
            if (oldVersion==1 && newVersion==3)
            {
                // The version 1 path does two rename-and-copy passes. The first pass creates the
                // table without the unique constraint. The second pass, starting at the next
                // rename, applies the constraint.
                db.execSQL("ALTER TABLE reservationinsentive RENAME TO reservationinsentive_temp");

                String sql="create table reservationinsentive (" +
                        "_id integer primary key autoincrement," +
                        "campainid integer not null," +
                        "title text not null, " +
                        "thumbnail text not null," +
                        "body text not null," +
                        "info text not null," +
                        "url text not null," +
                        "urltype integer not null," +
                        "startdate text not null," +
                        "enddate text not null," +
                        "getinfodate text not null," +
                        "readmessage integer not null," +
                        "getinfomusic text not null," +
                        "getinfoslc text not null)";
                db.execSQL(sql);

                // A plain INSERT is enough here because this schema has no unique column apart
                // from _id. _id is left out of the column list, so every copied row gets a newly
                // assigned id.
                sql="INSERT INTO reservationinsentive  (campainid, title, thumbnail, body, info, url, urltype, startdate, enddate ,getinfodate , readmessage, getinfomusic, getinfoslc)  " +
                        "SELECT campainid, title, thumbnail, body, info, url, urltype, startdate, enddate ,getinfodate , readmessage, getinfomusic, getinfoslc " +
                        "from reservationinsentive_temp";

                db.execSQL(sql);

                // The temp name must be free before the second pass renames the table to it again,
                // so it is dropped here.
                String sql2 ="DROP TABLE reservationinsentive_temp";
                db.execSQL(sql2);

                db.execSQL("ALTER TABLE reservationinsentive RENAME TO reservationinsentive_temp");

                sql="create table reservationinsentive (" +
                        "_id integer primary key autoincrement," +
                        "campainid integer unique not null," +
                        "title text not null, " +
                        "thumbnail text not null," +
                        "body text not null," +
                        "info text not null," +
                        "url text not null," +
                        "urltype integer not null," +
                        "startdate text not null," +
                        "enddate text not null," +
                        "getinfodate text not null," +
                        "readmessage integer not null," +
                        "getinfomusic text not null," +
                        "getinfoslc text not null)";
                db.execSQL(sql);

                // OR IGNORE skips any row whose campainid is already present instead of aborting
                // the transaction. For example, three rows sharing campainid 7 end up as one row.
                sql="INSERT OR IGNORE INTO reservationinsentive  (campainid, title, thumbnail, body, info, url, urltype, startdate, enddate ,getinfodate , readmessage, getinfomusic, getinfoslc)  " +
                        "SELECT campainid, title, thumbnail, body, info, url, urltype, startdate, enddate ,getinfodate , readmessage, getinfomusic, getinfoslc from reservationinsentive_temp";

                db.execSQL(sql);

                sql ="DROP TABLE reservationinsentive_temp";
                db.execSQL(sql);
            }
            else if(oldVersion==2 && newVersion==3)
            {
                // Version 2 needs only a single pass: the table is rebuilt straight into the
                // unique schema, with duplicates dropped by OR IGNORE.
                db.execSQL("ALTER TABLE reservationinsentive RENAME TO reservationinsentive_temp");

                String sql="create table reservationinsentive (" +
                        "_id integer primary key autoincrement," +
                        "campainid integer unique not null," +
                        "title text not null, " +
                        "thumbnail text not null," +
                        "body text not null," +
                        "info text not null," +
                        "url text not null," +
                        "urltype integer not null," +
                        "startdate text not null," +
                        "enddate text not null," +
                        "getinfodate text not null," +
                        "readmessage integer not null," +
                        "getinfomusic text not null," +
                        "getinfoslc text not null)";
                db.execSQL(sql);

                sql="INSERT OR IGNORE INTO reservationinsentive  (campainid, title, thumbnail, body, info, url, urltype, startdate, enddate ,getinfodate , readmessage, getinfomusic, getinfoslc)  " +
                        "SELECT campainid, title, thumbnail, body, info, url, urltype, startdate, enddate ,getinfodate , readmessage, getinfomusic, getinfoslc from reservationinsentive_temp";
                db.execSQL(sql);

                String sql2 ="DROP TABLE reservationinsentive_temp";
                db.execSQL(sql2);
            }
            // This is reached only after every statement in the chosen branch succeeded, or when
            // no branch matched, so the commit never covers a partial rebuild.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * version is the schema version compared with the stored one. Passing 3 triggers onUpgrade on
     * databases created at version 1 or 2.
     */
    public ReservationDbHelper(final Context context, final String name, final SQLiteDatabase.CursorFactory factory, final int version)
    {
        super(context, name, factory, version);
    }

}
