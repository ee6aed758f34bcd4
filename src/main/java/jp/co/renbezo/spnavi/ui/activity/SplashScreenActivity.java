/*
 * Gates start-up behind a splash screen. onCreate finishes at once when the application already
 * holds a mode other than -1. Otherwise it either schedules the tutorial, or schedules a
 * TaskDispatcher and starts the config and data requests, each with its work delayed 1500 ms.
 * tryProceed moves on only when five flags are all true and the activity is not finishing.
 * navigateToNextScreen then tries, in order, the unsupported-OS screen, the version-up screen and
 * the license agreement, and otherwise opens the main tab. onActivityResult re-runs that chain for
 * request codes 1 and 2 on RESULT_OK and finishes otherwise.
 */
package jp.co.renbezo.spnavi.ui.activity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import androidx.core.view.WindowCompat;
import androidx.fragment.app.FragmentActivity;

import app.api.AppMode;
import app.api.PairingListener;
import app.api.PairingManager;
import app.api.RoomManager;

import app.dispatch2.DispatchHelper;

import app.karaoke.ui.SplashDataCallback;

import app.parser.SongApi;

import app.support.TaskDispatcher;

import app.tasks.NetworkDispatcher;

import app.ui.BootstrapDnsResolver;
import app.ui.DispatchRunnable2;

import app.wifi.WifiPasswordStore;

import java.util.Map;

import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.util.SpnaviApplication;

import app.dialog.ErrorDialogs;

public class SplashScreenActivity extends FragmentActivity implements PairingListener {

    /**
     * All five flags start false, and tryProceed requires every one of them. Only isResumed is
     * changed in this class's own lifecycle methods.
     */
    public boolean settingsLoaded = false;
    public boolean loginChecked = false;
    public boolean dataLoaded = false;
    public boolean permissionGranted = false;
    public boolean isResumed = false;
    // The delayed startup work; what is still pending is released in onDestroy.
    private final Handler handler = new Handler();

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 2 is the agreement request below. On success the whole chain runs again from the OS
        // check.
        switch(requestCode){
            case 1:
                if(resultCode == RESULT_OK) {
                    navigateToNextScreen();
                } else {
                    finish();
                }
                break;
            case 2:
                if(resultCode == RESULT_OK) {
                    navigateToNextScreen();
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Together with setDecorFitsSystemWindows(false), this lets the layout draw behind the
        // system bars, whose colours onPairingStateChanged sets.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        setContentView(R.layout.activity_splash);

        // After recreation the startup sequence starts again; the old instance's delayed work
        // ended with its onDestroy.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

        Application app = this.getApplication();
        if (app instanceof SpnaviApplication
                && ((SpnaviApplication) app).mode != -1) {
            finish();
            return;
        }

        Intent tutorialIntent = TutorialActivity.createIntentIfNotShown(getApplicationContext());
        // When a tutorial is due, only that runnable is scheduled and none of the requests below
        // start.
        if (tutorialIntent != null) {
            handler.postDelayed(new DispatchRunnable2(this, tutorialIntent, 20), 1500);
            return;
        }

        // Delayed by 1500 ms. onDestroy removes it if the activity goes away first.
        handler.postDelayed(new TaskDispatcher(this, 21), 1500);

        // The DNS and network requests run only under SpnaviApplication. The config request below
        // always runs.
        if (app instanceof SpnaviApplication) {
            Context appContext = getApplicationContext();
            BootstrapDnsResolver dnsResolver = new BootstrapDnsResolver(appContext, SpnaviApplication.repositories);

            dnsResolver.request(new SplashDataCallback(this));

            NetworkDispatcher networkDispatcher = new NetworkDispatcher(SpnaviApplication.repositories, 1);
            networkDispatcher.deliver(new DispatchHelper(this, 25));
        }

        SongApi.requestGetConfig(getApplicationContext(), getSupportLoaderManager(),
                new SplashDataCallback(this));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public final void onPause() {
        super.onPause();

        // The listener is registered only between onResume and onPause.
        PairingManager.Session.removeListener(this);
        isResumed = false;
    }

    @Override
    public final void onResume() {
        super.onResume();

        PairingManager session = PairingManager.Session;
        session.addListener(this);
        // Applies the current pairing state right away, so the bars are tinted before any change
        // event arrives.
        onPairingStateChanged(session.isPaired());
        // Set before tryProceed, which would otherwise always return early.
        isResumed = true;
        tryProceed();
    }

    public final void tryProceed() {
        // Example: all data flags are true but the activity is paused. The call returns, and the
        // next onResume proceeds.
        if (isFinishing() || !permissionGranted || !settingsLoaded || !dataLoaded || !loginChecked || !isResumed) {
            return;
        }

        navigateToNextScreen();
    }

    @Override
    public final void onPairingStateChanged(boolean alreadyPaired) {
        // The tint comes from the session's current isPaired and RoomManager's mode, not from the
        // argument.
        RoomManager roomManager = RoomManager.instance;
        AppMode appMode = roomManager.getMode(this);
        PairingManager session = PairingManager.Session;
        ErrorDialogs.applyStatusBarTint(this, appMode, session.isPaired());
        ErrorDialogs.applyNavigationBarTint(this, roomManager.getMode(this), session.isPaired());
        roomManager.getMode(this);
        session.isPaired();
    }

    /**
     * The first check that yields an intent wins and returns. Only when all three yield null does
     * the main tab open.
     */
    public final void navigateToNextScreen() {
        Intent unsupportIntent = UnsupportOSVersionActivity.createIntentIfUnsupported(getApplicationContext());
        if (unsupportIntent != null) {
            startActivity(unsupportIntent);
            overridePendingTransition(0, 0);
            finish();
            return;
        }

        Intent versionUpIntent = VersionUpActivity.createIntentIfOutdated(getApplicationContext());
        if (versionUpIntent != null) {
            startActivity(versionUpIntent);
            overridePendingTransition(0, 0);
            finish();
            return;
        }

        Intent agreementIntent = AppLicenseFragmentActivity.createAgreementIntent(getApplicationContext());
        if (agreementIntent != null) {
            // The splash is not finished here, so it stays to receive request code 2 in
            // onActivityResult.
            startActivityForResult(agreementIntent,2);
            overridePendingTransition(0, 0);
            return;
        }

        getApplicationContext();
        Map passwords = WifiPasswordStore.primaryPasswords;

        // The normal exit: the main tab opens without a transition animation and the splash
        // finishes.
        Intent mainTabIntent = MainTabActivity.createIntent(getApplicationContext());
        startActivity(mainTabIntent);
        overridePendingTransition(0, 0);
        finish();
    }
}
