/*
 * Shows the signed-in user's profile menu inside a host activity: name and picture, legal pages,
 * sharing, rating, account deletion and logout. onCreate caches the host activity. onCreateView
 * then inflates the layout, reads the current user from DataManager, and runs initGUI, initEvent,
 * initTheme and displayData in that order, since each later step uses views found by initGUI.
 * Every tap goes through one listener that matches the view by reference. Logout and a successful
 * account deletion both end in clearDataAndRestartApp, which signs out of Google when needed,
 * wipes stored login and purchase data, and restarts at TutorialActivity.
 */
package today.tokyotime.khmusicpro.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import today.tokyotime.khmusicpro.R;
import today.tokyotime.khmusicpro.activities.MyMusicActivity;
import today.tokyotime.khmusicpro.activities.ProfileActivity;
import today.tokyotime.khmusicpro.activities.TutorialActivity;
import today.tokyotime.khmusicpro.activities.WebViewActivity;
import today.tokyotime.khmusicpro.data.DataManager;
import today.tokyotime.khmusicpro.dialog.LoadingDialog;
import today.tokyotime.khmusicpro.interfaces.OnResponseListener;
import today.tokyotime.khmusicpro.models.user.User;
import today.tokyotime.khmusicpro.utils.AppSharedPreferences;
import today.tokyotime.khmusicpro.utils.PurchasePref;

public class ProfileFragment extends Fragment {

    private LinearLayout btnProfile, btnTerm, btnSubscription, btnMyPlaylist, btnHistory, btnShowLove, lnrMain,
            btnShare, btnDeleteAccount, btnPrivacy, btnVersion;
    private TextView btnLogout, txtProfile, tvVersionValue, tvSHow, tvShare, tvPrivacy, tvTerms, tvVersion, tvDeleteAccount;

    private CircleImageView imgProfile;
    /**
     * Snapshot of the account taken in onCreateView. When it is null, displayData leaves the name
     * and picture as the layout defines them.
     */
    private User mUser;

    /**
     * Host activity cached in onCreate; it stays null until then, and every helper below uses it
     * as its context.
     */
    private Activity mActivity;

    private String TAG = getClass().getSimpleName();
    private View rootView, view, view2, view4, view5;


