/*
 * Shows the signed-in account's profile. onCreate binds the views, attaches click handling,
 * applies the dark palette when the saved theme flag is set, and then fills the views from the
 * user held by the account manager. Every later step reads view fields that initGUI assigns, so
 * initGUI must run first. The back button returns to the previous screen, and the change-password
 * button opens a custom dialog; nothing is written back from this screen.
 */
package today.tokyotime.khmusicpro.activities;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import today.tokyotime.khmusicpro.CustomDialogClass;
import today.tokyotime.khmusicpro.R;
import today.tokyotime.khmusicpro.data.DataManager;
import today.tokyotime.khmusicpro.models.user.User;
import today.tokyotime.khmusicpro.utils.AppSharedPreferences;

public class ProfileActivity extends BaseActivity {

    private ImageView btnBack;
    private TextView txtTitle;
    private ImageView btnSearch;
    private CircleImageView imgProfile;
    private TextView txtName, txtId, txtProfile, txtEmail, txtMember;
    private TextView tvName, tvEmail, tvMember;
    private Button btnChangePassword;
    private User mUser;

    private LinearLayout lnrMain, lnrToolbar, lnrName, lnrEmail, lnrMember, lnrBottom;
    private TextView tvExtra;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        // Must come before the three calls below, which all dereference the view fields assigned
        // here; run after them, those calls would throw a NullPointerException.
        initGUI();

        initEvent();

        initTheme();

        displayData();
    }

    private void initTheme() {
        // Reads the saved dark-theme flag; when it is false nothing below runs and the colors from
        // the layout stay in effect.
        boolean isDark = AppSharedPreferences.getConstant(mActivity).getBoolean("IS_DARK_THEME");

        if (isDark) {
            Window window = getWindow();

            // The window must draw the system bar backgrounds for setStatusBarColor on the next
            // line to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(mActivity,R.color.black));

            lnrMain.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.white));
            lnrToolbar.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.black));
            lnrName.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.black));
            lnrEmail.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.black));
            lnrMember.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.black));
            lnrBottom.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.black));

            //text color
            txtProfile.setTextColor(ContextCompat.getColor(mActivity, R.color.gray));
            txtEmail.setTextColor(ContextCompat.getColor(mActivity, R.color.gray));
            txtMember.setTextColor(ContextCompat.getColor(mActivity, R.color.gray));

            tvName.setTextColor(ContextCompat.getColor(mActivity,R.color.gray));
            tvEmail.setTextColor(ContextCompat.getColor(mActivity,R.color.gray));

            tvMember.setTextColor(ContextCompat.getColor(mActivity,R.color.gray));
            tvEmail.setTextColor(ContextCompat.getColor(mActivity,R.color.gray));
            txtTitle.setTextColor(ContextCompat.getColor(mActivity,R.color.gray));

        }
    }
    View dialogView;

    public void alertDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setView(dialogView);
        alertDialog.show();
    }

    private void initGUI() {
        btnBack = findViewById(R.id.btn_back);
        txtTitle = findViewById(R.id.txt_title);
        btnSearch = findViewById(R.id.btn_search);
        imgProfile = findViewById(R.id.img_profile);
        txtName = findViewById(R.id.txt_name);
        txtId = findViewById(R.id.txt_id);
        txtProfile = findViewById(R.id.txt_profile);
        txtEmail = findViewById(R.id.txt_email);
        txtMember = findViewById(R.id.txt_member);
        btnChangePassword = findViewById(R.id.btn_change_password);

        lnrMain = findViewById(R.id.lnrMain);
        lnrToolbar = findViewById(R.id.lnrToolbar);
        lnrName = findViewById(R.id.lnrName);
        lnrEmail = findViewById(R.id.lnrEmail);
        lnrMember = findViewById(R.id.lnrMember);
        lnrBottom = findViewById(R.id.lnrBtm);

        tvName = findViewById(R.id.tvName);
        tvEmail = findViewById(R.id.tvEmail);
        tvMember = findViewById(R.id.tvMember);
        tvExtra = findViewById(R.id.tvExtra);
    }

    private void initEvent() {
        btnBack.setOnClickListener(onClickListener);
        btnChangePassword.setOnClickListener(onClickListener);
    }

    /**
     * One listener serves both buttons and tells them apart by comparing the clicked view with the
     * stored references, so any other view given this listener does nothing.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnBack) {
                onBackPressed();
            } else if (v == btnChangePassword) {
                // Each tap builds a new dialog bound to this activity.
                CustomDialogClass customDialogClass = new CustomDialogClass(ProfileActivity.this);
                customDialogClass.show();
            }
        }
    };

    private void displayData() {
        // Takes the cached account from the app-wide DataManager; when it is null the method
        // returns without touching any view, leaving the layout's default text and image.
        mUser = DataManager.getInstance(mActivity)
                .getAccountManager().getUser();

        if (mUser != null) {
            // A non-empty profile value is handed to Glide as an image source, and Glide shows the
            // placeholder until the load finishes; an empty or null value falls back to the same
            // placeholder drawable directly.
            if (!TextUtils.isEmpty(mUser.getProfile())) {
                Glide.with(mActivity).load(mUser.getProfile())
                        .placeholder(R.drawable.ic_temp_person)
                        .into(imgProfile);
            } else {
                imgProfile.setImageResource(R.drawable.ic_temp_person);
            }
            // The name goes into two views; an empty name leaves both with their layout text.
            if (!TextUtils.isEmpty(mUser.getName())) {
                txtName.setText(mUser.getName());
                txtProfile.setText(mUser.getName());
            }

            if (!TextUtils.isEmpty(mUser.getEmail())) {
                txtEmail.setText(mUser.getEmail());
            }

            // Unlike name and email, the creation date and id are set without an emptiness check.
            txtMember.setText(mUser.getCreatedAt());
            // String concatenation gives, for an id of 42, the text "ID: 42".
            txtId.setText("ID: "+mUser.getId());
        }
    }

}
