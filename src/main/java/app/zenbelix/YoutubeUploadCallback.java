/*
 * Handles the answer to the YouTube upload confirmation dialog. On choice 1 it collects the
 * cookies stored for a fixed site URL and checks whether the YouTube app is installed and enabled.
 * It then either shows an error dialog whose YouTubeInstallListener offers the store or the
 * settings, or shows a progress dialog and posts a MovieUploadTask on the Network handler thread.
 * The constructor keeps the movie id, the comment as title, the tags, the song name as description
 * and the singer name as category; the other arguments are not stored.
 */
package app.zenbelix;

import android.content.Context;
import android.content.pm.PackageManager;
import android.webkit.CookieManager;

import app.dialog2.AppDialogFragment;
import app.dialog2.ProgressDialogFragment;
import app.dialog2.ChoiceListener;
import app.media2.AndroidUtil;
import app.media2.HandlerThreadPool;

import jp.co.renbezo.spnavi.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Date;

public final class YoutubeUploadCallback implements ChoiceListener {

    public final Context context;
    public final ZenbelixWebFragment fragment;
    public final String movieId;
    public final String movieTitle;
    public final String[] movieTags;
    public final String movieDescription;
    public final String movieCategory;

    public YoutubeUploadCallback(Context context, ZenbelixWebFragment zenbelixWebFragment, String movieId, String movieComment, String[] tags, String thmlPath, String songName, String singerName, Date playDate, Date movieEndDate) {
        this.context = context;
        this.fragment = zenbelixWebFragment;
        this.movieId = movieId;
        this.movieTitle = movieComment;
        this.movieTags = tags;
        this.movieDescription = songName;
        this.movieCategory = singerName;
    }

    @Override // app.dialog2.ChoiceListener
    public final void onResult(AppDialogFragment appDialogFragment, int i) {
        String[] cookies;
        Intrinsics.checkNotNullParameter(this.context, "$context");
        ZenbelixWebFragment zenbelixWebFragment = this.fragment;
        Intrinsics.checkNotNullParameter(zenbelixWebFragment, "this$0");
        // Only choice 1 does anything; every other result returns without effect.
        if (i == 1) {
            String cookie = CookieManager.getInstance().getCookie("https://karaoke.example/app/");
            Integer enabledSetting = null;
            ArrayList arrayList = null;
            if (cookie != null) {
                // Splits on semicolons and trims each part, so a header like "a=1; b=2" becomes
                // ["a=1", "b=2"].
                Iterable split = (Iterable) kotlin.text.StringsKt.split((CharSequence) cookie, new String[]{";"}, false, 0);
                // Uses the collection's size as capacity, or 10 when the iterable is not a
                // collection.
                int sizeOf = kotlin.collections.CollectionsKt.collectionSizeOrDefault(split, 10);
                ArrayList arrayList2 = new ArrayList(sizeOf);
                for (String str : (Iterable<String>) split) {
                    arrayList2.add(kotlin.text.StringsKt.trim((CharSequence) str).toString());
                }
                arrayList = arrayList2;
            }
            // With no cookie string, cookies stays null and is handed to the upload task as null.
            if (arrayList != null) {
                cookies = (String[]) arrayList.toArray(new String[0]);
            } else {
                cookies = null;
            }
            Context context = zenbelixWebFragment.getContext();
            // Without a context, nothing happens and no dialog is shown.
            if (context != null) {
                try {
                    PackageManager packageManager = context.getPackageManager();
                    if (packageManager != null) {
                        // getApplicationEnabledSetting throws IllegalArgumentException when the
                        // package is not installed, which leads to the install dialog below.
                        enabledSetting = packageManager.getApplicationEnabledSetting("com.google.android.youtube");
                    }
                } catch (IllegalArgumentException e) {
                    AppDialogFragment newMessageDialog2 = AppDialogFragment.newMessageDialog(context.getString(R.string.zenbelix_movie_yt_upload), context.getString(R.string.zenbelix_movie_yt_upload_error_no_youtube_app), context.getString(R.string.cancel), context.getString(R.string.zenbelix_movie_yt_upload_error_open_google_play));
                    newMessageDialog2.callback = new YouTubeInstallListener(zenbelixWebFragment, context, 0);
                    zenbelixWebFragment.showDialog("", newMessageDialog2);
                    return;
                }
                AndroidUtil.logDebug("ZenbelixWebFragment", "YouTube app install state: " + enabledSetting);
                // Proceeds only for states 0 (default) and 1 (enabled). Disabled states, or a null
                // result when no package manager was available, show the dialog that opens
                // settings.
                if ((enabledSetting == null || enabledSetting.intValue() != 0) && (enabledSetting == null || enabledSetting.intValue() != 1)) {
                    AppDialogFragment newMessageDialog = AppDialogFragment.newMessageDialog(context.getString(R.string.zenbelix_movie_yt_upload), context.getString(R.string.zenbelix_movie_yt_upload_error_disable_youtube_app), context.getString(R.string.cancel), context.getString(R.string.zenbelix_movie_yt_upload_error_open_setting));
                    newMessageDialog.callback = new YouTubeInstallListener(zenbelixWebFragment, context, 1);
                    zenbelixWebFragment.showDialog("", newMessageDialog);
                    return;
                }
                // The progress dialog is shown before the upload task is posted.
                zenbelixWebFragment.showDialog("Preparing", ProgressDialogFragment.newInstance(R.string.dialog_text_communication_preparing));
                // The argument order matters here: category is passed before description, then
                // tags and title.
                HandlerThreadPool.getHandler("Network").post(new MovieUploadTask(context, this.movieId, cookies, this.movieCategory, this.movieDescription, this.movieTags, this.movieTitle, zenbelixWebFragment));
            }
        }
    }
}
