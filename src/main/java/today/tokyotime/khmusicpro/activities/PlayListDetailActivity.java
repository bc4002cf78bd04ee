/*
 * Shows the songs of one artist, playlist, album or genre, and starts playback from that list. A
 * static launcher puts a "type" extra and a model object into the intent. onCreate reads the type
 * back, fills the header, puts a SongFragment for that source into layout_content and, for some
 * types, asks MusicManager for details that onResponseListener reacts to. Taps on songs go through
 * playSong, where users who have not purchased may first see an interstitial ad, or through
 * playSongFree, which hands the list to the shared AudioStreamingManager. That manager reports
 * progress and state back through the CurrentSessionCallback methods, which drive the mini
 * player's slider and pause button.
 */
package today.tokyotime.khmusicpro.activities;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import today.tokyotime.khmusicpro.R;
import today.tokyotime.khmusicpro.app.MyApplication;
import today.tokyotime.khmusicpro.audiostreamer.AudioStreamingManager;
import today.tokyotime.khmusicpro.audiostreamer.CurrentSessionCallback;
import today.tokyotime.khmusicpro.data.DataManager;
import today.tokyotime.khmusicpro.data.MusicManager;
import today.tokyotime.khmusicpro.fragments.SongFragment;
import today.tokyotime.khmusicpro.interfaces.OnResponseListener;
import today.tokyotime.khmusicpro.models.Album;
import today.tokyotime.khmusicpro.models.Artist;
import today.tokyotime.khmusicpro.models.Genre;
import today.tokyotime.khmusicpro.models.PlayList;
import today.tokyotime.khmusicpro.models.Song;
import today.tokyotime.khmusicpro.utils.AppSharedPreferences;
import today.tokyotime.khmusicpro.utils.AppUtil;
import today.tokyotime.khmusicpro.utils.Constant;
import today.tokyotime.khmusicpro.views.InfoView;

public class PlayListDetailActivity extends BaseActivity implements CurrentSessionCallback, EasyPermissions.PermissionCallbacks {

    private ImageView btnBack;
    private TextView txtTitle;
    private ImageView imgArtist;
    private TextView txtName;
    private TextView txtCreator;
    private TextView txtTrack;
    private TextView textTrack;
    private InfoView infoView;
    private Button btnShuffle;
    private Button btnDownload;
    private AppBarLayout appBar;
    /**
     * Song and list waiting to be opened while an interstitial ad is on screen; the ad callbacks
     * read them once the ad closes or fails.
     */
    private Song pendingSong;
    List<Song> pendingSongList = new ArrayList<>();

    private LinearLayout main;
    private LinearLayout lnrToolbar;

    /**
     * Evaluated per instance, so log lines carry this class's simple name.
     */
    private final String TAG = getClass().getSimpleName();
    private BroadcastReceiver receiver;
    /**
     * Reference to this activity, used by the anonymous listeners and callbacks to start
     * activities and read preferences.
     */
    private Activity mActivity;

    private Genre genre;
    private Artist artist;
    private Album album;
    private PlayList playList;
    private LinearLayout lnrRow;

    /**
     * Set from the IS_SHOW_DOWNLOAD extra; only the playlist launcher passes it, so every other
     * type keeps false and the SHOW_DOWNLOAD broadcast hides the download button.
     */
    private boolean isShowDownload = false;
    InterstitialAd mInterstitialAd;
    FullScreenContentCallback fullScreenContentCallback;

    /**
     * Launchers: each pairs a "type" extra with the model stored under a key. onCreate reads that
     * key back with getSerializableExtra and must use the same spelling. The cast of mContext to
     * Activity means callers must pass an Activity, or a ClassCastException follows the
     * startActivity call.
     */
    public static void seeSongsByPlaylist(Context mContext, PlayList playList, boolean isShowDownload) {
        Intent intent = new Intent(mContext, PlayListDetailActivity.class);
        intent.putExtra("type", "play_list");
        intent.putExtra("play_list", playList);
        intent.putExtra("IS_SHOW_DOWNLOAD", isShowDownload);
        mContext.startActivity(intent);
        ((Activity) mContext).overridePendingTransition(R.anim.enter_right, R.anim.hold);
    }

