package start;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.constraints.trackers.Trackers;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;
import java.lang.reflect.Method;
import jp.co.renbezo.spnavi.util.SpnaviApplication;
import org.robolectric.TestLifecycleApplication;

/**
 * The app as Android hosts it (robolectric.properties names it): on a device, androidx.startup's provider
 * (in the manifest) sets WorkManager up for the app's process; Robolectric creates providers only when
 * they are asked for, and keeps WorkManager's static instance from one test to the next, so each test
 * gets a WorkManager, and the constraint trackers (a static too) that it makes, on its own application here;
 * and each test starts as a new install: no pairing, no campaign list held by the app's static singletons.
 */
public class HostApplication extends SpnaviApplication implements TestLifecycleApplication {

    public HostApplication() {
        // a new install's process holds no repositories yet: the app's onCreate makes them on this test's
        // application, so that they keep the member's login and the pairing in its preferences, not in
        // those of the test that made them first
        repositories = null;
    }

    @Override
    public void beforeTest(Method method) {
        // the native graphics runtime looks up its Java buffer classes once, with the JNIEnv of whichever
        // thread asked last: image decoders that start together on other threads swap it midway and abort
        // the process, so the main thread asks first
        android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888)
                .copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
    }

    @Override
    public void prepareTest(Object test) {
        Trackers.setInstance(null);
        Configuration config = new Configuration.Builder().build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(this, config, new WorkManagerTaskExecutor(config.getTaskExecutor())));
        // a new install holds no pairing, but the app's pairing state is static and outlives a test
        repositories.getAuthRepository().clearPairing(null);
        // nor a campaign list, until the app fetches one
        app.campaign.CampaignManager.instance.campaigns = null;
        // nor the campaign database of an earlier test (its helper is a static too)
        app.campaign.CampaignDatabaseHelper.instance = null;
        // nor the session memories it fetched, which the mailbox fetches at once on a new install
        app.api.ConfigRepository.INSTANCE.enabled.set(true);
        app.api.ConfigRepository.INSTANCE.lastTime = 0L;
        app.database.SummaryDbHelper.instance = null;
        // nor the favourites and history of an earlier test
        app.database.FavoriteDbHelper.instance = null;
    }

    @Override
    public void afterTest(Method method) {
        // the screens of this test go with its process: their broadcast receivers (registered with
        // the static LocalBroadcastManager, and never unregistered by a screen left finishing) reach
        // no later test
        try {
            java.lang.reflect.Field instance = androidx.localbroadcastmanager.content.LocalBroadcastManager.class
                    .getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
