/*
 * Keeps two SQLite stores behind one object: a music store that links audio file paths to song
 * groups, and a push store that holds general and new-song notifications. The constructor picks
 * one of two shared, lazily created helper singletons by kind, and every method casts that helper
 * to the class it needs. Push methods therefore need a kind other than 1, and music-link methods
 * need kind 1. Write paths lock on the shared helper instance so that all DAOs of one kind run
 * their writes one at a time. Reads go through the inherited query2 and turn cursor rows into
 * value objects, mapping stored sentinels back to null dates.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.api.SongDetails;
import app.parser.SegmentInfo;
import app.collection.MusicLinkMap;
import app.media2.AndroidUtil;
import app.media2.ExtendedItem;
import app.media2.NewSongPush;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * NAVI用DB Dao(Facade)クラス (操作はコンポジットされているヘルパークラスのインスタンスが提供)
 */
public class PushMusicDao extends FavoriteStore {
    /**
     * Shared helper chosen by the constructor; it is also the monitor the write methods
     * synchronize on, so every instance of one kind locks the same object.
     */
    public SQLiteOpenHelper helper;
    /**
     * Store selector fixed at construction: 1 means the music-link store, and any other value
     * means the push store; getHelper casts by this value.
     */
    public final int dbKind;

    /**
     * Sets kind 1 but assigns no helper, so any method that reads helper gets null from an
     * instance made this way.
     */
    public PushMusicDao() {
        super();
        this.dbKind = 1;
    }


    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param kind    DB種別 (1 : 楽曲DB、それ以外 : プッシュ通知DB)
     */
    public PushMusicDao( @NonNull final Context context, final int kind ) {
        super();
        this.dbKind = kind;

        // Only the value 1 selects the music store; 0, 2 or negative kinds all fall into the
        // push-store branch.
        switch( kind ) {
            case 1: {
                final NaviDbHelper naviHelper;
                // Double creation is prevented by locking on the helper class, so concurrent
                // constructors share the one static instance rather than opening two helpers on
                // the same file.
                synchronized( NaviDbHelper.class ) {
                    if( NaviDbHelper.instance == null ) {
                        // Created once per process with the first caller's context; later contexts
                        // passed to this constructor are not used.
                        NaviDbHelper.instance = new NaviDbHelper( context, "music_lib.db", null, 1 );
                    }
                    naviHelper = NaviDbHelper.instance;
                }
                this.helper = naviHelper;
                return;
            }

            // Same lazy-singleton pattern as the music branch, with a lock on the push helper
            // class and its own static instance.
            default: {
                final GeneralPushDbHelper pushHelper;
                synchronized( GeneralPushDbHelper.class ) {
                    if( GeneralPushDbHelper.instance == null ) {
                        GeneralPushDbHelper.instance = new GeneralPushDbHelper( context, "geberal_push.db", null, 1 );
                    }
                    pushHelper = GeneralPushDbHelper.instance;
                }
                this.helper = pushHelper;
                return;
            }
        }
    }


    /**
     * {UTIL} Get affiliated-store-helper
     *
     * @return store-helper
     */
    @Override
    public final SQLiteOpenHelper getHelper() {
        // The cast follows dbKind, so a helper that doesn't match the kind fails here with
        // ClassCastException rather than later in a query.
        switch( dbKind ) {
            case 1:
                return (NaviDbHelper)this.helper;

            default:
                return (GeneralPushDbHelper)this.helper;
        }
    }


