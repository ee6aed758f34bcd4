/*
 * A Runnable that passes a stored result list to a TaskCallback, first turning it into a typed
 * array chosen by kind.
 */
package app.tasks;

import app.callback.TaskCallback;

import java.util.ArrayList;

import model.BucketItem;
import model.ImageItem;

/**
 * 結果を渡すタスク
 */
public final class CallbackResultTask implements Runnable {
    public final int kind;
    // コールバック
    public final TaskCallback callback;
    // タスクの実行結果
    public final ArrayList result;

    public CallbackResultTask(TaskCallback callback, ArrayList result, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.result = result;
    }


    @Override
    public void run() {
        final TaskCallback callback = this.callback;
        final ArrayList list = this.result;
        // kind 0 gives a BucketItem array, 1 an ImageItem array and 2 an Integer array. Any other
        // value passes the ArrayList itself. toArray throws ArrayStoreException if an element does
        // not fit the chosen array type.
        switch (kind) {
            case 0:
                callback.onSuccess(list.toArray(new BucketItem[0]));
                break;
            case 1:
                callback.onSuccess(list.toArray(new ImageItem[0]));
                break;
            case 2:
                callback.onSuccess(list.toArray(new Integer[0]));
                break;
            default:
                // リストのまま渡す
                callback.onSuccess(list);
                break;
        }
    }
}
