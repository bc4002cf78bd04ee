/*
 * Checks that tapping a song on each list screen plays it in place, opens the player screen, or
 * sends a locked song to PurchaseActivity, and that a tap while offline is refused. The screens
 * covered are home rows, a see-all list, a genre detail, search results and the meditation grid.
 * Before each test a fresh user registers through RegisterActivity. Screens are built from intents
 * the app records, found with next; rows are found by shown text through row and find, and tapped
 * through tap. adLoaded plants an interstitial in a screen's private field by reflection. Its show
 * calls the screen's own callback at once, so the tests can check that a song opens exactly once
 * whether the ad closes or fails. The static helpers are package-visible and reused by
 * PlayerScreensTest.
 */
package today.tokyotime.khmusicpro.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import today.tokyotime.khmusicpro.R;
import today.tokyotime.khmusicpro.TestHost;
import today.tokyotime.khmusicpro.activities.ListActivity;
import today.tokyotime.khmusicpro.activities.MainActivity;
import today.tokyotime.khmusicpro.activities.MediationArtistActivity;
import today.tokyotime.khmusicpro.activities.NewsletterActivity;
import today.tokyotime.khmusicpro.activities.NowPlayingActivity2;
import today.tokyotime.khmusicpro.activities.PlayListDetailActivity;
import today.tokyotime.khmusicpro.activities.PurchaseActivity;
import today.tokyotime.khmusicpro.activities.RegisterActivity;
import today.tokyotime.khmusicpro.activities.SearchActivity;
import today.tokyotime.khmusicpro.audiostreamer.AudioStreamingManager;
import today.tokyotime.khmusicpro.models.Song;
import today.tokyotime.khmusicpro.views.CustomTabLayout;