    /**
     * プッシュ通知を保存
     *
     * @param item {@link ExtendedItem}
     */
    public void savePushNotification( @NonNull final ExtendedItem item ) {

        // エラーが発生してもスキップ

        final GeneralPushDbHelper affiliate = (GeneralPushDbHelper)this.helper;

        // The whole insert-or-update runs under the shared helper lock, so two saves of the same
        // push_id cannot interleave between the insert and the update.
        synchronized( affiliate ) {

            final SQLiteDatabase db;
            try {
                // Opening can throw SQLiteException. The error is logged and the notification is
                // dropped without retry, as the header comment says.
                db = affiliate.getWritableDatabase();

            } catch( final SQLiteException e ) {
                AndroidUtil.logError( PushMusicDao.class.getSimpleName(), e.toString() );
                return;
            }

            final ContentValues cv = new ContentValues();

            cv.put( "title", item.title );
            cv.put( "body", item.body );
            cv.put( "push_id", item.pushId );
            cv.put( "func", item.func );
            cv.put( "function", item.detail );
            cv.put( "data", item.memo );
            // A missing start date is stored as 0, and the readers below turn 0 back into null.
            cv.put( "start_date", ( item.startDate == null ) ? 0 : item.startDate.getTime() );
            // A missing end date is stored as Long.MAX_VALUE, which the readers treat as "no end"
            // and return as null.
            cv.put( "end_date", ( item.endDate == null ) ? Long.MAX_VALUE : item.endDate.getTime() );
            // receiveDate is dereferenced without a check, so callers must always set it.
            cv.put( "receive_date", item.receiveDate.getTime() );
            // Every save, new or repeated, puts this flag in the values; the update below keeps
            // it, so re-saving an existing push_id marks it unread again.
            cv.put( "is_already_read", false );


            // 重複保無視INSERT
            if( db.insertWithOnConflict( "push_notification_table", "", cv, SQLiteDatabase.CONFLICT_IGNORE ) < 0 ) {
                // insertWithOnConflict returns -1 when CONFLICT_IGNORE skipped the row. In that
                // case the same values, minus push_id and receive_date, update the existing row.
                // Example: a push first saved with receive time T1 and saved again at T2 keeps T1
                // but gets the new title, body and dates.
                cv.remove( "push_id" );
                cv.remove( "receive_date" );

                // 既存のデータであれば、受信日とプッシュIDは上書きしない
                db.update( "push_notification_table", cv, "push_id = ?", new String[] { item.pushId } );
            }
        }
    }


    /**
     * 全ての楽曲情報を取得
     * 音楽ファイルのパスと楽曲情報のリストのセットを取得する。
     *
     * @return ファイルパスと楽曲情報リストのマップ
     */
    @NonNull
    public MusicLinkMap getAllMusicLinks() {
        // The left outer join keeps link rows whose group id has no match, such as the "-1" marker
        // written by saveMusicLinks, and fills their song fields with null.
        final String table = "link_table left outer join navi_grp_table on link_table.navi_grp_id = navi_grp_table.navi_grp_id";

        final String[] columns  = { "link_table.music_path", "link_table.navi_grp_id", "navi_grp_table.song_name", "navi_grp_table.song_kana", "navi_grp_table.artist_name", "navi_grp_table.artist_kana", "link_table.update_date" };

        // open
        final Cursor cursor = query2(table, columns, null, null, null, "link_table.music_path asc");


        // query2 may return null. The caller then gets an empty map, the same as when there are no
        // rows.
        if( cursor == null ) return new MusicLinkMap();

        // Presized with the row count, which is an upper bound on the number of distinct paths.
        final MusicLinkMap musicLinkMap = new MusicLinkMap( cursor.getCount() );

        try {
            // With no rows the empty map is returned, and the finally block still closes the
            // cursor.
            if( !cursor.moveToFirst() ) return musicLinkMap;

            // 各カラムのインデックスをメモリ上で保持
            final int musicPathIndex    = cursor.getColumnIndex( "music_path" );
            final int navigationIDIndex = cursor.getColumnIndex( "navi_grp_id" );
            final int songNameIndex     = cursor.getColumnIndex( "song_name" );
            final int songKanaIndex     = cursor.getColumnIndex( "song_kana" );
            final int artistNameIndex   = cursor.getColumnIndex( "artist_name" );
            final int artistKanaIndex   = cursor.getColumnIndex( "artist_kana" );
            final int updateDateIndex   = cursor.getColumnIndex( "update_date" );

            do {
                // ファイルパスが一致する情報をtrackListに追加
                final String musicPath = cursor.getString( musicPathIndex );
                // Rows come sorted by path, and the map groups them by path. Example: rows (a.mp3,
                // 10), (a.mp3, 11), (b.mp3, -1) give a.mp3 two snapshots and b.mp3 one snapshot
                // whose song fields are null.
                ArrayList<SongSnapshot> trackList = (ArrayList<SongSnapshot>) musicLinkMap.getOrDefault( musicPath, null );

                if( trackList == null ) {
                    trackList = new ArrayList<>();
                    musicLinkMap.put( musicPath, trackList );
                }

                final String navigationID = cursor.getString( navigationIDIndex );
                final String songName     = cursor.getString( songNameIndex );
                final String songKana     = cursor.getString( songKanaIndex );
                final String artistName   = cursor.getString( artistNameIndex );
                cursor.getString( artistKanaIndex );
                final long   updateDate   = cursor.getLong( updateDateIndex );

                // Each row becomes an immutable SongSnapshot built from a mutable builder. The
                // song_kana column fills sortKey, and update_date is the time the link row was
                // written.
                final SongBuilder builder = new SongBuilder( navigationID );
                builder.songName   = songName;
                builder.sortKey    = songKana;
                builder.artistName = artistName;
                builder.updateDate = updateDate;
                trackList.add( new SongSnapshot( builder ) );

            }   while( cursor.moveToNext() );
        }
        finally {
            // Cursor を閉じる
            cursor.close();
        }

        // Every path in the map has at least one snapshot, because a list is only created for a
        // row that is then added to it.
        return musicLinkMap;
    }


