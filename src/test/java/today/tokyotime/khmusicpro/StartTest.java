/*
 * Opens the app's launcher activity under Robolectric and checks that a new user ends on the
 * tutorial with no dialog showing. Each of eight rounds follows the chain of screens that finish
 * themselves to the one that stays. When the start.show property is set, it then lets the main
 * looper run about a second longer, prints the view tree and writes a PNG of the screen. Native
 * graphics mode is what makes drawing the decor view produce real pixels.
 */
package today.tokyotime.khmusicpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import today.tokyotime.khmusicpro.activities.TutorialActivity;

/** The start: the launcher activity from the manifest, as Android opens it. Start.main shows the screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void newUserLandsOnTheTutorial() throws Exception {
        // Runs before the first launch so the app finds a backend on its api port.
        TestHost.startBackend();
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = null;
        for (int launch = 0; launch < 8; launch++) {   // the licence server answers on another thread, at any time
            // A fresh launch intent each round, resolved the way the home screen would.
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            activity = launch(intent);
            // A screen that finishes itself is replaced by the one it started; the loop stops at a
            // screen that stays or when nothing else was started.
            while (activity.isFinishing() && (intent = shadowOf(app).getNextStartedActivity()) != null) {
                activity = launch(intent);
            }
            // The sleep gives the background thread time to answer, and idle then runs what it
            // posted to the main looper.
            Thread.sleep(50);
            TestHost.idle();
            // Checked after settling, so a late answer that switched screens or raised a dialog
            // fails this round.
            assertEquals(TutorialActivity.class, activity.getClass());
            assertNull(ShadowDialog.getLatestDialog());
        }
        // Boolean.getBoolean reads a system property and is false unless it equals "true".
        if (Boolean.getBoolean("start.show")) {
            for (int i = 0; i < 20; i++) {
                Thread.sleep(50);
                TestHost.idle(); // lets the images that load in the background arrive
            }
            View root = activity.getWindow().getDecorView();
            print(root, "");
            // The bitmap matches the laid-out decor view's size.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // A relative path, resolved against the working directory, whose target folder has to
            // exist.
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: target/screen.png");
        }
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // Loads the class named by the intent's component; asSubclass throws ClassCastException if
        // it is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start, resume and becoming visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void print(View view, String indent) {
        String id = "";
        try {
            // Ids that come from resources print as their entry name, such as " #btn_login"; an id
            // the resources don't know throws, and its number is printed instead.
            id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException generated) {
            id = " #" + view.getId();
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            // Each level of children indents by two more spaces.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
