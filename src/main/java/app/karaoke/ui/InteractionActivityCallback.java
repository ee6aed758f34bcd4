/*
 * Receives three results for InteractionActivity: the VersionInfo load in onResult, a list of
 * SpecialIndexEntry items in onComplete, and a success or failure in onSuccess and onFailure. The
 * VersionInfo and success/failure paths each set one readiness flag (configReady, tutorialReady)
 * and then call checkReady, whether the call worked or not. onComplete instead launches
 * SongActivity for the list and always finishes the activity.
 */
package app.karaoke.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import app.api.AppPrefs;
import app.api.SpecialIndexEntry;
import app.api.SuccessListener;
import app.callback.TaskCallback;
import app.di.ApiResult;
import app.parser.ApiUtils;
import app.parser.VersionInfo;
import app.parser.NoticeMessage;
import app.parser.VerupInfo;
import app.parser.ResultCallback;

import java.util.Date;
import java.util.List;

import jp.co.renbezo.spnavi.ui.activity.InteractionActivity;
import jp.co.renbezo.spnavi.ui.activity.SongActivity;

public final class InteractionActivityCallback implements TaskCallback, ResultCallback, SuccessListener {
    public final InteractionActivity activity;

    public InteractionActivityCallback(InteractionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int loaderId, int resultCode, Object data) {
        VersionInfo result = (VersionInfo) data;
        // The loader is destroyed on every result, success or not, before anything is stored.
        activity.getSupportLoaderManager().destroyLoader(loaderId);
        // Only a 200 response with a parsed body updates stored values; any other result skips
        // straight to marking config ready.
        if (resultCode == 200 && result != null) {
            // 取得した各バージョン日時を保存する
            Date licenseDate = result.licenseDate;
            if (licenseDate != null) {
                // 利用規約バージョンを保存する
                AppPrefs.setLatestLicenseVer(activity.getApplicationContext(), licenseDate.getTime());

                // 同意済み利用規約バージョンが不明なら同じ値で初期化する
                SharedPreferences spr = activity.getApplicationContext().getSharedPreferences(
                        "KyoValues", Context.MODE_PRIVATE);
                long agreedLicenseVer = spr.getLong("AGREED_LICENSE_VER", -1);
                // A missing key reads as -1, so on first run the agreed version is seeded with the
                // latest one; an existing positive value is left unchanged.
                if (agreedLicenseVer <= 0) {
                    AppPrefs.setAgreedLicenseVer(activity.getApplicationContext(), licenseDate.getTime());
                }
            }
            Date privacyPolicyDate = result.privacyDate;
            if (privacyPolicyDate != null) {
                AppPrefs.setPrivacyPolicyVer(activity.getApplicationContext(), privacyPolicyDate.getTime());

                // 同意済みプライバシーポリシーバージョンが不明なら同じ値で初期化する
                SharedPreferences spr = activity.getApplicationContext().getSharedPreferences(
                        "KyoValues", Context.MODE_PRIVATE);
                long agreedPrivacyVer = spr.getLong("AGREED_PRIVACY_POLICY_VER", -1);
                if (agreedPrivacyVer <= 0) {
                    AppPrefs.setAgreedPrivacyPolicyVer(activity.getApplicationContext(), privacyPolicyDate.getTime());
                }
            }
            Date infoDate = result.infoDate;
            if (infoDate != null) {
                AppPrefs.setLatestInfoVer(activity.getApplicationContext(), infoDate.getTime());
            }
            Date songlistDate = result.songlistDate;
            if (songlistDate != null) {
                AppPrefs.setSonglistVer(activity.getApplicationContext(), songlistDate.getTime());
            }

            // Each of the three interaction codes writes its version and URL when it is in the
            // list; a code that appears twice keeps its last entry's values.
            boolean containsKashi = false;
            boolean containsKaraoke = false;
            boolean containsSpnavi = false;
            for (VerupInfo item : result.items) {
                if (item.code.equals("0000100")) {
                    AppPrefs.setInteractionKashiVer(activity.getApplicationContext(), item.version);
                    AppPrefs.setInteractionKashiUrl(activity.getApplicationContext(), item.url);
                    containsKashi = true;
                }
                if (item.code.equals("0000300")) {
                    AppPrefs.setInteractionKaraokeVer(activity.getApplicationContext(), item.version);
                    AppPrefs.setInteractionKaraokeUrl(activity.getApplicationContext(), item.url);
                    containsKaraoke = true;
                }
                if (item.code.equals("0000200")) {
                    AppPrefs.setInteractionSpnaviVer(activity.getApplicationContext(), item.version);
                    AppPrefs.setInteractionSpnaviUrl(activity.getApplicationContext(), item.url);
                    containsSpnavi = true;
                }
            }
            // A code absent from this response has its stored version and URL blanked, so values
            // from an earlier response do not linger.
            if (!containsKashi) {
                AppPrefs.setInteractionKashiVer(activity.getApplicationContext(), "");
                AppPrefs.setInteractionKashiUrl(activity.getApplicationContext(), "");
            }
            if (!containsKaraoke) {
                AppPrefs.setInteractionKaraokeVer(activity.getApplicationContext(), "");
                AppPrefs.setInteractionKaraokeUrl(activity.getApplicationContext(), "");
            }
            if (!containsSpnavi) {
                AppPrefs.setInteractionSpnaviVer(activity.getApplicationContext(), "");
                AppPrefs.setInteractionSpnaviUrl(activity.getApplicationContext(), "");
            }

            // Only the first prize entry is used, and only when both its start and end dates are
            // set; otherwise the previously stored photo message stays as it was.
            if (0 < result.prizes.size()) {
                NoticeMessage photoEvent = result.prizes.get(0);
                if (photoEvent.startDate != null && photoEvent.endDate != null) {
                    AppPrefs.setPhotoMessageId(activity.getApplicationContext(), photoEvent.id);
                    AppPrefs.setPhotoMessageBody(activity.getApplicationContext(), photoEvent.body);
                    AppPrefs.setPhotoMessageUrl(activity.getApplicationContext(), photoEvent.url);
                    AppPrefs.setPhotoMessageStart(activity.getApplicationContext(), photoEvent.startDate.getTime());
                    AppPrefs.setPhotoMessageEnd(activity.getApplicationContext(), photoEvent.endDate.getTime());
                }
            }
        }
        // Runs for every result, including failures and non-200 codes.
        activity.configReady = true;
        activity.checkReady();
    }

