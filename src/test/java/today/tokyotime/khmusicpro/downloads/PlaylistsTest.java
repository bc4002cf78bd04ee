/*
 * Drives the playlist screens end to end against the backend that TestHost starts. One test signs
 * up through DownloadsTest.signUp, taps a home song's add button and creates playlists in the
 * inline form. It then adds a second song and checks that My Playlist shows the same rows. The
 * other test checks that a guest tapping either entry point gets only a LoginActivity intent. The
 * helpers read what is on screen rather than app state: rows turns the RecyclerView's laid-out
 * children into "name track" strings, row finds one by title, and near finds a button in the row
 * holding a title. Each screen is built by hand from the intent the previous click recorded, since
 * Robolectric only records started activities.
 */
package today.tokyotime.khmusicpro.downloads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import today.tokyotime.khmusicpro.R;
import today.tokyotime.khmusicpro.TestHost;
import today.tokyotime.khmusicpro.activities.ListActivity;
import today.tokyotime.khmusicpro.activities.LoginActivity;
import today.tokyotime.khmusicpro.activities.MainActivity;
import today.tokyotime.khmusicpro.activities.MyPlayListActivity;
import today.tokyotime.khmusicpro.activities.PlayListActivity;
import today.tokyotime.khmusicpro.fragments.MoreActivity;

