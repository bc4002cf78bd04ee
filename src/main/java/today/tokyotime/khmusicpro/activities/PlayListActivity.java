/*
 * Lets the user pick an existing playlist or create a new one for the song whose id, name and URL
 * arrive as intent extras. onCreate reads those extras, binds the views, wires the listeners,
 * applies the dark theme if it is set, then loads the playlist list into the content area. The add
 * button opens an inline name form, and OK sends a create request through the music manager. Both
 * the create and the add-song requests report back to one shared listener, which clears the
 * loading state and either reloads the list or shows the manager's error message.
 */
package today.tokyotime.khmusicpro.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import today.tokyotime.khmusicpro.R;
import today.tokyotime.khmusicpro.data.DataManager;
import today.tokyotime.khmusicpro.fragments.ArtistsFragment;
import today.tokyotime.khmusicpro.interfaces.OnResponseListener;
import today.tokyotime.khmusicpro.models.PlayList;
import today.tokyotime.khmusicpro.models.Song;
import today.tokyotime.khmusicpro.utils.AppSharedPreferences;
import today.tokyotime.khmusicpro.utils.AppUtil;
import today.tokyotime.khmusicpro.views.InfoView;

public class PlayListActivity extends BaseActivity{
    private String TAG = getClass().getSimpleName();

    private ImageView btnBack;
    private TextView txtTitle;
    private ImageView btnAdd;
    private LinearLayout layoutAdd;
    private Button btnOK;
    private Button btnCancel;
    private EditText txtName;
    private InfoView infoView;

    private Activity mActivity;

    private LinearLayout lnrToolbar,lnDialog;
    private TextView tvCreate,tvEnter;
    private View view,view2;

