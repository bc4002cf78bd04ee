/*
 * Exercises the player screens for a freshly registered user. The single-track NowPlayingActivity2
 * is tested for play, pause, seek, the backend play count, recently played, and the
 * PurchaseActivity start once playback stops. The NowPlayingActivity queue is tested with locked
 * audiobook chapters, along with the mini player bar, the notification's open intent, and the
 * shuffle and repeat-one flags. Time is driven by hand: idleFor advances the main looper's clock,
 * and playing polls while moving it on 20 ms at a time until the shared AudioStreamingManager
 * plays. Screens come from intents recorded by the app through PlayFromListTest.next, and rows and
 * taps reuse PlayFromListTest.row and tap.
 */
package today.tokyotime.khmusicpro.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static today.tokyotime.khmusicpro.player.PlayFromListTest.next;
import static today.tokyotime.khmusicpro.player.PlayFromListTest.row;
import static today.tokyotime.khmusicpro.player.PlayFromListTest.tap;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.makeramen.roundedimageview.RoundedDrawable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import today.tokyotime.khmusicpro.R;
import today.tokyotime.khmusicpro.TestHost;
import today.tokyotime.khmusicpro.activities.ListActivity;
import today.tokyotime.khmusicpro.activities.MainActivity;
import today.tokyotime.khmusicpro.activities.NowPlayingActivity;
import today.tokyotime.khmusicpro.activities.NowPlayingActivity2;
import today.tokyotime.khmusicpro.activities.PlayListDetailActivity;
import today.tokyotime.khmusicpro.activities.PurchaseActivity;
import today.tokyotime.khmusicpro.audiostreamer.AudioStreamingManager;
import today.tokyotime.khmusicpro.data.DataManager;
import today.tokyotime.khmusicpro.data.MusicManager;
import today.tokyotime.khmusicpro.models.PlayList;
import today.tokyotime.khmusicpro.models.Song;
import today.tokyotime.khmusicpro.retrofit.ApiHelper;
import today.tokyotime.khmusicpro.utils.AppSharedPreferences;
import today.tokyotime.khmusicpro.utils.PurchasePref;