/** Add a song to a playlist, create playlists, and My Playlist (J20-J22), through the screens. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistsTest {

    /**
     * Used to build intents and, through its shadow, to read which activities the app asked to
     * start.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Every test here reaches the backend through the app, so TestHost starts it before each
        // test.
        TestHost.startBackend();
    }

    @Test
    public void createAndAddThenMyPlaylistShowsThem() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, DownloadsTest.signUp()).setup().get();
        View home = main.getWindow().getDecorView();
        // near returns null while the row is absent or its add button is hidden, so this waits for
        // the home lists to load as well.
        TestHost.waitFor(() -> near(home, "Ocean Waves", R.id.btn_add) != null);
        near(home, "Ocean Waves", R.id.btn_add).performClick();
        // The click only records a start request, so the add screen is built here from the intent
        // that DownloadsTest.next() returns.
        PlayListActivity add = Robolectric.buildActivity(PlayListActivity.class, DownloadsTest.next()).setup().get();
        // This compares with an empty list, not null: rows gives null until the RecyclerView has
        // an adapter, so this waits for the loaded, empty list.
        TestHost.waitFor(() -> List.of().equals(rows(add)));

        create(add, "   ");   // a blank name: OK stays off
        assertFalse(add.findViewById(R.id.btn_ok).isEnabled());
        // The surrounding spaces are gone in the expected row, and the count is 1 because the song
        // whose add button was tapped goes into the new playlist.
        create(add, " Road Trip ");
        TestHost.waitFor(() -> List.of("Road Trip 1 Track(s)").equals(rows(add)));
        create(add, "Focus");
        // Rows come in RecyclerView child order, so the newer playlist is expected after Road
        // Trip.
        TestHost.waitFor(() -> List.of("Road Trip 1 Track(s)", "Focus 1 Track(s)").equals(rows(add)));

        near(home, "Forest Walk", R.id.btn_add).performClick();
        PlayListActivity add2 = Robolectric.buildActivity(PlayListActivity.class, DownloadsTest.next()).setup().get();
        // Both rows must be loaded before row() runs, because row throws at once instead of
        // waiting.
        TestHost.waitFor(() -> rows(add2) != null && rows(add2).size() == 2);
        // Tapping a playlist adds Forest Walk to it: Road Trip goes from 1 to 2 tracks while Focus
        // stays at 1.
        row(add2, "Road Trip").performClick();
        TestHost.waitFor(() -> List.of("Road Trip 2 Track(s)", "Focus 1 Track(s)").equals(rows(add2)));
        row(add2, "Road Trip").performClick();   // the same song again: the backend refuses, the screen says why
        // The message view is checked for null first, as the latest dialog may not have one yet.
        TestHost.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null
                && "Song already in playlist".contentEquals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText()));

        // The same pattern repeats: each click records a start, and the test builds the next
        // screen from it.
        main.findViewById(R.id.btn_more).performClick();
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class, DownloadsTest.next()).setup().get();
        more.findViewById(R.id.btnMyPlayList).performClick();
        MyPlayListActivity mine = Robolectric.buildActivity(MyPlayListActivity.class, DownloadsTest.next()).setup().get();
        // My Playlist must show the same titles and counts as the add screen.
        TestHost.waitFor(() -> List.of("Road Trip 2 Track(s)", "Focus 1 Track(s)").equals(rows(mine)));
    }

    @Test
    public void aGuestIsSentToLogInInstead() {
        // the song's "add to playlist" and More's "My Playlist"
        Intent free = new Intent(app, ListActivity.class).putExtra("type", "free-songs").putExtra("title", "Free Audio");
        // This test never signs up, so the screens run as a guest.
        ListActivity list = Robolectric.buildActivity(ListActivity.class, free).setup().get();
        View root = list.getWindow().getDecorView();
        TestHost.waitFor(() -> near(root, "Forest Walk", R.id.btn_more) != null);
        near(root, "Forest Walk", R.id.btn_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_add_to_playlist).performClick();
        // LoginActivity must be the next recorded start, and the null check after it proves no
        // playlist screen was started as well.
        assertEquals(LoginActivity.class.getName(), DownloadsTest.next().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
        // This screen is built without an intent, unlike the signed-in flow above.
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        more.findViewById(R.id.btnMyPlayList).performClick();
        assertEquals(LoginActivity.class.getName(), DownloadsTest.next().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Opens the inline form, checks that it is visible so a failed open is caught early, types the
     * name and taps OK.
     */
    private static void create(PlayListActivity screen, String name) {
        screen.findViewById(R.id.btn_add).performClick();
        View form = screen.findViewById(R.id.layout_add);
        assertEquals(View.VISIBLE, form.getVisibility());
        ((EditText) form.findViewById(R.id.txt_name)).setText(name);
        screen.findViewById(R.id.btn_ok).performClick();
    }

    /** The playlist rows on screen, as "title N Track(s)"; null until the list is there. */
    private static List<String> rows(Activity screen) {
        // A null result means not loaded yet and an empty list means loaded with no rows; the
        // callers' waits rely on this difference.
        List<String> out = new ArrayList<>();
        RecyclerView list = screen.findViewById(R.id.recyclerViewMain);
        if (list == null || list.getAdapter() == null) return null;
        // Only the children laid out now are read, not the adapter's whole item count.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            out.add(((TextView) row.findViewById(R.id.txt_name)).getText() + " " + ((TextView) row.findViewById(R.id.txt_track)).getText());
        }
        return out;
    }

    /**
     * This does not wait; a missing title fails at once with an AssertionError that names it.
     */
    private static View row(Activity screen, String title) {
        RecyclerView list = screen.findViewById(R.id.recyclerViewMain);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (title.contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.txt_name)).getText())) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + title);
    }

    /** The view with the given id in the row that shows this title. */
    private static View near(View root, String title, int id) {
        // On a matching name, this walks up the ancestors, and the first one that contains the id
        // decides. The view is returned only if it is VISIBLE; otherwise null ends the search for
        // this match. The walk stops at the decor view, whose parent is not a View.
        if (root instanceof TextView && root.getId() == R.id.txt_name && title.contentEquals(((TextView) root).getText())) {
            for (View v = root; v.getParent() instanceof View; v = (View) v.getParent()) {
                View found = v.findViewById(id);
                if (found != null) return found.getVisibility() == View.VISIBLE ? found : null;
            }
        }
        // Depth first, so the first match in child order wins; a root that is not a ViewGroup
        // skips the loop and yields null.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = near(((ViewGroup) root).getChildAt(i), title, id);
            if (found != null) return found;
        }
        return null;
    }
}