    /**
     * Factory that attaches an empty arguments bundle, so getArguments returns a bundle rather
     * than null for fragments made this way.
     */
    public static ProfileFragment newInstance() {
        ProfileFragment fragment = new ProfileFragment();
        Bundle arg = new Bundle();
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();

        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_profile, container, false);
        // The user is read again each time the view is rebuilt, so coming back to this fragment
        // shows the account as it is stored at that moment.
        mUser = DataManager.getInstance(mActivity).getAccountManager().getUser();
        initGUI();
        initEvent();
        initTheme();
        displayData();
        return rootView;
    }

    private void initGUI() {
        btnProfile = (LinearLayout) rootView.findViewById(R.id.btn_profile);
        imgProfile = (CircleImageView) rootView.findViewById(R.id.img_profile);
        txtProfile = (TextView) rootView.findViewById(R.id.txt_profile);
        btnSubscription = (LinearLayout) rootView.findViewById(R.id.btn_subscription);
        btnMyPlaylist = (LinearLayout) rootView.findViewById(R.id.btn_my_playlist);
        btnHistory = (LinearLayout) rootView.findViewById(R.id.btn_history);
        btnShowLove = (LinearLayout) rootView.findViewById(R.id.btn_show_love);
        btnShare = (LinearLayout) rootView.findViewById(R.id.btn_share);
        btnPrivacy = (LinearLayout) rootView.findViewById(R.id.btn_privacy);
        btnTerm = (LinearLayout) rootView.findViewById(R.id.btn_term);
        btnVersion = (LinearLayout) rootView.findViewById(R.id.btn_version);
        btnDeleteAccount = (LinearLayout) rootView.findViewById(R.id.btnDeleteAccount);
        btnLogout = (TextView) rootView.findViewById(R.id.btn_logout);
        tvSHow = (TextView) rootView.findViewById(R.id.tvShow);
        tvShare = (TextView) rootView.findViewById(R.id.tvShare);
        tvPrivacy = (TextView) rootView.findViewById(R.id.tvPrivacy);
        tvTerms = (TextView) rootView.findViewById(R.id.tvTerms);
        tvVersion = (TextView) rootView.findViewById(R.id.tvVersion);
        tvVersionValue = (TextView) rootView.findViewById(R.id.tvVersionValue);
        tvDeleteAccount = (TextView) rootView.findViewById(R.id.tvDeleteAccount);
        btnLogout = (TextView) rootView.findViewById(R.id.btn_logout);
        lnrMain = (LinearLayout) rootView.findViewById(R.id.lnrMain);
        view = rootView.findViewById(R.id.view);
        view2 = rootView.findViewById(R.id.view2);
        view4 = rootView.findViewById(R.id.view4);
        view5 = rootView.findViewById(R.id.view5);
    }

    /**
     * Colours change only when the dark flag is set; with the flag off, the layout's own colours
     * are kept.
     */
    private void initTheme() {
        if (AppSharedPreferences.getConstant(mActivity).getBoolean("IS_DARK_THEME")) {
            btnProfile.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.light_black));
            btnShowLove.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.light_black));
            btnShare.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.light_black));
            btnPrivacy.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.light_black));
            btnTerm.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.light_black));
            btnVersion.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.light_black));
            btnDeleteAccount.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.light_black));
            btnLogout.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.light_black));

            view.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.black));
            view2.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.black));
            view4.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.black));
            view5.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.black));

            txtProfile.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
            tvSHow.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
            tvShare.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
            tvPrivacy.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
            tvTerms.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
            tvVersion.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
            tvVersionValue.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
            tvDeleteAccount.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
        }
    }

    private void initEvent() {
        btnProfile.setOnClickListener(onClickListener);
        btnTerm.setOnClickListener(onClickListener);
        btnPrivacy.setOnClickListener(onClickListener);
        btnShare.setOnClickListener(onClickListener);
        btnShowLove.setOnClickListener(onClickListener);
        btnMyPlaylist.setOnClickListener(onClickListener);
        btnDeleteAccount.setOnClickListener(onClickListener);
        btnLogout.setOnClickListener(onClickListener);
    }

    private void displayData() {
        tvVersionValue.setText("4.4");
        // Without a user, only the version label is filled in.
        if (mUser != null) {
            // A non-empty picture address is loaded with Glide, which falls back to the
            // placeholder person icon if the load fails; an empty or null address shows the
            // placeholder directly. TextUtils.isEmpty treats null as empty, so neither check can
            // throw on a missing value.
            if (!TextUtils.isEmpty(mUser.getProfile()))
                Glide.with(mActivity)
                        .load(mUser.getProfile())
                        .error(R.drawable.ic_temp_person)
                        .into(imgProfile);
            else
                imgProfile.setImageResource(R.drawable.ic_temp_person);

            // An empty name leaves whatever text the layout already holds, rather than blanking
            // it.
            if (!TextUtils.isEmpty(mUser.getName()))
                txtProfile.setText(mUser.getName());
        }
    }

    /**
     * One listener serves all rows; each if compares the tapped view with a field by reference, so
     * at most one branch acts.
     */
    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == btnProfile) {
                Intent i = new Intent(mActivity, ProfileActivity.class);
                mActivity.startActivity(i);
            }
            if (view == btnTerm) {
                // The web screen takes the page address as "url" and its heading as "title".
                Intent i = new Intent(mActivity, WebViewActivity.class);
                i.putExtra("url", "https://music.example/pages/1");
                i.putExtra("title", "Terms and Conditions");
                mActivity.startActivity(i);
            }
            if (view == btnPrivacy) {
                Intent i = new Intent(mActivity, WebViewActivity.class);
                i.putExtra("url", "http://policy.example/terms-and-conditions/");
                i.putExtra("title", "Privacy Policy");
                mActivity.startActivity(i);
            }
            if (view == btnShare) {
                // Sharing only passes the link to sendLink, which lets the user pick the target
                // app.
                String share = "https://links.music.example/Share";
                sendLink(share);
            }
            if (view == btnShowLove) {
                // The market scheme opens the store app on this app's own listing, identified by
                // its package name.
                Uri uri = Uri.parse("market://details?id=" + mActivity.getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // These flags open the listing in its own document task and drop it from history
                // once the user leaves it.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                // If no app handles the market scheme, startActivity throws
                // ActivityNotFoundException, and the same listing is opened as a web page instead.
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + mActivity.getPackageName())));
                }
            }
            if (view == btnMyPlaylist) {
                mActivity.startActivity(new Intent(mActivity, MyMusicActivity.class));
                mActivity.overridePendingTransition(R.anim.enter_right, R.anim.hold);
            }
            if (view == btnDeleteAccount) {
                // The custom layout is inflated with a null parent, because the dialog supplies
                // the window it is shown in.
                View dialogView = LayoutInflater.from(requireActivity()).inflate(R.layout.dialog_delete_account, null);
                TextView tvTitle = (TextView) dialogView.findViewById(R.id.tvTitle);
                TextView tvDescription = (TextView) dialogView.findViewById(R.id.tvDescription);
                Button btPositive = (Button) dialogView.findViewById(R.id.btPositive);
                Button btNegative = (Button) dialogView.findViewById(R.id.btNegative);

                // The dialog is created first and given the view afterwards, so the texts and
                // button handlers on the inflated views are all set before show is called.
                AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
                AlertDialog dialog = builder.create();
                dialog.setView(dialogView);
                tvTitle.setText(R.string.lbl_delete_account_title);
                tvDescription.setText(R.string.lbl_delete_account_description);
                btPositive.setText(R.string.lbl_delete_account_yes);
                btNegative.setText(R.string.lbl_delete_account_no);


                // Confirming closes this dialog before the request starts, so only the loading
                // dialog from callApiDeleteAccount is left on screen.
                btPositive.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        callApiDeleteAccount();
                    }
                });
                btNegative.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                // A transparent window background lets the custom layout's own shape show, instead
                // of the default dialog frame.
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.show();
            }
            if (view == btnLogout) {
                clearDataAndRestartApp();
            }
        }
    };

    /**
     * Shared end point for logout and for a successful deletion; when it finishes, the app is back
     * at the tutorial with no stored session.
     */
    private void clearDataAndRestartApp(){
        //if logined from google, signout
        String loginType = AppSharedPreferences.getConstant(mActivity).getString("LOGIN_TYPE");
        // LOGIN_TYPE must be read before it is blanked below. A case-insensitive match on google
        // signs out of the Google Sign-In client, so the next Google sign-in asks for an account
        // again.
        if (!TextUtils.isEmpty(loginType)) {
            if (loginType.equalsIgnoreCase("google")) {
                GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .build();
                GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(mActivity, googleSignInOptions);
                googleSignInClient.signOut(); // clear google account data
            }
        }


        //clear saved data
        AppSharedPreferences.getConstant(mActivity).setString("token", "");
        // The tokens, login type and cached user become empty strings, and the newsletter and
        // purchase flags become false, so nothing from this account carries over to the next
        // login.
        AppSharedPreferences.getConstant(mActivity).setString("emailtoken", "");
        AppSharedPreferences.getConstant(mActivity).setString("LOGIN_TYPE", "");
        AppSharedPreferences.getConstant(mActivity).setString("user", "");
        AppSharedPreferences.getConstant(mActivity).setBoolean("newsletterSignup", false);
        AppSharedPreferences.getConstant(mActivity).setBoolean("isUserHasPurchased", false);
        // The purchase history and in-app purchase state kept in PurchasePref are reset as well.
        new PurchasePref(mActivity).saveHistory(false);
        new PurchasePref(mActivity).savePurchaseInApp(false);


        //go to tutorial page and finish the current activities of the app
        Intent intent = new Intent(mActivity, TutorialActivity.class);
        // finishAffinity closes this activity and the others below it in the task, so pressing
        // back cannot return to screens of the signed-out account.
        mActivity.startActivity(intent);
        mActivity.finishAffinity();
    }


    /**
     * Shows a loading dialog, passes the stored token as a Bearer value to the account manager's
     * deleteUser, and waits for the callback.
     */
    private void callApiDeleteAccount() {
        LoadingDialog loadingDialog = new LoadingDialog(requireActivity(), false);
        loadingDialog.show();
        String token = "Bearer " + AppSharedPreferences.getConstant(requireActivity()).getString("token");
        DataManager.getInstance(requireActivity()).getAccountManager().deleteUser(token, new OnResponseListener() {
            @Override
            public void onResponded(boolean response) {
                // The loading dialog is dismissed on every answer. Only a true response clears the
                // data and restarts; a false one leaves the user signed in on this screen with no
                // message.
                loadingDialog.dismiss();
                if (response) {
                    clearDataAndRestartApp();
                }
            }
        });
    }


    /**
     * Opens the system chooser with a plain-text share that carries the app name as subject and
     * the link as text. Any exception is printed and swallowed, so a failed share does not crash
     * the screen.
     */
    private void sendLink(String url) {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, mActivity.getString(R.string.app_name));
            shareIntent.putExtra(Intent.EXTRA_TEXT, url);
            mActivity.startActivity(Intent.createChooser(shareIntent, "choose one"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