    /**
     * 音楽ファイルのパスから、
     * 紐付けられた楽曲情報の
     * ArrayList<Song>を取得します。
     *
     * データがない場合は、空のListを返します。
     *
     * @param inMusicPath 音楽ファイルへのパス
     *
     * @return ArrayList<Song>
     */
    @NonNull
    public ArrayList<SongSnapshot> getSongsForMusicPath( @NonNull final String inMusicPath ) {
        // Same join and mapping as getAllMusicLinks, but limited to one path through a bound
        // parameter, so the path text is never spliced into the SQL.
        final String table = "link_table left outer join navi_grp_table on link_table.navi_grp_id = navi_grp_table.navi_grp_id";

        final String[] columns = { "link_table.navi_grp_id", "navi_grp_table.song_name", "navi_grp_table.song_kana", "navi_grp_table.artist_name", "navi_grp_table.artist_kana", "link_table.update_date" };

        // open
        final Cursor cursor = query2( table, columns, "link_table.music_path = ?", new String[] { inMusicPath }, null, null );

        // Null cursor and no rows both give an empty list, so the return value is never null.
        if( cursor == null ) return new ArrayList<>();


        // Order is whatever the query returns, since no sort order is passed for this lookup.
        final ArrayList<SongSnapshot> list = new ArrayList<>( cursor.getCount() );

        try {
            if( !cursor.moveToFirst() ) return list;

            // 各カラムのインデックスをメモリ上で保持
            final int navigationIDIndex = cursor.getColumnIndex( "navi_grp_id" );
            final int songNameIndex     = cursor.getColumnIndex( "song_name" );
            final int songKanaIndex     = cursor.getColumnIndex( "song_kana" );
            final int artistNameIndex   = cursor.getColumnIndex( "artist_name" );
            final int artistKanaIndex   = cursor.getColumnIndex( "artist_kana" );
            final int updateDateIndex   = cursor.getColumnIndex( "update_date" );

            do {
                // ファイルパスが一致する情報をlistに追加
                final String navigationID = cursor.getString( navigationIDIndex );
                final String songName     = cursor.getString( songNameIndex );
                final String songKana     = cursor.getString( songKanaIndex );
                final String artistName   = cursor.getString( artistNameIndex );
                cursor.getString( artistKanaIndex );
                final long   updateDate   = cursor.getLong( updateDateIndex );

                final SongBuilder builder = new SongBuilder( navigationID );
                builder.songName   = songName;
                builder.sortKey    = songKana;
                builder.artistName = artistName;
                builder.updateDate = updateDate;
                list.add( new SongSnapshot( builder ) );
            }
            while( cursor.moveToNext() );
        }
        finally {
            // Cursor を閉じる
            cursor.close();
        }

        return list;
    }


