/*
 * Supplies the My Music pages as ArtistsFragment instances. The page count and titles come from
 * the menu list, while each page's content is fixed by its position.
 */
package today.tokyotime.khmusicpro.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

import today.tokyotime.khmusicpro.fragments.ArtistsFragment;
import today.tokyotime.khmusicpro.models.Menu;

public class MyMusicPagerAdapter extends FragmentPagerAdapter {

    private List<Menu> menuList;


    public MyMusicPagerAdapter(FragmentManager fm, List<Menu> menuList) {
        super(fm);
        this.menuList = menuList;
    }

    @Override
    public Fragment getItem(int pos) {
        // Positions 0, 1 and 2 map to ArtistsFragment modes 4, 0 and 1. Position 3 and beyond
        // reuse mode 1, so a menu list longer than three entries gives repeated pages.
        switch (pos) {
            case 0:
                return ArtistsFragment.newInstance(4, true);
            case 1:
                return ArtistsFragment.newInstance(0, true);
            case 2:
                return ArtistsFragment.newInstance(1, true);
            default:
                return ArtistsFragment.newInstance(1, true);
        }
    }

    @Override
    public int getCount() {
        return menuList.size();
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return menuList.get(position).getName();
    }

}
