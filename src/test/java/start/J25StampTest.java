package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.widget.ListAdapter;
import android.widget.ListView;
import androidx.fragment.app.FragmentActivity;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import app.api.GroupItem;
import app.stamp.StampDatabase;
import app.ui.StampDetailsFragment;
import app.ui.StampListFragment;
import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.ui.activity.PhotoStampActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;
import stubs.server.StubServer;

/** J25: the stamp list shows the stamp server's running stamps; a stamp group downloaded is stored for the photo screens. */
@RunWith(StubRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class J25StampTest {

    @Test
    public void stampListAndDownload() throws Exception {
        StubServer server = StubServer.start();
        server.reset();
        Context context = RuntimeEnvironment.getApplication();
        Jobs.returningUser(context);

        // "Add stamp" with a list update: the server's groups, newest first, the one that ended left out
        FragmentActivity screen = Robolectric.buildActivity(PhotoStampActivity.class,
                PhotoStampActivity.createIntent(context, true)).setup().get();
        StampListFragment list = J15PhotoSendTest.top(screen, StampListFragment.class);
        long end = System.currentTimeMillis() + 15000;
        while (list.adapter.getCount() == 0 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.adapter.getCount(); i++) {
            titles.add(list.adapter.getItem(i).title);
        }
        assertEquals(Arrays.asList("Cherry Frames", "Party Pack"), titles);

        // its details, then download
        ListView rows = list.getView().findViewById(R.id.list_main);
        ListAdapter adapter = rows.getAdapter();
        rows.performItemClick(adapter.getView(0, null, rows), 0, 0);
        StampDetailsFragment details = J15PhotoSendTest.top(screen, StampDetailsFragment.class);
        details.downloadButton.performClick();
        new StampDatabase(context);
        end = System.currentTimeMillis() + 15000;
        GroupItem stored = null;
        while ((stored == null || stored.status != 1) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
            stored = StampDatabase.findStamp("1002");
        }
        assertNotNull("the downloaded group is not stored; requests " + server.requests(), stored);
        assertEquals(1, stored.status);
        assertEquals(Arrays.asList("1002"), server.stamps().downloads());
        String[] files = new File(context.getFilesDir(), "stampdata/1002").list();
        Arrays.sort(files);
        assertEquals(Arrays.asList("01.png", "02.png"), Arrays.asList(files));
    }
}
