/*
 * Posts network work onto the "Network" handler from HandlerThreadPool. Each task gets a Handler
 * bound to the calling thread's looper, so results can come back on that thread. Two static tables
 * convert type codes in each direction.
 */
package app.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

import app.media2.HandlerThreadPool;
import app.parser.ItemListHolder;
import jp.co.renbezo.spnavi.architecture.data.repository.DispatchHolder;

abstract public class NetworkDispatcher {

    public static ItemListHolder apiClient = null;

    // 種別の相互変換テーブル
    public final static android.util.SparseIntArray forwardTypeMap;
    public final static android.util.SparseIntArray reverseTypeMap;
    static {

        forwardTypeMap = new android.util.SparseIntArray();
        forwardTypeMap.put(0, 1);
        forwardTypeMap.put(10, 4);
        forwardTypeMap.put(15, 4);
        forwardTypeMap.put(1, 3);

        reverseTypeMap = new android.util.SparseIntArray();
        reverseTypeMap.put(1, 0);
        reverseTypeMap.put(4, 10);
        reverseTypeMap.put(3, 1);
    }

    public static void enqueueSpecific(Context context, int type, SongLoadListener callback) {

        // Looper.myLooper() is null on a thread without a looper, so callers must run on a looper
        // thread such as the main thread.
        Handler mainHandler = new Handler(Looper.myLooper());

        // The two branches differ only in GroupTask's last argument: 0 when the room mode is
        // AppMode.SX, otherwise 1.
        if (RoomManager.instance.getMode(context) == AppMode.SX) {
            HandlerThreadPool.getHandler("Network").post(new GroupTask(context, type, mainHandler, callback, 0));
        } else {
            HandlerThreadPool.getHandler("Network").post(new GroupTask(context, type, mainHandler, callback, 1));
        }
    }

    public static void enqueueRequest(Context context, ArrayList queries, String action, String method, DispatchHolder holder) {

        Handler mainHandler = new Handler(Looper.myLooper());

        HandlerThreadPool.getHandler("Network").post(new OutsideUrlTask(context, action, method, queries, mainHandler, holder));
    }
}
