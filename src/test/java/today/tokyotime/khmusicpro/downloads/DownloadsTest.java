/*
 * Drives downloads through the real screens. The tests cover a song's download from the Home list,
 * a playlist's download-all with the storage permission, and the Downloads tab used offline for
 * playback and deletion. setUp starts the backend and makes Robolectric's MediaPlayer accept any
 * source, recording each one in played. Downloads are awaited with await, which also runs the main
 * looper's clock. Stored files are compared byte for byte with what the backend serves. New
 * screens are followed through next(), which takes the next activity the application started.
 */
package today.tokyotime.khmusicpro.downloads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import today.tokyotime.khmusicpro.R;
import today.tokyotime.khmusicpro.TestHost;
import today.tokyotime.khmusicpro.activities.MainActivity;
import today.tokyotime.khmusicpro.activities.PlayListDetailActivity;
import today.tokyotime.khmusicpro.activities.PurchaseActivity;
import today.tokyotime.khmusicpro.activities.RegisterActivity;
import today.tokyotime.khmusicpro.data.DataManager;
import today.tokyotime.khmusicpro.fragments.DownloadFragment;
import today.tokyotime.khmusicpro.fragments.MoreActivity;
import today.tokyotime.khmusicpro.models.Song;
import today.tokyotime.khmusicpro.utils.AppUtil;
import today.tokyotime.khmusicpro.utils.PurchasePref;
import today.tokyotime.khmusicpro.views.bannerslider.Slider;

