/*
 * Exercises the account, password and newsletter calls through AccountManager and
 * NewsletterManager against the test backend. Each call goes through Calls.answer, which waits for
 * exactly one listener answer and returns it. Every test registers its own address with a nanoTime
 * suffix, so runs never meet an existing account except on purpose. Server-side rejections are
 * checked through the latest toast text.
 */
package today.tokyotime.khmusicpro.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import today.tokyotime.khmusicpro.TestHost;
import today.tokyotime.khmusicpro.utils.AppSharedPreferences;
import today.tokyotime.khmusicpro.views.InfoView;

import static today.tokyotime.khmusicpro.data.Calls.answer;

/** The account and newsletter screens' calls through AccountManager and NewsletterManager. */
@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Starts the backend and resets the shared DataManager, so no user or token carries over
        // from an earlier test.
        TestHost.startBackend();
        DataManager.getInstance(app).reset();
    }

    /**
     * Fetched from DataManager on every use rather than kept in a field, so the manager in use is
     * always the one present after reset().
     */
    private AccountManager account() {
        return DataManager.getInstance(app).getAccountManager();
    }

    /**
     * Logs in as the login screen would, with a new InfoView on the application context, and
     * returns the single answer.
     */
    private boolean login(String email, String password) {
        return answer(l -> account().loginWithMail(l, email, password, new InfoView(app)));
    }

    @Test
    public void registerLoginAndUserData() {
        String email = Calls.register("Ana Diaz");
        assertEquals("Ana Diaz", account().getUser().getName());
        // A second registration with the same address fails, and the server's message is shown as
        // a toast.
        assertFalse(answer(l -> account().registerWithMail(l, "Ana Diaz", email, "x", "email", new InfoView(app))));
        assertEquals("The email has already been taken.", ShadowToast.getTextOfLatestToast());

        AppSharedPreferences.getConstant(app).setString("emailtoken", "");   // logged out
        // Without the email token, fetching the user's data answers false.
        assertFalse(answer(l -> account().getUserData(l)));
        assertFalse(login(email, "wrong"));
        assertEquals("Invalid email or password", ShadowToast.getTextOfLatestToast());
        assertTrue(login(email, "secret1"));
        // Clearing the stored user makes getUserData fetch it again. The email check that follows
        // shows the fetch filled the user back in.
        AppSharedPreferences.getConstant(app).setString("user", "");
        assertTrue(answer(l -> account().getUserData(l)));
        assertEquals(email, account().getUser().getEmail());
    }

    @Test
    public void forgotAndChangePassword() {
        String email = Calls.register("Bo Chan");
        assertTrue(answer(l -> account().forgotPassword(l, email)));
        assertFalse(answer(l -> account().forgotPassword(l, "nobody" + email)));
        assertEquals("We can't find a user with that email address.", ShadowToast.getTextOfLatestToast());

        String id = account().getUser().getId();
        // A confirmation that differs from the new password is refused with the server's message.
        assertFalse(answer(l -> account().changePassword(l, id, "newpass1", "newpass2")));
        assertEquals("The password confirmation does not match.", ShadowToast.getTextOfLatestToast());
        assertTrue(answer(l -> account().changePassword(l, id, "newpass1", "newpass1")));
        // Calls.register set the password secret1, which stops working once the change succeeds.
        assertFalse(login(email, "secret1"));
        assertTrue(login(email, "newpass1"));
    }

    @Test
    public void deleteAccountEndsTheUser() {
        String email = Calls.register("Cy Park");
        String token = AppSharedPreferences.getConstant(app).getString("token");
        // The stored token is sent with a "Bearer " prefix built here. After deletion, neither the
        // user fetch nor a login succeeds.
        assertTrue(answer(l -> account().deleteUser("Bearer " + token, l)));
        assertFalse(answer(l -> account().getUserData(l)));
        assertFalse(login(email, "secret1"));
    }

    @Test
    public void newsletterSignUpThenListCheck() {
        // The nanoTime suffix makes the address new on each run, so the first check always finds
        // it unlisted.
        String email = "dee+news" + System.nanoTime() + "@example.com";
        NewsletterManager newsletter = DataManager.getInstance(app).getNewsletterManager();
        assertFalse(answer(l -> newsletter.checkIfEmailVerified(email, l)));
        HashMap<String, String> body = new HashMap<>();
        body.put("firstname", "Dee");
        body.put("lastname", "Moss");
        body.put("email", email);
        assertTrue(answer(l -> account().newsLetterSignup(body, l)));
        assertTrue(answer(l -> newsletter.checkIfEmailVerified(email, l)));
        // Only the exact address that signed up is found. A prefixed variant of it is not.
        assertFalse(answer(l -> newsletter.checkIfEmailVerified("other" + email, l)));
    }
}
