/*
 * Collects the two startup loads a SplashScreenActivity waits on. The TaskCallback methods set
 * settingsLoaded on success and failure alike. onResult stores the server's version info in
 * AppPrefs and then sets dataLoaded. Each path calls tryProceed afterwards, so the activity checks
 * its flags again whichever load arrives last.
 */
package app.karaoke.ui;

import android.app.Activity;
import android.content.SharedPreferences;

import app.api.AppPrefs;
import app.callback.TaskCallback;
import app.di.ApiResult;
import app.parser.VersionInfo;
import app.parser.ResultCallback;
import app.parser.NoticeMessage;
import app.parser.VerupInfo;

import java.net.HttpURLConnection;

import jp.co.renbezo.spnavi.ui.activity.SplashScreenActivity;

public final class SplashDataCallback implements TaskCallback, ResultCallback {
    public final SplashScreenActivity activity;

    public SplashDataCallback(SplashScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object supportResult) {
        activity.settingsLoaded = true;
        activity.tryProceed();
    }

    /**
     * Failure is treated like success, so a failed settings load does not leave this flag unset.
     */
    @Override
    public void onFailure(ApiResult errorResult) {
        activity.settingsLoaded = true;
        activity.tryProceed();
    }

    @Override
    public void onResult(int taskId, int resultCode, Object value) {
        VersionInfo supportData = (VersionInfo)value;

        // The loader is destroyed before the result is examined, so it is released on every
        // outcome.
        activity.getSupportLoaderManager().destroyLoader(taskId);
        // A non-200 code or a null body skips every preference write but still falls through to
        // setting dataLoaded.
        if (resultCode == HttpURLConnection.HTTP_OK && supportData != null) {
            if (supportData.licenseDate != null) {
                AppPrefs.setLatestLicenseVer(activity.getApplicationContext(), supportData.licenseDate.getTime());

                SharedPreferences prefs = activity.getApplicationContext()
                        .getSharedPreferences("KyoValues", Activity.MODE_PRIVATE);
                long importVersion = prefs.getLong("AGREED_LICENSE_VER", -1);
                // The agreed license version is read directly from the KyoValues preferences; only
                // when it is missing (default -1) or not positive is the server version recorded
                // as agreed, so an existing positive value is never overwritten here.
                if (importVersion <= 0L) {
                    AppPrefs.setAgreedLicenseVer(activity.getApplicationContext(), supportData.licenseDate.getTime());
                }
            }

            if (supportData.privacyDate != null) {
                AppPrefs.setPrivacyPolicyVer(activity.getApplicationContext(), supportData.privacyDate.getTime());

                SharedPreferences prefs = activity.getApplicationContext()
                        .getSharedPreferences("KyoValues", Activity.MODE_PRIVATE);
                long importVersion = prefs.getLong("AGREED_PRIVACY_POLICY_VER", -1);
                // The same rule applies to the privacy policy: a stored positive agreed version is
                // kept, and a missing or non-positive one takes the server version.
                if (importVersion <= 0L) {
                    AppPrefs.setAgreedPrivacyPolicyVer(activity.getApplicationContext(), supportData.privacyDate.getTime());
                }
            }

            if (supportData.infoDate != null) {
                AppPrefs.setLatestInfoVer(activity.getApplicationContext(), supportData.infoDate.getTime());
            }

            if (supportData.songlistDate != null) {
                AppPrefs.setSonglistVer(activity.getApplicationContext(), supportData.songlistDate.getTime());
            }

            // These flags record which of the three known codes appeared; a code absent from items
            // gets its stored version and URL set to empty strings below, so values from an
            // earlier response are not kept.
            boolean hasK = false;
            boolean hasM = false;
            boolean hasS = false;

            // Each code is tested separately, so an item can only set the pair for its own code;
            // if a code appears twice, the later item's version and URL win.
            for (VerupInfo item : supportData.items) {
                if (item.code.equals("0000100")) {
                    AppPrefs.setInteractionKashiVer(activity.getApplicationContext(), item.version);
                    AppPrefs.setInteractionKashiUrl(activity.getApplicationContext(), item.url);
                    hasK = true;
                }

                if (item.code.equals("0000300")) {
                    AppPrefs.setInteractionKaraokeVer(activity.getApplicationContext(), item.version);
                    AppPrefs.setInteractionKaraokeUrl(activity.getApplicationContext(), item.url);
                    hasM = true;
                }

                if (item.code.equals("0000200")) {
                    AppPrefs.setInteractionSpnaviVer(activity.getApplicationContext(), item.version);
                    AppPrefs.setInteractionSpnaviUrl(activity.getApplicationContext(), item.url);
                    hasS = true;
                }
            }

            if (!hasK) {
                AppPrefs.setInteractionKashiVer(activity.getApplicationContext(), "");
                AppPrefs.setInteractionKashiUrl(activity.getApplicationContext(), "");
            }

            if (!hasM) {
                AppPrefs.setInteractionKaraokeVer(activity.getApplicationContext(), "");
                AppPrefs.setInteractionKaraokeUrl(activity.getApplicationContext(), "");
            }

            if (!hasS) {
                AppPrefs.setInteractionSpnaviVer(activity.getApplicationContext(), "");
                AppPrefs.setInteractionSpnaviUrl(activity.getApplicationContext(), "");
            }

            // Only the first prize notice is stored, and only when it has both a start and an end
            // date; otherwise the stored photo message is left as it was.
            if (supportData.prizes.size() > 0) {
                NoticeMessage info = supportData.prizes.get(0);

                if (info.startDate != null && info.endDate != null) {
                    AppPrefs.setPhotoMessageId(activity.getApplicationContext(), info.id);
                    AppPrefs.setPhotoMessageBody(activity.getApplicationContext(), info.body);
                    AppPrefs.setPhotoMessageUrl(activity.getApplicationContext(), info.url);
                    AppPrefs.setPhotoMessageStart(activity.getApplicationContext(), info.startDate.getTime());
                    AppPrefs.setPhotoMessageEnd(activity.getApplicationContext(), info.endDate.getTime());
                }
            }
        }

        // Reached on every outcome, including errors and a null body.
        activity.dataLoaded = true;
        activity.tryProceed();
    }
}