    public static void seeSongsByArtist(Context mContext, Artist artist) {
        Intent intent = new Intent(mContext, PlayListDetailActivity.class);
        intent.putExtra("type", "artist");
        intent.putExtra("artist", artist);
        mContext.startActivity(intent);
        ((Activity) mContext).overridePendingTransition(R.anim.enter_right, R.anim.hold);
    }

    public static void seeSongsByAlbum(Context mContext, Album album) {
        Intent intent = new Intent(mContext, PlayListDetailActivity.class);
        // Type and key are both "album." as written; onCreate sends every type other than artist,
        // play_list and genre down the album branch.
        intent.putExtra("type", "album.");
        intent.putExtra("album.", album);
        mContext.startActivity(intent);
        ((Activity) mContext).overridePendingTransition(R.anim.enter_right, R.anim.hold);
    }

    public static void seeSongsByGenre(Context mContext, Genre genre) {
        Intent intent = new Intent(mContext, PlayListDetailActivity.class);
        intent.putExtra("type", "genre");
        intent.putExtra("genre", genre);
        mContext.startActivity(intent);
        ((Activity) mContext).overridePendingTransition(R.anim.enter_right, R.anim.hold);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_list_detail);
        mActivity = this;

        // No default is given, so starting this activity without a "type" extra makes the
        // equalsIgnoreCase call below throw.
        String type = getIntent().getStringExtra("type");
        isShowDownload = getIntent().getBooleanExtra("IS_SHOW_DOWNLOAD", false);
        // The views must be looked up before initEvent and initTheme use them, and before the
        // branches below fill the header.
        initGUI();
        initEvent();
        initTheme();

        if (type.equalsIgnoreCase("artist")) {
            artist = (Artist) getIntent().getSerializableExtra("artist");
            txtTitle.setText(artist.getName());
            seeAllByArtists();
            displayArtistData();
            infoView.showLoading(mActivity);
            // Artist details are always requested. onResponseListener hides the loading view and
            // may fill the creator line.
            DataManager.getInstance(mActivity).getMusicManager().getArtistDetail(onResponseListener, artist.getId());
        } else {
            if (type.equalsIgnoreCase("play_list")) {
                playList = (PlayList) getIntent().getSerializableExtra("play_list");
                txtTitle.setText(playList.getTitle());
                seeAllByPlayList();
                displayPlaylistData();
                // Offline, no detail request is made and no loading view is shown, while the
                // fragment is still added above.
                if (AppUtil.isConnected(mActivity)) {
                    infoView.showLoading(mActivity);
                    DataManager.getInstance(mActivity).getMusicManager().getPlaylistDetail(onResponseListener, playList.getId());
                }
            } else if (type.equalsIgnoreCase("genre")) {
                genre = (Genre) getIntent().getSerializableExtra("genre");
                txtTitle.setText(genre.getName());
                // Genres have no header data, so the whole app bar is hidden and no detail request
                // is sent.
                appBar.setVisibility(View.GONE);
                getAllByGenre();
            } else {
                album = (Album) getIntent().getSerializableExtra("album.");
                txtTitle.setText(album.getName());
                displayAlbumData();
                getAllByAlbum();

                infoView.showLoadingNoBg(mActivity);
                DataManager.getInstance(mActivity).getMusicManager().getAlbumDetail(onResponseListener, album.getId());
            }
        }