    @Override
    public void onComplete(int loaderId, Object data) {
        List<SpecialIndexEntry> itemList = (List<SpecialIndexEntry>) data;
        // Only loader 0 with a non-empty list opens SongActivity. For example, three entries open
        // mode 14 for the whole list, while exactly one entry opens mode 15 with that entry's id
        // as KEY_SONGLIST_ID.
        if (loaderId == 0 && itemList != null && 0 < itemList.size()) {
            Intent intent = null;
            if (1 < itemList.size()){
                intent = ApiUtils.createIntent(activity.getApplicationContext(), SongActivity.class, "KEY_MODE", 14);
                intent.putExtra("KEY_SOURCE_SCREEN_KIND", 1);
            } else if (1 == itemList.size()) {
                intent = ApiUtils.createIntent(activity.getApplicationContext(), SongActivity.class, "KEY_MODE", 15);
                intent.putExtra("KEY_SONGLIST_ID", itemList.get(0).id);
                intent.putExtra("KEY_SOURCE_SCREEN_KIND", 1);
            }
            if (intent != null) {
                // Both modes share these extras and launch flags.
                intent.putExtra("BaseFunctionActivity.INTENT_KEY_FROM_URL_SCHEME", true);
                intent.putExtra("BaseFunctionActivity.INTENT_KEY_FINISH_ON_BACKGROUND", true);
                intent.addFlags(268435456);
                intent.addFlags(536870912);
                intent.addFlags(8388608);
                activity.startActivity(intent);
            }
        }
        // The activity finishes in every case, whether or not a song screen was started.
        activity.finish();
    }

    @Override
    public void onFailure(ApiResult apiResult) {
        // Failure and success are handled alike: the flag is set and checkReady runs either way.
        activity.tutorialReady = true;
        activity.checkReady();
    }

    @Override
    public void onSuccess(Object object) {
        activity.tutorialReady = true;
        activity.checkReady();
    }
}
