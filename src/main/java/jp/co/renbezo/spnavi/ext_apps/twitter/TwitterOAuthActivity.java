/*
 * Takes the data URI of the launching intent, or of a later one, and posts a DispatchTask carrying
 * it to the "Network" handler thread. The twitter source is requested from the app dependencies
 * first. A launch without a URI closes the activity at once.
 */
package jp.co.renbezo.spnavi.ext_apps.twitter;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import app.dispatch.DispatchTask;
import app.di.AppDependencies;

import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.util.SpnaviApplication;

import app.media2.HandlerThreadPool;

public final class TwitterOAuthActivity extends Activity {

    public static final int REQUEST_CODE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        String uriString = null;
        SpnaviApplication spnaviApplication;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_twitter_oauth);
        Application application = getApplication();
        // getTwitterSource is reached only when the application is a SpnaviApplication and its
        // repositories are set; otherwise the step is skipped silently.
        if (application instanceof SpnaviApplication) {
            spnaviApplication = (SpnaviApplication) application;
        } else {
            spnaviApplication = null;
        }
        if (spnaviApplication != null) {
            AppDependencies manager = SpnaviApplication.repositories;
            if (manager != null) {
                manager.getTwitterSource();
            }
        }
        Intent intent = getIntent();
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                uriString = uri.toString();
            }
        }
        // With no URI there is nothing to dispatch, so the activity finishes instead of staying on
        // screen.
        if (uriString != null) {
            // Posting to the "Network" handler keeps the work off the main thread. The task gets
            // this activity, the URI string and 7.
            HandlerThreadPool.getHandler("Network").post(new DispatchTask(this, uriString, 7));
        } else {
            finish();
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A null intent or missing data is ignored here, and unlike onCreate the activity stays
        // open.
        Uri uri = intent != null ? intent.getData() : null;
        String uriString = uri != null ? uri.toString() : null;

        if (uriString != null) {
            HandlerThreadPool.getHandler("Network").post(new DispatchTask(this, uriString, 7));
        }
    }
}
