/*
 * Replaces the standard tabs of a TabLayout linked to a ViewPager with custom views that show each
 * page's icon and title, colored by a dark-theme flag read from shared preferences. setTheme must
 * run before setupWithViewPager, because the flag picks the tab layout and colors only when the
 * tabs are built. setupWithViewPager builds the tabs from a MainPagerAdapter and keeps the pager.
 * setCurrent later recolors the tabs to mark one as selected, and it relies on both the stored
 * pager and the custom views made during setup.
 */
package today.tokyotime.khmusicpro.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import today.tokyotime.khmusicpro.R;
import today.tokyotime.khmusicpro.adapters.MainPagerAdapter;
import today.tokyotime.khmusicpro.utils.AppSharedPreferences;

public class CustomTabLayout extends TabLayout {

    /**
     * layout, textView and imgIcon hold the views of the tab being built. initTextView replaces
     * them on each loop pass, so after setup they point at the last tab only.
     */
    private LinearLayout layout;
    private Context mContext;
    private TextView textView;
    private ViewPager viewPager;
    private ImageView imgIcon;
    private boolean isDarkTheme = false;


    public CustomTabLayout(Context context) {
        super(context);
        mContext = context;
    }

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public CustomTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    @Override
    public void setupWithViewPager(ViewPager viewPager) {
        super.setupWithViewPager(viewPager);
        this.viewPager = viewPager;

        // super.setupWithViewPager has already added default tabs from the adapter; they are
        // removed here so that only the custom tabs built below remain.
        this.removeAllTabs();

        // The adapter must be a MainPagerAdapter, because getIcon does not exist on a plain
        // PagerAdapter. Any other adapter makes this cast throw ClassCastException.
        MainPagerAdapter mainPagerAdapter = (MainPagerAdapter) viewPager.getAdapter();
        int count = mainPagerAdapter.getCount();

        for (int i = 0; i < count; i++) {
            Tab tab = newTab();

            initTextView();

            // The tab view was inflated with no parent, so it has no layout params from its XML
            // root; these params make the custom view fill the tab.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            layout.setLayoutParams(params);

            layout.setPadding(0, 0, 0, 0);

            tab.setCustomView(layout);

            // Tab 0 starts with the selected color. In dark theme, selected and unselected tabs
            // both use white.
            if (i == 0) {
                if(isDarkTheme){
                    textView.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    imgIcon.setColorFilter(ContextCompat.getColor(mContext, R.color.white));

                }else{
                    textView.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
                    imgIcon.setColorFilter(ContextCompat.getColor(mContext, R.color.colorAccent));

                }

            } else {
                if(isDarkTheme) {
                    textView.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    imgIcon.setColorFilter(ContextCompat.getColor(mContext, R.color.white));

                }else{

                    textView.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                    imgIcon.setColorFilter(ContextCompat.getColor(mContext, R.color.black));

                }
            }

            textView.setText(mainPagerAdapter.getPageTitle(i));
            imgIcon.setImageResource(mainPagerAdapter.getIcon(i));
            // The title is also set on the Tab object itself, not only on the custom TextView.
            addTab(tab.setText(mainPagerAdapter.getPageTitle(i)));

        }

    }

    /**
     * Inflates a new tab view on each call, item_tab2 in dark theme and item_tab otherwise. Both
     * layouts must contain txt_menu and img_icon.
     */
    private void initTextView() {
        if(isDarkTheme){
            layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_tab2, null);
        }
        else{
            layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_tab, null);
        }
        Log.e(">>>", String.valueOf(isDarkTheme));
        textView = (TextView) layout.findViewById(R.id.txt_menu);
        imgIcon = (ImageView) layout.findViewById(R.id.img_icon);
    }


    /**
     * Recolors the tabs so that the one at index gets the selected color; an index outside the
     * range leaves all tabs in the unselected color. It needs setupWithViewPager to have run
     * first, because viewPager and the tabs' custom views are only set there.
     */
    public void setCurrent(int index) {
        int count = viewPager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            Tab tab = getTabAt(i);

            if (i == index) {
                if(isDarkTheme){
                    ((TextView) tab.getCustomView().findViewById(R.id.txt_menu)).setTextColor(ContextCompat.getColor(mContext,R.color.white));
                    ((ImageView) tab.getCustomView().findViewById(R.id.img_icon)).setColorFilter(ContextCompat.getColor(mContext,R.color.white));
                }else{
                    ((TextView) tab.getCustomView().findViewById(R.id.txt_menu)).setTextColor(ContextCompat.getColor(mContext,R.color.colorAccent));
                    ((ImageView) tab.getCustomView().findViewById(R.id.img_icon)).setColorFilter(ContextCompat.getColor(mContext,R.color.colorAccent));
                }
            } else {
                if(isDarkTheme){
                    ((TextView) tab.getCustomView().findViewById(R.id.txt_menu)).setTextColor(ContextCompat.getColor(mContext,R.color.white));
                    ((ImageView) tab.getCustomView().findViewById(R.id.img_icon)).setColorFilter(ContextCompat.getColor(mContext,R.color.white));
                }else{
                    ((TextView) tab.getCustomView().findViewById(R.id.txt_menu)).setTextColor(ContextCompat.getColor(mContext,R.color.black));
                    ((ImageView) tab.getCustomView().findViewById(R.id.img_icon)).setColorFilter(ContextCompat.getColor(mContext,R.color.black));
                }
            }
        }
    }

    /**
     * Only reads the flag. Tabs that are already built keep their layout, and their colors change
     * only when setCurrent or setupWithViewPager runs again.
     */
    public void setTheme(Activity context) {
        this.isDarkTheme = AppSharedPreferences.getConstant(context).getBoolean("IS_DARK_THEME");
    }
}
