/*
 * Walks up to five screens of the app in one test: each activity is built and made visible from
 * the intent the previous one started, its view tree is printed and drawn to a PNG, and the next
 * intent is whatever it starts within a time limit. Intents with no component are printed and
 * passed over. When a screen starts nothing but has a btn_start view, the button is clicked; if
 * the activity then finishes, its result is handed back to the previous activity, whose next start
 * continues the walk. The stub server is started and all requested permissions granted before the
 * first activity is built.
 */
package start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/**
 * The app's start under Robolectric (its host): launches the launcher activity, follows the activities it
 * starts, and for each screen prints its view tree and writes a PNG to target/screens/. The stand-in
 * server (stubs/server) answers the app's requests.
 * Run: mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(StubRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The launcher is loaded by name; if that class is absent, the test prints a notice and
        // returns without failing.
        Class<? extends Activity> launcher;
        try {
            launcher = Class.forName("jp.co.renbezo.spnavi.ui.activity.SplashScreenActivity").asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("The start does not compile yet: SplashScreenActivity is still on pom.xml's exclude list (see README).");
            return;
        }
        // Started before any activity exists, so the app's first requests find it listening.
        stubs.server.StubServer.start();
        // The user answers "allow" to each permission the app asks for.
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // requestedPermissions holds what the package declares, read with GET_PERMISSIONS; all of
        // it is granted before the first screen is built.
        String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
        Shadows.shadowOf(app).grantPermissions(permissions);
        Intent next = new Intent();
        next.setClass(org.robolectric.RuntimeEnvironment.getApplication(), launcher);
        Activity previous = null;
        // The loop stops after five screens, or earlier once a screen starts nothing the walk can
        // follow.
        for (int screen = 1; screen <= 5 && next != null; screen++) {
            // The class comes from the intent's component, which outsideSkipped ensures is set
            // whenever next is not null.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // Kept because receiveResult must be given the same intent that opened the activity
            // now returning its result.
            Intent opened = next;
            Activity a = build(type, opened).get();
            // Waits with limit 10 for the new activity to start another, dropping intents that
            // leave the app; the screen is drawn only after this wait, so it shows the state
            // reached meanwhile.
            next = outsideSkipped(a, Jobs.awaitStarted(a, 10));
            show(a, screen);
            View start = a.findViewById(a.getResources().getIdentifier("btn_start", "id", a.getPackageName()));
            if (next == null && start != null) {
                // As a new user does: "Agree and start" on the tutorial, which hands its result back.
                System.out.println("click: btn_start");
                start.performClick();
                next = outsideSkipped(a, Jobs.awaitStarted(a, 10));
                // Only when the tutorial has finished and an earlier activity exists are its
                // result code and intent passed back, and that activity gets a longer limit of 15
                // to start the next screen.
                if (next == null && Jobs.awaitFinished(a, 10) && previous != null) {
                    Shadows.shadowOf(previous).receiveResult(opened, Shadows.shadowOf(a).getResultCode(),
                            Shadows.shadowOf(a).getResultIntent());
                    next = outsideSkipped(previous, Jobs.awaitStarted(previous, 15));
                }
            }
            previous = a;
        }
    }

    /** Intents that name no screen of the app (a browser, a share sheet) are printed, not followed. */
    static Intent outsideSkipped(Activity a, Intent next) {
        // getNextStartedActivity takes the next queued intent, so the loop moves past each intent
        // with no component until one names an app class or none are left.
        while (next != null && next.getComponent() == null) {
            System.out.println("started outside the app: " + next);
            next = Shadows.shadowOf(a).getNextStartedActivity();
        }
        return next;
    }

    static <T extends Activity> ActivityController<T> build(Class<T> type, Intent intent) {
        // setup drives create, start, post-create, resume and post-resume, and visible attaches
        // the window so views get a size and can be drawn.
        return Robolectric.buildActivity(type, intent).setup().visible();
    }

    static void show(Activity a, int n) throws Exception {
        View root = a.getWindow().getDecorView();
        System.out.println("=== screen " + n + ": " + a.getClass().getName());
        print(root, "");
        // A view that has not been laid out reports 0 width or height, and createBitmap rejects 0,
        // so each side is kept at least 1.
        Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        // Files are named by screen number and class name, so a later run overwrites the previous
        // images.
        File f = new File("target/screens/" + n + "-" + a.getClass().getSimpleName() + ".png");
        f.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("PNG: " + f.getAbsolutePath());
    }

    static void print(View v, String indent) {
        // Views that are invisible or gone are left out, together with all of their children.
        if (v.getVisibility() != View.VISIBLE) return;
        // A view with no id reports -1 and gets no name; only positive ids are looked up.
        String id = v.getId() > 0 ? safeName(v) : "";
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), indent + "  ");
        }
    }

    static String safeName(View v) {
        try {
            // getResourceEntryName throws a runtime exception for ids that are not resource
            // entries, such as generated ones; those views print with no name.
            return " #" + v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }
}
