package today.tokyotime.khmusicpro.data;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import today.tokyotime.khmusicpro.R;
import today.tokyotime.khmusicpro.TestHost;
import today.tokyotime.khmusicpro.interfaces.OnResponseListener;
import today.tokyotime.khmusicpro.views.InfoView;

/** Makes a manager call as a screen does, waits for its listener's answer and checks that it answers once. */
final class Calls {

    private Calls() {
    }

    static boolean answer(Consumer<OnResponseListener> call) {
        List<Boolean> answers = new ArrayList<>();
        call.accept(answers::add);
        TestHost.waitFor(() -> !answers.isEmpty());
        TestHost.idle();
        assertEquals("answers", 1, answers.size());
        return answers.get(0);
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