    /**
     * Defaults are overwritten in onCreate; getStringExtra returns null when an extra is absent,
     * so these fields can end up null.
     */
    private String song_id = "0";
    private String songName = "";
    private String songUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_list);

        mActivity = this;

        song_id = getIntent().getStringExtra("id");
        songName = getIntent().getStringExtra("SONG_NAME");
        songUrl = getIntent().getStringExtra("SONG_URL");

        // initGUI must run first because initEvent and initTheme use the view fields it assigns;
        // otherwise they would hit null views.
        initGUI();
        initEvent();
        initTheme();
        getPlaylist();
    }


    private void initGUI(){
        btnBack = findViewById(R.id.btn_back);
        txtTitle = findViewById(R.id.txt_title);
        btnAdd = findViewById(R.id.btn_add);
        layoutAdd = findViewById(R.id.layout_add);
        btnOK = findViewById(R.id.btn_ok);
        btnCancel = findViewById(R.id.btn_cancel);
        txtName = findViewById(R.id.txt_name);
        infoView = findViewById(R.id.info_view);
        lnrToolbar = findViewById(R.id.lnrToolbar);
        lnDialog = findViewById(R.id.lnrDialog);
        tvCreate = findViewById(R.id.tvCreate);
        tvEnter = findViewById(R.id.tvEnter);
        view = findViewById(R.id.view);
        view2 = findViewById(R.id.view2);
    }

    private void initTheme(){
        // Only the dark case is handled here; the light look comes from the layout's own colors,
        // and nothing resets these views if the preference changes while the screen is open.
        if (AppSharedPreferences.getConstant(mActivity).getBoolean("IS_DARK_THEME")){
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(mActivity,R.color.black));
            lnrToolbar.setBackgroundColor(ContextCompat.getColor(mActivity,R.color.black));
            view.setBackgroundColor(ContextCompat.getColor(mActivity,R.color.back));
            view2.setBackgroundColor(ContextCompat.getColor(mActivity,R.color.back));
            lnDialog.setBackground(ContextCompat.getDrawable(mActivity,R.drawable.background_white_black_border));
            txtName.setBackground(ContextCompat.getDrawable(mActivity,R.drawable.grey_back));
            tvCreate.setTextColor(ContextCompat.getColor(mActivity,R.color.white));
            tvEnter.setTextColor(ContextCompat.getColor(mActivity,R.color.white));
            txtName.setTextColor(ContextCompat.getColor(mActivity,R.color.back));
            txtName.setHintTextColor(ContextCompat.getColor(mActivity,R.color.back));
            btnOK.setTextColor(ContextCompat.getColor(mActivity,R.color.back));
        }
    }

    private void initEvent(){
        btnBack.setOnClickListener(onClickListener);
        btnAdd.setOnClickListener(onClickListener);
        btnOK.setOnClickListener(onClickListener);
        btnCancel.setOnClickListener(onClickListener);
        txtName.addTextChangedListener(textWatcher);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each branch compares the clicked view by identity, so one listener instance serves
            // all four buttons.
            if (v == btnBack){
                onBackPressed();
            }

            if (v == btnAdd){
                // The form only opens when a connection is available, and the name field is
                // cleared each time so an earlier entry doesn't carry over.
                if (AppUtil.isConnected(mActivity)){
                    layoutAdd.setVisibility(View.VISIBLE);
                    txtName.setText("");
                }else {
                    Toast.makeText(mActivity,"Please check your internet connection",Toast.LENGTH_SHORT).show();
                }
            }

            if (v == btnOK){
                createPlayList();
            }

            if (v == btnCancel){
                layoutAdd.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Shared by createPlayList and addSongToPlaylist, so both requests end the same way: the
     * loader and the add form are hidden whatever the outcome.
     */
    private OnResponseListener onResponseListener = new OnResponseListener() {
        @Override
        public void onResponded(boolean success) {
            infoView.hide();
            layoutAdd.setVisibility(View.GONE);
            if (success){
                getPlaylist();
            }else {
                // The failure text is read from the music manager after the call, so it reflects
                // whatever message that manager last stored.
                AppUtil.showAlert(mActivity, "", DataManager.getInstance(mActivity).getMusicManager().getMessage());
            }
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The OK button is only enabled while a non-blank name is entered
            if(txtName.getText().toString().trim().equalsIgnoreCase("")){
                // When disabled, the button is dimmed with a theme-dependent color, and it
                // switches to the enabled color once any non-space character is typed.
                if (AppSharedPreferences.getConstant(mActivity).getBoolean("IS_DARK_THEME")){
                    btnOK.setTextColor(ContextCompat.getColor(mActivity,R.color.back));
                }else {
                    btnOK.setTextColor(ContextCompat.getColor(mActivity,R.color.gray));
                }
                btnOK.setEnabled(false);
            }else{
                btnOK.setTextColor(ContextCompat.getColor(mActivity,R.color.facebook));
                btnOK.setEnabled(true);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void createPlayList(){
        // Trimming means a name of only spaces counts as empty, so no request is sent and the
        // loader never appears.
        String name = txtName.getText().toString().trim();
        if (!name.equalsIgnoreCase("")){
            infoView.showLoadingNoBg(mActivity);
            // The current song id goes along with the new playlist's name; the empty string fills
            // the middle argument as it stands.
            DataManager.getInstance(mActivity).getMusicManager().createPlaylist(onResponseListener,name,"",song_id);
        }
    }

    /**
     * Public so other components can call it with a chosen playlist; its id is converted to a
     * string to match the request's parameters.
     */
    public void addSongToPlaylist(PlayList playList){
        infoView.showLoadingNoBg(mActivity);
        DataManager.getInstance(mActivity).getMusicManager().addSongToPlaylist(onResponseListener,String.valueOf(playList.getId()),song_id);
    }

    // Reloads the playlist list into the content area
    private void getPlaylist(){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.layout_content, ArtistsFragment.newInstance(3,false));
        ft.commit();
    }

    public static void start(Context context,Song song){
        // If a login is required, the method returns without launching anything, so the caller
        // gets no screen.
        if (AppUtil.isLoginRequired(context)){
            return;
        }
        Intent intent = new Intent(context,PlayListActivity.class);
        intent.putExtra("id",song.getSongId());
        intent.putExtra("SONG_URL",song.getUrl());
        // Title and extension are joined with no separator, so a title "Rain" and extension ".mp3"
        // give "Rain.mp3"; any dot has to come from the extension value itself.
        intent.putExtra("SONG_NAME",song.getTitle()+song.getExtension());
        context.startActivity(intent);
    }
}
