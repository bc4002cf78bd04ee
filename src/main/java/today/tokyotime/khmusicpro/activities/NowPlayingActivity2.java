/*
 * Full-screen player for one song, driven by the shared AudioStreamingManager and fed by its
 * CurrentSessionCallback events: seek position, loaded duration, playback state and current song.
 * On create it registers as the manager's callback, shows whatever is already playing, then tries
 * to play the song passed as the SONG extra. Playback is gated: purchasers play at once, free
 * songs for other users go through pendingSong and the interstitial ad callbacks, and any other
 * song opens PurchaseActivity. Each song actually started is reported to the music manager's
 * counter, and the screen can also share a song through a Firebase dynamic link or download it.
 */
package today.tokyotime.khmusicpro.activities;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.databinding.DataBindingUtil;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

import today.tokyotime.khmusicpro.R;
import today.tokyotime.khmusicpro.audiostreamer.AudioStreamingManager;
import today.tokyotime.khmusicpro.audiostreamer.CurrentSessionCallback;
import today.tokyotime.khmusicpro.data.DataManager;
import today.tokyotime.khmusicpro.databinding.ActivityNowPlaynig2Binding;
import today.tokyotime.khmusicpro.models.Song;
import today.tokyotime.khmusicpro.utils.AppSharedPreferences;
import today.tokyotime.khmusicpro.utils.AppUtil;

