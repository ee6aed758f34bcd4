/*
 * Kind-selected callback for InteractionActivity with two fixed song-list modes. onComplete opens
 * SongActivity when loader 0 returns a non-empty list, then always finishes the activity.
 * onSuccess and onFailure both mark sessionReady and call checkReady.
 */
package app.karaoke.ui;

import android.content.Intent;

import app.api.SpecialIndexEntry;
import app.api.SuccessListener;
import app.callback.TaskCallback;
import app.di.ApiResult;
import app.parser.ApiUtils;

import java.util.List;

import jp.co.renbezo.spnavi.ui.activity.InteractionActivity;
import jp.co.renbezo.spnavi.ui.activity.SongActivity;

public final class TypedActionCallback implements TaskCallback, SuccessListener {
    public final int kind;
    public final InteractionActivity activity;

    public TypedActionCallback(InteractionActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onComplete(int loaderId, Object data) {
        switch (kind) {
            // Kind 1 opens mode 12 with source screen kind 14; any other kind opens mode 10 with
            // source screen kind 2. Neither passes a list id or varies with the list size.
            case 1: {
                List<SpecialIndexEntry> itemList = (List<SpecialIndexEntry>) data;
                if (loaderId == 0 && itemList != null && 0 < itemList.size()) {
                    Intent intent = ApiUtils.createIntent(activity.getApplicationContext(), SongActivity.class, "KEY_MODE", 12);
                    intent.putExtra("KEY_SOURCE_SCREEN_KIND", 14);
                    intent.putExtra("BaseFunctionActivity.INTENT_KEY_FROM_URL_SCHEME", true);
                    intent.putExtra("BaseFunctionActivity.INTENT_KEY_FINISH_ON_BACKGROUND", true);
                    // Same launch flags and extras as InteractionActivityCallback.onComplete.
                    intent.addFlags(268435456);
                    intent.addFlags(536870912);
                    intent.addFlags(8388608);
                    activity.startActivity(intent);
                }
                // Finishes even when the list is null, empty or from another loader.
                activity.finish();
                break;
            }
            default: {
                List<SpecialIndexEntry> itemList2 = (List<SpecialIndexEntry>) data;
                if (loaderId == 0 && itemList2 != null && 0 < itemList2.size()) {
                    Intent intent = ApiUtils.createIntent(activity.getApplicationContext(), SongActivity.class, "KEY_MODE", 10);
                    intent.putExtra("KEY_SOURCE_SCREEN_KIND", 2);
                    intent.putExtra("BaseFunctionActivity.INTENT_KEY_FROM_URL_SCHEME", true);
                    intent.putExtra("BaseFunctionActivity.INTENT_KEY_FINISH_ON_BACKGROUND", true);
                    intent.addFlags(268435456);
                    intent.addFlags(536870912);
                    intent.addFlags(8388608);
                    activity.startActivity(intent);
                }
                activity.finish();
                break;
            }
        }
    }

    @Override
    public void onFailure(ApiResult apiResult) {
        // Both kinds behave the same: a failed call still marks the session ready, so checkReady
        // runs with the flag set just as on success.
        switch (kind) {
            case 1:
                activity.sessionReady = true;
                activity.checkReady();
                break;
            default:
                activity.sessionReady = true;
                activity.checkReady();
                break;
        }
    }

    @Override
    public void onSuccess(Object object) {
        // Identical to onFailure for every kind.
        switch (kind) {
            case 1:
                activity.sessionReady = true;
                activity.checkReady();
                break;
            default:
                activity.sessionReady = true;
                activity.checkReady();
                break;
        }
    }
}
