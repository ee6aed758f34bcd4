/*
 * Sets up process-wide state when the app starts and clears pairing data when pairing changes.
 * attachBaseContext installs secondary dex files before anything else runs. onCreate then builds
 * the shared AppDependencies container and starts a background sync when legacy local library
 * databases exist. It also rewrites old arrange_type labels, sets analytics user properties from
 * the stored machine info and commander mode, registers any FCM token, and listens for
 * EVENT_STATE_UPDATE local broadcasts. onPairingStateChanged, a PairingListener callback, wipes
 * cached images, then either defers cleanup or stops the karaoke connection service and clears the
 * session.
 */
package jp.co.renbezo.spnavi.util;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Handler;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;

import app.api.PairingListener;
import app.api.PairingManager;
import app.api.PlaybackState;
import app.api.RoomManager;

import app.background.SessionStore;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.database.DatabaseManager;
import app.database.FavoriteDbHelper;

import app.dialog.MultiEventReceiver;

import app.di.AppDependencies;

import com.google.firebase.FirebaseApp;

import kotlin.jvm.internal.Intrinsics;

import app.loader.Affiliate;

import app.media2.ActionRunnable;
import app.media2.ActivityTracker;
import app.media2.AndroidUtil;
import app.media2.AppUtil;
import app.media2.HandlerThreadPool;
import app.media2.LocalLibrarySyncTask;

import app.push.AppTaskHandler;

import app.wifi.WifiPasswordStore;

import session.SessionClearer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;

import jp.co.renbezo.spnavi.architecture.data.repository.ImageFileWriter;
import jp.co.renbezo.spnavi.architecture.data.repository.ImageFormat;
import jp.co.renbezo.spnavi.architecture.data.repository.MachineInfo;
import jp.co.renbezo.spnavi.architecture.data.repository.NaviSessionRepository;
import jp.co.renbezo.spnavi.architecture.data.repository.ZenbelixData;
import jp.co.renbezo.spnavi.fcm.FcmTokenRegistrar;
import jp.co.renbezo.spnavi.karaokenetwork.KaraokeConnectionService2;

import model.AppHelpers;

public class SpnaviApplication extends Application implements PairingListener {

    /**
     * Set in onCreate from the debuggable bit of this package's ApplicationInfo; it stays false
     * when the package lookup fails.
     */
    public static boolean debuggable;
    /**
     * Process-wide container that onCreate creates when absent and onPairingStateChanged reads;
     * being static, every component in the process sees the same instance.
     */
    public static AppDependencies repositories;

    /**
     * Registered with LocalBroadcastManager for EVENT_STATE_UPDATE at the end of onCreate.
     */
    public MultiEventReceiver stateUpdateReceiver;
    public int mode = -1;

    public final ArrayList pendingItems = new ArrayList<>();

    public SpnaviApplication() {
        new ArrayList<>();
    }

    @Override
    public final void attachBaseContext(Context base) {
        // super must run first so the base context exists before getApplicationInfo is called
        // below.
        super.attachBaseContext(base);
        // Installs the secondary dex files on VMs without native multidex support
        HashSet installedApks = Affiliate.installedApks;
        Log.i("MultiDex", "Installing application");
        if (Affiliate.vmSupportsMultidex) {
            Log.i("MultiDex", "VM has multidex support, MultiDex support library is disabled.");
        } else {
            try {
                ApplicationInfo applicationInfo;
                try {
                    applicationInfo = getApplicationInfo();
                } catch (RuntimeException e) {
                    Log.w("MultiDex",
                            "Failure while trying to obtain ApplicationInfo from Context. Must be running in test mode. Skip patching.",
                            e);
                    applicationInfo = null;
                }
                if (applicationInfo == null) {
                    Log.i("MultiDex",
                            "No ApplicationInfo available, i.e. running on a test Context: MultiDex support library is disabled.");
                    // Returning skips installation and the done log, so the application starts
                    // with only the primary dex.
                    return;
                }
                Affiliate.install(this, new File(applicationInfo.sourceDir), new File(applicationInfo.dataDir));
            } catch (Exception e) {
                Log.e("MultiDex", "MultiDex installation failure", e);
                // Any install failure is rethrown unchecked, which aborts application startup
                // instead of continuing after a partial install.
                throw new RuntimeException("MultiDex installation failed (" + e.getMessage() + ").");
            }
            Log.i("MultiDex", "install done");
        }
    }

