/*
 * Walks the Home tab's screens as a user would under Robolectric and checks titles, list rows and
 * which screen opens next. Each test builds MainActivity from a signed-up Session intent and finds
 * a feed section with section, scrolling as needed. It clicks views, then takes the started screen
 * with open, which checks its class and builds it from the started intent. Lists fill
 * asynchronously, so reads go through TestHost.waitFor until the expected rows are laid out.
 * network switches both the connectivity state and static HTTP clients; tearDown turns it back on
 * because both outlive a test.
 */
package today.tokyotime.khmusicpro.browsing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;
import today.tokyotime.khmusicpro.R;
import today.tokyotime.khmusicpro.TestHost;
import today.tokyotime.khmusicpro.activities.ArtistListActivity;
import today.tokyotime.khmusicpro.activities.ListActivity;
import today.tokyotime.khmusicpro.activities.MainActivity;
import today.tokyotime.khmusicpro.activities.NowPlayingActivity;
import today.tokyotime.khmusicpro.activities.PlayListDetailActivity;
import today.tokyotime.khmusicpro.models.PlayList;
import today.tokyotime.khmusicpro.retrofit.ApiHelper;
import today.tokyotime.khmusicpro.shell.Session;

/** Browsing from the Home tab: its sections, the featured slider, see-all lists, audiobooks, collections, artists, a song's "more". */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1200dp-h2400dp")   // a screen large enough for every row of the feed
public class HomeBrowsingTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // The connectivity service and ApiHelper's static fields persist past the test, so each
        // test ends with the network on for the next.
        network(true);
    }

    @Test
    public void homeFeedStartsFromItsCacheWithoutNetworkAndRefreshesByPulling() {
        Intent start = Session.signedUp();
        network(false);
        // With no network and nothing stored yet, the loader shows, then hides, and the feed list
        // never gets an adapter.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        TextView loader = main.findViewById(R.id.infoView).findViewById(R.id.txt_info);
        assertEquals("Loading content...", loader.getText().toString());
        TestHost.waitFor(() -> !loader.isShown());
        RecyclerView home = main.findViewById(R.id.recyclerViewMain);
        assertNull(home.getAdapter());

        network(true);
        // The feed's sections in order, mixing fixed titles with string resources; a refresh must
        // produce exactly these.
        List<String> feed = List.of("Featured", app.getString(R.string.lbl_free_audio), app.getString(R.string.lbl_new_release_updated),
                "Collections", app.getString(R.string.lbl_trending), "Popular Collections", "Featured PlayLists", app.getString(R.string.lbl_audio_books));
        pull(main.findViewById(R.id.refreshLayout));
        TestHost.waitFor(() -> feed.equals(sections(home)));
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so
        // this is the Home page at position 0.
        Fragment homeTab = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":0");
        main.getSupportFragmentManager().beginTransaction().detach(homeTab).commitNow();   // Home's view goes, as the pager lets it go, and comes back
        main.getSupportFragmentManager().beginTransaction().attach(homeTab).commitNow();
        // After attach the fragment has a new view, so the feed is looked up again from it rather
        // than through home.
        TestHost.waitFor(() -> feed.equals(sections(homeTab.requireView().findViewById(R.id.recyclerViewMain))));

        TestHost.startBackend();   // the app starts again, now without network: the last feed shows
        network(false);
        MainActivity again = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        // Started again offline, the loading panel stays hidden and the feed comes from what the
        // earlier refresh stored.
        assertEquals(View.GONE, again.findViewById(R.id.infoView).findViewById(R.id.layout_info).getVisibility());
        RecyclerView cached = again.findViewById(R.id.recyclerViewMain);
        TestHost.waitFor(() -> feed.equals(sections(cached)));
    }

    @Test
    public void featuredSlideOpensItsPlaylistAndAnUnknownPlaylistStaysEmpty() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, Session.signedUp()).setup().get();
        RecyclerView slides = slides(main);
        // Two slides; the first is fully visible at start.
        assertEquals(2, slides.getAdapter().getItemCount());
        LinearLayoutManager pages = (LinearLayoutManager) slides.getLayoutManager();
        assertEquals(0, pages.findFirstCompletelyVisibleItemPosition());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));   // the slider moves on by itself
        TestHost.waitFor(() -> pages.findFirstCompletelyVisibleItemPosition() == 1);
        View slide = pages.findViewByPosition(1);
        String title = ((TextView) slide.findViewById(R.id.txt_header)).getText().toString();
        slide.performClick();
        PlayListDetailActivity detail = open(PlayListDetailActivity.class);
        assertEquals(title, text(detail, R.id.txt_name));
        TestHost.waitFor(() -> "By Studio Team".equals(text(detail, R.id.txt_creator)));
        // The second slide may show either featured playlist; Deep Sleep has three tracks and
        // Focus Flow four, as the later test checks.
        int tracks = title.equals("Deep Sleep") ? 3 : 4;
        TestHost.waitFor(() -> rows(detail).size() == tracks);
        assertEquals(tracks + " Track(s)", text(detail, R.id.txt_track));

        // Id 99 is not a known playlist; the detail screen still opens and shows an empty creator,
        // "0 Track(s)" and no rows.
        Intent unknown = new Intent(app, PlayListDetailActivity.class).putExtra("type", "play_list")
                .putExtra("play_list", new PlayList(99, "Gone", "", 0, "", "", 0, 0));
        PlayListDetailActivity gone = Robolectric.buildActivity(PlayListDetailActivity.class, unknown).setup().get();
        TestHost.waitFor(() -> !gone.findViewById(R.id.layout_info).isShown());
        assertEquals("By ", text(gone, R.id.txt_creator));
        assertEquals("0 Track(s)", text(gone, R.id.txt_track));
        assertEquals(List.of(), rows(gone));
    }

    @Test
    @Config(qualifiers = "w360dp-h240dp")   // a list of five songs is longer than this screen
    public void seeAllLoadsTheNextPageAtTheEndAndNeedsNetwork() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, Session.signedUp()).setup().get();
        View release = section(main, app.getString(R.string.lbl_new_release_updated));
        // Offline, see-all shows a toast and starts no screen.
        network(false);
        release.findViewById(R.id.btn_see_all).performClick();
        assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        network(true);
        release.findViewById(R.id.btn_see_all).performClick();
        ListActivity list = open(ListActivity.class);
        assertEquals(app.getString(R.string.lbl_new_release_updated), text(list, R.id.txt_title));
        RecyclerView songs = list.findViewById(R.id.recyclerViewMain);
        TestHost.waitFor(() -> rows(list).size() > 1);
        // The first page holds five songs; scrolling to the last one loads three more, eight in
        // all, and Ocean Waves is among the rows at the end.
        assertEquals(5, songs.getAdapter().getItemCount());
        songs.scrollToPosition(4);
        TestHost.waitFor(() -> songs.getAdapter().getItemCount() == 8);
        songs.scrollToPosition(7);
        TestHost.waitFor(() -> rows(list).contains("Ocean Waves"));
    }

    @Test
    public void audioBooksSeeAllOpensABookWithItsChaptersAndABookNeedsNetwork() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, Session.signedUp()).setup().get();
        View audioBooks = section(main, app.getString(R.string.lbl_audio_books));
        network(false);
        ((RecyclerView) audioBooks.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.lnrMain).performClick();
        assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        network(true);
        audioBooks.findViewById(R.id.btn_see_all).performClick();
        ListActivity books = open(ListActivity.class);
        TestHost.waitFor(() -> rows(books).size() == 2);
        row(books, "Mindful Tales").performClick();
        // Opening a book starts the player screen, whose main list shows the book's chapters.
        NowPlayingActivity book = open(NowPlayingActivity.class);
        TestHost.waitFor(() -> rows(book).equals(List.of("Part One", "Part Two")));
    }

    @Test
    public void collectionsSeeAllOpensAGenreWithItsSongsAndAGenreNeedsNetwork() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, Session.signedUp()).setup().get();
        View collections = section(main, "Collections");
        network(false);
        ((RecyclerView) collections.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        network(true);
        collections.findViewById(R.id.btn_see_all).performClick();
        ArtistListActivity genres = open(ArtistListActivity.class);
        assertEquals("All Collections", text(genres, R.id.txt_title));
        // All three genres are awaited before one is opened.
        TestHost.waitFor(() -> rows(genres).size() == 3);
        row(genres, "Ambient").performClick();
        PlayListDetailActivity genre = open(PlayListDetailActivity.class);
        assertEquals("Ambient", text(genre, R.id.txt_title));
        TestHost.waitFor(() -> rows(genre).equals(List.of("Forest Walk", "Night Sky", "Low Tide")));
    }

    @Test
    public void artistAndPlaylistRowsOpenTheirItemsAndTheirFullLists() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, Session.signedUp()).setup().get();
        View artistRow = section(main, "Popular Collections");
        RecyclerView topArtists = artistRow.findViewById(R.id.recyclerView);
        assertEquals(List.of("Lotus Drift", "Mira Sol", "Kai Ondo"), names(topArtists));
        // Child 2 is the third artist, Kai Ondo, since all three are laid out on this screen.
        topArtists.getChildAt(2).performClick();
        PlayListDetailActivity kai = open(PlayListDetailActivity.class);
        assertEquals("Kai Ondo", text(kai, R.id.txt_name));
        TestHost.waitFor(() -> rows(kai).equals(List.of("Night Sky", "Rain on Glass")));

        artistRow.findViewById(R.id.btn_see_all).performClick();
        ArtistListActivity artists = open(ArtistListActivity.class);
        assertEquals("Popular Collections", text(artists, R.id.txt_title));
        TestHost.waitFor(() -> rows(artists).size() == 3);
        // Offline, a row in the full artist list opens nothing.
        network(false);
        row(artists, "Mira Sol").performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        network(true);
        row(artists, "Mira Sol").performClick();
        PlayListDetailActivity artist = open(PlayListDetailActivity.class);
        assertEquals("Mira Sol", text(artist, R.id.txt_name));
        TestHost.waitFor(() -> rows(artist).equals(List.of("Forest Walk", "Calm Piano", "Low Tide")));
        assertEquals("3 Track(s)", text(artist, R.id.txt_track));

        View playListRow = section(main, "Featured PlayLists");
        RecyclerView featured = playListRow.findViewById(R.id.recyclerView);
        assertEquals(List.of("Deep Sleep", "Focus Flow"), names(featured));
        // Child 1 is Focus Flow, the second playlist.
        featured.getChildAt(1).performClick();
        PlayListDetailActivity focus = open(PlayListDetailActivity.class);
        assertEquals("Focus Flow", text(focus, R.id.txt_name));
        TestHost.waitFor(() -> rows(focus).size() == 4);

        playListRow.findViewById(R.id.btn_see_all).performClick();
        ArtistListActivity playLists = open(ArtistListActivity.class);
        assertEquals("All Playlist", text(playLists, R.id.txt_title));
        TestHost.waitFor(() -> rows(playLists).equals(List.of("Deep Sleep", "Focus Flow")));
        row(playLists, "Deep Sleep").performClick();
        PlayListDetailActivity deep = open(PlayListDetailActivity.class);
        assertEquals("Deep Sleep", text(deep, R.id.txt_name));
        TestHost.waitFor(() -> rows(deep).size() == 3);
    }

    @Test
    public void songMoreGoesToItsArtistAndALockedSongHasNoMore() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, Session.signedUp()).setup().get();
        // A locked song's row keeps its more button hidden.
        assertEquals(View.GONE, row(main, "Low Tide").findViewById(R.id.btn_more).getVisibility());
        row(main, "Night Sky").findViewById(R.id.btn_more).performClick();
        // The dialog's go-to-artist action opens the artist's detail screen with that artist's
        // songs.
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_go_to_artist).performClick();
        PlayListDetailActivity artist = open(PlayListDetailActivity.class);
        assertEquals("Kai Ondo", text(artist, R.id.txt_title));
        TestHost.waitFor(() -> rows(artist).equals(List.of("Night Sky", "Rain on Glass")));

        // The same action from a see-all list reaches the song's own artist.
        section(main, app.getString(R.string.lbl_free_audio)).findViewById(R.id.btn_see_all).performClick();
        ListActivity list = open(ListActivity.class);
        row(list, "Ocean Waves").findViewById(R.id.btn_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_go_to_artist).performClick();
        PlayListDetailActivity lotus = open(PlayListDetailActivity.class);
        assertEquals("Lotus Drift", text(lotus, R.id.txt_title));
        TestHost.waitFor(() -> rows(lotus).equals(List.of("Ocean Waves", "Soft Rain", "Quiet Keys")));
    }

    /** Network on or off: the state the screens check, and calls that fail as they would without one. */
    public static void network(boolean on) {
        // On: a connected Wi-Fi NetworkInfo; off: no active network, which the screens read as
        // offline.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(on
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                : null);
        try {
            // The three static ApiHelper fields are set by name: on clears them all; off clears
            // the two Retrofit fields and puts into client a client whose interceptor fails every
            // request with an IOException. A reflective failure becomes an AssertionError so the
            // test fails at once.
            for (String name : new String[]{"client", "apiRetrofit", "newsLetterRetrofit"}) {
                Field field = ApiHelper.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, on || !name.equals("client") ? null : new OkHttpClient.Builder()
                        .addInterceptor(chain -> { throw new IOException("no network"); }).build());
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A finger's pull down the list, until the app has refreshed it. */
    static void pull(SwipeRefreshLayout layout) {
        // All events share the down time t; each move's event time rises with y, and the up comes
        // at t + 1000.
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 0, 0));
        // Twenty moves of 50 px each at mid-width, from the top down to 1000 px.
        for (int y = 50; y <= 1000; y += 50) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, 1000, 0));
        // The spinner is whichever of the first two children is not the RecyclerView.
        View spinner = layout.getChildAt(layout.getChildAt(0) instanceof RecyclerView ? 1 : 0);
        // Runs pending work so the spinner's animation is under way before its end is delivered.
        TestHost.idle();
        animationEnded(spinner);   // the spinner in place: the app is told to refresh
        TestHost.waitFor(() -> !layout.isRefreshing());
        animationEnded(spinner);   // the spinner gone
    }

    /** Robolectric runs a view's animation but does not tell the view it ended, as drawing it would. */
    private static void animationEnded(View view) {
        try {
            // onAnimationEnd is protected in View, so it is reached by reflection; any reflective
            // failure fails the test.
            Method end = View.class.getDeclaredMethod("onAnimationEnd");
            end.setAccessible(true);
            end.invoke(view);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The Home feed's section titles, in order ("Featured" for the slider). */
    private static List<String> sections(RecyclerView home) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < home.getChildCount(); i++) {
            View row = home.getChildAt(i);
            // Only attached children are read, so a section scrolled off-screen is absent; a row
            // with a slider counts as "Featured", and any other must have a txt_name.
            out.add(row.findViewById(R.id.slider) != null ? "Featured" : ((TextView) row.findViewById(R.id.txt_name)).getText().toString());
        }
        return out;
    }

    /** The feed's section with this title, scrolling the feed down to it. */
    private static View section(MainActivity main, String title) {
        RecyclerView home = main.findViewById(R.id.recyclerViewMain);
        TestHost.waitFor(() -> {
            // Scrolls 100 px per check, only once rows exist, until the title is laid out; waitFor
            // repeats the check.
            if (home.getChildCount() > 0 && !sections(home).contains(title)) {
                home.scrollBy(0, 100);
            }
            return sections(home).contains(title);
        });
        // sections lists attached children in child order, so its index is the child index.
        return home.getChildAt(sections(home).indexOf(title));
    }

    private static RecyclerView slides(MainActivity main) {
        View featured = section(main, "Featured");
        // The slider's first child is taken as its page list; its pages are then awaited.
        RecyclerView slides = (RecyclerView) ((ViewGroup) featured.findViewById(R.id.slider)).getChildAt(0);
        TestHost.waitFor(() -> slides.getChildCount() > 0);
        return slides;
    }

    /** The next screen the app starts, which must be of this kind. */
    static <T extends Activity> T open(Class<T> screen) {
        // Session.nextScreen gives the intent of the screen the app started; a screen of another
        // class fails the test.
        Intent next = Session.nextScreen();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The names shown by the screen's main list. */
    static List<String> rows(Activity screen) {
        // Requires a recyclerViewMain whose rows each hold a txt_name.
        return names(screen.findViewById(R.id.recyclerViewMain));
    }

    static List<String> names(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only laid-out rows count, so this reflects what is on screen, not the adapter's
            // size.
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.txt_name)).getText().toString());
        }
        return out;
    }

    /** The row of a list on the screen that shows this name. */
    static View row(Activity screen, String name) {
        // The AtomicReference lets the lambda hand the found view out.
        AtomicReference<View> found = new AtomicReference<>();
        TestHost.waitFor(() -> {
            found.set(find(screen.getWindow().getDecorView(), name));
            return found.get() != null;
        });
        View row = found.get();
        // From the matching TextView, climbs to the view whose parent is a RecyclerView, the whole
        // row with its buttons.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    private static View find(View view, String name) {
        // Pre-order depth-first search; the first shown TextView whose text equals name wins.
        // contentEquals compares characters, so styled text matches too, and isShown needs every
        // ancestor visible.
        if (view instanceof TextView && view.isShown() && name.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
