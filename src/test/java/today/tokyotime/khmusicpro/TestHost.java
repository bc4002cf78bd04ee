package today.tokyotime.khmusicpro;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.net.Socket;
import java.util.function.BooleanSupplier;

import backend.Backend;

/** The host's part that Android and the backend would play: the replacement backend, media info, the main looper. */
public final class TestHost {

    private TestHost() {
    }

    /** Starts the replacement backend on the port of the app's api_base_url, unless something already serves it. */
    public static void startBackend() {
        int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.api_base_url)).getPort();
        try (Socket ignored = new Socket("localhost", port)) {
            // served already, by another test or by the README's backend
        } catch (IOException notRunning) {
            Backend.start(port);
        }
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(30000, 10));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done, as Android would while the network answers. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out");
    }
}