    /**
     * 新曲通知リストを取得する
     *
     * @param selection     SELECT条件
     * @param selectionArgs SELECT条件引数
     *
     * @return 指定された条件にマッチした新曲通知リスト
     * @see android.database.sqlite.SQLiteDatabase#query(String, String[], String, String[], String, String, String)
     */
    @NonNull
    public ArrayList<NewSongPush> getNewSongPushes( final String selection, final String[] selectionArgs ) {

        // The cast needs a push-store instance (kind other than 1); on a music-store instance it
        // throws ClassCastException.
        final GeneralPushDbHelper napi = (GeneralPushDbHelper)this.helper;
        // Reads take the same lock as writes on this helper, so a list is never built in the
        // middle of a save or a mark-read update.
        synchronized( napi ) {

            final Cursor cursor = query2(
                "push_new_song_table", new String[] {
                    "title",
                    "body",
                    "push_id",
                    "func",
                    "slc",
                    "artist_id",
                    "song_name",
                    "artist_name",
                    "start_date",
                    "end_date",
                    "receive_date",
                    "is_already_read",
                }, selection, selectionArgs, null, null );

            // The selection and selectionArgs go to query2 unchanged; how a null selection is
            // handled is up to query2.
            if( cursor == null ) return new ArrayList<>();

            final ArrayList<NewSongPush> initialization = new ArrayList<>( cursor.getCount() );

            try {
                if( !cursor.moveToFirst() ) return initialization;

                /* ---------------- ( Get row ) ---------------- */

                /*<< ( Holding up the respective index columns ) >>*/

                final int title = cursor.getColumnIndex( "title" );
                final int body = cursor.getColumnIndex( "body" );
                final int push_id = cursor.getColumnIndex( "push_id" );
                final int function = cursor.getColumnIndex( "func" );
                final int slc = cursor.getColumnIndex( "slc" );
                final int artist_id = cursor.getColumnIndex( "artist_id" );
                final int song_name = cursor.getColumnIndex( "song_name" );
                final int artist_name = cursor.getColumnIndex( "artist_name" );
                final int start_date = cursor.getColumnIndex( "start_date" );
                final int end_date = cursor.getColumnIndex( "end_date" );
                final int receive_date = cursor.getColumnIndex( "receive_date" );
                final int is_already_read = cursor.getColumnIndex( "is_already_read" );

                do {
                    /*<< ( Reading out the respective column ) >>*/

                    final String push_title = cursor.getString( title );
                    final String push_body = cursor.getString( body );
                    final String pushID = cursor.getString( push_id );
                    final String push_function = cursor.getString( function );
                    final String push_new_song_slc = cursor.getString( slc );
                    final String push_new_song_artist_id = cursor.getString( artist_id );
                    final String push_new_song_song_name = cursor.getString( song_name );
                    final String push_new_song_artist_name = cursor.getString( artist_name );
                    // Stored dates are epoch milliseconds. The sentinels written on save (0 for
                    // start, Long.MAX_VALUE for end) and a receive time of 0 all come back as null
                    // Dates.
                    final long push_start_date = cursor.getLong( start_date );
                    final long push_end_date = cursor.getLong( end_date );
                    final long push_receive_date = cursor.getLong( receive_date );
                    // Only the stored integer 1 counts as read; 0 or any other value gives false.
                    final boolean push_is_already_read = cursor.getInt( is_already_read ) == 1;
                    new Date( cursor.getLong( end_date ) );
                    /*<< ( Assembly && add ) >>*/

                    initialization.add( new NewSongPush( push_title,
                            push_body, push_function,
                            push_start_date == 0L ? null : new Date( push_start_date ),
                            push_end_date == Long.MAX_VALUE ? null : new Date( push_end_date ),
                            push_receive_date == 0L ? null : new Date( push_receive_date ),
                            push_is_already_read,
                            pushID,
                            push_new_song_slc,
                            push_new_song_artist_id,
                            push_new_song_song_name,
                            push_new_song_artist_name ) );

                } while( cursor.moveToNext() );
            }   finally {
                cursor.close();
            }

            return initialization;
        }

    }


