/*
 * Walks a first-time user from the tutorial to the main screen, then checks that refusing the main
 * screen's licence dialog closes it. Robolectric does not open the next screen by itself, so each
 * step reads the intent the last screen started from the shadow application and builds that
 * activity itself. TestHost.idle and TestHost.waitFor let queued work and backend replies finish
 * before the assertions run. Session supplies the user and registers one when a signed-up main
 * screen is needed.
 */
package today.tokyotime.khmusicpro.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import today.tokyotime.khmusicpro.R;
import today.tokyotime.khmusicpro.TestHost;
import today.tokyotime.khmusicpro.activities.MainActivity;
import today.tokyotime.khmusicpro.activities.RegisterActivity;
import today.tokyotime.khmusicpro.activities.TutorialActivity;
import today.tokyotime.khmusicpro.utils.AppUtil;

/** A new user's way in: the tutorial, registration, the main screen, and its licence check. */
@RunWith(RobolectricTestRunner.class)
public class EntryTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void tutorialThenRegisterThenMain() {
        // The address embeds System.nanoTime, so each run gets a new one. newUser puts it on the
        // newsletter list before registration.
        String email = Session.newUser();
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        TestHost.idle();
        // The slider is reached through its first child, a RecyclerView, because the test reads
        // the slides from that child.
        RecyclerView slides = (RecyclerView) ((ViewGroup) tutorial.findViewById(R.id.slider)).getChildAt(0);
        // The tutorial has three slides, and only the first one's header text is checked.
        assertEquals(3, slides.getAdapter().getItemCount());
        assertEquals("Stream music, meditation and hypnotherapy",
                ((TextView) slides.getChildAt(0).findViewById(R.id.txt_header)).getText().toString());

        // The register button only starts RegisterActivity, and Robolectric records that intent so
        // the test can build the screen from it.
        tutorial.findViewById(R.id.btn_register).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();

        // An address without an @ must be refused on the form. The email field shows an error and
        // no activity starts, which the null next-intent confirms.
        Session.fill(register, "ana.example.com");
        TestHost.idle();
        assertEquals("Enter a valid email", ((EditText) register.findViewById(R.id.editTextEmail)).getError().toString());
        assertNull(shadowOf(app).getNextStartedActivity());

        // With a valid address, the main screen is started only after the backend answers, so
        // nextScreen keeps polling until that intent is recorded.
        Session.fill(register, email);
        assertEquals(MainActivity.class.getName(), Session.nextScreen().getComponent().getClassName());
        // Registering also leaves the user logged in as far as AppUtil can tell.
        assertTrue(AppUtil.isUserLogin(app));
    }

    @Test
    public void licenceRefusalQuitsTheMainScreen() {
        // signedUp registers a new user and returns the intent that registration ended with, so
        // MainActivity starts as it would after a real sign-up.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, Session.signedUp()).setup().get();
        // The licence check answers asynchronously, so the test waits until a dialog exists and is
        // showing.
        TestHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The body text sits in the platform's android.R.id.message view inside the AlertDialog.
        assertEquals(app.getString(R.string.unlicensed_dialog_body),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling lets the click's handler run before the test checks that the activity is
        // finishing.
        TestHost.idle();
        assertTrue(main.isFinishing());
    }
}
