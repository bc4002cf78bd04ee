/*
 * Shows a titled song list, chosen by the intent's "type" extra, inside a SongFragment, and plays
 * songs from it through the shared AudioStreamingManager, with this activity registered as its
 * session callback. Playback requests go through playSong. For users who have not purchased, it
 * parks the song in pendingSong and shows a loaded interstitial first. Dismissing the ad, or the
 * ad failing to show, then plays that song and loads the next ad. Streamer callbacks keep
 * currentSong, duration and the mini player's seek bar and pause button in step, and onResume
 * re-registers the callback and re-syncs with whatever is already playing.
 */
package today.tokyotime.khmusicpro.activities;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import today.tokyotime.khmusicpro.R;
import today.tokyotime.khmusicpro.audiostreamer.AudioStreamingManager;
import today.tokyotime.khmusicpro.audiostreamer.CurrentSessionCallback;
import today.tokyotime.khmusicpro.fragments.SongFragment;
import today.tokyotime.khmusicpro.models.Song;
import today.tokyotime.khmusicpro.utils.AppSharedPreferences;
import today.tokyotime.khmusicpro.utils.AppUtil;
import today.tokyotime.khmusicpro.utils.Constant;

public class ListActivity extends BaseActivity implements CurrentSessionCallback {

    private final String TAG = getClass().getSimpleName();
    private Activity mActivity;
    private TextView txtTitle;
    private ImageView btnBack;
    private String title = "";
    private LinearLayout lnrToolbar;
    /**
     * Song waiting for an interstitial to close. It is set in playSong for non-purchasers, played
     * and cleared when the ad is dismissed or fails to show, and also played when an ad load fails
     * while it is set.
     */
    private Song pendingSong;

