package today.tokyotime.khmusicpro;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.liulishuo.filedownloader.util.FileDownloadProperties;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.Socket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.Backend;
import today.tokyotime.khmusicpro.audiostreamer.AudioStreamingManager;
import today.tokyotime.khmusicpro.data.DataManager;
import today.tokyotime.khmusicpro.utils.AppSharedPreferences;

/** The host's part that Android and the backend would play: the replacement backend, media info, the main looper. */
public final class TestHost {

    private static IBinder downloader;

    private TestHost() {
    }

    /**
     * Starts the replacement backend on the port of the app's api_base_url, unless something already serves it,
     * and forgets the app's singletons, as a new process of the app would.
     */
    public static void startBackend() {
        for (Class<?> type : new Class<?>[]{AppSharedPreferences.class, DataManager.class, AudioStreamingManager.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    try {
                        field.setAccessible(true);
                        field.set(null, null);
                    } catch (IllegalAccessException e) {
                        throw new AssertionError(e);
                    }
                }
            }
        }
        int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.api_base_url)).getPort();
        try (Socket ignored = new Socket("localhost", port)) {
            // served already, by another test or by the README's backend
        } catch (IOException notRunning) {
            Backend.start(port);
        }
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(30000, 10));
        connectDownloader();
    }

    /**
     * Hands bindService the binder of the download service FileDownloader binds (the one its properties choose), and
     * gives the app's storage the free space FileDownloader checks before it writes. The service is built once:
     * FileDownloader's own state is static and outlives a test, and it keeps talking to the service it first bound.
     */
    private static void connectDownloader() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowStatFs.registerStats(app.getDataDir(), 10000, 10000, 10000);
        Class<? extends FileDownloadService> type = FileDownloadProperties.getImpl().processNonSeparate
                ? FileDownloadService.SharedMainProcessService.class : FileDownloadService.SeparateProcessService.class;
        ComponentName name = new ComponentName(app, type);
        if (downloader == null) {
            downloader = Robolectric.setupService(type).onBind(new Intent().setComponent(name));
        }
        shadowOf(app).setComponentNameAndServiceForBindService(name, downloader);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done, as Android would while the network answers. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // the device's clock runs on meanwhile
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
