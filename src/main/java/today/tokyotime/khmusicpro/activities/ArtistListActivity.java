/*
 * Shows a list screen whose content depends on the "type" string extra: "artist" and "genre" each
 * get their own ArtistsFragment, and any other value gets a playlist one, separated only by the
 * first argument to newInstance (0, 2 or 1). onCreate looks up the views before wiring the back
 * button and applying the dark theme, because both use those views. The seeSongsBy methods open
 * PlayListDetailActivity with a matching type and model extra, and back navigation finishes this
 * screen with a slide-out animation.
 */
package today.tokyotime.khmusicpro.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import today.tokyotime.khmusicpro.R;
import today.tokyotime.khmusicpro.fragments.ArtistsFragment;
import today.tokyotime.khmusicpro.models.Artist;
import today.tokyotime.khmusicpro.models.Genre;
import today.tokyotime.khmusicpro.utils.AppSharedPreferences;

public class ArtistListActivity extends BaseActivity {

    private Activity mActivity;
    private String TAG = getClass().getSimpleName();
    private ImageView btnBack;
    private TextView txtTitle;
    private LinearLayout lnrToolbar;
    private String type = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        mActivity = this;
        // This extra is read once here and decides the title and the fragment below.
        type = getIntent().getStringExtra("type");
        // initEvent and initTheme use fields that initGUI assigns, so this order must be kept.
        initGUI();
        initEvent();
        initTheme();
        // The match ignores case, so "Artist" also takes this branch; any value other than artist
        // or genre falls through to the playlist branch.
        if (type.equalsIgnoreCase("artist")) {
            txtTitle.setText("Popular Collections");
            seeAllArtists();
        } else if (type.equalsIgnoreCase("genre")) {
            txtTitle.setText("All Collections");
            seeAllGenres();
        } else {
            txtTitle.setText("All Playlist");
            seeAllPlayList();
        }



    }
    private void initGUI(){
        btnBack = findViewById(R.id.btn_back);
        txtTitle = findViewById(R.id.txt_title);
        lnrToolbar = findViewById(R.id.lnrToolbar);
    }
    private void initTheme(){
        // Only a stored true changes colours; otherwise the status bar and toolbar keep their
        // layout defaults.
        boolean isDark = AppSharedPreferences.getConstant(mActivity).getBoolean("IS_DARK_THEME");
        if (isDark) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            window.setStatusBarColor(ContextCompat.getColor(mActivity, R.color.black));
            lnrToolbar.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.black));
        }
    }
    private void initEvent(){
        btnBack.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Views are compared by identity; the back button is the only view given this
            // listener.
            if (view == btnBack) {
                onBackPressed();
            }
        }
    };
    public void seeAllArtists(){
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // replace removes any fragment already in layout_content before adding the new one.
        fragmentTransaction.replace(R.id.layout_content, ArtistsFragment.newInstance(0, false));
        fragmentTransaction.commit();
    }
    public void seeAllGenres(){
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.layout_content, ArtistsFragment.newInstance(2, false));
        fragmentTransaction.commit();
    }
    public void seeSongsByGenre(Genre genre) {
        Intent intent = new Intent(mActivity, PlayListDetailActivity.class);
        intent.putExtra("type", "genre");
        // putExtra takes a Genre here, so Genre must be a type an Intent can carry.
        intent.putExtra("genre", genre);
        mActivity.startActivity(intent);
        // Called right after startActivity so the new screen slides in from the right while this
        // one holds still.
        mActivity.overridePendingTransition(R.anim.enter_right, R.anim.hold);
    }
    public void seeAllPlayList(){
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.layout_content, ArtistsFragment.newInstance(1, false));
        fragmentTransaction.commit();
    }
    public void seeSongsByArtist(Artist artist) {
        Intent intent = new Intent(mActivity, PlayListDetailActivity.class);
        intent.putExtra("type", "artist");
        intent.putExtra("artist", artist);
        mActivity.startActivity(intent);
        mActivity.overridePendingTransition(R.anim.enter_right, R.anim.hold);
    }

    @Override
    public void onBackPressed() {
        mActivity.finish();
        // The reverse of the entry pair: this screen leaves to the right while the one below
        // holds.
        mActivity.overridePendingTransition(R.anim.hold, R.anim.exit_right);
    }
}