        // Label shows the action the next tap performs: with shuffle on it offers "Unshuffle".
        if (AppSharedPreferences.getConstant(mActivity).getBoolean("is_shuffle")) {
            btnShuffle.setText("Unshuffle");
        } else {
            btnShuffle.setText("Shuffle");
        }
        configAudioStreamer();
        // The ad load starts first and reports back later. onAdLoaded attaches whatever
        // fullScreenContentCallback holds at that moment, which setAdListener sets right after.
        interstitialAd();
        setAdListener();
    }

    /**
     * Builds the full-screen callback that finishes the ad-gated path of playSong. When the ad
     * closes, the held ad is dropped because it has been used, NowPlayingActivity2 opens with
     * pendingSong, pendingSong is cleared and a new ad is loaded for the next tap.
     */
    private void setAdListener() {
        fullScreenContentCallback = new FullScreenContentCallback() {

            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                mInterstitialAd = null;
                Intent intent = new Intent(mActivity, NowPlayingActivity2.class);
                intent.putExtra("SONG", (Parcelable) pendingSong);
                mActivity.startActivity(intent);
                mActivity.overridePendingTransition(R.anim.enter, R.anim.hold);
                pendingSong = null;
                interstitialAd();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                // A failed show is handled like a dismissal, so the user still reaches the player.
                onAdDismissedFullScreenContent();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
            }
        };
    }

    /**
     * Loads one interstitial into mInterstitialAd. On failure the field is cleared, so playSong
     * takes its no-ad branch on later taps.
     */
    private void interstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this,
                "ca-app-pub-0000000000000000/0000000000",
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        mInterstitialAd.setFullScreenContentCallback(fullScreenContentCallback);
                        Log.e(TAG, "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.e(TAG, loadAdError.getMessage());
                        mInterstitialAd = null;
                        // Opens the player only when a song is still pending. After a dismissal
                        // pendingSong is null, so the reload started there cannot open the player
                        // twice.
                        if (pendingSong != null && pendingSongList != null) {
                            Intent intent = new Intent(mActivity, NowPlayingActivity2.class);
                            intent.putExtra("SONG", (Parcelable) pendingSong);
                            mActivity.startActivity(intent);
                            mActivity.overridePendingTransition(R.anim.enter, R.anim.hold);
                        }
                    }
                });
    }

    private void initGUI() {
        btnBack = findViewById(R.id.btn_back);
        txtTitle = findViewById(R.id.txt_title);
        layoutActivity = findViewById(R.id.layout_activity);
        imgArtist = findViewById(R.id.img_artist);
        txtName = findViewById(R.id.txt_name);
        txtCreator = findViewById(R.id.txt_creator);
        txtTrack = findViewById(R.id.txt_track);
        textTrack = findViewById(R.id.tvTrack);
        infoView = findViewById(R.id.info_view);
        btnShuffle = findViewById(R.id.btn_shuffle);
        btnDownload = findViewById(R.id.btnDownload);
        appBar = findViewById(R.id.app_bar);
        main = findViewById(R.id.llPlayListDetailsMain);
        lnrToolbar = findViewById(R.id.lnrToolbar);

        lnrRow = findViewById(R.id.lnrRow);

        // Listens for the SHOW_DOWNLOAD broadcast. It changes the download button only while
        // connected: shown if isShowDownload is set, hidden otherwise. Offline, the current
        // visibility is left unchanged.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                if (AppUtil.isConnected(mActivity)) {
                    if (isShowDownload) {
                        btnDownload.setVisibility(View.VISIBLE);
                    } else {
                        btnDownload.setVisibility(View.GONE);
                    }
                }
            }
        };
        // Registered here for the activity's lifetime and unregistered in onDestroy.
        registerReceiver(receiver, new IntentFilter("SHOW_DOWNLOAD"));

    }

    @Override
    protected void onDestroy() {

        // unregisterReceiver throws if the receiver is not registered; the exception is caught and
        // printed so onDestroy still reaches super.onDestroy.
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Header fillers for the artist, playlist and album types. Each loads the poster with a
     * placeholder and sets "0 Track(s)" until setTrack gives the real count. Only the playlist
     * shows a creator line.
     */
    private void displayArtistData() {

        Glide.with(mActivity)
                .load(artist.getPoster())
                .placeholder(R.drawable.ic_thumbnail)
                .into(imgArtist);

        txtName.setText(artist.getName());
        txtCreator.setVisibility(View.GONE);
        txtTrack.setText("0 Track(s)");
    }

    private void displayPlaylistData() {

        Glide.with(mActivity)
                .load(playList.getPoster())
                .placeholder(R.drawable.ic_thumbnail)
                .into(imgArtist);

        txtName.setText(playList.getTitle());
        txtCreator.setText("By " + playList.getName());
        txtTrack.setText("0 Track(s)");
    }

    private void displayAlbumData() {

        Glide.with(mActivity)
                .load(album.getPoster())
                .placeholder(R.drawable.ic_thumbnail)
                .into(imgArtist);

        txtName.setText(album.getName());
        txtCreator.setVisibility(View.GONE);
        txtTrack.setText("0 Track(s)");
    }

    private void initEvent() {
        btnBack.setOnClickListener(onClickListener);
        btnShuffle.setOnClickListener(onClickListener);
        btnDownload.setOnClickListener(onClickListener);
    }

    /**
     * Dark colors are applied only when the IS_DARK_THEME preference is true; otherwise the
     * layout's own colors stay.
     */
    private void initTheme() {
        if (AppSharedPreferences.getConstant(mActivity).getBoolean("IS_DARK_THEME")) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.black));
            lnrToolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.black));
            main.setBackgroundColor(ContextCompat.getColor(this, R.color.black));

            lnrRow.setBackgroundColor(ContextCompat.getColor(this, R.color.black));
            textTrack.setTextColor(ContextCompat.getColor(this, R.color.white));

        }
    }

    /**
     * One listener serves the back, shuffle and download buttons, matching them by view identity.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if (view == btnBack) {
                onBackPressed();
            }
            if (view == btnShuffle) {
                // Flips the stored "is_shuffle" flag and relabels the button so that the label
                // always names the opposite of the current state.
                if (AppSharedPreferences.getConstant(mActivity).getBoolean("is_shuffle")) {
                    AppSharedPreferences.getConstant(mActivity).setBoolean("is_shuffle", false);
                    btnShuffle.setText("Shuffle");
                } else {
                    AppSharedPreferences.getConstant(mActivity).setBoolean("is_shuffle", true);
                    btnShuffle.setText("Unshuffle");
                }
            }
            if (view == btnDownload) {

                // Downloading all songs needs a purchase; other users are sent to
                // PurchaseActivity.
                if (AppUtil.isUserPurchased(mActivity)) {
                    getPermission();
                } else {
                    PurchaseActivity.start(mActivity);
                }
            }
        }
    };

    /**
     * The annotation makes EasyPermissions call this method again once every permission requested
     * under this code is granted, so downloadAll runs after a successful request without
     * onPermissionsGranted doing anything.
     */
    @AfterPermissionGranted(Constant.CAMERA_PERMISSION_REQUEST_CODE)
    private void getPermission() {

        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

        if (EasyPermissions.hasPermissions(mActivity, perms))
            downloadAll();
        else
            EasyPermissions.requestPermissions(
                    mActivity,
                    "This app needs access to your camera and media",
                    Constant.CAMERA_PERMISSION_REQUEST_CODE, perms);
    }

    private void downloadAll() {
        // The button is disabled so repeated taps cannot start another bulk download; nothing in
        // this class enables it again.
        btnDownload.setEnabled(false);
        MyApplication.getInstance().downloadAllFile();
    }

    /**
     * Shared by the artist, playlist and album detail requests. The isLoaded flag is ignored: the
     * loading view is hidden either way.
     */
    private final OnResponseListener onResponseListener = new OnResponseListener() {

        @Override
        public void onResponded(boolean isLoaded) {

            infoView.hide();
            // MusicManager.currentArtist is a static field. It is read once for the "By" line and
            // then cleared, so a later response on any screen does not reuse a stale artist.
            if (MusicManager.currentArtist != null) {

                txtCreator.setText("By " + MusicManager.currentArtist.getName());
                MusicManager.currentArtist = null;
            }
        }
    };

    /**
     * These four methods replace the fragment in layout_content with a SongFragment for one source
     * kind and id. Replacing rather than adding keeps only one list on screen.
     */
    public void seeAllByArtists() {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.layout_content, SongFragment.newInstance("artist", artist.getId()));
        transaction.commit();
    }

    public void seeAllByPlayList() {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.layout_content, SongFragment.newInstance("playlist", playList.getId()));
        transaction.commit();
    }

    public void getAllByGenre() {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.layout_content, SongFragment.newInstance("genre", genre.getId()));
        transaction.commit();
    }

    public void getAllByAlbum() {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.layout_content, SongFragment.newInstance("album", album.getId()));
        transaction.commit();
    }

    /**
     * Finishes with the exit_right animation, the reverse of the enter_right used by the
     * launchers.
     */
    @Override
    public void onBackPressed() {
        mActivity.finish();
        mActivity.overridePendingTransition(R.anim.hold, R.anim.exit_right);
    }

    /**
     * Sets up the shared streaming manager for multi-track play with a notification that opens
     * MainActivity. Any earlier subscriber is removed before this activity subscribes, so state
     * callbacks come here. Errors from either call are logged rather than thrown.
     */
    private void configAudioStreamer() {

        streamingManager = AudioStreamingManager.getInstance(this);
        streamingManager.setPlayMultiple(true);
        streamingManager.setShowPlayerNotification(true);
        streamingManager.setPendingIntentAct(getNotificationPendingIntent());
        try {
            streamingManager.unSubscribeCallBack();
        } catch (Exception ex) {
            AppUtil.showLog(TAG, ex.toString());
        }
        try {
            if (streamingManager != null) {
                streamingManager.subscribesCallBack(this);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        currentSong = streamingManager.getCurrentAudio();
        // If audio is already playing, duration is taken from the current audio so setPGTime can
        // compute percentages, and the mini player is shown.
        if (streamingManager.isPlaying()) {// now playing check
            duration = currentSong.getDurationInt();
            showPlayer();
        }

    }

    /**
     * Notification tap target: MainActivity with action "openplayer". FLAG_IMMUTABLE is passed
     * because recent Android versions require a PendingIntent to declare its mutability.
     */
    private PendingIntent getNotificationPendingIntent() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setAction("openplayer");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void updatePlaybackState(int state) {
        // Only the playing and paused states are handled; others are ignored. Playing shows the
        // mini player only when Constant.isShowPlayer is set. Paused switches the mini player's
        // button icon to play.
        switch (state) {
            case PlaybackStateCompat.STATE_PLAYING:
                if (Constant.isShowPlayer) {
                    showPlayer();
                }
                break;
            case PlaybackStateCompat.STATE_PAUSED:
                if (snackView != null) {
                    ImageView btnPause = snackView.findViewById(R.id.btn_pause);
                    btnPause.setImageResource(R.drawable.ic_play);
                }
                break;
        }

    }

    @Override
    public void playCurrent(int indexP, Song currentSongPL) {

    }

    /**
     * Opens NowPlayingActivity2 for a song. Purchased users go straight there. Others have the
     * song held in pendingSong and see the loaded ad first, and the ad callbacks open the player
     * afterwards. If no ad is loaded, the player opens at once.
     */
    public void playSong(Song song, List<Song> songListLocal) {

        currentSong = song;

        if (AppUtil.isUserPurchased(mActivity)) {
            Intent intent = new Intent(mActivity, NowPlayingActivity2.class);
            intent.putExtra("SONG", (Parcelable) song);
            mActivity.startActivity(intent);
            mActivity.overridePendingTransition(R.anim.enter, R.anim.hold);
        } else {
            pendingSong = song;
            pendingSongList = songListLocal;
            if (mInterstitialAd != null) {
                mInterstitialAd.show(mActivity);
            } else {
                Intent intent = new Intent(mActivity, NowPlayingActivity2.class);
                intent.putExtra("SONG", (Parcelable) song);
                mActivity.startActivity(intent);
                mActivity.overridePendingTransition(R.anim.enter, R.anim.hold);
            }
        }
    }


    /**
     * Plays a song inside this screen's mini player. It refuses with a toast only when offline and
     * AppUtil.getDownloadFile returns an empty path for the song.
     */
    public void playSongFree(Song song, List<Song> songListLocal) {
        if (!AppUtil.isConnected(this) && TextUtils.isEmpty(AppUtil.getDownloadFile(song))) {
            Toast.makeText(mActivity, "Please check your internet connection", Toast.LENGTH_SHORT).show();
            return;
        }

        // The whole list is handed over before playing so next and previous can move through it.
        streamingManager.setMediaList(songListLocal);

        // When audio is playing, the song restarts only if its id differs, compared without case.
        // For example, tapping song A while A plays does nothing, while tapping B starts B. With
        // nothing playing, the song always starts.
        if (streamingManager.isPlaying()) {
            if (currentSong != null) {
                if (!currentSong.getSongId().equalsIgnoreCase(song.getSongId())) {
                    currentSong = song;
                    streamingManager.onPlay(song);
                    showPlayer();
                }
            } else {
                currentSong = song;
                streamingManager.onPlay(song);
                showPlayer();
            }
        } else {

            currentSong = song;
            streamingManager.onPlay(song);
            showPlayer();
        }

    }

    @Override
    public void playSongComplete() {

        // With the "is_repeat_1" preference set, the finished song is played again from position
        // 0; otherwise nothing happens here.
        if (AppSharedPreferences.getConstant(mActivity).getBoolean("is_repeat_1")) {
            streamingManager.onPlay(currentSong);
            streamingManager.onSeekTo(0);
        }

    }

    @Override
    public void currentSeekBarPosition(int progress) {
        setPGTime(progress);
    }

    @Override
    public void playNext(int indexP, Song currentSongPL) {
        currentSong = currentSongPL;
        showPlayer();
    }

    /**
     * Unlike playNext, this only updates currentSong and does not call showPlayer.
     */
    @Override
    public void playPrevious(int indexP, Song currentSongPL) {
        currentSong = currentSongPL;
    }

    /**
     * Stores the new track length for setPGTime and resets the slider to 0. It also writes the
     * length into the current audio, so later reads through getDurationInt, as in
     * checkAlreadyPlaying, see it. A failure such as having no current audio is logged.
     */
    @Override
    public void loadedInfo(int durationP) {
        duration = durationP;
        if (snackView != null) {
            SeekBar slider = snackView.findViewById(R.id.slider);
            slider.setProgress(0);
            setPGTime(0);
        }
        try {
            streamingManager.getCurrentAudio().setDurationInt(durationP);
        } catch (Exception ex) {

            AppUtil.showLog(TAG, ex.toString());
        }
    }

    /**
     * Turns a position into a 0 to 100 slider value with integer math, in the same unit as
     * duration. For example, 45 of 180 gives 4500 / 180 = 25. When duration is 0 the division
     * throws ArithmeticException, and the catch sets the slider to 0 instead.
     */
    private void setPGTime(int currentPlayerPosition) {

        try {
            if (snackView != null) {
                int pProgress = ((currentPlayerPosition) * 100) / duration;
                SeekBar slider = snackView.findViewById(R.id.slider);
                slider.setProgress(pProgress);
            }
        } catch (Exception ex) {
            if (snackView != null) {
                SeekBar slider = snackView.findViewById(R.id.slider);
                slider.setProgress(0);
            }
            AppUtil.showLog(TAG, ex.toString());
        }

    }

    /**
     * Subscribes again on every resume, since another screen may have taken the callback while
     * this one was hidden, then refreshes the mini player from the manager's state.
     */
    @Override
    protected void onResume() {

        try {
            if (streamingManager != null) {
                streamingManager.subscribesCallBack(this);
                checkAlreadyPlaying();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onResume();
    }

    /**
     * Both branches copy the manager's current audio, last playback state and duration into this
     * screen. A playing track always shows the mini player. A paused or stopped one shows it only
     * when Constant.isShowPlayer is set. With no current audio, nothing changes.
     */
    private void checkAlreadyPlaying() {

        if (streamingManager.isPlaying()) {

            currentSong = streamingManager.getCurrentAudio();
            if (currentSong != null) {
                currentSong.setPlayState(streamingManager.mLastPlaybackState);
                duration = currentSong.getDurationInt();
                showPlayer();
            }
        } else {
            currentSong = streamingManager.getCurrentAudio();
            if (currentSong != null) {
                currentSong.setPlayState(streamingManager.mLastPlaybackState);
                duration = currentSong.getDurationInt();
                if (Constant.isShowPlayer) {
                    showPlayer();
                }
            }
        }
    }

    /**
     * Replaces the "0 Track(s)" placeholder written by the display methods with the real count.
     */
    public void setTrack(int trackCount) {

        txtTrack.setText(trackCount + " Track(s)");
    }

    public void download(Song song) {

        // Passes main along with the song, as downloadSong expects a view.
        downloadSong(song, main);
    }

    /**
     * Forwards the result to EasyPermissions, which calls onPermissionsGranted or
     * onPermissionsDenied and re-runs the annotated getPermission when all permissions are
     * granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, mActivity);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

        // A permission the user has permanently denied can no longer be requested in the app, so
        // the system settings dialog is offered instead. Ordinary denials are left silent.
        if (EasyPermissions.somePermissionPermanentlyDenied(mActivity, perms)) {

            new AppSettingsDialog.Builder(mActivity).build().show();
        }
    }
}
