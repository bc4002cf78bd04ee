/*
 * Drives the account screens as a user would: registration, login checks, password reset and
 * change, the profile pages, logout, account deletion and the newsletter gate. A click only
 * records the intent it starts, so nextScreen waits for that intent and open builds the next
 * activity from it. newDevice wipes stored preferences and app singletons to stand for another
 * phone, while the backend keeps its accounts. Each email() address is unique, so tests can share
 * a backend that outlives one test. Login and registration lead to the main screen when the
 * address is on the newsletter list and to the newsletter screen when it is not.
 */
package today.tokyotime.khmusicpro.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import today.tokyotime.khmusicpro.R;
import today.tokyotime.khmusicpro.TestHost;
import today.tokyotime.khmusicpro.activities.ForgotPassword;
import today.tokyotime.khmusicpro.activities.LoginActivity;
import today.tokyotime.khmusicpro.activities.MainActivity;
import today.tokyotime.khmusicpro.activities.NewsLetterSubscribedActivity;
import today.tokyotime.khmusicpro.activities.NewsletterActivity;
import today.tokyotime.khmusicpro.activities.ProfileActivity;
import today.tokyotime.khmusicpro.activities.ProfileParentActivity;
import today.tokyotime.khmusicpro.activities.RegisterActivity;
import today.tokyotime.khmusicpro.activities.TutorialActivity;
import today.tokyotime.khmusicpro.activities.WebViewActivity;
import today.tokyotime.khmusicpro.browsing.HomeBrowsingTest;
import today.tokyotime.khmusicpro.data.DataManager;
import today.tokyotime.khmusicpro.fragments.MoreActivity;
import today.tokyotime.khmusicpro.models.user.User;
import today.tokyotime.khmusicpro.utils.AppSharedPreferences;
import today.tokyotime.khmusicpro.utils.AppUtil;