    @Override
    public final void onCreate() {
        super.onCreate();

        File codeCacheDir = getCodeCacheDir();
        codeCacheDir.setReadOnly();

        Context applicationContext = getApplicationContext();
        // Built only when absent, so a container that already exists keeps its state.
        if (repositories == null) {
            Intrinsics.checkNotNullParameter(applicationContext, "context");
            AppDependencies appDependencies = new AppDependencies();
            appDependencies.context = applicationContext;
            repositories = appDependencies;
        }

        boolean trackDbExists = getApplicationContext().getDatabasePath("LocalMusic.db").exists();
        boolean folderDbExists = getApplicationContext().getDatabasePath("LocalFolder.db").exists();
        boolean artistDbExists = getApplicationContext().getDatabasePath("LocalArtist.db").exists();
        boolean historyDbExists = getApplicationContext().getDatabasePath("LocalHistory.db").exists();
        // All four existence flags go to the sync task, which runs on its own thread so startup
        // does not wait for it; when no file exists, no thread starts.
        if (trackDbExists || folderDbExists || artistDbExists || historyDbExists) {
            LocalLibrarySyncTask localLibraryTask = new LocalLibrarySyncTask(this, trackDbExists, folderDbExists, artistDbExists, historyDbExists);
            new Thread(localLibraryTask).start();
        }

        Context dbContext = getApplicationContext();
        DatabaseManager dbManager = new DatabaseManager(dbContext);
        FavoriteDbHelper favoriteHelper = dbManager.dbHelper;
        // The label lets a failure to open the database skip all four updates through break while
        // still leaving the synchronized section.
        updateArrangeTypes:
        synchronized (favoriteHelper) {
            SQLiteDatabase writableDb;
            try {
                writableDb = dbManager.dbHelper.getWritableDatabase();
            } catch (SQLiteException e) {
                String tag = DatabaseManager.class.getSimpleName();
                String msg = e.toString();
                AndroidUtil.logError(tag, msg);
                break updateArrangeTypes;
            }
            // Renames two legacy arrange_type values in both tables; rows that already hold the
            // new values don't match the where clause, so repeating this on every start changes
            // nothing after the first run.
            ContentValues updateStandard = new ContentValues();
            updateStandard.put("arrange_type", "スタンダード");
            writableDb.update("fav_song_table", updateStandard, "arrange_type = ?", new String[]{"通常曲"});
            writableDb.update("reserve_history_table", updateStandard, "arrange_type = ?", new String[]{"通常曲"});
            ContentValues updateMovie = new ContentValues();
            updateMovie.put("arrange_type", "専用映像曲");
            writableDb.update("fav_song_table", updateMovie, "arrange_type = ?", new String[]{"映像コンテンツ"});
            writableDb.update("reserve_history_table", updateMovie, "arrange_type = ?", new String[]{"映像コンテンツ"});
        }

        getApplicationContext();
        AppDependencies repos = repositories;
        Intrinsics.checkNotNullParameter(repos, "repositories");
        SessionStore sessionStore = repos.getAuthRepository();
        repos.getRoutedRepository();
        repos.getApiRepository();

        HandlerThreadPool.getHandler("Network");

        MachineInfo machineInfo = sessionStore.getMachineInfo();
        // Location value for trackLocation: 1 when no machine info is stored, otherwise 2 for mode
        // ordinal 0 and 3 for ordinal 1; any other ordinal tracks nothing.
        if (machineInfo == null) {
            AppUtil.trackLocation(this, 1);
        } else {
            int commanderMode = RoomManager.instance.getMode(this).ordinal();
            if (commanderMode != 0) {
                if (commanderMode == 1) {
                    AppUtil.trackLocation(this, 3);
                }
            } else {
                AppUtil.trackLocation(this, 2);
            }
        }

        AppDependencies deps = repositories;
        NaviSessionRepository naviRepo = (NaviSessionRepository) new AppTaskHandler(deps, 10).second;
        ZenbelixData zenbelixData = naviRepo.loadUserData();
        // A non-null stored user record sets the Zenbelix property to Login, otherwise NotLogin.
        boolean hasUserData = zenbelixData != null;
        FirebaseAnalytics fbAnalytics = AppUtil.getAnalytics(this);
        String loginKey = "Zenbelix";
        String loginValue = hasUserData ? "Login" : "NotLogin";
        fbAnalytics.setUserProperty(loginKey, loginValue);

        // The mode is read again here; ordinal 0 maps to device type label 1 and ordinal 1 to
        // label 2, and other ordinals leave the Mode property unset.
        int commanderMode2 = RoomManager.instance.getMode(this).ordinal();
        if (commanderMode2 != 0) {
            if (commanderMode2 == 1) {
                FirebaseAnalytics fbAnalytics2 = AppUtil.getAnalytics(this);
                String modeLabel = AppHelpers.deviceTypeLabel(2);
                fbAnalytics2.setUserProperty("Mode", modeLabel);
            }
        } else {
            FirebaseAnalytics fbAnalytics3 = AppUtil.getAnalytics(this);
            String modeLabel2 = AppHelpers.deviceTypeLabel(1);
            fbAnalytics3.setUserProperty("Mode", modeLabel2);
        }

        registerActivityLifecycleCallbacks(new ActivityTracker(this));

        Context pmContext = getApplicationContext();
        ApplicationInfo appInfo;
        PackageManager pm = pmContext.getPackageManager();
        boolean isDebug = false;
        // A NameNotFoundException leaves isDebug false, so debuggable then reports a non-debug
        // build.
        try {
            appInfo = pm.getApplicationInfo(pmContext.getPackageName(), 0);
            // Bit value 2 is ApplicationInfo.FLAG_DEBUGGABLE; for example flags 3 gives 3 & 2 = 2,
            // so the app counts as debuggable.
            isDebug = (appInfo.flags & 2) == 2;
        } catch (PackageManager.NameNotFoundException e) {
        }
        debuggable = isDebug;

        PairingManager manager = PairingManager.Session;
        // Passes this application, which implements PairingListener.
        manager.initialize(this);

        ArrayList pairingCallbacks = new ArrayList();
        // The registered instances are copied under the lock, so the check below does not read the
        // map while it is being changed.
        // getApps copies the registered instances under FirebaseApp's own lock.
        {
            Collection collection = FirebaseApp.getApps(this);
            pairingCallbacks.addAll(collection);
        }
        // Skipping when no FirebaseApp exists avoids FirebaseApp.getInstance, which throws when
        // the default app has not been initialised.
        boolean notEmpty = !pairingCallbacks.isEmpty() ? true : false;
        if (notEmpty) {
            FirebaseInstanceId fcmInstanceId = FirebaseInstanceId.getInstance(FirebaseApp.getInstance());
            // getToken checks the app's options, reads the stored token of the default sender for
            // scope "*" and starts a sync when it is missing or due for a refresh.
            String tokenStr = fcmInstanceId.getToken();

            // getToken returns null while no token has been generated yet, so registration here
            // happens only when a token is already available.
            if (tokenStr != null) {
                AndroidUtil.logDebug("SpnaviApplication", "FCM Refreshed token received");
                FcmTokenRegistrar.register(getApplicationContext(), tokenStr);
            }
        }

        // The receiver is kept in a field, so a reference to it lasts as long as the application
        // object.
        this.stateUpdateReceiver = new MultiEventReceiver(this, 20);
        IntentFilter stateFilter = new IntentFilter();
        stateFilter.addAction("EVENT_STATE_UPDATE");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(this.stateUpdateReceiver, stateFilter);
    }

