/*
 * Checks the signed-up main screen: how many tabs it has, which tab a notification_type extra
 * opens, the edit toggle on the last tab, and Home's "See all" link for Free Audio. Each test
 * builds MainActivity from the intent Session.signedUp returns and polls TestHost until the
 * backend data has been drawn. The list screen is then built from the intent that the click
 * recorded.
 */
package today.tokyotime.khmusicpro.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import today.tokyotime.khmusicpro.R;
import today.tokyotime.khmusicpro.TestHost;
import today.tokyotime.khmusicpro.activities.ListActivity;
import today.tokyotime.khmusicpro.activities.MainActivity;
import today.tokyotime.khmusicpro.views.CustomTabLayout;

/** The main screen: its tabs, the push notification's tab, the Downloads edit control, and Home's see-all. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void tabsOpenFromPushAndDownloadsEdit() {
        // This push-style extra should open the Music tab, as the assertion on the pager's current
        // page checks below.
        Intent intent = Session.signedUp().putExtra("notification_type", "music");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        TestHost.idle();
        CustomTabLayout tabs = main.findViewById(R.id.tab_layout);
        ViewPager pager = main.findViewById(R.id.view_pager);
        // There are five tabs, so index 4 below is the last one, whose selection shows txt_edit.
        assertEquals(5, tabs.getTabCount());
        // The pager's current item is mapped back to its tab, and that tab's label shows which tab
        // the extra chose.
        assertEquals("Music", tabs.getTabAt(pager.getCurrentItem()).getText().toString());

        tabs.getTabAt(4).select();
        TestHost.idle();
        TextView edit = main.findViewById(R.id.txt_edit);
        assertEquals(View.VISIBLE, edit.getVisibility());
        // The label changing to Done shows that the click toggled the control.
        edit.performClick();
        TestHost.idle();
        assertEquals("Done", edit.getText().toString());
    }

    @Test
    public void homeSeeAllOpensTheList() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, Session.signedUp()).setup().get();
        RecyclerView home = main.findViewById(R.id.recyclerViewMain);
        // A one-element array lets the lambda below pass back the button it finds, since a lambda
        // can capture only effectively final locals.
        TextView[] seeAll = new TextView[1];
        TestHost.waitFor(() -> {
            // Home's rows arrive from the backend, so each poll rescans the children on screen.
            // The layout-manager check skips polls made before the list is set up.
            for (int i = 0; home.getLayoutManager() != null && i < home.getChildCount(); i++) {
                TextView title = home.getChildAt(i).findViewById(R.id.txt_name);
                // Rows are matched by title, so the test does not depend on where Free Audio sits
                // in the list.
                if (title != null && "Free Audio".contentEquals(title.getText())) {
                    seeAll[0] = home.getChildAt(i).findViewById(R.id.btn_see_all);
                }
            }
            return seeAll[0] != null;
        });
        seeAll[0].performClick();
        Intent list = shadowOf(app).getNextStartedActivity();
        assertEquals(ListActivity.class.getName(), list.getComponent().getClassName());
        // The type extra tells ListActivity which list to load. For Free Audio it must be
        // free-songs.
        assertEquals("free-songs", list.getStringExtra("type"));

        ListActivity screen = Robolectric.buildActivity(ListActivity.class, list).setup().get();
        assertEquals("Free Audio", ((TextView) screen.findViewById(R.id.txt_title)).getText().toString());
        RecyclerView songs = screen.findViewById(R.id.recyclerViewMain);
        // The wait ends only when the adapter holds more than one item, so it passes only once
        // songs have loaded, not when an adapter merely exists.
        TestHost.waitFor(() -> songs.getAdapter() != null && songs.getAdapter().getItemCount() > 1);
        assertNotNull(songs.getAdapter());
    }
}