    /**
     * プッシュ通知リストを取得する
     *
     * @param selection     SELECT条件
     * @param selectionArgs SELECT条件引数
     *
     * @return 指定された条件にマッチしたプッシュ通知リスト
     * @see android.database.sqlite.SQLiteDatabase#query(String, String[], String, String[], String, String, String)
     */
    @NonNull
    public ArrayList<ExtendedItem> getPushNotifications( final String selection, final String[] selectionArgs ) {

        // Push-store counterpart of getNewSongPushes for general notifications, with the same
        // lock, null-cursor and empty-result behavior.
        final GeneralPushDbHelper napi = (GeneralPushDbHelper)this.helper;
        synchronized( napi ) {

            final Cursor cursor = query2(
                "push_notification_table", new String[] {
                    "title",
                    "body",
                    "push_id",
                    "func",
                    "function",
                    "data",
                    "start_date",
                    "end_date",
                    "receive_date",
                    "is_already_read",
                }, selection, selectionArgs, null, null );

            if( cursor == null ) return new ArrayList<>();

            final ArrayList<ExtendedItem> initialization = new ArrayList<>( cursor.getCount() );

            try {
                if( !cursor.moveToFirst() ) return initialization;

                /* ---------------- ( Get row ) ---------------- */

                /*<< ( Holding up the respective index columns ) >>*/

                final int title = cursor.getColumnIndex( "title" );
                final int body = cursor.getColumnIndex( "body" );
                final int push_id = cursor.getColumnIndex( "push_id" );
                final int function = cursor.getColumnIndex( "func" );
                // The stored column "func" fills the item's function argument, and the column
                // "function" fills its detail, the reverse of what the column names suggest;
                // savePushNotification writes them the same way, so the round trip is consistent.
                final int detail = cursor.getColumnIndex( "function" );
                final int push_data = cursor.getColumnIndex( "data" );
                final int start_date = cursor.getColumnIndex( "start_date" );
                final int end_date = cursor.getColumnIndex( "end_date" );
                final int receive_date = cursor.getColumnIndex( "receive_date" );
                final int is_already_read = cursor.getColumnIndex( "is_already_read" );

                do {
                    /*<< ( Reading out the respective column ) >>*/

                    final String push_title = cursor.getString( title );
                    final String push_body = cursor.getString( body );
                    final String pushID = cursor.getString( push_id );
                    final String push_function = cursor.getString( function );
                    final String push_detail = cursor.getString( detail );
                    final String push_memo = cursor.getString( push_data );
                    // Same date decoding as for new-song pushes: 0 and Long.MAX_VALUE become null.
                    final long push_start_date = cursor.getLong( start_date );
                    final long push_end_date = cursor.getLong( end_date );
                    final long push_receive_date = cursor.getLong( receive_date );
                    final boolean push_is_already_read = cursor.getInt( is_already_read ) == 1;
                    new Date( cursor.getLong( end_date ) );
                    /*<< ( Assembly && add ) >>*/

                    initialization.add( new ExtendedItem( push_title,
                            push_body, push_function,
                            push_start_date == 0L ? null : new Date( push_start_date ),
                            push_end_date == Long.MAX_VALUE ? null : new Date( push_end_date ),
                            push_receive_date == 0L ? null : new Date( push_receive_date ),
                            push_is_already_read,
                            pushID,
                            push_detail,
                            push_memo ) );

                } while( cursor.moveToNext() );
            }   finally {
                cursor.close();
            }

            return initialization;
        }

    }