    @Override
    public final void onTerminate() {
        super.onTerminate();
        AndroidUtil.logVerbose("SpnaviApplication", "onTerminate()");
    }

    @Override
    public final void onPairingStateChanged(boolean shutdown) {
        // Clears the in-memory history and saved image lists first, then deletes the entries
        // directly inside the image and thumbnail folders; subfolders are not descended into, and
        // File.delete removes only empty directories.
        ImageFileWriter bundle = repositories.getRepositoryBundle();
        bundle.history.clear();
        bundle.savedImages.clear();

        ImageFormat imageFormat = bundle.imageSpec;
        // The isDirectory check guards listFiles, which returns null for a missing folder and
        // would make the non-null check below throw.
        if (imageFormat.folder.isDirectory()) {
            File[] files = imageFormat.folder.listFiles();
            Intrinsics.checkNotNullExpressionValue(files, "image.folder.listFiles()");
            for (File file : files) {
                file.delete();
            }
        }

        ImageFormat thumbFormat = bundle.thumbnailSpec;
        if (thumbFormat.folder.isDirectory()) {
            File[] thumbs = thumbFormat.folder.listFiles();
            Intrinsics.checkNotNullExpressionValue(thumbs, "thumbnail.folder.listFiles()");
            for (File thumb : thumbs) {
                thumb.delete();
            }
        }

        // On shutdown the remaining work is deferred by 500 ms through a Handler bound to the
        // calling thread's Looper, and the service stop and session clear below are skipped.
        if (shutdown) {
            Handler cleanupHandler = new Handler();
            ActionRunnable cleanupTask = new ActionRunnable(this, 1);
            cleanupHandler.postDelayed(cleanupTask, 500L);
            return;
        }

        Context clearCtx = getApplicationContext();
        getApplicationContext();
        Map passwordMap = WifiPasswordStore.primaryPasswords;
        // The DISCONNECT_AP extra is true only when playback is not active; with active playback
        // it is false.
        boolean disconnectApp = !PlaybackState.instance.active;
        int defaultState = KaraokeConnectionService2.DEFAULT_STATE;
        String intentAction = "KaraokeConnectionService.action.KN_STOP";
        String extraKey = "KaraokeConnectionService.extra.EXTRA_DISCONNECT_AP";

        Intent stopIntent = new Intent(clearCtx, KaraokeConnectionService2.class);
        stopIntent.setAction(intentAction);
        stopIntent.putExtra(extraKey, disconnectApp);
        // The stop request is delivered as a service command, and the session is cleared right
        // after without waiting for the service to handle it.
        startService(stopIntent);

        Context sessionCtx = getApplicationContext();
        Intrinsics.checkNotNullParameter(sessionCtx, "context");
        AndroidUtil.logVerbose("GuestSessionExtendWorker", "stop request");
        SessionClearer clearer = SessionClearer.getInstance(sessionCtx);
        clearer.clear();
    }
}
