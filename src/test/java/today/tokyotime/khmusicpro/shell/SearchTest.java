/*
 * Opens SearchActivity from the main screen's search button and checks the minimum query length.
 * Submitting two characters shows a toast and sets no adapter. Submitting four characters fills
 * the results once the backend answers.
 */
package today.tokyotime.khmusicpro.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import today.tokyotime.khmusicpro.R;
import today.tokyotime.khmusicpro.TestHost;
import today.tokyotime.khmusicpro.activities.MainActivity;
import today.tokyotime.khmusicpro.activities.SearchActivity;

/** Search from the main screen's search button: too short a query is refused, a real one lists the results. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Test
    public void searchNeedsThreeCharacters() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, Session.signedUp()).setup().get();
        main.findViewById(R.id.btn_search).performClick();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, Session.nextScreen()).setup().get();
        SearchView searchView = search.findViewById(R.id.search_view);
        RecyclerView results = search.findViewById(R.id.recyclerView);

        // Passing true to setQuery also submits the query, just as pressing the search key would.
        searchView.setQuery("ra", true);
        TestHost.idle();
        assertEquals("Please enter at least 3 character for search", ShadowToast.getTextOfLatestToast());
        assertNull(results.getAdapter());

        searchView.setQuery("rain", true);
        TestHost.waitFor(() -> results.getAdapter() != null);
        // The five results come from the test backend's data for "rain", so changing that data
        // changes this count.
        assertEquals(5, results.getAdapter().getItemCount());
    }
}
