/*
 * Supplies the main screen's pages from a list of Menu entries. Each entry's position sets the tab
 * order, its integer id picks the fragment, and its icon and title come from the same entry.
 */
package today.tokyotime.khmusicpro.adapters;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

import today.tokyotime.khmusicpro.fragments.DownloadFragment;
import today.tokyotime.khmusicpro.fragments.HomeFragment;
import today.tokyotime.khmusicpro.fragments.MeditationFragment;
import today.tokyotime.khmusicpro.models.Menu;
import today.tokyotime.khmusicpro.utils.Constant;

public class MainPagerAdapter extends FragmentPagerAdapter {

    private List<Menu> menuList;
    private Activity activity;

    public MainPagerAdapter(FragmentManager fm, List<Menu> menuList, Activity activity) {
        // With this behavior, only the page on screen reaches the resumed state. The other pages
        // stay at most started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.menuList = menuList;
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int pos) {
        // Ids 2 to 4 all use MeditationFragment, with the meditation, hypnotherapy or music type.
        // Id 5 is the downloads page, and any other id yields null. Id 1 also sets the shared
        // Constant.IS_VIEW flag each time the home page is created.
        int id = menuList.get(pos).getIdInt();
        switch (id) {
            case 1:
                Constant.IS_VIEW = true;
                return HomeFragment.newInstance();
            case 2:
                return MeditationFragment.newInstance("artist", MeditationFragment.TYPE_MEDITATION);
            case 3:
                return MeditationFragment.newInstance("artist", MeditationFragment.TYPE_HYPNOTHERAPY);
            case 4:
                return MeditationFragment.newInstance("artist", MeditationFragment.TYPE_MUSIC);
            case 5:
                return DownloadFragment.newInstance();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return menuList.size();
    }

    public int getIcon(int pos) {
        return menuList.get(pos).getIcon();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return menuList.get(position).getName();
    }

}