    /**
     * 音楽ファイルのパスとナビグループIDをDBへ登録、更新
     *
     * 既存のリンク情報を消して、引数の情報でDBを更新します。
     * 引数のtracksが空である場合は、ナビグループIDを-1で
     * 登録し、取得対象/未対象を扱います。
     * tracksに情報がある場合は、楽曲情報をナビグループテーブルに、
     * ナビグループIDをリンクテーブルに保存します。
     *
     * @param inMusicPath 音楽ファイルへのパス
     * @param inTracks    ナビグループIDを含むTrackList
     */
    public void saveMusicLinks( @NonNull final String inMusicPath, @Nullable final List<SongDetails> inTracks ) {

        // トランザクション1:ナビGROUPの保存
        saveGroups:
        if( ( inTracks != null ) && ( inTracks.size() != 0 ) ) {

            // First phase, which runs only when there is at least one track: write one group row
            // per track in its own transaction, under the music helper lock.
            final NaviDbHelper helper = (NaviDbHelper)this.helper;
            synchronized( helper ) {

                final SQLiteDatabase db;
                try {
                    db = helper.getWritableDatabase();

                } catch( final SQLiteException e ) {
                    // Failing to open only skips the group phase; the labeled break jumps to the
                    // link phase below, which tries to open the database again.
                    AndroidUtil.logError( getClass().getSimpleName(), e.toString() );
                    // グループが保存できなくても、リンク情報の登録は続行する
                    break saveGroups;
                }

                // If any insert throws, setTransactionSuccessful is never reached, and
                // endTransaction rolls back every group row of this call.
                db.beginTransaction();

                // TABLE : ﾅﾋﾞINSERT
                try {
                    // "insert or replace" overwrites an existing group with the same key, so
                    // saving a track again refreshes its names rather than failing.
                    final SQLiteStatement insertGroup = db.compileStatement( "insert or replace into navi_grp_table (navi_grp_id, song_name, song_kana, artist_name, artist_kana) values (?, ?, ?, ?, ?);" );

                    for( final SongDetails track : inTracks ) {
                        // The group id comes from the string form of getDuration(); getName,
                        // getArtist and the source SegmentInfo's label and key fill the four name
                        // columns in that order. The source must be a SegmentInfo or the cast
                        // throws.
                        insertGroup.bindString( 1, String.valueOf( track.getDuration() ) );
                        insertGroup.bindString( 2, track.getName() );
                        insertGroup.bindString( 3, track.getArtist() );
                        insertGroup.bindString( 4, ((SegmentInfo) track.getSource()).getLabel() );
                        insertGroup.bindString( 5, ((SegmentInfo) track.getSource()).getKey() );

                        insertGroup.executeInsert();
                    }
                    insertGroup.close();

                    // Marked successful only after every track has been inserted, so groups are
                    // saved all or nothing.
                    db.setTransactionSuccessful();

                }   catch( final SQLiteException ex ) {
                    // The error is only logged; the method goes on to the link phase even if the
                    // groups were rolled back.
                    AndroidUtil.logError( getClass().getSimpleName(), ex.toString() );

                }   finally {
                    db.endTransaction();
                }
            }

        }

        // Second phase, which always runs: replace every link row for this path inside one
        // transaction, taking the lock again separately from the first phase.
        final NaviDbHelper helper = (NaviDbHelper)this.helper;
        synchronized( helper ) {

            final SQLiteDatabase db;
            try {
                db = helper.getWritableDatabase();

            } catch( final SQLiteException e ) {
                AndroidUtil.logError( getClass().getSimpleName(), e.toString() );
                return;
            }

            // The delete and the inserts share this transaction, so a failure leaves the path's
            // old links in place rather than none.
            db.beginTransaction();

            // トランザクション:リンク情報の登録
            try {
                final SQLiteStatement delete       = db.compileStatement( "delete from link_table where music_path = ?;" );
                final SQLiteStatement insertOrReplace = db.compileStatement( "insert or replace into link_table (music_path, navi_grp_id, update_date) values (?, ?, ?);" );

                // One timestamp is taken for the whole call, so every link row written for this
                // path has the same update_date.
                final long currentTime = System.currentTimeMillis();

                // 一致する情報を全て削除
                delete.bindString( 1, inMusicPath );
                // Old links are removed first, so the path ends up with exactly the ids from this
                // call. Example: a.mp3 linked to 10 and 11, saved again with one track of id 12,
                // ends up linked only to 12.
                delete.executeUpdateDelete();

                // 音楽ファイルパスとナビグループIDのみを保存する
                if( ( inTracks != null ) && ( inTracks.size() != 0 ) ) {
                    // One link row per track, keyed by the same id string the group phase used,
                    // which keeps the join in the readers matching.
                    for( final SongDetails track : inTracks ) {
                        insertOrReplace.bindString( 1, inMusicPath );
                        insertOrReplace.bindString( 2, String.valueOf( track.getDuration() ) );
                        insertOrReplace.bindLong( 3, currentTime );

                        insertOrReplace.executeInsert();
                    }
                }
                // 音楽ファイルが未対応でも、識別の為にパスと ID -1 のみを保存する
                else {
                    // With null or empty tracks the path is still recorded, with group id "-1".
                    // The left join then returns it with null song fields, so such a path reads as
                    // already checked but unmatched.
                    insertOrReplace.bindString( 1, inMusicPath );
                    insertOrReplace.bindString( 2, "-1" );
                    insertOrReplace.bindLong( 3, currentTime );

                    insertOrReplace.executeInsert();
                }
                delete.close();
                insertOrReplace.close();

                // Reached only when the delete and all inserts have succeeded; otherwise
                // endTransaction rolls the whole replacement back.
                db.setTransactionSuccessful();

            }   catch( final SQLiteException e ) {
                // Logged and abandoned; the finally block still ends the transaction, which rolls
                // it back.
                AndroidUtil.logError( getClass().getSimpleName(), e.toString() );
                return;

            }   finally {
                db.endTransaction();
            }

            return;
        }
    }


