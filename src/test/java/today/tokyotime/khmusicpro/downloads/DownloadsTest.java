package today.tokyotime.khmusicpro.downloads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import today.tokyotime.khmusicpro.R;
import today.tokyotime.khmusicpro.TestHost;
import today.tokyotime.khmusicpro.activities.MainActivity;
import today.tokyotime.khmusicpro.activities.PurchaseActivity;
import today.tokyotime.khmusicpro.activities.RegisterActivity;
import today.tokyotime.khmusicpro.models.Song;
import today.tokyotime.khmusicpro.utils.AppUtil;
import today.tokyotime.khmusicpro.utils.PurchasePref;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestHost.startBackend();
        TestHost.connectDownloader();
    }

    @Test
    public void downloadOneTrackFromTheHomeList() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, signUp()).setup().get();
        View root = main.getWindow().getDecorView();
        TestHost.waitFor(() -> near(root, "Ocean Waves", R.id.btn_more) != null);
        near(root, "Ocean Waves", R.id.btn_more).performClick();
        dialogAction(R.id.txt_download);
        assertEquals(PurchaseActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        new PurchasePref(app).savePurchaseInApp(true);
        near(root, "Ocean Waves", R.id.btn_more).performClick();
        dialogAction(R.id.txt_download);
        TestHost.waitFor(() -> AppUtil.getDownloads(app).size() == 1);
        Song song = AppUtil.getDownloads(app).get(0);
        assertEquals("Ocean Waves", song.getTitle());
        assertEquals(AppUtil.getDownloadFilePath(song), song.getUrl());
        try (InputStream in = new URL("http://localhost:18080/media/1.wav").openStream()) {
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(new File(song.getUrl()).toPath()));
        }
    }

    private void dialogAction(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        TestHost.idle();
    }

    private static View near(View root, String title, int id) {
        if (root instanceof TextView && root.getId() == R.id.txt_name && title.contentEquals(((TextView) root).getText())) {
            for (View v = root; v.getParent() instanceof View; v = (View) v.getParent()) {
                View found = v.findViewById(id);
                if (found != null) return found.getVisibility() == View.VISIBLE ? found : null;
            }
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = near(((ViewGroup) root).getChildAt(i), title, id);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A new user signs up through RegisterActivity; returns the main screen it opens. */
    private Intent signUp() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.editTextName)).setText("Kim Park");
        ((EditText) register.findViewById(R.id.editTextEmail)).setText("kim" + System.nanoTime() + "@example.com");
        ((EditText) register.findViewById(R.id.editTextPassword)).setText("secret1");
        register.findViewById(R.id.register).performClick();
        AtomicReference<Intent> next = new AtomicReference<>();
        TestHost.waitFor(() -> next.compareAndSet(null, shadowOf(app).getNextStartedActivity()) && next.get() != null || next.get() != null);
        return next.get();
    }
}
