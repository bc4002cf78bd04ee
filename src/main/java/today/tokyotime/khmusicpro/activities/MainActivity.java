/*
 * The home screen of a signed-in user. With no stored login it sends the user to the tutorial;
 * otherwise it builds a five-page pager and routes launch and notification intents to a page, the
 * player or a list screen. Fragments call its public methods to play, download or browse. Playback
 * goes through a MediaHelper that is rebuilt on each resume over the sliding layout. Users without
 * a purchase are sent to buy paid songs and shown an interstitial before free ones. The Edit label
 * appears only on the Downloads page.
 */
package today.tokyotime.khmusicpro.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.inappmessaging.FirebaseInAppMessaging;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import today.tokyotime.khmusicpro.R;
import today.tokyotime.khmusicpro.adapters.MainPagerAdapter;
import today.tokyotime.khmusicpro.audiostreamer.AudioStreamingManager;
import today.tokyotime.khmusicpro.fragments.MoreActivity;
import today.tokyotime.khmusicpro.media.player.MediaHelper;
import today.tokyotime.khmusicpro.models.Album;
import today.tokyotime.khmusicpro.models.Artist;
import today.tokyotime.khmusicpro.models.Genre;
import today.tokyotime.khmusicpro.models.Menu;
import today.tokyotime.khmusicpro.models.PlayList;
import today.tokyotime.khmusicpro.models.Song;
import today.tokyotime.khmusicpro.purchase.PurchaseSecurity;
import today.tokyotime.khmusicpro.utils.AppSharedPreferences;
import today.tokyotime.khmusicpro.utils.AppUtil;
import today.tokyotime.khmusicpro.utils.InstitialAdHelper;
import today.tokyotime.khmusicpro.utils.Constant;
import today.tokyotime.khmusicpro.views.CustomTabLayout;

public class MainActivity extends BaseActivity {

