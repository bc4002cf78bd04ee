/*
 * Builds the settings-style "more" screen. It reads the stored dark-theme flag and the purchase
 * state, recolours its rows for the dark theme, and sends taps on to other screens. onCreate
 * inflates the layout, then initGUI looks up every view and sets its starting state, initEvent
 * attaches the listeners, and initTheme applies colours. Each later step uses the fields that
 * initGUI fills, so that order must hold. Toggling the theme switch stores the new flag and
 * restarts the app from MainActivity, and every row tap goes through one shared listener that
 * tells rows apart by view identity.
 */
package today.tokyotime.khmusicpro.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import today.tokyotime.khmusicpro.R;
import today.tokyotime.khmusicpro.activities.BaseActivity;
import today.tokyotime.khmusicpro.activities.MainActivity;
import today.tokyotime.khmusicpro.activities.MyPlayListActivity;
import today.tokyotime.khmusicpro.activities.ProfileParentActivity;
import today.tokyotime.khmusicpro.activities.PurchaseActivity;
import today.tokyotime.khmusicpro.activities.WebViewActivity;
import today.tokyotime.khmusicpro.utils.AppSharedPreferences;
import today.tokyotime.khmusicpro.utils.AppUtil;
import today.tokyotime.khmusicpro.utils.Constant;

public class MoreActivity extends BaseActivity {

    /**
     * Row containers looked up in initGUI; all of them are null until setContentView and initGUI
     * have run, so no method may touch them earlier.
     */
    private LinearLayout btn_sleep_timer, btnMyPlayList, btnMyProfile, lnrRemoveAd, btn_about, btn_faq, btn_help, btnTheme, btnOffline;
    private LinearLayout lnrToolbar, lnrMain;
    /**
     * Used as the context for preferences, colours and intents, so the anonymous listeners can
     * reach the activity without qualifying this.
     */
    private Activity mActivity = this;
    private Switch swithTheme;
    private TextView tvTitle, tvAvail, tvDarkTheme, tvHelp, tvFaq, tvHelplines, tvMyPlaylist, tvMyProfile, tvRemoveAd;
    private ImageView btn_back, ivMyProfile,ivMyPlayList;
    private View view, view2, viewRemoveAd;