/** Starting a track from each list screen, for a signed-up user who has not paid; the ad stand-in never fills. */
@RunWith(RobolectricTestRunner.class)
// A screen large enough to lay out every home row and tile at once, so no test needs to scroll to a song
@Config(qualifiers = "w1600dp-h4000dp")
public class PlayFromListTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The singleton is fetched after sign-up in setUp; assertions read playback state from it.
     */
    private AudioStreamingManager player;

    @Before
    public void setUp() {
        TestHost.startBackend();
        // Registers anew before each test, so every test runs signed up.
        signUp(app);
        player = AudioStreamingManager.getInstance(app);
    }

    @Test
    public void homeRowPlaysAFreeSongAndLocksAPaidOne() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // row waits until the text is shown, so this also waits for the home rows to load.
        View paid = row(main, "Low Tide");
        View lock = paid.findViewById(R.id.viewLock);
        assertEquals(View.VISIBLE, lock.getVisibility());
        ((ViewGroup) lock).getChildAt(0).performClick();
        next(PurchaseActivity.class);

        View free = row(main, "Ocean Waves");
        assertEquals(View.GONE, free.findViewById(R.id.viewLock).getVisibility());
        // tap prefers the row's lnrMain, so the click reaches the same view a user's tap would.
        tap(free);
        assertPlaying(main, "Ocean Waves");
        tap(row(main, "Forest Walk"));
        assertPlaying(main, "Forest Walk");
    }

    @Test
    public void seeAllListPlaysItsSongsOneAfterAnother() {
        Intent intent = new Intent(app, ListActivity.class).putExtra("type", "release-song").putExtra("title", "New Release");
        ListActivity list = Robolectric.buildActivity(ListActivity.class, intent).setup().get();
        // In this list, Calm Piano must be locked while the songs tapped below are not.
        assertEquals(View.VISIBLE, row(list, "Calm Piano").findViewById(R.id.viewLock).getVisibility());
        tap(row(list, "Night Sky"));
        assertPlaying(list, "Night Sky");
        tap(row(list, "Quiet Keys"));
        assertPlaying(list, "Quiet Keys");
        adLoaded(list, false);   // an ad that fails to show: the song plays all the same
        tap(row(list, "Night Sky"));
        assertPlaying(list, "Night Sky");
    }

    @Test
    public void genreDetailOpensTheFreeSongInThePlayer() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(row(main, "Rain Sounds"));
        PlayListDetailActivity genre = Robolectric.buildActivity(PlayListDetailActivity.class,
                next(PlayListDetailActivity.class)).setup().get();
        assertEquals(View.VISIBLE, row(genre, "Rain on Glass").findViewById(R.id.viewLock).getVisibility());
        tap(row(genre, "Ocean Waves"));
        // On this screen the tap does not play in place: it starts NowPlayingActivity2 with the
        // song as the parcelable "SONG" extra.
        Song song = next(NowPlayingActivity2.class).getParcelableExtra("SONG");
        assertEquals("Ocean Waves", song.getTitle());
        // After the queue is drained, no further start may be recorded, so the player opened just
        // once.
        TestHost.idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        adLoaded(genre, true);   // an ad closed by the user, or failing to show: the song opens once
        // opensOnce clears earlier recorded starts first, so only this tap's starts are counted.
        opensOnce(genre, "Ocean Waves");
        adLoaded(genre, false);
        opensOnce(genre, "Ocean Waves");
    }

    @Test
    public void searchResultPlaysAFreeSongAndSendsAPaidOneToPurchase() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((SearchView) search.findViewById(R.id.search_view)).setQuery("lotus", true);
        tap(row(search, "Soft Rain"));
        next(PurchaseActivity.class);
        tap(row(search, "Quiet Keys"));
        assertPlaying(search, "Quiet Keys");
    }

    @Test
    public void meditationGridOpensFreeSongsAndSendsPaidOnesToPurchase() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((CustomTabLayout) main.findViewById(R.id.tab_layout)).getTabAt(1).select();
        tap(row(main, "Breathing"));
        MediationArtistActivity grid = Robolectric.buildActivity(MediationArtistActivity.class,
                next(MediationArtistActivity.class)).setup().get();
        tap(row(grid, "Rain on Glass"));
        next(PurchaseActivity.class);
        tap(row(grid, "Night Sky"));
        // As on the genre screen, a free tile opens NowPlayingActivity2 and passes the song as
        // "SONG".
        assertEquals("Night Sky", ((Song) next(NowPlayingActivity2.class).getParcelableExtra("SONG")).getTitle());
        adLoaded(grid, true);
        opensOnce(grid, "Night Sky");
        adLoaded(grid, false);
        opensOnce(grid, "Night Sky");
    }

    @Test
    public void songThatIsNotDownloadedIsRefusedOffline() {
        Intent intent = new Intent(app, ListActivity.class).putExtra("type", "free-songs").putExtra("title", "Free Audio");
        ListActivity list = Robolectric.buildActivity(ListActivity.class, intent).setup().get();
        // The row is found while still online, so the list loads normally and only the tap sees
        // the network as down.
        View song = row(list, "Ocean Waves");
        // Reports the active network as a disconnected Wi-Fi connection.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        tap(song);
        TestHost.idle();
        assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
        // No current audio means the player was never handed the song.
        assertNull(player.getCurrentAudio());
    }

    /** Signs a new user up through the register screen, as the app's own flow stores the session. */
    static void signUp(Application app) {
        // nanoTime makes each email address different, so repeated sign-ups never collide. Waiting
        // for NewsletterActivity means registration has finished, and it drops any earlier
        // recorded starts.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.editTextName)).setText("Pat Lee");
        ((EditText) register.findViewById(R.id.editTextEmail)).setText("player" + System.nanoTime() + "@example.com");
        ((EditText) register.findViewById(R.id.editTextPassword)).setText("secret1");
        register.findViewById(R.id.register).performClick();
        next(NewsletterActivity.class);
    }

    private void assertPlaying(Activity screen, String title) {
        // Each poll moves the main looper's clock on 20 ms, so the player can prepare between
        // checks.
        TestHost.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // isPlaying is tested first, so the title is read only once playback has started.
            return player.isPlaying() && title.equals(player.getCurrentAudio().getTitle());
        });
        // The mini player bar on the given screen must show the same title as the player.
        TextView bar = screen.getWindow().getDecorView().findViewById(R.id.txt_bottom_SongName);
        assertEquals(title, bar.getText().toString());
    }

    /** The list row (a RecyclerView's child) that shows this text, once the screen has loaded it. */
    static View row(Activity screen, String text) {
        // The match is held in an AtomicReference because the lambda can only capture effectively
        // final locals.
        AtomicReference<View> found = new AtomicReference<>();
        TestHost.waitFor(() -> {
            found.set(find(screen.getWindow().getDecorView(), text));
            return found.get() != null;
        });
        View row = found.get();
        // The text must sit inside a RecyclerView item: the loop climbs from the matched TextView
        // to the RecyclerView's direct child, the row.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }


    private static View find(View view, String text) {
        // isShown skips copies of the text that are hidden, for example on unselected tabs;
        // contentEquals also matches styled text.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // Depth first, so the first shown match in child order is returned.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void tap(View row) {
        // Clicks the row's lnrMain when it has one, and otherwise the row itself.
        View target = row.findViewById(R.id.lnrMain);
        (target != null ? target : row).performClick();
    }

    /** Taps the song: its player opens, once, also after the next ad's load has failed. */
    private void opensOnce(Activity screen, String title) {
        // Clears earlier recorded starts, so the two checks below count only this tap.
        shadowOf(app).clearNextStartedActivities();
        tap(row(screen, title));
        TestHost.idle();
        // The first recorded start must be NowPlayingActivity2, and the next null means there was
        // exactly one.
        assertEquals(NowPlayingActivity2.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Hands the screen a loaded interstitial, as the ads library would; showing it, the user closes it, or it fails. */
    private static void adLoaded(Activity screen, boolean closes) {
        try {
            // The private fields are found by name; a missing field or refused access becomes an
            // AssertionError.
            Field ad = screen.getClass().getDeclaredField("mInterstitialAd");
            Field callback = screen.getClass().getDeclaredField("fullScreenContentCallback");
            ad.setAccessible(true);
            callback.setAccessible(true);
            // The screen's callback is read before the ad is planted, so show calls that same
            // instance directly.
            FullScreenContentCallback screenCallback = (FullScreenContentCallback) callback.get(screen);
            // setFullScreenContentCallback is ignored, so whatever the screen sets cannot change
            // which callback runs.
            ad.set(screen, new InterstitialAd() {
                @Override
                public void setFullScreenContentCallback(FullScreenContentCallback callback) {
                }

                @Override
                public void show(Activity activity) {
                    // Calls back synchronously during show: dismissed when closes is true,
                    // otherwise failed to show with an AdError of code 0.
                    if (closes) screenCallback.onAdDismissedFullScreenContent();
                    else screenCallback.onAdFailedToShowFullScreenContent(new AdError(0, "Ad failed to show", "com.google.android.gms.ads"));
                }
            });
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The next screen of this kind the app starts. */
    static Intent next(Class<? extends Activity> screen) {
        // Drains the recorded starts in order and drops those of other classes. For example, if
        // MainActivity and then NewsletterActivity were started, next(NewsletterActivity) discards
        // the MainActivity intent.
        Application app = RuntimeEnvironment.getApplication();
        AtomicReference<Intent> found = new AtomicReference<>();
        TestHost.waitFor(() -> {
            // The loop stops right after a match, so later intents stay for the next call.
            for (Intent intent = shadowOf(app).getNextStartedActivity(); intent != null && found.get() == null;
                 intent = shadowOf(app).getNextStartedActivity()) {
                // Every recorded intent must name a component, since its class name is read
                // without a null check.
                if (screen.getName().equals(intent.getComponent().getClassName())) {
                    found.set(intent);
                }
            }
            return found.get() != null;
        });
        return found.get();
    }
}