public class NowPlayingActivity2 extends BaseActivity implements CurrentSessionCallback {
    private final Activity activity = this;
    private ActivityNowPlaynig2Binding binding;
    private ProgressBar progressBar;
    private Snackbar snackbarDownload;
    private View mainView;
    private Song song;
    /**
     * Last position reported by the streaming callback, in the same units setPGTime receives.
     */
    private long timePlayed = 0;
    /**
     * Free song waiting on the ad flow; it is played when the ad is dismissed or fails to load.
     */
    private Song pendingSong;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(activity, R.layout.activity_now_playnig2);
        init();
        onClick();
        showBannerAds(binding.llAdView);
    }

    /**
     * For a non-purchaser with a free song, playback starts here only when no interstitial is
     * held; while one is loaded, the song waits in pendingSong for onAdDismissedFullScreenContent.
     */
    public void playSong(Song song) {
        if (AppUtil.isUserPurchased(mActivity)) {
            playSongFree(song);
        } else {
            if (AppUtil.isSongFree(song)) {
                pendingSong = song;
                if (this.mInterstitialAd == null) {
                    playSongFree(song);
                }
            } else {
                PurchaseActivity.start(this);
            }
        }
    }

    /**
     * Starts the song unless it is already playing. A playing song whose id matches, ignoring
     * case, is left running, so tapping the same track twice neither restarts it nor counts it
     * twice. Every real start sets currentSong, calls onPlay and increments the play counter.
     */
    public void playSongFree(Song song) {
        if (streamingManager.isPlaying()) {
            if (this.currentSong != null) {
                if (!this.currentSong.getSongId().equalsIgnoreCase(song.getSongId())) {
                    this.currentSong = song;
                    streamingManager.onPlay(currentSong);
                    incrementCounter(song);
                }
            } else {
                this.currentSong = song;
                streamingManager.onPlay(currentSong);
                incrementCounter(song);
            }
        } else {
            this.currentSong = song;
            streamingManager.onPlay(currentSong);
            incrementCounter(song);
        }
    }

    private void incrementCounter(Song song) {
        String userId = AppSharedPreferences.getConstant(this).getId(this);
        updateSongCounter(song, userId);
    }

    /**
     * Sends id, duration and user id to the counter; the result callback is empty, so a failed
     * update is neither retried nor shown.
     */
    private void updateSongCounter(Song songData, String userId) {
        DataManager.getInstance(this).getMusicManager().updateSongCounter(songData.getSongId(),
                songData.getDuration(), userId, success -> {
                });
    }

    /**
     * Dark colours follow the IS_DARK_THEME preference, not the system night mode; with the
     * preference off, the layout keeps its defaults.
     */
    private void initTheme() {
        if (AppSharedPreferences.getConstant(mActivity).getBoolean("IS_DARK_THEME")) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(mActivity, R.color.black));
            binding.lnrToolbar.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.black));
            binding.lnrMain.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.black));
            binding.lnr.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.black));
            binding.btnClose.setColorFilter(ContextCompat.getColor(mActivity, R.color.red), android.graphics.PorterDuff.Mode.MULTIPLY);
            binding.slider.setProgressDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.seekbar_style_two, null));
            binding.slider.setThumb(ResourcesCompat.getDrawable(getResources(), R.drawable.sb_thumb_dark_theme, null));
            binding.txtProgress.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
            binding.txtTotal.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
            binding.txtName.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
        }
    }

    /**
     * Order matters here. streamingManager is assigned in configAudioStreamer, so that runs before
     * the current audio is read, and the ad callback is built before the ad load so onAdLoaded can
     * attach it. The view is first filled from the song already playing, then the SONG extra, if
     * any, is played. Without an extra, the playing song becomes the target for download and
     * share.
     */
    private void init() {
        initTheme();
        configAudioStreamer();
        //interstitial
        setAdListener();
        interstitialAd();
        currentSong = streamingManager.getCurrentAudio();
        // duration drives the seek bar maths; its value comes from the stored length that
        // loadedInfo writes back into the media list.
        if (currentSong != null)
            duration = currentSong.getDurationInt();
        updateUI();
        song = getIntent().getParcelableExtra("SONG");
        if (song != null) {
            playSong(song);
            updateUI();
        } else {
            song = currentSong;
        }
    }

    /**
     * Null until an ad loads, and set back to null after dismissal or a failed load; playSong
     * reads it to choose between playing now and waiting.
     */
    InterstitialAd mInterstitialAd;
    FullScreenContentCallback fullScreenContentCallback;

    private void setAdListener() {
        // On dismissal the held ad is dropped, the waiting free song plays and the next ad is
        // requested.
        fullScreenContentCallback = new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                // Called when fullscreen content is dismissed.
                mInterstitialAd = null;
                playSongFree(pendingSong);
                interstitialAd();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                // Called when fullscreen content failed to show.
            }

            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
                // Called when fullscreen content is shown.

            }
        };
    }

    /**
     * Loads asynchronously. On success the ad is kept with the shared content callback attached;
     * on failure it is cleared and any waiting free song plays, so a failed load does not block
     * playback.
     */
    private void interstitialAd() {
        InterstitialAd.load(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        mInterstitialAd.setFullScreenContentCallback(fullScreenContentCallback);

                        Log.e("TAG", "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        Log.e("TAG", loadAdError.getMessage());
                        mInterstitialAd = null;
                        if (pendingSong != null) {
                            playSongFree(pendingSong);
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        // Registers again when the screen returns; exceptions are printed instead of interrupting
        // the resume.
        try {
            if (streamingManager != null) {
                streamingManager.subscribesCallBack(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        try {
            streamingManager.unSubscribeCallBack();
        } catch (Exception e) {
            AppUtil.showLog("TAG", e.toString());
        }
        mActivity.finish();
        mActivity.overridePendingTransition(R.anim.hold, R.anim.exit);

    }

    private void onClick() {
        binding.btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                download(song);
            }
        });
        binding.btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon flips at once, and updatePlaybackState sets it again when the manager
                // reports the new state.
                if (streamingManager.isPlaying()) {
                    binding.btnPlay.setImageResource(R.drawable.ic_new_play);

                    streamingManager.onPause();
                } else {
                    binding.btnPlay.setImageResource(R.drawable.ic_new_pause);

                    streamingManager.onPlay(currentSong);
                }
            }
        });
        binding.btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Share text is the current song's title followed by its artist name.
                shareDynamicLink(song.getSongId(), currentSong.getTitle() + " " + currentSong.getArtist_name());
            }
        });
        binding.btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        binding.slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Slider progress is a percentage of duration: with duration 200000 and progress
                // 25, the seek target is 200000 * 25 / 100 = 50000.
                int currentPosition = (duration * seekBar.getProgress()) / 100;
                streamingManager.onSeekTo(currentPosition);
                streamingManager.scheduleSeekBarUpdate();
            }
        });
    }

    /**
     * Builds a share URL carrying the song id and type NewPlayer and asks Firebase Dynamic Links
     * for a short link. On success it opens a plain-text share chooser; on failure it only logs
     * and shows a toast.
     */
    private void shareDynamicLink(String songId, String shareSongName) {
        Log.e("playing", ":sharealubm id :: " + songId + "\n:album name :" + shareSongName);
        String songLink = "https://share.example/shareong?songId=" + songId + "&type=NewPlayer";
        FirebaseDynamicLinks.getInstance()
                .createDynamicLink()
                .setLink(Uri.parse(songLink))
                .setDomainUriPrefix("https://links.example/")
                .setAndroidParameters(new DynamicLink.AndroidParameters.Builder("com.example.app")
                        .setMinimumVersion(1).build())
                .setIosParameters(new DynamicLink.IosParameters.Builder("com.example.iosapp")
                        .setAppStoreId("APP_STORE_ID")
                        .setMinimumVersion("1.0").build())
                .buildShortDynamicLink(ShortDynamicLink.Suffix.SHORT)
                .addOnCompleteListener(this, new OnCompleteListener<ShortDynamicLink>() {
                    @Override
                    public void onComplete(@NonNull Task<ShortDynamicLink> task) {
                        if (task.isSuccessful()) {
                            Uri shortLink = task.getResult().getShortLink();
                            Log.e("playing", ":share onComplete: " + shortLink);
                            String shareMessage = "Check this " + shareSongName + " on Lotus: Meditation & Sleep. " + "\nListen here - " + shortLink;
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                            sendIntent.setType("text/plain");
                            Intent shareIntent = Intent.createChooser(sendIntent, "Share");
                            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(shareIntent);
                        } else {
                            Log.e("playing", "error: " + task.getException());
                            Toast.makeText(mActivity, "Error while share link", Toast.LENGTH_SHORT).show();

                        }
                    }
                });
    }

    public void download(Song song) {
        downloadSong(song, binding.lnrMain);
    }

    /**
     * Sets up the shared manager for single-item playback with a notification that opens
     * MainActivity. It then clears any earlier subscriber and registers this activity, each step
     * in its own try so that a failure in one does not skip the other. The play icon reflects the
     * state on entry.
     */
    private void configAudioStreamer() {
        streamingManager = AudioStreamingManager.getInstance(this);
        streamingManager.setPlayMultiple(false);
        streamingManager.setShowPlayerNotification(true);
        streamingManager.setPendingIntentAct(getNotificationPendingIntent());

        try {
            streamingManager.unSubscribeCallBack();
        } catch (Exception e) {
            AppUtil.showLog("TAG", e.toString());
        }
        try {
            if (streamingManager != null) {
                streamingManager.subscribesCallBack(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (streamingManager.isPlaying()) {
            binding.btnPlay.setImageResource(R.drawable.ic_new_pause);
        } else {
            binding.btnPlay.setImageResource(R.drawable.ic_new_play);
        }

    }

    /**
     * With request code 0 and an equal intent, every call returns the same PendingIntent;
     * FLAG_IMMUTABLE is required on newer Android versions.
     */
    private PendingIntent getNotificationPendingIntent() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setAction("openplayer");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    private void updateUI() {
        if (currentSong != null) {
            Glide.with(mActivity).load(currentSong.getPoster()).placeholder(R.drawable.ic_thumbnail).into(binding.imgArtist);
            binding.txtTotal.setText(currentSong.getDuration());
            // Elapsed time resets to 00:00 whenever song info is redrawn; the next position
            // callback sets the real value.
            binding.txtProgress.setText("00:00");
            binding.txtName.setText(currentSong.getArtist_name());
            binding.txtTitle.setText(currentSong.getTitle());
        }
    }

    /**
     * Turns a position into a 0-100 slider value and an mm:ss label: with duration 120000 and
     * position 30000, progress is 3000000 / 120000 = 25 and the label reads 00:30. A zero duration
     * throws on the integer division, and the catch turns that into a reset slider and 00:00.
     */
    private void setPGTime(int seekValue) {
        int progress = seekValue * 100;
        try {
            progress = progress / duration;
            binding.slider.setProgress(progress);
            if (currentSong != null) {
                String elapsedTime = DateUtils.formatElapsedTime((long) seekValue / 1000);
                binding.txtProgress.setText(elapsedTime);
            }
        } catch (Exception e) {
            binding.slider.setProgress(0);
            binding.txtProgress.setText("00:00");
            AppUtil.showLog("TAG", e.toString());
        }
    }

    /**
     * When any song ends, playback pauses and non-purchasers are sent to PurchaseActivity.
     */
    @Override
    public void playSongComplete() {
        streamingManager.onPause();
        binding.btnPlay.setImageResource(R.drawable.ic_new_play);
        if (!AppUtil.isUserPurchased(this)) {
            PurchaseActivity.start(this);
        }
    }

    @Override
    public void currentSeekBarPosition(int position) {
        timePlayed = position;
        setPGTime(position);
    }

    @Override
    public void playCurrent(int indexP, Song currentAudio) {
        currentSong = currentAudio;
        updateUI();
    }

    @Override
    public void playNext(int indexP, Song currentAudio) {
    }

    @Override
    public void playPrevious(int indexP, Song currentAudio) {
    }

    /**
     * Only playing, paused and stopped change the icon; an error or any other state leaves it
     * unchanged.
     */
    @Override
    public void updatePlaybackState(int state) {
        switch (state) {
            case PlaybackStateCompat.STATE_PLAYING:
                binding.btnPlay.setImageResource(R.drawable.ic_new_pause);
                break;
            case PlaybackStateCompat.STATE_PAUSED:
            case PlaybackStateCompat.STATE_STOPPED:
                binding.btnPlay.setImageResource(R.drawable.ic_new_play);
                break;
            case PlaybackStateCompat.STATE_ERROR:
                break;
        }
    }

    /**
     * Stores the newly loaded duration and resets the slider. It also writes the value into the
     * current media-list entry, so later reads of getDurationInt, as in init, get the real length.
     * An index of -1 means there is no current entry, and the write is skipped.
     */
    @Override
    public void loadedInfo(int duration) {
        this.duration = duration;
        binding.slider.setProgress(0);
        setPGTime(0);
        if (streamingManager.getMediaList() != null && streamingManager.getMediaList().size() > 0) {
            try {
                if (streamingManager.getCurrentIndex() != -1)
                    streamingManager.getMediaList().get(streamingManager.getCurrentIndex()).setDurationInt(duration);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