/** Download a track, download a playlist, and the Downloads tab offline (J25-J27), through the screens. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Sources the MediaPlayer shadow was asked about, in order, so the last entry is the latest
     * playback.
     */
    private final List<DataSource> played = new ArrayList<>();

    @Before
    public void setUp() {
        TestHost.startBackend();
        // Every source gets a duration of 30000 ms and a preparation delay of 10 ms, so any
        // downloaded file can be prepared and played.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(30000, 10);
        });
    }

    /**
     * Home's per-song download needs a purchase first. It shows a progress bar, fails with a toast
     * when storage is full, and stores each finished file under the song's local path.
     */
    @Test
    public void downloadTracksFromTheHomeList() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, signUp()).setup().get();
        View home = main.getWindow().getDecorView();
        // Waits until the Ocean Waves row's more button is visible, which near() requires.
        TestHost.waitFor(() -> near(home, "Ocean Waves", R.id.btn_more) != null);
        // Song 1's backend download counter is read first. The end of the test then checks that
        // only the one successful request for it was counted.
        int requests = backendSong(1).getInt("downloads");
        download(home, "Ocean Waves");   // not purchased yet
        // Without a purchase, the attempt opens the purchase screen and stores nothing.
        assertEquals(PurchaseActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(AppUtil.getDownloads(app).isEmpty());

        new PurchasePref(app).savePurchaseInApp(true);
        download(home, "Ocean Waves");
        // The bar is looked up right after the click, while the download is still running.
        ProgressBar progress = find(home, ProgressBar.class, R.id.progress);
        assertNotNull(progress);
        // Done when one song is stored and the bar has left the window. A detached bar keeps its
        // last progress, so that progress must be above zero.
        await(() -> AppUtil.getDownloads(app).size() == 1 && !progress.isAttachedToWindow());
        assertTrue(progress.getProgress() > 0);
        ShadowStatFs.registerStats(app.getDataDir(), 10000, 0, 0);   // the phone is full: the bar goes, with a word
        download(home, "Forest Walk");
        // The failed download takes its bar away, and the toast reports the failure.
        await(() -> find(home, ProgressBar.class, R.id.progress) == null);
        assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
        // Free space is restored, so retrying the same song succeeds.
        ShadowStatFs.registerStats(app.getDataDir(), 10000, 10000, 10000);
        download(home, "Forest Walk");
        await(() -> AppUtil.getDownloads(app).size() == 2 && find(home, ProgressBar.class, R.id.progress) == null);

        // Stored downloads are listed in the order they finished.
        assertEquals(List.of("Ocean Waves", "Forest Walk"), titles(AppUtil.getDownloads(app)));
        for (Song song : AppUtil.getDownloads(app)) {
            // Each stored song's URL now points at its local file, and that file matches the
            // backend's media for the song's id.
            assertEquals(AppUtil.getDownloadFilePath(song), song.getUrl());
            assertArrayEquals(fetch("media/" + song.getSongId() + ".wav"), Files.readAllBytes(new File(song.getUrl()).toPath()));
        }
        assertEquals(requests + 1, backendSong(1).getInt("downloads"));
    }

    /**
     * Opens the first featured slide's playlist. Its Download button first requires a purchase and
     * then the storage permission. After that, every listed song is stored in row order and the
     * button is disabled.
     */
    @Test
    public void downloadAllOfAFeaturedPlaylist() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, signUp()).setup().get();
        TestHost.waitFor(() -> slides(main) != null && slides(main).getChildCount() > 0);
        slides(main).getChildAt(0).performClick();
        // The slide click only records an intent, so the detail screen is built here from it.
        PlayListDetailActivity detail = Robolectric.buildActivity(PlayListDetailActivity.class, next()).setup().get();
        View download = detail.findViewById(R.id.btnDownload);
        TestHost.waitFor(() -> download.getVisibility() == View.VISIBLE);
        List<String> shown = rows(detail);
        assertTrue(shown.size() > 1);

        download.performClick();   // not purchased yet
        assertEquals(PurchaseActivity.class.getName(), next().getComponent().getClassName());
        new PurchasePref(app).savePurchaseInApp(true);
        download.performClick();   // Android asks for storage; the user allows it
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The screen asks for exactly the read and write storage permissions, in this order.
        assertEquals(List.of(storage), List.of(shadowOf(detail).getLastRequestedPermission().requestedPermissions));
        shadowOf(app).grantPermissions(storage);
        // Robolectric does not answer a permission request on its own, so the permissions are
        // granted and the screen's result callback is invoked by hand.
        detail.onRequestPermissionsResult(132, storage, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        // Done when every shown row has a stored download. The button is then disabled, and the
        // stored titles match the rows in order.
        await(() -> AppUtil.getDownloads(app).size() == shown.size());
        assertFalse(download.isEnabled());
        assertEquals(shown, titles(AppUtil.getDownloads(app)));
        for (Song song : AppUtil.getDownloads(app))
            assertArrayEquals(fetch("media/" + song.getSongId() + ".wav"), Files.readAllBytes(new File(song.getUrl()).toPath()));
    }

    /**
     * Downloads a paid song and a free one online, then lets the purchase lapse and restarts
     * offline. The Downloads tab must play the free file, send the paid one to the purchase
     * screen, delete a row in edit mode, and come back when opened from More's offline row.
     */
    @Test
    public void theDownloadsTabPlaysOfflineAndDeletes() {
        MainActivity online = Robolectric.buildActivity(MainActivity.class, signUp()).setup().get();
        List<Song> release = DataManager.getInstance(app).getMusicManager().getRelease();
        TestHost.waitFor(() -> release.size() > 1);
        new PurchasePref(app).savePurchaseInApp(true);
        for (int i = 0; i < 2; i++) {   // a paid one, then a free one
            // Calls MainActivity's download directly, without the song menu. Each download
            // finishes before the next starts, so the stored order is known.
            online.download(release.get(i));
            int count = i + 1;
            await(() -> AppUtil.getDownloads(app).size() == count);
        }
        new PurchasePref(app).savePurchaseInApp(false);   // the subscription ran out since
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network becomes disconnected Wi-Fi, so the MainActivity built next starts
        // offline.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));

        // The controller is kept so a new intent can be delivered to this same screen later.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        MainActivity main = screen.get();
        // Tab 4 shows the DownloadFragment.
        main.<TabLayout>findViewById(R.id.tab_layout).getTabAt(4).select();
        TestHost.idle();
        RecyclerView list = downloads(main);
        String paid = release.get(0).getTitle(), free = release.get(1).getTitle();
        // Rows are newest first, so the free song, downloaded second, is row 0.
        TestHost.waitFor(() -> List.of(free, paid).equals(rows(list)));

        list.getChildAt(0).findViewById(R.id.lnrMain).performClick();
        TestHost.idle();
        // Tapping the free song plays its local file, which is the last source the media shadow
        // saw.
        assertEquals(DataSource.toDataSource(AppUtil.getDownloadFilePath(release.get(1))), played.get(played.size() - 1));
        list.getChildAt(1).findViewById(R.id.lnrMain).performClick();
        // The paid song needs the purchase that has lapsed, so tapping it opens the purchase
        // screen even offline.
        assertEquals(PurchaseActivity.class.getName(), next().getComponent().getClassName());

        TextView edit = main.findViewById(R.id.txt_edit);
        edit.performClick();
        TestHost.idle();
        assertEquals("Done", edit.getText().toString());
        // Row 0 is the free song. Deleting it leaves only the paid song, both on screen and in the
        // stored downloads, and no local file is found for the free song any more.
        RecyclerView editing = downloads(main);
        assertEquals(View.VISIBLE, editing.getChildAt(0).findViewById(R.id.btn_delete).getVisibility());
        editing.getChildAt(0).findViewById(R.id.btn_delete).performClick();
        TestHost.idle();
        assertEquals(List.of(paid), rows(downloads(main)));
        assertEquals(List.of(paid), titles(AppUtil.getDownloads(app)));
        assertEquals("", AppUtil.getDownloadFile(release.get(1)));
        edit.performClick();
        TestHost.idle();
        assertEquals("Edit", edit.getText().toString());
        // Leaving edit mode toggles the label back and hides the delete buttons again.
        assertEquals(View.GONE, downloads(main).getChildAt(0).findViewById(R.id.btn_delete).getVisibility());

        main.<TabLayout>findViewById(R.id.tab_layout).getTabAt(0).select();   // the Downloads view goes; More's offline row brings it back
        TestHost.idle();
        // A fresh More screen's offline row starts an intent. It is delivered to the existing
        // MainActivity as a new intent, which must move the pager back to page 4 with edit still
        // working.
        Robolectric.buildActivity(MoreActivity.class).setup().get().findViewById(R.id.btn_offline).performClick();
        screen.newIntent(next());
        TestHost.idle();
        assertEquals(4, main.<ViewPager>findViewById(R.id.view_pager).getCurrentItem());
        edit.performClick();
        TestHost.idle();
        assertEquals("Done", edit.getText().toString());
    }

    /** Waits as TestHost.waitFor does, and lets the main looper's clock run too: FileDownloader posts its callbacks delayed. */
    private static void await(BooleanSupplier done) {
        TestHost.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return done.getAsBoolean();
        });
    }

    /** The song row's "more" button, then the dialog's Download; the download bar slides in (after a bar already up). */
    private static void download(View root, String title) {
        // near() gives null when the row or its button is not visible, and the click then throws.
        near(root, title, R.id.btn_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_download).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static List<String> titles(List<Song> songs) {
        List<String> out = new ArrayList<>();
        for (Song song : songs) out.add(song.getTitle());
        return out;
    }

    private static List<String> rows(Activity screen) {
        return rows(screen.findViewById(R.id.recyclerViewMain));
    }

    /**
     * A null list, as when the Downloads tab has not been created, counts as no rows.
     */
    private static List<String> rows(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; list != null && i < list.getChildCount(); i++)
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.txt_name)).getText().toString());
        return out;
    }

    /**
     * Searches the fragments now attached for the DownloadFragment and returns its list, or null
     * when there is none yet.
     */
    private static RecyclerView downloads(MainActivity main) {
        for (Fragment tab : main.getSupportFragmentManager().getFragments())
            if (tab instanceof DownloadFragment) return tab.requireView().findViewById(R.id.recyclerView);
        return null;
    }

    /**
     * Takes the first Slider in the window and the first RecyclerView inside it, or null when the
     * slider is not laid out yet.
     */
    private static RecyclerView slides(Activity main) {
        Slider slider = find(main.getWindow().getDecorView(), Slider.class, View.NO_ID);
        return slider == null ? null : find(slider, RecyclerView.class, View.NO_ID);
    }

    /**
     * Depth-first search that checks the root itself before its children. View.NO_ID as the id
     * accepts a view of the type with any id.
     */
    private static <T extends View> T find(View root, Class<T> type, int id) {
        if (type.isInstance(root) && (id == View.NO_ID || root.getId() == id)) return type.cast(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type, id);
            if (found != null) return found;
        }
        return null;
    }

    /** The view with the given id in the row that shows this title. */
    private static View near(View root, String title, int id) {
        // From the title's TextView, walks up one parent at a time and takes the first ancestor
        // that contains a view with this id, so the result belongs to the same row. If that view
        // is hidden, the result is null and no other row is tried.
        if (root instanceof TextView && root.getId() == R.id.txt_name && title.contentEquals(((TextView) root).getText())) {
            for (View v = root; v.getParent() instanceof View; v = (View) v.getParent()) {
                View found = v.findViewById(id);
                if (found != null) return found.getVisibility() == View.VISIBLE ? found : null;
            }
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = near(((ViewGroup) root).getChildAt(i), title, id);
            if (found != null) return found;
        }
        return null;
    }

    private byte[] fetch(String path) throws Exception {
        // Media files sit under the server root rather than the api path, so "/api/" is cut from
        // the base URL, and api requests add it back.
        String base = app.getString(R.string.api_base_url).replace("/api/", "/");
        try (InputStream in = new URL(base + path).openStream()) {
            return in.readAllBytes();
        }
    }

    /**
     * Reads the song straight from the backend, under the "data" key, so counters are seen as the
     * server keeps them.
     */
    private JSONObject backendSong(int id) throws Exception {
        return new JSONObject(new String(fetch("api/songs/" + id), StandardCharsets.UTF_8)).getJSONObject("data");
    }

    /**
     * Polls until the application records a started activity and keeps the first one taken. Each
     * call consumes one started intent, so calls must match the starts in order.
     */
    static Intent next() {
        Application app = RuntimeEnvironment.getApplication();
        AtomicReference<Intent> next = new AtomicReference<>();
        TestHost.waitFor(() -> next.updateAndGet(i -> i != null ? i : shadowOf(app).getNextStartedActivity()) != null);
        return next.get();
    }

    /** A new user signs up through RegisterActivity; returns the main screen it opens. */
    static Intent signUp() {
        // Registers through the real screen with a unique address, so each test gets a new
        // signed-up user.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.editTextName)).setText("Kim Park");
        ((EditText) register.findViewById(R.id.editTextEmail)).setText("kim" + System.nanoTime() + "@example.com");
        ((EditText) register.findViewById(R.id.editTextPassword)).setText("secret1");
        // A successful registration starts MainActivity, and its intent is returned for the test
        // to build the screen from.
        register.findViewById(R.id.register).performClick();
        return next();
    }
}
