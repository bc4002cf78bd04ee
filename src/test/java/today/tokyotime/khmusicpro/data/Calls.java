package today.tokyotime.khmusicpro.data;

import android.app.Application;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import today.tokyotime.khmusicpro.R;
import today.tokyotime.khmusicpro.TestHost;
import today.tokyotime.khmusicpro.interfaces.OnResponseListener;
import today.tokyotime.khmusicpro.views.InfoView;

/** Makes a manager call as a screen does and waits for the first answer of its listener. */
final class Calls {

    private Calls() {
    }

    static boolean answer(Consumer<OnResponseListener> call) {
        AtomicReference<Boolean> result = new AtomicReference<>();
        call.accept(ok -> result.compareAndSet(null, ok));
        TestHost.waitFor(() -> result.get() != null);
        return result.get();
    }

    /** Registers a new user through RegisterActivity's call; the session is then this user's. */
    static String register(String name) {
        Application app = RuntimeEnvironment.getApplication();
        String email = name.toLowerCase().replace(' ', '.') + System.nanoTime() + "@example.com";
        if (!answer(l -> DataManager.getInstance(app).getAccountManager()
                .registerWithMail(l, name, email, "secret1", "email", new InfoView(app))))
            throw new AssertionError("register failed");
        return email;
    }

    /** What the backend answers for a song (GET songs/{id}), read as any client would. */
    static JSONObject song(int id) throws Exception {
        String base = RuntimeEnvironment.getApplication().getString(R.string.api_base_url);
        try (InputStream in = new URL(base + "songs/" + id).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data");
        }
    }
}