    /**
     * 未読の新曲通知が取得できた場合、指定したプッシュIDの新曲通知を既読にする
     *
     * @param pushId push_new_song_table.push_id
     *
     * @return 既読に更新した場合 true
     */
    public boolean markNewSongRead( final String pushId ) {

        // Push-store method: the cast needs a kind other than 1, and the update happens under the
        // helper lock.
        final GeneralPushDbHelper affiliate = (GeneralPushDbHelper)this.helper;
        final boolean result2;
        synchronized( affiliate ) {

            final SQLiteDatabase db;
            try {
                db = affiliate.getWritableDatabase();

            } catch( final SQLiteException e ) {
                AndroidUtil.logError( PushMusicDao.class.getSimpleName(), e.toString() );
               return false;
            }

            // The query selects every unread new-song row; pushId is not part of its condition.
            final Cursor cursor = query2( "push_new_song_table", new String[] {
                    "push_id", "is_already_read", },
                    "is_already_read = ?", new String[] { "0", }, null, null );

            // The result depends only on query2 returning a cursor; the cursor is closed without
            // its rows being read.
            result2 = cursor != null;

            if( result2 ) {
                cursor.close();

                final ContentValues cv;
                cv = new ContentValues();
                cv.put( "is_already_read", 1 );
                // Sets the flag to 1 on rows whose push_id equals pushId; a pushId with no rows
                // changes nothing, yet the method still returns true.
                db.update( "push_new_song_table", cv, "push_id = ?", new String[] { pushId } );
            }
        }
        return result2;

    }


    /**
     * 指定したプッシュIDの未読のプッシュ通知がある場合、既読にする
     *
     * @param pushId push_notification_table.push_id
     *
     * @return 既読に更新した場合 true
     */
    public boolean markNotificationRead( final String pushId ) {

        // Same locking and cast rules as markNewSongRead, but for general notifications.
        final GeneralPushDbHelper affiliate = (GeneralPushDbHelper)this.helper;
        final boolean result2;
        synchronized( affiliate ) {

            final SQLiteDatabase db;
            try {
                db = affiliate.getWritableDatabase();

            } catch( final SQLiteException e ) {
                AndroidUtil.logError( PushMusicDao.class.getSimpleName(), e.toString() );
               return false;
            }

            // Both the push id and the unread state are bound parameters, so only an unread row
            // for this exact id counts.
            final Cursor cursor = query2( "push_notification_table", new String[] { "push_id", "is_already_read", },
                    "push_id = ? AND is_already_read = ? ", new String[] { pushId, "0", }, null, null );

            // True only when at least one unread row with this push_id exists; an id that is
            // already read, or unknown, gives false and no update.
            result2 = ( cursor.getCount() > 0 );
            cursor.close();

            if( result2 ) {
                final ContentValues cv;
                cv = new ContentValues();
                cv.put( "is_already_read", 1 );
                // The update matches on push_id alone; the count check above has already
                // established that at least one matching row was unread.
                db.update( "push_notification_table", cv, "push_id = ?", new String[] { pushId } );
            }
        }
        return result2;

    }

}   // class PushMusicDao
