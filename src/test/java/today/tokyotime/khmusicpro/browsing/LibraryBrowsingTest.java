/*
 * Drives the app's library browsing screens under Robolectric. Each test builds MainActivity from
 * a signed-up session, clicks through views, and follows each newly started activity with the
 * helpers imported from HomeBrowsingTest. Network availability is switched with network(). Content
 * that loads asynchronously is awaited with TestHost.waitFor conditions on the shown rows.
 * Playlists the screens need are created beforehand through MusicManager by playlistOf, and each
 * of its calls must answer true before the next starts.
 */
package today.tokyotime.khmusicpro.browsing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static today.tokyotime.khmusicpro.browsing.HomeBrowsingTest.names;
import static today.tokyotime.khmusicpro.browsing.HomeBrowsingTest.network;
import static today.tokyotime.khmusicpro.browsing.HomeBrowsingTest.open;
import static today.tokyotime.khmusicpro.browsing.HomeBrowsingTest.row;
import static today.tokyotime.khmusicpro.browsing.HomeBrowsingTest.rows;
import static today.tokyotime.khmusicpro.browsing.HomeBrowsingTest.text;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import today.tokyotime.khmusicpro.R;
import today.tokyotime.khmusicpro.TestHost;
import today.tokyotime.khmusicpro.activities.ListActivity;
import today.tokyotime.khmusicpro.activities.MainActivity;
import today.tokyotime.khmusicpro.activities.MediationArtistActivity;
import today.tokyotime.khmusicpro.activities.MyMusicActivity;
import today.tokyotime.khmusicpro.activities.MyPlayListActivity;
import today.tokyotime.khmusicpro.activities.PlayListDetailActivity;
import today.tokyotime.khmusicpro.activities.ProfileParentActivity;
import today.tokyotime.khmusicpro.activities.WebViewActivity;
import today.tokyotime.khmusicpro.data.DataManager;
import today.tokyotime.khmusicpro.data.MusicManager;
import today.tokyotime.khmusicpro.fragments.MoreActivity;
import today.tokyotime.khmusicpro.interfaces.OnResponseListener;
import today.tokyotime.khmusicpro.models.PlayList;
import today.tokyotime.khmusicpro.shell.Session;
import today.tokyotime.khmusicpro.utils.PurchasePref;
import today.tokyotime.khmusicpro.views.CustomTabLayout;

