/*
 * Shows the user's own music as three tabs, Album, Artist and Playlist, in a ViewPager. onCreate
 * finds the views, shows a loader and asks DataManager's music manager to load the user's music.
 * When the listener reports back, the loader is hidden and the pager is built whether or not the
 * load succeeded. The public seeSongsBy methods open PlayListDetailActivity for one artist, album
 * or playlist, passing a "type" string and the item under a matching key.
 */
package today.tokyotime.khmusicpro.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import today.tokyotime.khmusicpro.R;
import today.tokyotime.khmusicpro.adapters.MyMusicPagerAdapter;
import today.tokyotime.khmusicpro.data.DataManager;
import today.tokyotime.khmusicpro.interfaces.OnResponseListener;
import today.tokyotime.khmusicpro.models.Album;
import today.tokyotime.khmusicpro.models.Artist;
import today.tokyotime.khmusicpro.models.Menu;
import today.tokyotime.khmusicpro.models.PlayList;
import today.tokyotime.khmusicpro.views.InfoView;

public class MyMusicActivity extends BaseActivity {

    private String TAG = getClass().getSimpleName();
    private Activity mActivity;
    private MyMusicPagerAdapter adapter;
    private List<Menu> menuList;

    private ImageView btnBack;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private InfoView infoView;

    /**
     * isSuccess is ignored, so a failed load still builds the tabs, which then depend on whatever
     * the music manager holds.
     */
    private OnResponseListener onResponseListener = new OnResponseListener() {

        @Override
        public void onResponded(boolean isSuccess) {
            infoView.hide();
            initPage();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_music);
        mActivity = this;
        initGUI();
        initEvent();

        // Runs after initGUI because infoView is null until it is found; the loader stays up until
        // onResponded fires.
        infoView.showLoading(mActivity);
        DataManager.getInstance(mActivity).getMusicManager().getMyMusic(onResponseListener);
    }

    private void initGUI() {
        btnBack = findViewById(R.id.btn_back);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);
        infoView = findViewById(R.id.info_view);
    }

    private void initEvent() {
        btnBack.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onBackPressed();
        }
    };

    @Override
    public void onBackPressed() {
        mActivity.finish();
        mActivity.overridePendingTransition(R.anim.hold, R.anim.exit_right);
    }

    private void initPage() {
        // A new list and adapter are built on every response, replacing the previous pager
        // content.
        menuList = new ArrayList<Menu>();
        menuList.add(new Menu("1", "Album",0));
        menuList.add(new Menu("2", "Artist",0));
        menuList.add(new Menu("3", "Playlist",0));

        adapter = new MyMusicPagerAdapter(getSupportFragmentManager(), menuList);
        viewPager.setAdapter(adapter);
        // Called after setAdapter so the tabs are generated from the adapter's pages.
        tabLayout.setupWithViewPager(viewPager);
    }

    public void seeSongsByArtist(Artist artist) {
        Intent intent = new Intent(mActivity, PlayListDetailActivity.class);
        // The type value doubles as the extra key; the detail screen must read the artist under
        // "artist".
        intent.putExtra("type", "artist");
        intent.putExtra("artist", artist);
        mActivity.startActivity(intent);
        mActivity.overridePendingTransition(R.anim.enter_right, R.anim.hold);
    }

    public void seeSongsByAlbum(Album album) {
        Intent intent = new Intent(mActivity, PlayListDetailActivity.class);
        // Both the type value and the key are "album." with a trailing dot, so the reader must use
        // that exact string.
        intent.putExtra("type", "album.");
        intent.putExtra("album.", album);
        mActivity.startActivity(intent);
        mActivity.overridePendingTransition(R.anim.enter_right, R.anim.hold);
    }

    public void seeSongsByPlaylist(PlayList playList) {
        Intent intent = new Intent(mActivity, PlayListDetailActivity.class);
        intent.putExtra("type", "play_list");
        intent.putExtra("play_list", playList);
        mActivity.startActivity(intent);
        mActivity.overridePendingTransition(R.anim.enter_right, R.anim.hold);
    }
}