/** The account screens, run from the tutorial against the replacement backend. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    /**
     * The one application every built activity runs in; its recorded intents are read from here.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Before each test: app singletons forgotten and a backend serving the api port.
        TestHost.startBackend();
    }

    @Test
    public void registerThenLogIn() {
        String ana = email("ana"), bo = email("bo");
        // Ana goes on the newsletter list first, so her registration leads straight to the main
        // screen.
        onNewsletter(ana);
        assertEquals(MainActivity.class.getName(), register("Ana Diaz", ana).getComponent().getClassName());
        newDevice();
        // Bo registers on a fresh device and, not on the list, is sent to the newsletter screen.
        assertEquals(NewsletterActivity.class.getName(), register("Bo Chan", bo).getComponent().getClassName());

        newDevice();
        LoginActivity login = fromTutorial(R.id.btn_login, LoginActivity.class);
        // Counted before the two bad attempts; the same count afterwards shows no loading dialog
        // appeared.
        int dialogs = ShadowDialog.getShownDialogs().size();
        // No @ in the address fails the email check.
        logIn(login, "bo.example.com", "secret1");
        assertEquals("Enter a valid email", ((EditText) login.findViewById(R.id.editTextEmail)).getError().toString());
        // A password of only spaces counts as missing.
        logIn(login, bo, "  ");
        assertEquals("Password required", ((EditText) login.findViewById(R.id.editTextPassword)).getError().toString());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());   // no loader: nothing was sent
        assertNull(shadowOf(app).getNextStartedActivity());

        // A well-formed but wrong password reaches the backend: the toast arrives, the loader is
        // closed and the user stays logged out.
        logIn(login, bo, "wrong1");
        TestHost.waitFor(() -> "Invalid email or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(AppUtil.isUserLogin(app));

        // Spaces around the address are accepted, and the stored email is the address without
        // them.
        logIn(login, " " + bo + " ", "secret1");
        assertEquals(NewsletterActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertEquals(bo, user().getEmail());

        newDevice();
        // On a third device Ana, who is on the list, lands on the main screen, and the login
        // stores the newsletter flag.
        logIn(fromTutorial(R.id.btn_login, LoginActivity.class), ana, "secret1");
        assertEquals(MainActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertEquals("Ana Diaz", user().getName());
        assertTrue(AppSharedPreferences.getConstant(app).getBoolean("newsletterSignup"));
    }

    @Test
    public void forgotPassword() {
        String ana = email("ana");
        register("Ana Diaz", ana);
        newDevice();
        LoginActivity login = fromTutorial(R.id.btn_login, LoginActivity.class);
        login.findViewById(R.id.forgotPassword).performClick();
        ForgotPassword forgot = open(ForgotPassword.class);

        // "ana@" fails the email check before any request is sent.
        ask(forgot, "ana@");
        assertEquals("Enter a valid email", ((EditText) forgot.findViewById(R.id.editTextEmail)).getError().toString());
        // The prefix makes a well-formed address that no account uses.
        ask(forgot, "nobody" + ana);
        TestHost.waitFor(() -> "We can't find a user with that email address.".equals(ShadowToast.getTextOfLatestToast()));
        ask(forgot, ana);
        // Waits until the latest dialog is an AlertDialog before reading its message.
        TestHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("A reset email has been sent! Please check your email.", message(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void changePasswordFromProfile() {
        String ana = email("ana");
        register("Ana Diaz", ana);
        profile().findViewById(R.id.btn_profile).performClick();
        ProfileActivity details = open(ProfileActivity.class);
        details.findViewById(R.id.btn_change_password).performClick();
        // The change-password dialog is the latest one once the button is clicked.
        Dialog dialog = ShadowDialog.getLatestDialog();

        // A mismatch produces the toast and leaves the dialog open for another try.
        change(dialog, "newpass1", "newpass2");
        TestHost.waitFor(() -> "The password confirmation does not match.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        change(dialog, "newpass1", "newpass1");
        // A matching pair closes the dialog once the change succeeds.
        TestHost.waitFor(() -> !dialog.isShowing());
        assertEquals("Password changed", ShadowToast.getTextOfLatestToast());

        newDevice();
        LoginActivity login = fromTutorial(R.id.btn_login, LoginActivity.class);
        // After the change the old password is refused and only the new one logs in.
        logIn(login, ana, "secret1");
        TestHost.waitFor(() -> "Invalid email or password".equals(ShadowToast.getTextOfLatestToast()));
        logIn(login, ana, "newpass1");
        assertEquals(NewsletterActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void profileShowsTheUserAndItsPagesThenLogsOut() {
        String ana = email("ana"), bo = email("bo");
        register("Ana Diaz", ana);
        ProfileParentActivity profile = profile();
        assertEquals("My Profile", ((TextView) profile.findViewById(R.id.txt_title)).getText().toString());
        assertEquals("Ana Diaz", ((TextView) profile.findViewById(R.id.txt_profile)).getText().toString());
        ImageView picture = profile.findViewById(R.id.img_profile);
        // The picture arrives asynchronously; 0xFFDDDDDD is fully opaque with every colour channel
        // at 221.
        TestHost.waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);   // the backend's grey poster
        assertEquals(0xFFDDDDDD, ((BitmapDrawable) picture.getDrawable()).getBitmap().getPixel(0, 0));

        profile.findViewById(R.id.btn_profile).performClick();
        ProfileActivity details = open(ProfileActivity.class);
        assertEquals(ana, ((TextView) details.findViewById(R.id.txt_email)).getText().toString());
        assertEquals("ID: " + user().getId(), ((TextView) details.findViewById(R.id.txt_id)).getText().toString());
        // Only the yyyy-MM-dd shape is checked, since the date depends on when the account was
        // made.
        assertTrue(((TextView) details.findViewById(R.id.txt_member)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d"));

        profile.findViewById(R.id.btn_term).performClick();
        assertEquals("Terms and Conditions", ((TextView) open(WebViewActivity.class).findViewById(R.id.txt_title)).getText().toString());
        profile.findViewById(R.id.btn_privacy).performClick();
        assertEquals("Privacy Policy", ((TextView) open(WebViewActivity.class).findViewById(R.id.txt_title)).getText().toString());
        profile.findViewById(R.id.btn_share).performClick();
        // Share starts a chooser; the send intent itself travels inside its EXTRA_INTENT.
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://links.music.example/Share", share.getStringExtra(Intent.EXTRA_TEXT));
        profile.findViewById(R.id.btn_show_love).performClick();
        // The rating button opens a market URI carrying the package name.
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());

        // Logging out starts the tutorial, finishes the profile and clears the login and the
        // cached user.
        profile.findViewById(R.id.btn_logout).performClick();
        assertEquals(TutorialActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(profile.isFinishing());
        assertFalse(AppUtil.isUserLogin(app));
        assertNull(user());
        // When logged out, My profile leads to the login screen; open asserts that.
        Robolectric.buildActivity(MoreActivity.class).setup().get().findViewById(R.id.btnMyProfile).performClick();
        logIn(open(LoginActivity.class), ana, "secret1");   // logging out kept the account
        nextScreen();
        assertEquals(ana, user().getEmail());

        newDevice();
        // On a new device the profile shows the newly registered user, not the one before.
        register("Bo Chan", bo);
        assertEquals("Bo Chan", ((TextView) profile().findViewById(R.id.txt_profile)).getText().toString());
    }

    @Test
    public void deleteAccount() {
        String ana = email("ana"), bo = email("bo");
        // Bo is registered first so the deletion can be shown to leave other accounts working.
        register("Bo Chan", bo);
        newDevice();
        register("Ana Diaz", ana);
        ProfileParentActivity profile = profile();
        profile.findViewById(R.id.btnDeleteAccount).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Delete account", ((TextView) confirm.findViewById(R.id.tvTitle)).getText().toString());
        // The negative button closes the dialog and deletes nothing.
        confirm.findViewById(R.id.btNegative).performClick();
        assertFalse(confirm.isShowing());
        assertTrue(AppUtil.isUserLogin(app));

        profile.findViewById(R.id.btnDeleteAccount).performClick();
        // Confirming deletes the account: tutorial, toast, logged out, no cached user.
        ShadowDialog.getLatestDialog().findViewById(R.id.btPositive).performClick();
        assertEquals(TutorialActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertEquals("Account deleted", ShadowToast.getTextOfLatestToast());
        assertFalse(AppUtil.isUserLogin(app));
        assertNull(user());

        LoginActivity login = fromTutorial(R.id.btn_login, LoginActivity.class);
        logIn(login, ana, "secret1");
        // Ana's deleted account can no longer log in, while Bo's still can.
        TestHost.waitFor(() -> "Invalid email or password".equals(ShadowToast.getTextOfLatestToast()));
        logIn(login, bo, "secret1");
        nextScreen();
        assertEquals(bo, user().getEmail());
    }

    @Test
    public void newsletterGate() {
        String bo = email("bo");
        // Registration's intent to the newsletter screen builds a controller, kept so the test can
        // pause and resume the screen later.
        ActivityController<NewsletterActivity> gate = Robolectric.buildActivity(NewsletterActivity.class, register("Bo Chan", bo));
        NewsletterActivity newsletter = gate.setup().get();
        EditText last = newsletter.findViewById(R.id.etLastName);
        // The form is filled from the account: the name split at the space into first and last.
        assertEquals("Bo", ((EditText) newsletter.findViewById(R.id.etFirstName)).getText().toString());
        assertEquals("Chan", last.getText().toString());
        assertEquals(bo, ((EditText) newsletter.findViewById(R.id.etEmail)).getText().toString());
        // Back is ignored, so the gate can't be skipped.
        newsletter.onBackPressed();
        assertFalse(newsletter.isFinishing());

        // An empty last name is refused with a toast before any request.
        last.setText("");
        newsletter.findViewById(R.id.btSignUpNewsletter).performClick();
        assertEquals("Please enter your last name", ShadowToast.getTextOfLatestToast());
        last.setText("Chan");
        // The finally block turns the network back on even if the wait times out.
        HomeBrowsingTest.network(false);   // the sign-up fails: no thanks, and nothing polled on return
        try {
            newsletter.findViewById(R.id.btSignUpNewsletter).performClick();
            TestHost.waitFor(() -> "Newsletter signup failed, please try again".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            HomeBrowsingTest.network(true);
        }
        // A pause and resume after the failed sign-up must show no new dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        gate.pause().resume();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        newsletter.findViewById(R.id.btSignUpNewsletter).performClick();
        // title() returns null for no dialog or a dialog with no title view, so the wait can poll
        // before the dialog exists.
        TestHost.waitFor(() -> "THANKS FOR REGISTRATION".equals(title(ShadowDialog.getLatestDialog())));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the positive button's work, which reports with a toast that no mail app was
        // found.
        TestHost.idle();
        assertEquals("gmail not found", ShadowToast.getTextOfLatestToast());

        // Now signed up, the resume moves on to the main screen and stores the flag.
        gate.pause().resume();   // back from the mail app
        assertEquals(MainActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertTrue(AppSharedPreferences.getConstant(app).getBoolean("newsletterSignup"));

        newDevice();
        // On a new device Bo, now on the list, logs in straight to the main screen.
        logIn(fromTutorial(R.id.btn_login, LoginActivity.class), bo, "secret1");
        assertEquals(MainActivity.class.getName(), nextScreen().getComponent().getClassName());

        // The subscribed screen stays open when built with no extras.
        assertFalse(Robolectric.buildActivity(NewsLetterSubscribedActivity.class).setup().get().isFinishing());
    }

    // ---- the user's steps ----

    private static String email(String name) {
        return name + System.nanoTime() + "@example.com";
    }

    /** Puts an address on the newsletter list, as the newsletter screen's sign-up does. */
    private void onNewsletter(String email) {
        // The same keys the newsletter screen sends.
        HashMap<String, String> body = new HashMap<>();
        body.put("firstname", "Ana");
        body.put("lastname", "Diaz");
        body.put("email", email);
        // Null means no answer yet; the callback stores true or false, and either ends the wait.
        AtomicReference<Boolean> done = new AtomicReference<>();
        DataManager.getInstance(app).getAccountManager().newsLetterSignup(body, done::set);
        TestHost.waitFor(() -> done.get() != null);
    }

    /** Another phone: nothing stored, the app started afresh. */
    private void newDevice() {
        // commit writes at once, so the next screen built already finds the preferences empty;
        // only this preferences file is cleared.
        app.getSharedPreferences(AppSharedPreferences.APP_SHARED_PREFS, Context.MODE_PRIVATE).edit().clear().commit();
        // Also forgets the singletons, so no user cached in memory survives the new device.
        TestHost.startBackend();
    }

    private <T extends Activity> T fromTutorial(int button, Class<T> screen) {
        // A fresh tutorial each time; the click only records the intent that open then follows.
        Robolectric.buildActivity(TutorialActivity.class).setup().get().findViewById(button).performClick();
        return open(screen);
    }

    /** Registers from the tutorial; returns the screen that registration goes on to. */
    private Intent register(String name, String email) {
        RegisterActivity register = fromTutorial(R.id.btn_register, RegisterActivity.class);
        ((EditText) register.findViewById(R.id.editTextName)).setText(name);
        ((EditText) register.findViewById(R.id.editTextEmail)).setText(email);
        ((EditText) register.findViewById(R.id.editTextPassword)).setText("secret1");
        // Waits for the started intent and returns it; the register screen itself is not kept.
        register.findViewById(R.id.register).performClick();
        return nextScreen();
    }

    private void logIn(LoginActivity login, String email, String password) {
        ((EditText) login.findViewById(R.id.editTextEmail)).setText(email);
        ((EditText) login.findViewById(R.id.editTextPassword)).setText(password);
        login.findViewById(R.id.logIn).performClick();
    }

    private void ask(ForgotPassword forgot, String email) {
        ((EditText) forgot.findViewById(R.id.editTextEmail)).setText(email);
        forgot.findViewById(R.id.reminderPasswordButton).performClick();
    }

    private void change(Dialog dialog, String password, String confirmation) {
        ((EditText) dialog.findViewById(R.id.editTextPassword)).setText(password);
        ((EditText) dialog.findViewById(R.id.editTextConfirmPassword)).setText(confirmation);
        dialog.findViewById(R.id.btn_change).performClick();
    }

    /** More -> My profile. */
    private ProfileParentActivity profile() {
        // Reaches the profile the way a user does, through the More screen.
        Robolectric.buildActivity(MoreActivity.class).setup().get().findViewById(R.id.btnMyProfile).performClick();
        ProfileParentActivity profile = open(ProfileParentActivity.class);
        // Runs the work the profile screen posted before callers check its views.
        TestHost.idle();
        return profile;
    }

    private <T extends Activity> T open(Class<T> screen) {
        Intent next = nextScreen();
        // Fails when the started screen is not the expected one.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private Intent nextScreen() {
        AtomicReference<Intent> next = new AtomicReference<>();
        TestHost.waitFor(() -> {
            // Some screens start the next one only after the backend answers, so this polls while
            // the looper runs; each poll takes the next recorded intent, and waitFor stops at the
            // first non-null one.
            next.compareAndSet(null, shadowOf(app).getNextStartedActivity());
            return next.get() != null;
        });
        return next.get();
    }

    private User user() {
        // Null once the user has logged out or deleted the account.
        return DataManager.getInstance(app).getAccountManager().getUser();
    }

    private static String message(Dialog dialog) {
        // android.R.id.message is the text view that holds an AlertDialog's message.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static String title(Dialog dialog) {
        // Either a missing dialog or one without a title view yields null instead of throwing.
        TextView title = dialog == null ? null : dialog.findViewById(R.id.alertTitle);
        return title == null ? null : title.getText().toString();
    }
}