/** Browsing beyond Home: the category tabs, My Music, My Playlist, and the More screen's pages and dark theme. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1200dp-h2400dp")   // a screen large enough for every row of a list
public class LibraryBrowsingTest {

    /**
     * The Robolectric application, used for string and colour resources, purchase preferences and
     * the DataManager context.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Turns the network back on after every test, since several tests switch it off partway
     * through and none switches it back on itself.
     */
    @After
    public void tearDown() {
        network(true);
    }

    /**
     * Tab 2 lists hypnotherapy categories and tab 3 music categories. Each category row opens
     * MediationArtistActivity, whose grid fills once the backend answers. Offline, the same screen
     * opens but shows a toast and no songs.
     */
    @Test
    public void hypnotherapyAndMusicTabsOpenTheirArtistGridsOnlyWithNetwork() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, Session.signedUp()).setup().get();
        CustomTabLayout tabs = main.findViewById(R.id.tab_layout);
        tabs.getTabAt(2).select();
        View relaxation = row(main, "Deep Relaxation");
        // The list holding the Deep Relaxation row has exactly two categories, so the hypnotherapy
        // tab shows no more than those.
        assertEquals(2, ((RecyclerView) relaxation.getParent()).getAdapter().getItemCount());
        relaxation.performClick();
        MediationArtistActivity grid = open(MediationArtistActivity.class);
        assertEquals("Deep Relaxation", text(grid, R.id.txt_title));
        // The grid's title comes from the tapped row at once, but its songs arrive later, so they
        // are polled.
        TestHost.waitFor(() -> names(grid.findViewById(R.id.recyclerView)).equals(List.of("Soft Rain", "Calm Piano")));

        tabs.getTabAt(3).select();
        row(main, "Calm Music").performClick();
        MediationArtistActivity music = open(MediationArtistActivity.class);
        TestHost.waitFor(() -> names(music.findViewById(R.id.recyclerView)).equals(List.of("Forest Walk", "Quiet Keys", "Low Tide")));
        RecyclerView songs = music.findViewById(R.id.recyclerView);
        // Child index 2 is the third song. This relies on every row being laid out, which the tall
        // screen qualifier on the class provides. With no purchase saved, that row shows its lock.
        assertEquals(View.VISIBLE, songs.getChildAt(2).findViewById(R.id.viewLock).getVisibility());   // Low Tide
        new PurchasePref(app).savePurchaseInApp(true);   // bought since: a pull shows the grid again, unlocked
        HomeBrowsingTest.pull(music.findViewById(R.id.refresh));
        // The songs reference taken before the pull is reused, so this holds only while the screen
        // keeps the same RecyclerView across a refresh.
        TestHost.waitFor(() -> songs.getChildAt(2).findViewById(R.id.viewLock).getVisibility() == View.GONE);

        // Going offline only now leaves the first two categories loaded. The Nature row is tapped
        // on the music tab that is still selected.
        network(false);
        row(main, "Nature").performClick();
        MediationArtistActivity offline = open(MediationArtistActivity.class);
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        // No request is made offline, so the grid stays empty rather than showing stale songs.
        assertEquals(List.of(), names(offline.findViewById(R.id.recyclerView)));
    }

    /**
     * Reaches My Music through More, then My Profile, then its My Playlist button. The first visit
     * is offline and must still build all three tabs, with no rows. The second is online and must
     * fill the Album, Artist and Playlist pages in turn. Opening an album then lists its songs.
     */
    @Test
    public void myMusicTabsListTheUsersAlbumsArtistsAndPlaylists() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, Session.signedUp()).setup().get();
        // Made before navigating, so the Playlist tab has one entry to show.
        playlistOf("Road Trip", "3", "6");
        main.findViewById(R.id.btn_more).performClick();
        open(MoreActivity.class).findViewById(R.id.btnMyProfile).performClick();
        ProfileParentActivity profile = open(ProfileParentActivity.class);
        // The profile screen is already open, so only the My Music load runs without a network.
        network(false);
        profile.findViewById(R.id.btn_my_playlist).performClick();
        MyMusicActivity failed = open(MyMusicActivity.class);
        TabLayout failedTabs = failed.findViewById(R.id.tab_layout);
        // The three tabs are built even when the load fails, so only the rows are checked as
        // empty.
        TestHost.waitFor(() -> failedTabs.getTabCount() == 3);
        assertEquals(List.of(), rows(failed));

        network(true);
        profile.findViewById(R.id.btn_my_playlist).performClick();
        MyMusicActivity mine = open(MyMusicActivity.class);
        TabLayout tabs = mine.findViewById(R.id.tab_layout);
        TestHost.waitFor(() -> tabs.getTabCount() == 3);
        assertEquals("Album", tabs.getTabAt(0).getText().toString());
        // Page 0 is selected by default, so the Album names are read without selecting a tab
        // first.
        assertEquals(List.of("Morning Light", "Deep Tides"), page(mine));
        tabs.getTabAt(1).select();
        // Switching tabs swaps the ViewPager's current fragment, so page() is polled until the new
        // fragment's list is bound.
        TestHost.waitFor(() -> List.of("Mira Sol", "Kai Ondo").equals(page(mine)));
        tabs.getTabAt(2).select();
        TestHost.waitFor(() -> List.of("Road Trip").equals(page(mine)));
        // Going back to page 0 checks that the album page shows its albums again after being left.
        tabs.getTabAt(0).select();
        TestHost.waitFor(() -> List.of("Morning Light", "Deep Tides").equals(page(mine)));
        row(mine, "Deep Tides").performClick();
        PlayListDetailActivity album = open(PlayListDetailActivity.class);
        assertEquals("Deep Tides", text(album, R.id.txt_name));
        // The album detail shows the name of the tapped album at once, and its tracks after the
        // backend answers.
        TestHost.waitFor(() -> rows(album).equals(List.of("Night Sky", "Rain on Glass", "Low Tide")));
    }

    /**
     * Walks from More to My Playlist and into one playlist twice, first online and then offline.
     * The offline pass must show the same two playlists, track count and detail, so both screens
     * have to fall back on what the online pass kept.
     */
    @Test
    public void myPlaylistFromMoreOpensAPlaylistAndShowsBothFromTheCacheWithoutNetwork() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, Session.signedUp()).setup().get();
        playlistOf("Road Trip", "3", "6");
        playlistOf("Focus", "7");
        main.findViewById(R.id.btn_more).performClick();
        MoreActivity more = open(MoreActivity.class);
        // Online must come first. The offline pass can only succeed on what the online pass left
        // in the cache.
        for (boolean online : new boolean[]{true, false}) {
            network(online);
            more.findViewById(R.id.btnMyPlayList).performClick();
            MyPlayListActivity mine = open(MyPlayListActivity.class);
            assertEquals(app.getString(R.string.ttl_my_playlist), text(mine, R.id.txt_title));
            // Playlists may come back in either order, so the count and membership are checked
            // rather than an exact list.
            TestHost.waitFor(() -> rows(mine).size() == 2);
            assertTrue(rows(mine).containsAll(List.of("Road Trip", "Focus")));
            // Road Trip was created with song 3 and then given song 6, so its row reads 2 tracks.
            assertEquals("2 Track(s)", ((TextView) row(mine, "Road Trip").findViewById(R.id.txt_track)).getText().toString());
            row(mine, "Road Trip").performClick();
            PlayListDetailActivity playlist = open(PlayListDetailActivity.class);
            TestHost.waitFor(() -> rows(playlist).equals(List.of("Forest Walk", "Rain on Glass")));
            // The creator line names the signed-up session's user, with a "By " prefix.
            assertEquals("By Ana Diaz", text(playlist, R.id.txt_creator));
        }
    }

    /**
     * Each of the three More rows opens WebViewActivity with its own title and page. rowIds and
     * pages are paired by index, so the two arrays must keep the same order and length.
     */
    @Test
    public void moreScreenOpensItsWebPages() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, Session.signedUp()).setup().get();
        main.findViewById(R.id.btn_more).performClick();
        MoreActivity more = open(MoreActivity.class);
        int[] rowIds = {R.id.btn_about, R.id.btn_faq, R.id.btn_help};
        String[][] pages = {{"About Us", "https://music.example/pages/5"}, {"Samneang FAQ", "https://music.example/pages/4"},
                {"Help and Support", "https://music.example/pages/3"}};
        for (int i = 0; i < rowIds.length; i++) {
            more.findViewById(rowIds[i]).performClick();
            WebViewActivity web = open(WebViewActivity.class);
            assertEquals(pages[i][0], text(web, R.id.txt_title));
            // Robolectric's WebView shadow records the last URL handed to it instead of fetching
            // it, so the page address is compared without any network.
            assertEquals(pages[i][1], shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
            web.findViewById(R.id.btn_back).performClick();
            // The web screen's back button finishes it, and More stays open for the next row.
            assertTrue(web.isFinishing());
        }
        more.findViewById(R.id.btn_back).performClick();
        assertTrue(more.isFinishing());
    }

    /**
     * Turning on the theme switch finishes More and restarts MainActivity as a new task. The test
     * builds that restarted screen itself, then checks that its background, its status bar, a
     * ListActivity it opens, and a new More screen all take the dark setting.
     */
    @Test
    public void darkThemeSwitchRestartsTheAppDarkAndTheScreensReadIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, Session.signedUp()).setup().get();
        int black = app.getColor(R.color.black);
        // background() reports 0 for a view without a solid colour, so the light start passes
        // whether the background is another colour or not a ColorDrawable.
        assertNotEquals(black, background(main, R.id.lnrMain));
        main.findViewById(R.id.btn_more).performClick();
        MoreActivity more = open(MoreActivity.class);
        Switch theme = more.findViewById(R.id.switch_theme);
        assertFalse(theme.isChecked());
        theme.performClick();
        assertTrue(more.isFinishing());
        // The restart intent is captured rather than launched, because Robolectric does not start
        // activities on its own.
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // The flags are compared exactly, so any extra flag on the restart intent fails the test.
        // NEW_TASK together with CLEAR_TASK drops the old activity stack.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());

        // The restarted screen is built from the captured intent, so it sees the same extras and
        // flags the app sent.
        MainActivity dark = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        assertEquals(black, background(dark, R.id.lnrMain));
        assertEquals(black, dark.getWindow().getStatusBarColor());
        // Opens the trending list the way a section's See All does, so ListActivity can be checked
        // in the dark theme.
        dark.seeAll("top-this-week", app.getString(R.string.lbl_trending));
        ListActivity list = open(ListActivity.class);
        assertEquals(black, background(list, R.id.lnrToolbar));
        // At least two rows means the backend answered, and the first child is a bound song row.
        TestHost.waitFor(() -> rows(list).size() > 1);
        TextView song = list.<RecyclerView>findViewById(R.id.recyclerViewMain).getChildAt(0).findViewById(R.id.txt_name);
        // Song names are drawn in white on the black background.
        assertEquals(app.getColor(R.color.white), song.getCurrentTextColor());

        dark.findViewById(R.id.btn_more).performClick();
        MoreActivity darkMore = open(MoreActivity.class);
        // The new More screen reads the saved setting, so its switch starts checked.
        assertTrue(((Switch) darkMore.findViewById(R.id.switch_theme)).isChecked());
    }

    /** A playlist of the signed-up user with these songs, made through the app's music manager. */
    private void playlistOf(String name, String firstSong, String... moreSongs) {
        // Every call goes through answer, so each one must have succeeded before the next is made.
        MusicManager music = DataManager.getInstance(app).getMusicManager();
        // The creation listener only reports success, so the new playlist's id is found afterwards
        // by fetching the user's playlists and matching the title.
        answer(l -> music.createPlaylist(l, name, "", firstSong));
        answer(music::getPlaylist);
        // id stays 0 when no playlist has this title. If two playlists share the name, the last
        // one in the list wins.
        int id = 0;
        for (PlayList p : music.getPlayList()) {
            if (p.getTitle().equals(name)) id = p.getId();
        }
        for (String song : moreSongs) {
            // A fresh effectively final copy is needed because the lambda captures it, while id
            // itself was reassigned in the loop above.
            String playlist = String.valueOf(id);
            answer(l -> music.addSongToPlaylist(l, playlist, song));
        }
    }

    /**
     * Turns a listener-style manager call into a blocking check. The listener's boolean is stored,
     * polled until present, and must be true. Unlike Calls.answer, it neither idles the host
     * afterwards nor counts how many answers arrive.
     */
    private static void answer(Consumer<OnResponseListener> call) {
        AtomicReference<Boolean> ok = new AtomicReference<>();
        call.accept(ok::set);
        TestHost.waitFor(() -> ok.get() != null);
        assertTrue(ok.get());
    }

    /** The names on My Music's current page. */
    private static List<String> page(MyMusicActivity screen) {
        // FragmentPagerAdapter tags each page's fragment "android:switcher:" + pager id + ":" +
        // position, so the current page's fragment is looked up by that tag.
        ViewPager pages = screen.findViewById(R.id.view_pager);
        Fragment page = screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + pages.getCurrentItem());
        // Before the fragment exists or has its view, the result is an empty list, so waitFor
        // callers simply poll again.
        return page == null || page.getView() == null ? List.of() : names(page.getView().findViewById(R.id.recyclerViewMain));
    }

    /**
     * Gives the view's solid background colour, or 0 when the background is absent or not a
     * ColorDrawable, so any comparison against a real colour then fails.
     */
    private static int background(Activity screen, int id) {
        View view = screen.findViewById(id);
        return view.getBackground() instanceof ColorDrawable ? ((ColorDrawable) view.getBackground()).getColor() : 0;
    }
}