/** The player screens, the mini player bar, the notification, shuffle and repeat, for a signed-up user. */
@RunWith(RobolectricTestRunner.class)
// A screen large enough to lay out every home row and tile at once, so no test needs to scroll to a song
@Config(qualifiers = "w1600dp-h4000dp")
public class PlayerScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is the same singleton the screens use, so its state shows what the screens did.
     */
    private AudioStreamingManager player;

    @Before
    public void setUp() {
        TestHost.startBackend();
        PlayFromListTest.signUp(app);
        player = AudioStreamingManager.getInstance(app);
    }

    @Test
    public void singleTrackPlayerPlaysPausesSeeksAndReportsThePlay() throws Exception {
        // Songs are loaded through the app's own MusicManager; the callback's flag tells the wait
        // when they have arrived.
        MusicManager music = DataManager.getInstance(app).getMusicManager();
        AtomicBoolean loaded = new AtomicBoolean();
        music.getSongsByGenre(loaded::set, 1, 1);
        TestHost.waitFor(loaded::get);
        Song song = music.getSongs().get(0);
        // The backend's count is read before playing, so a later increase can be detected.
        int playsBefore = plays(song);

        NowPlayingActivity2 screen = Robolectric.buildActivity(NowPlayingActivity2.class,
                new Intent(app, NowPlayingActivity2.class).putExtra("SONG", (Parcelable) song)).setup().get();
        // An always-true condition means this waits only for playback to start.
        playing(() -> true);
        assertEquals("Ocean Waves", text(screen, R.id.txt_title));
        assertEquals("Lotus Drift", text(screen, R.id.txt_name));
        assertEquals("00:01", text(screen, R.id.txt_total));
        ImageView poster = screen.findViewById(R.id.img_artist);
        // the catalogue's poster is plain grey, the placeholder blue-grey
        TestHost.waitFor(() -> ((RoundedDrawable) poster.getDrawable()).getSourceBitmap().getPixel(1, 1) == 0xFFDDDDDD);
        // The ad container must hold exactly one child once the screen is set up.
        assertEquals(1, ((ViewGroup) screen.findViewById(R.id.llAdView)).getChildCount());
        // Advancing the clock 5000 ms moves the shown progress to 00:05.
        idleFor(5000);
        assertEquals("00:05", text(screen, R.id.txt_progress));

        screen.findViewById(R.id.btn_play).performClick();
        assertFalse(player.isPlaying());
        // icon reads the resource id the drawable was created from, so it can be compared with
        // R.drawable ids.
        assertEquals(R.drawable.ic_new_play, icon(screen, R.id.btn_play));
        // seek moves the slider and fires onStopTrackingTouch, which a bare setProgress would not
        // do.
        seek(screen, 50);
        assertEquals("00:15", text(screen, R.id.txt_progress));
        screen.findViewById(R.id.btn_play).performClick();
        assertTrue(player.isPlaying());

        // The play is reported to the backend in the background, so this polls until the backend's
        // count exceeds the earlier reading.
        TestHost.waitFor(() -> plays(song) > playsBefore);
        AtomicBoolean recent = new AtomicBoolean();
        // The recently played list for this user must start with the song just played.
        music.getRecentlyPlayed(recent::set, "recently-played", AppSharedPreferences.getConstant(app).getId(app), "false", 1);
        TestHost.waitFor(recent::get);
        assertEquals("Ocean Waves", music.getSongs().get(0).getTitle());

        // After 16 more seconds playback has stopped, and the app has asked for PurchaseActivity.
        idleFor(16000);
        assertFalse(player.isPlaying());
        next(PurchaseActivity.class);
    }

    @Test
    public void audiobookQueueSkipsOnlyToChaptersTheUserMayPlay() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The row found is the one holding the audiobooks heading, and its see-all button opens
        // the list.
        row(main, app.getString(R.string.lbl_audio_books)).findViewById(R.id.btn_see_all).performClick();
        ListActivity books = Robolectric.buildActivity(ListActivity.class, next(ListActivity.class)).setup().get();
        tap(row(books, "Sleep Stories"));
        NowPlayingActivity screen = Robolectric.buildActivity(NowPlayingActivity.class, next(NowPlayingActivity.class)).setup().get();
        RecyclerView queue = screen.findViewById(R.id.recyclerViewMain);
        // This waits until all three chapters are laid out in the queue.
        playing(() -> queue.getChildCount() == 3);
        assertEquals("Chapter 1", text(screen, R.id.txt_title));
        assertEquals("Sleep Stories", text(screen, R.id.txt_name));
        // The playing chapter's row shows the pause icon.
        assertEquals(R.drawable.ic_new_pause, icon(queue.getChildAt(0), R.id.btn_play));

        // For a user who has not paid, next does not move on: the title stays Chapter 1.
        screen.findViewById(R.id.btn_next).performClick();
        assertEquals("Chapter 1", text(screen, R.id.txt_title));
        ((ViewGroup) queue.getChildAt(1).findViewById(R.id.viewLock)).getChildAt(0).performClick();
        next(PurchaseActivity.class);

        // After this PurchasePref value is saved, next does reach Chapter 2, so the lock checked
        // above depends on it.
        new PurchasePref(app).saveHistory(true);
        screen.findViewById(R.id.btn_next).performClick();
        playing(() -> "Chapter 2".equals(text(screen, R.id.txt_title)));
        // Idling lets the queue rebind, so the second row shows the pause icon.
        TestHost.idle();
        assertEquals(R.drawable.ic_new_pause, icon(queue.getChildAt(1), R.id.btn_play));
        screen.findViewById(R.id.btnPrevious).performClick();
        playing(() -> "Chapter 1".equals(text(screen, R.id.txt_title)));

        screen.findViewById(R.id.btn_play).performClick();
        assertFalse(player.isPlaying());
        seek(screen, 50);
        assertEquals("00:15", text(screen, R.id.txt_progress));
    }

    @Test
    public void miniPlayerPausesResumesAndLeadsBackToThePlayer() {
        Intent intent = new Intent(app, ListActivity.class).putExtra("type", "release-song").putExtra("title", "New Release");
        ListActivity list = Robolectric.buildActivity(ListActivity.class, intent).setup().get();
        tap(row(list, "Night Sky"));
        playing(() -> true);
        // bar re-finds the bar on each call, waiting until it shows this title, and its btn_pause
        // toggles playback.
        bar(list, "Night Sky").findViewById(R.id.btn_pause).performClick();
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.ic_play, icon(bar(list, "Night Sky"), R.id.btn_pause));
        bar(list, "Night Sky").findViewById(R.id.btn_pause).performClick();
        playing(() -> true);
        // From a list screen the bar opens NowPlayingActivity2, while from MainActivity it opens
        // NowPlayingActivity.
        touch(bar(list, "Night Sky"));
        NowPlayingActivity2 playing = Robolectric.buildActivity(NowPlayingActivity2.class, next(NowPlayingActivity2.class)).setup().get();
        assertEquals("Night Sky", text(playing, R.id.txt_title));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        touch(bar(main, "Night Sky"));
        next(NowPlayingActivity.class);

        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // Reads the intent saved in the first notification's content PendingIntent.
        Intent tap = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals("openplayer", tap.getAction());
        // Building MainActivity with that intent must start NowPlayingActivity2 without stopping
        // playback.
        Robolectric.buildActivity(MainActivity.class, tap).setup();
        next(NowPlayingActivity2.class);
        assertTrue(player.isPlaying());
    }

    @Test
    public void shuffleButtonKeepsItsFlagAndRepeatOneReplaysTheSong() {
        Intent detail = new Intent(app, PlayListDetailActivity.class).putExtra("type", "play_list")
                .putExtra("play_list", new PlayList(2, "Focus Flow", "", 0, "", "", 0, 0));
        PlayListDetailActivity playlist = Robolectric.buildActivity(PlayListDetailActivity.class, detail).setup().get();
        TextView shuffle = playlist.findViewById(R.id.btn_shuffle);
        assertEquals("Shuffle", shuffle.getText().toString());
        shuffle.performClick();
        assertEquals("Unshuffle", shuffle.getText().toString());
        // A new screen built from the same intent still shows "Unshuffle", so the flag outlives
        // the screen.
        PlayListDetailActivity again = Robolectric.buildActivity(PlayListDetailActivity.class, detail).setup().get();
        assertEquals("Unshuffle", text(again, R.id.btn_shuffle));

        // Turns repeat-one on through its preference key before the song is played.
        AppSharedPreferences.getConstant(app).setBoolean("is_repeat_1", true);
        Intent intent = new Intent(app, ListActivity.class).putExtra("type", "release-song").putExtra("title", "New Release");
        ListActivity list = Robolectric.buildActivity(ListActivity.class, intent).setup().get();
        tap(row(list, "Quiet Keys"));
        playing(() -> true);
        // After 31 seconds the same song is playing with the slider under 10, so it has started
        // over rather than moving on.
        idleFor(31000);
        assertTrue(player.isPlaying());
        assertEquals("Quiet Keys", player.getCurrentAudio().getTitle());
        assertTrue(((SeekBar) bar(list, "Quiet Keys").findViewById(R.id.slider)).getProgress() < 10);
    }

    @Test
    public void shuffleMovesTheQueueOnToOtherSongsOfItAndOffKeepsItsOrder() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(row(main, "Ocean Waves"));   // Home's Free audio row: its four songs are the queue
        playing(() -> true);
        touch(bar(main, "Ocean Waves"));
        NowPlayingActivity screen = Robolectric.buildActivity(NowPlayingActivity.class, next(NowPlayingActivity.class)).setup().get();
        List<String> queue = List.of("Ocean Waves", "Forest Walk", "Night Sky", "Quiet Keys");
        // In order, three next taps walk through all four songs of the queue.
        assertEquals(queue, skips(screen, 3));

        Intent detail = new Intent(app, PlayListDetailActivity.class).putExtra("type", "play_list")
                .putExtra("play_list", new PlayList(2, "Focus Flow", "", 0, "", "", 0, 0));
        // Shuffle is switched on from a separate playlist screen, and the running queue picks it
        // up.
        Robolectric.buildActivity(PlayListDetailActivity.class, detail).setup().get().findViewById(R.id.btn_shuffle).performClick();
        List<String> shuffled = skips(screen, 12);   // in order, the queue would end at its last song
        playing(() -> !shuffled.get(12).equals(player.getCurrentAudio().getTitle()));   // the song ran to its end
        shuffled.add(player.getCurrentAudio().getTitle());
        // From index 1 on, every song must come from the queue and differ from the one before it.
        for (int i = 1; i < shuffled.size(); i++) {
            assertTrue(queue.contains(shuffled.get(i)));
            assertNotEquals(shuffled.get(i - 1), shuffled.get(i));
        }
    }

    /** The song playing, then the one playing after each tap on the player's next. */
    private List<String> skips(NowPlayingActivity screen, int taps) {
        // A mutable list, because the caller appends one more title.
        List<String> titles = new ArrayList<>(List.of(player.getCurrentAudio().getTitle()));
        for (int i = 0; i < taps; i++) {
            screen.findViewById(R.id.btn_next).performClick();
            // Waits for playback after each tap, so the title read is the new song's.
            playing(() -> true);
            titles.add(player.getCurrentAudio().getTitle());
        }
        return titles;
    }

    /** Waits, with the clock moving on as it would while the player prepares, until it plays and done holds. */
    private void playing(BooleanSupplier done) {
        TestHost.waitFor(() -> {
            idleFor(20);
            return player.isPlaying() && done.getAsBoolean();
        });
    }

    private static int plays(Song song) {
        try {
            // Calls the song-details endpoint synchronously and reads data.plays from the JSON.
            // Any failure, such as an empty body, I/O or bad JSON, becomes an AssertionError.
            String body = ApiHelper.getMusicService().getSongDetails("", song.getSongId()).execute().body().string();
            return new JSONObject(body).getJSONObject("data").getInt("plays");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The mini player bar that shows this song. */
    private static View bar(Activity screen, String title) {
        View view = screen.getWindow().getDecorView();
        // Waits until the decor view shows this title in its bar.
        TestHost.waitFor(() -> {
            TextView name = view.findViewById(R.id.txt_bottom_SongName);
            return name != null && title.contentEquals(name.getText());
        });
        View bar = view.findViewById(R.id.txt_bottom_SongName);
        // Climbs from the name to the direct child of the Snackbar layout, the bar's own root
        // view.
        while (!(bar.getParent() instanceof Snackbar.SnackbarLayout)) {
            bar = (View) bar.getParent();
        }
        return bar;
    }

    /** A short tap on the song's name, as the bar's touch listener tells a tap from a swipe. */
    private static void touch(View bar) {
        View name = bar.findViewById(R.id.txt_bottom_SongName);
        int[] at = new int[2], origin = new int[2];
        name.getLocationInWindow(at);
        bar.getLocationInWindow(origin);
        // Converts the name's window position into the bar's own coordinates, 5 px inside the
        // name. For example, name at (40, 1200) and bar at (0, 1180) give (45, 25).
        float x = at[0] - origin[0] + 5, y = at[1] - origin[1] + 5;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The UP comes 50 ms later and 2 px to the right, a small move the listener should still
        // treat as a tap.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x + 2, y, 0));
    }

    private static void seek(Activity screen, int percent) {
        SeekBar slider = screen.findViewById(R.id.slider);
        slider.setProgress(percent);
        // Calls the listener directly, as releasing a drag would, then idles 100 ms so the player
        // can seek.
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        idleFor(100);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static int icon(View parent, int id) {
        return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static int icon(Activity screen, int id) {
        return icon(screen.getWindow().getDecorView(), id);
    }

    private static void idleFor(long ms) {
        // Runs the main-looper tasks due within ms, advancing the clock by that much.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
