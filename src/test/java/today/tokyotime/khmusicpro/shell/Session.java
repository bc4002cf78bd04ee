package today.tokyotime.khmusicpro.shell;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import today.tokyotime.khmusicpro.R;
import today.tokyotime.khmusicpro.TestHost;
import today.tokyotime.khmusicpro.activities.RegisterActivity;
import today.tokyotime.khmusicpro.data.DataManager;

/** The shell tests' user: a new one, on the newsletter list, who signs up through RegisterActivity. */
public final class Session {

    private Session() {
    }

    /** A user who has never logged in, with an address already on the newsletter list. */
    static String newUser() {
        Application app = RuntimeEnvironment.getApplication();
        TestHost.startBackend();
        String email = "user" + System.nanoTime() + "@example.com";
        HashMap<String, String> body = new HashMap<>();
        body.put("firstname", "Ana");
        body.put("lastname", "Diaz");
        body.put("email", email);
        AtomicReference<Boolean> done = new AtomicReference<>();
        DataManager.getInstance(app).getAccountManager().newsLetterSignup(body, done::set);
        TestHost.waitFor(() -> done.get() != null);
        return email;
    }

    static void fill(RegisterActivity register, String email) {
        ((EditText) register.findViewById(R.id.editTextName)).setText("Ana Diaz");
        ((EditText) register.findViewById(R.id.editTextEmail)).setText(email);
        ((EditText) register.findViewById(R.id.editTextPassword)).setText("secret1");
        register.findViewById(R.id.register).performClick();
    }

    /** Waits for the next screen the app starts. */
    public static Intent nextScreen() {
        AtomicReference<Intent> next = new AtomicReference<>();
        TestHost.waitFor(() -> {
            next.compareAndSet(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            return next.get() != null;
        });
        return next.get();
    }

    /** Signs a new user up; returns the main screen's intent that registration ends with. */
    public static Intent signedUp() {
        String email = newUser();
        fill(Robolectric.buildActivity(RegisterActivity.class).setup().get(), email);
        return nextScreen();
    }
}
