/*
 * Handles results the same way as SplashDataCallback, but for TutorialActivity. The TaskCallback
 * methods set policyAccepted on success and failure alike. onResult stores the server's version
 * info in AppPrefs and then sets notificationChecked. Each path then calls finishIfAllAccepted.
 */
package app.karaoke.ui;

import app.api.AppPrefs;
import app.callback.TaskCallback;
import app.di.ApiResult;
import app.parser.VersionInfo;
import app.parser.ResultCallback;
import app.parser.NoticeMessage;
import app.parser.VerupInfo;

import java.net.HttpURLConnection;

import jp.co.renbezo.spnavi.ui.activity.TutorialActivity;

public final class TutorialDataCallback implements TaskCallback, ResultCallback {
    public final TutorialActivity activity;

    public TutorialDataCallback(TutorialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object supportResult) {
        activity.policyAccepted = true;
        TutorialActivity.finishIfAllAccepted(activity);
    }

    @Override
    public void onFailure(ApiResult errorResult) {
        // Failure sets the flag just as success does.
        activity.policyAccepted = true;
        TutorialActivity.finishIfAllAccepted(activity);
    }

    @Override
    public void onResult(int taskId, int resultCode, Object value) {
        VersionInfo supportData = (VersionInfo)value;

        // The loader is destroyed before the result is examined, so it is released on every
        // outcome.
        activity.getSupportLoaderManager().destroyLoader(taskId);
        if (resultCode == HttpURLConnection.HTTP_OK && supportData != null) {
            // Unlike SplashDataCallback, every successful load overwrites the agreed license
            // version with the server version, even when a positive value is already stored.
            if (supportData.licenseDate != null) {
                AppPrefs.setLatestLicenseVer(activity.getApplicationContext(), supportData.licenseDate.getTime());
                AppPrefs.setAgreedLicenseVer(activity.getApplicationContext(), supportData.licenseDate.getTime());
            }

            if (supportData.privacyDate != null) {
                AppPrefs.setPrivacyPolicyVer(activity.getApplicationContext(), supportData.privacyDate.getTime());
                // The agreed privacy version is likewise overwritten unconditionally whenever the
                // server sends a date.
                AppPrefs.setAgreedPrivacyPolicyVer(activity.getApplicationContext(), supportData.privacyDate.getTime());
            }

            if (supportData.infoDate != null) {
                AppPrefs.setLatestInfoVer(activity.getApplicationContext(), supportData.infoDate.getTime());
            }

            if (supportData.songlistDate != null) {
                AppPrefs.setSonglistVer(activity.getApplicationContext(), supportData.songlistDate.getTime());
            }

            // These flags record which known codes appeared; absent codes have their version and
            // URL set to empty strings below.
            boolean hasK = false;
            boolean hasM = false;
            boolean hasS = false;

            // Each code is tested separately; if a code appears twice, the later item's values
            // win.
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

            // Only the first prize notice is stored, and only when both its dates are present.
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

        // Set on every outcome, including a non-200 code and a null body.
        activity.notificationChecked = true;
        TutorialActivity.finishIfAllAccepted(activity);
    }
}