    private String TAG = getClass().getSimpleName();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initGUI, because findViewById returns null for ids that
        // are not in the current content view.
        setContentView(R.layout.fragment_more);
        initGUI();
        initEvent();
        initTheme();
    }

    /**
     * Recolours backgrounds, icon tints and text only when the dark flag is stored as true;
     * otherwise nothing is changed, so the light look comes entirely from the layout XML.
     */
    private void initTheme() {
        if (AppSharedPreferences.getConstant(mActivity).getBoolean("IS_DARK_THEME")) {
            Window window = getWindow();
            // The status bar colour set on the next line only takes effect while the window draws
            // the system bar backgrounds, so that flag is added first.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(mActivity, R.color.black));
            btnTheme.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.light_black));
            btn_help.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.light_black));
            btnMyPlayList.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.light_black));
            btnMyProfile.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.light_black));
            btn_faq.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.light_black));
            btn_about.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.light_black));
            lnrRemoveAd.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.light_black));


            lnrToolbar.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.black));
            view.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.black));
            view2.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.black));
            // The icons are tinted through a colour state list, because setImageTintList takes a
            // list rather than a single colour int.
            ColorStateList colorStateList = AppCompatResources.getColorStateList(mActivity, R.color.white);
            ivMyPlayList.setImageTintList(colorStateList);
            ivMyProfile.setImageTintList(colorStateList);
            btnOffline.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.light_black));


            tvAvail.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
            tvDarkTheme.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
            tvHelp.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
            tvFaq.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
            tvHelplines.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
            tvMyPlaylist.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
            tvMyProfile.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
            tvRemoveAd.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
            tvTitle.setTextColor(ContextCompat.getColor(mActivity, R.color.gray));
        }
    }


    private void initGUI() {
        swithTheme = (Switch) findViewById(R.id.switch_theme);
        btn_help = (LinearLayout) findViewById(R.id.btn_help);
        btnMyPlayList = (LinearLayout) findViewById(R.id.btnMyPlayList);

        btnMyProfile = (LinearLayout) findViewById(R.id.btnMyProfile);
        btn_about = (LinearLayout) findViewById(R.id.btn_about);
        btn_faq = (LinearLayout) findViewById(R.id.btn_faq);
        btn_back = (ImageView) findViewById(R.id.btn_back);

        lnrToolbar = (LinearLayout) findViewById(R.id.lnrToolbar);
        lnrMain = (LinearLayout) findViewById(R.id.lnrMain);
        btnTheme = (LinearLayout) findViewById(R.id.btn_theme);
        btnOffline = (LinearLayout) findViewById(R.id.btn_offline);

        tvAvail = (TextView) findViewById(R.id.tvAvail);
        tvTitle = (TextView) findViewById(R.id.txt_title);
        tvDarkTheme = (TextView) findViewById(R.id.tvDarkTheme);
        ivMyPlayList = (ImageView) findViewById(R.id.ivMyPlayList);
        ivMyProfile = (ImageView) findViewById(R.id.ivMyProfile);

        tvHelp = (TextView) findViewById(R.id.tvSupport);
        tvFaq = (TextView) findViewById(R.id.tvfaq);
        tvHelplines = (TextView) findViewById(R.id.tvHelp);
        tvMyPlaylist = (TextView) findViewById(R.id.tvMyPlaylist);
        tvMyProfile = (TextView) findViewById(R.id.tvMyProfile);
        view = findViewById(R.id.view);
        view2 = findViewById(R.id.view2);
        viewRemoveAd = findViewById(R.id.viewRemoveAd);
        lnrRemoveAd = (LinearLayout) findViewById(R.id.lnrRemoveAds);
        tvRemoveAd = (TextView) findViewById(R.id.tvRemoveAd);

        // The switch is set to the stored flag here, before initEvent attaches its listener. If
        // the listener were already attached, this call would fire it whenever the stored flag
        // differs from the layout default, and the screen would restart the app every time it
        // opened.
        swithTheme.setChecked(AppSharedPreferences.getConstant(mActivity).getBoolean("IS_DARK_THEME"));

        // The remove-ads row and its divider are only ever made visible here, for users without a
        // purchase; for users who have purchased, they keep whatever visibility the layout gives
        // them.
        if (!AppUtil.isUserPurchased(mActivity)) {
            lnrRemoveAd.setVisibility(View.VISIBLE);
            viewRemoveAd.setVisibility(View.VISIBLE);
        }
    }

    private void initEvent() {
        swithTheme.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both branches write the flag, so after any change the stored value always
                // matches the switch.
                if (isChecked) {
                    AppSharedPreferences.getConstant(mActivity).setBoolean("IS_DARK_THEME", true);
                } else {
                    AppSharedPreferences.getConstant(mActivity).setBoolean("IS_DARK_THEME", false);
                }
                // MainActivity is started in a new, cleared task, and finishAffinity then closes
                // this screen and the rest of the stack. Every screen is therefore created again
                // and reads the new flag; without the restart, screens already open would keep the
                // old colours.
                startActivity(new Intent(mActivity, MainActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
                mActivity.finishAffinity();
            }
        });

        // All rows share one listener, which compares the clicked view against these fields.
        btn_faq.setOnClickListener(onClickListener);
        btn_about.setOnClickListener(onClickListener);
        btn_help.setOnClickListener(onClickListener);
        btnMyPlayList.setOnClickListener(onClickListener);
        btnMyProfile.setOnClickListener(onClickListener);
        btnOffline.setOnClickListener(onClickListener);
        lnrRemoveAd.setOnClickListener(onClickListener);
        btn_back.setOnClickListener(onClickListener);
    }

    /**
     * Each branch matches one field by reference, and the views are distinct, so at most one
     * branch acts on a tap.
     */
    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == btn_about) {
                // WebViewActivity receives the page address in the "url" extra and its heading in
                // "title"; the FAQ and help rows below follow the same pattern.
                Intent i = new Intent(mActivity, WebViewActivity.class);
                i.putExtra("url", "https://music.example/pages/5");
                i.putExtra("title", "About Us");
                mActivity.startActivity(i);
            }
            if (view == btn_faq) {
                Intent i = new Intent(mActivity, WebViewActivity.class);
                i.putExtra("url", "https://music.example/pages/4");
                i.putExtra("title", "Samneang FAQ");
                mActivity.startActivity(i);
            }
            if (view == btn_help) {
                Intent i = new Intent(mActivity, WebViewActivity.class);
                i.putExtra("url", "https://music.example/pages/3");
                i.putExtra("title", "Help and Support");
                mActivity.startActivity(i);
            }
            if (view == btnMyPlayList) {
                MyPlayListActivity.start(mActivity);
            }
            if (view == btnMyProfile) {
                ProfileParentActivity.start(mActivity);
            }
            if (view == lnrRemoveAd) {
                PurchaseActivity.start(mActivity);
            }
            if (view == btnOffline) {
                // The downloads are a tab of MainActivity, which lies beneath this screen.
                startActivity(new Intent(mActivity, MainActivity.class).putExtra(Constant.IS_OFFLINE, true)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
            }
            if (view == btn_back) {
                // Back only closes this activity, leaving the screen beneath it on the stack.
                finish();
            }

        }
    };


}