    /**
     * Only the back button is routed here; clicks from any other view are ignored.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == btnBack) {
                onBackPressed();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        mActivity = this;
        title = getIntent().getStringExtra("title");
        String type = getIntent().getStringExtra("type");
        // initGUI must run first, because initEvent, initTheme and seeAll all use the views it
        // looks up.
        initGUI();
        initEvent();
        initTheme();
        seeAll(type);
        configAudioStreamer();
        interstitialAd();
        setAdListener();
    }

    private void initTheme() {
        if (AppSharedPreferences.getConstant(mActivity).getBoolean("IS_DARK_THEME")) {

            Window win = getWindow();
            win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            win.setStatusBarColor(ContextCompat.getColor(mActivity, R.color.black));

            lnrToolbar.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.black));
            // layoutActivity is inherited and is assigned in initGUI, so initTheme has to run
            // after it.
            layoutActivity.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.black));
        }
    }

    private void initGUI() {
        btnBack = findViewById(R.id.btn_back);
        txtTitle = findViewById(R.id.txt_title);
        layoutActivity = findViewById(R.id.sliding_layout);
        lnrToolbar = findViewById(R.id.lnrToolbar);
    }

    private void initEvent() {
        btnBack.setOnClickListener(onClickListener);
    }

    public void seeAll(String type) {
        txtTitle.setText(title);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // replace rather than add, so calling seeAll again swaps out the previous fragment instead
        // of stacking a second list.
        ft.replace(R.id.layout_content, SongFragment.newInstance(type, 0));
        ft.commit();
    }

    private void configAudioStreamer() {
        streamingManager = AudioStreamingManager.getInstance(this);
        streamingManager.setPlayMultiple(true);
        streamingManager.setShowPlayerNotification(true);
        streamingManager.setPendingIntentAct(getNotificationPendingIntent());
        try {
            // Drops any callback registered earlier before subscribing this activity; a failure
            // here is only logged, so subscription still runs.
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
        // Picks up the streamer's current audio so a song started from another screen shows in
        // this activity's player at once; duration is only read while something is playing.
        currentSong = streamingManager.getCurrentAudio();
        if (streamingManager.isPlaying()) {
            duration = currentSong.getDurationInt();
            showPlayer();
        }
    }

    InterstitialAd mInterstitialAd;
    FullScreenContentCallback fullScreenContentCallback;

    private void setAdListener() {
        // Any way the ad closes ends in onAdDismissedFullScreenContent. That clears the used ad,
        // since an interstitial shows once, plays and clears the pending song, and starts loading
        // a fresh ad.
        fullScreenContentCallback = new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                mInterstitialAd = null;
                playSongFree(pendingSong);
                pendingSong = null;
                interstitialAd();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                // A failed show is handled like a dismissal, so the song the user asked for still
                // plays.
                onAdDismissedFullScreenContent();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
            }
        };
    }

    /**
     * Loads asynchronously. mInterstitialAd stays null until onAdLoaded, and playSong plays
     * without an ad while it is null.
     */
    private void interstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, "YOUR_INTERSTITIAL_AD_UNIT_ID", adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                mInterstitialAd.setFullScreenContentCallback(fullScreenContentCallback);
                Log.e(TAG, "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.e(TAG, loadAdError.getMessage());
                mInterstitialAd = null;
                // If a song is waiting when the load fails, it is played here so the request is
                // not lost.
                if (pendingSong != null) {
                    playSongFree(pendingSong);
                }
            }
        });
    }

    private PendingIntent getNotificationPendingIntent() {
        Intent openUI = new Intent(this, MainActivity.class);
        openUI.setAction("openplayer");
        // The intent opens MainActivity with the "openplayer" action, clearing its task.
        // FLAG_IMMUTABLE is passed because recent Android versions require a mutability flag on
        // PendingIntents.
        openUI.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return PendingIntent.getActivity(this, 0, openUI, PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Entry point used for song taps. Purchasers play straight away. Others see the interstitial
     * first when one is loaded, and the actual playback happens later in the ad callback.
     */
    public void playSong(Song song) {
        if (AppUtil.isUserPurchased(mActivity)) { //Check the App is purchased or not
            playSongFree(song);
        } else {
            pendingSong = song;
            if (mInterstitialAd != null) {
                mInterstitialAd.show(mActivity);
            } else {
                playSongFree(song);
            }
        }
    }

    public void playSongFree(Song song) {
        // Blocks playback only when the device is offline and the song has no downloaded file; a
        // downloaded song still plays offline.
        if (!AppUtil.isConnected(this) && TextUtils.isEmpty(AppUtil.getDownloadFile(song))) {
            Toast.makeText(mActivity, "Please check your internet connection", Toast.LENGTH_SHORT).show();
            return;
        }

        // Tapping the song that is already playing (ids compared ignoring case) does nothing, so
        // playback does not restart. Any other song, or any tap while not playing, starts that
        // song and shows the player.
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
    public void onBackPressed() {
        // Finishes directly without calling super, so the slide-out transition can be applied.
        mActivity.finish();
        mActivity.overridePendingTransition(R.anim.hold, R.anim.exit_right);
    }

    @Override
    public void updatePlaybackState(int state) {
        // Only the playing and paused states are handled; any other state leaves the UI unchanged.
        // Pausing swaps the mini player's button to the play icon.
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
    public void playCurrent(int indexP, Song currentAudio) {

    }

    @Override
    public void playSongComplete() {
        // With the "is_repeat_1" preference on, the finished song is started again from position
        // 0.
        if (AppSharedPreferences.getConstant(mActivity).getBoolean("is_repeat_1")) {
            streamingManager.onPlay(currentSong);
            streamingManager.onSeekTo(0L);
        }
    }

    @Override
    public void currentSeekBarPosition(int progress) {
        setPGTime(progress);
    }

    @Override
    public void playNext(int indexP, Song currentAudio) {
        currentSong = currentAudio;
        showPlayer();
    }

    @Override
    public void playPrevious(int indexP, Song currentAudio) {
        // Unlike playNext, this only tracks the new song and does not call showPlayer.
        currentSong = currentAudio;
    }

    @Override
    public void loadedInfo(int duration) {
        // Stores the length used by setPGTime and resets the seek bar to 0 for the new track.
        this.duration = duration;
        if (snackView != null) {
            SeekBar seekBar = snackView.findViewById(R.id.slider);
            seekBar.setProgress(0);
            setPGTime(0);
        }
        try {
            // Writes the length back onto the streamer's current audio so later reads of
            // getDurationInt see it; failures, such as no current audio, are only logged.
            streamingManager.getCurrentAudio().setDurationInt(duration);
        } catch (Exception ex) {
            AppUtil.showLog(TAG, ex.toString());
        }
    }

    private void setPGTime(int progress) {
        try {
            if (snackView != null) {
                // Converts the position to a percentage of duration in integer math: progress
                // 30000 with duration 120000 gives 25. A duration of 0 throws ArithmeticException,
                // which the catch handles by resetting the bar to 0.
                int pro = (progress * 100) / duration;
                SeekBar seekBar = snackView.findViewById(R.id.slider);
                seekBar.setProgress(pro);
            }
        } catch (Exception ex) {
            if (snackView != null) {
                SeekBar seekBar = snackView.findViewById(R.id.slider);
                seekBar.setProgress(0);
            }
            AppUtil.showLog(TAG, ex.toString());
        }
    }

    @Override
    protected void onResume() {
        try {
            // Re-subscribes on every resume so callbacks reach this activity again after another
            // screen took them, then syncs the player with the current audio.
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
     * When something is playing, the player is always shown. When paused or stopped, it is shown
     * only if Constant.isShowPlayer is set. In both cases the last playback state and the duration
     * are copied onto the current song first.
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
}