    private PurchaseSecurity purchaseSecurity;
    private MediaHelper mediaHelper;
    private LinearLayout lnrMain, lnrToolbar;
    private CustomTabLayout tabLayout;
    private ViewPager viewPager;
    private TextView txtEdit;
    private List<Menu> menuList;
    private InstitialAdHelper adHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The early return skips setContentView and every init step, so no view field is set in
        // this case.
        if (!AppUtil.isUserLogin(this)) {
            startActivity(new Intent(this, TutorialActivity.class));
            finish();
            return;
        }
        // This is kept so that onDestroy can call handleOnDestroy on it.
        purchaseSecurity = new PurchaseSecurity(this, getString(R.string.licence_public_key));
        setContentView(R.layout.activity_main);
        initGUI();
        initTheme();
        initPage();
        adHelper = new InstitialAdHelper(this);
        initInAppMessaging();
        // The launch intent is handled only after initPage, because handleIntent moves the pager.
        handleIntent(getIntent());
    }

    private void initGUI() {
        lnrMain = findViewById(R.id.lnrMain);
        lnrToolbar = findViewById(R.id.lnrToolbar);
        // layoutActivity is a field of BaseActivity. onResume builds the MediaHelper over it.
        layoutActivity = findViewById(R.id.sliding_layout);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);
        txtEdit = findViewById(R.id.txt_edit);

        // Constant.EDIT_PERFORM goes out as a broadcast; the page that acts on it registers its
        // own receiver.
        txtEdit.setOnClickListener(v -> sendBroadcast(new Intent(Constant.EDIT_PERFORM)));
        findViewById(R.id.btn_search).setOnClickListener(v -> startActivity(new Intent(mActivity, SearchActivity.class)));
        findViewById(R.id.btn_more).setOnClickListener(v -> startActivity(new Intent(mActivity, MoreActivity.class)));
    }

    private void initTheme() {
        tabLayout.setTheme(mActivity);
        if (AppSharedPreferences.getConstant(mActivity).getBoolean("IS_DARK_THEME")) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(mActivity, R.color.black));
            lnrToolbar.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.black));
            lnrMain.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.black));
        }
    }

    /**
     * The code treats each page position as an index into menuList. Ids "1" to "5" therefore sit
     * at positions 0 to 4, and the intent handling below relies on that order.
     */
    private void initPage() {
        menuList = new ArrayList<>();
        menuList.add(new Menu("1", "Home", R.drawable.ic_thumbnail));
        menuList.add(new Menu("2", "Meditation", R.drawable.ic_place_holder));
        menuList.add(new Menu("3", "Hypnotherapy", R.drawable.ic_repeat));
        menuList.add(new Menu("4", "Music", R.drawable.ic_play));
        menuList.add(new Menu("5", getString(R.string.downloads), R.drawable.ic_download));

        viewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager(), menuList, mActivity));
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tabLayout.setCurrent(position);
                // Only the item whose id is 5 (Downloads, position 4) shows the Edit label.
                // Selecting position 4 makes it visible, and any other position hides it.
                txtEdit.setVisibility(menuList.get(position).getIdInt() == 5 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent, since this activity is reused
        // rather than recreated.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // The player opens only if the streaming manager already holds a current song. currentSong
        // and goToPlayingActivity come from BaseActivity.
        if ("openplayer".equals(intent.getAction())) {
            currentSong = AudioStreamingManager.getInstance(this).getCurrentAudio();
            if (currentSong != null) {
                goToPlayingActivity();
            }
        }
        // Position 4 is the Downloads page. A notification type checked below can still move the
        // pager or open another screen afterwards.
        if (intent.getBooleanExtra(Constant.IS_OFFLINE, false)) {
            viewPager.setCurrentItem(4);
        }
        String type = intent.getStringExtra(Constant.PUSH_NOTIFICATION_TYPE);
        if (type == null) {
            return;
        }
        // Meditation, Hypnotherapy and Music map to positions 1, 2 and 3. New-release and trending
        // types open a list screen instead, and an unknown type does nothing.
        switch (type) {
            case Constant.PUSH_NOTIFICATION_MEDITATION_KEY:
                viewPager.setCurrentItem(1);
                break;
            case Constant.PUSH_NOTIFICATION_HYPNOTHERAPY_KEY:
                viewPager.setCurrentItem(2);
                break;
            case Constant.PUSH_NOTIFICATION_MUSIC_KEY:
                viewPager.setCurrentItem(3);
                break;
            case Constant.PUSH_NOTIFICATION_NEW_RELEASE_KEY:
                seeAll(Constant.SONG_TYPE_NEW_RELEASE, getString(R.string.lbl_new_release_updated));
                break;
            case Constant.PUSH_NOTIFICATION_TRENDING_KEY:
                seeAll(Constant.SONG_TYPE_TRENDING, getString(R.string.lbl_trending));
                break;
            case Constant.PUSH_NOTIFICATION_APP_IN_PURCHASE_KEY:
                PurchaseActivity.start(mActivity);
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // isInAppMessagingHandle is a BaseActivity flag. The listener is added on each start while
        // that flag is set.
        if (isInAppMessagingHandle) {
            FirebaseInAppMessaging.getInstance().addClickListener(new InAppMessagingClickListener());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (layoutActivity != null) {
            // A new MediaHelper is created on every resume. It stays null if the layout has no
            // sliding_layout view, and playSong would then fail.
            mediaHelper = new MediaHelper(this, layoutActivity);
        }
    }

    @Override
    protected void onDestroy() {
        if (purchaseSecurity != null) {
            purchaseSecurity.handleOnDestroy();
        }
        super.onDestroy();
    }

    /**
     * Users with a purchase play anything. Otherwise a song that AppUtil.isSongFree rejects opens
     * the purchase screen without playing, and a free song first shows an interstitial and then
     * plays.
     */
    public void playSong(Song song, List<Song> songList) {
        if (AppUtil.isUserPurchased(mActivity)) {
            mediaHelper.playSong(song, songList);
        } else if (!AppUtil.isSongFree(song)) {
            PurchaseActivity.start(mActivity);
        } else {
            adHelper.showAd();
            mediaHelper.playSong(song, songList);
        }
    }

    public void download(Song song) {
        downloadSong(song, lnrMain);
    }

    /**
     * This opens the player for a downloaded song, passing the whole Song as a Serializable extra.
     */
    public void gotoNowPlayingActivity(Song song) {
        Intent intent = new Intent(mActivity, NowPlayingActivity.class);
        intent.putExtra(Constant.IS_FROM_DOWNLOAD, true);
        intent.putExtra(Constant.SONG, (Serializable) song);
        startActivity(intent);
        overridePendingTransition(R.anim.enter, R.anim.hold);
    }

    /**
     * This opens the player for a streamed song, passing only its id, artist name and poster. It
     * uses a different enter animation from the download variant.
     */
    public void gotoNowPlayingActivity(int songId, String name, String poster) {
        Intent intent = new Intent(mActivity, NowPlayingActivity.class);
        intent.putExtra(Constant.SONG_ID, songId);
        intent.putExtra(Constant.IS_FROM_AUDIO, true);
        intent.putExtra(Constant.POSTER_IMAGE, poster);
        intent.putExtra(Constant.ARTIST_NAME, name);
        startActivity(intent);
        overridePendingTransition(R.anim.enter_right, R.anim.hold);
    }

    /**
     * The three actions of the dialog are: see this artist's songs, download this song, and add it
     * to a playlist. The artist is built from the song's own fields with 0 as its last argument.
     */
    public void showMore(Song song) {
        AppUtil.showDownloadDialog(mActivity, song,
                v -> seeSongsByArtist(new Artist(song.getArtistId(), song.getArtistName(), song.getPoster(), 0)),
                v -> download(song),
                v -> PlayListActivity.start(mActivity, song));
    }

    public void seeSongsByAlbum(Album album) {
        PlayListDetailActivity.seeSongsByAlbum(mActivity, album);
    }

    public void seeSongsByArtist(Artist artist) {
        PlayListDetailActivity.seeSongsByArtist(mActivity, artist);
    }

    public void seeSongsByGenre(Genre genre) {
        PlayListDetailActivity.seeSongsByGenre(mActivity, genre);
    }

    public void seeSongsByPlaylist(PlayList playList, boolean isShowDownload) {
        PlayListDetailActivity.seeSongsByPlaylist(mActivity, playList, isShowDownload);
    }

    /**
     * This opens ListActivity with the list type and the title shown for it.
     */
    public void seeAll(String type, String title) {
        Intent intent = new Intent(mActivity, ListActivity.class);
        intent.putExtra(Constant.TYPE, type);
        intent.putExtra(Constant.TITLE, title);
        startActivity(intent);
        overridePendingTransition(R.anim.enter_right, R.anim.hold);
    }

    /**
     * This takes the same path as seeAll(type, title); isAudioBook is not passed on.
     */
    public void seeAll(String type, String title, boolean isAudioBook) {
        seeAll(type, title);
    }

    public void seeAllGenre() {
        seeAllOf(Constant.GENRE);
    }

    public void seeAllArtist() {
        seeAllOf(Constant.ARTIST);
    }

    public void seeAllPlaylist() {
        seeAllOf(Constant.PLAY_LIST);
    }

    /**
     * Genres, artists and playlists all open ArtistListActivity, which tells them apart by the
     * TYPE extra.
     */
    private void seeAllOf(String type) {
        startActivity(new Intent(mActivity, ArtistListActivity.class).putExtra(Constant.TYPE, type));
        overridePendingTransition(R.anim.enter_right, R.anim.hold);
    }

    /**
     * Fragments use this to change the Edit label text, for example once editing has started.
     */
    public void setEditText(String text) {
        txtEdit.setText(text);
    }
}
