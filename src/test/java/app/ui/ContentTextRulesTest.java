/*
 * Each test calls a static helper or runs a worker directly, with no screen created; only the
 * worker test needs the Robolectric application, as its context.
 */
package app.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;
import androidx.work.impl.workers.ConstraintTrackingWorker;
import com.google.common.util.concurrent.ListenableFuture;
import java.util.Collections;
import java.util.UUID;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** How screens read server text: the web page's image check (download button, J21) and the tagged ranking/recommend row text; a tracked work with no worker to delegate to. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContentTextRulesTest {

    @Test
    public void anImageUrlIsJudgedByItsExtensionBeforeTheLastQuery() {
        // Case is ignored, so .PNG before ?x=1 counts; b.jpg followed by a #fragment does not, a
        // .png inside the query of an .html page does not, and null gives false.
        assertTrue(ModeWebViewClient.isImageUrl("https://img.example/a/B.PNG?x=1"));
        assertFalse(ModeWebViewClient.isImageUrl("https://img.example/b.jpg#t"));
        assertFalse(ModeWebViewClient.isImageUrl("https://img.example/page.html?f=x.png"));
        assertFalse(ModeWebViewClient.isImageUrl(null));
    }

    @Test
    public void rowTextFillsTitleSubtitleAndThirdSlotsByTag() {
        // Parts are split on ###; <M> fills slot 0, <S> slot 1 and <D> slot 2, untagged parts are
        // dropped, a later <M> replaces an earlier one so B wins over A, and unset slots stay
        // null.
        assertArrayEquals(new String[] {"Song", "Artist", null}, RankingAdapter.parseFields("<M>Song###<S>Artist"));
        assertArrayEquals(new String[] {"B", null, "new"}, RankingAdapter.parseFields("<D>new###plain###<M>A###<M>B"));
    }

    @Test
    public void aConstraintTrackingWorkerWithNoDelegateFails() throws Exception {
        // The parameters carry no input data, no tags and an executor that discards every task it
        // is given, so the work can only move forward through the BackgroundTask run below.
        ConstraintTrackingWorker worker = new ConstraintTrackingWorker(RuntimeEnvironment.getApplication(),
                new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                        new WorkerParameters.RuntimeExtras(), 0, command -> { }, null, null, null, null));
        ListenableFuture<ListenableWorker.Result> result = worker.startWork();
        // Running BackgroundTask on the test thread is what settles the future from startWork,
        // which must then be done and hold a failure result.
        new BackgroundTask(worker, 27).run();
        assertTrue("the work ended", result.isDone());
        assertEquals(ListenableWorker.Result.failure(), result.get());
    }
}
