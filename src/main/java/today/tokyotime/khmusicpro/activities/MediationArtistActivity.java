/*
 * Shows a two-column grid of songs for one artist, fetched from one of three endpoints chosen by
 * the "NUM" extra, and keeps the shared bottom mini-player in step with AudioStreamingManager
 * through its callbacks. onCreate binds the layout and then init reads the extras, attaches an
 * empty adapter, subscribes to the streamer, starts loading an interstitial ad, builds the ad's
 * dismiss callback and runs the first fetch. Swipe-to-refresh reruns the same fetch through check.
 * Tapping a song goes through playSong, which opens the now-playing screen directly, shows an ad
 * first, or sends the user to purchase. When an ad is shown, the chosen song waits in pendingSong
 * until an ad callback opens the screen.
 */
package today.tokyotime.khmusicpro.activities;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import today.tokyotime.khmusicpro.R;
import today.tokyotime.khmusicpro.adapters.SectionsAdapter;
import today.tokyotime.khmusicpro.audiostreamer.AudioStreamingManager;
import today.tokyotime.khmusicpro.audiostreamer.CurrentSessionCallback;
import today.tokyotime.khmusicpro.data.DataManager;
import today.tokyotime.khmusicpro.databinding.ActivityMediationArtistBinding;
import today.tokyotime.khmusicpro.fragments.MeditationFragment;
import today.tokyotime.khmusicpro.models.Song;
import today.tokyotime.khmusicpro.retrofit.ApiHelper;
import today.tokyotime.khmusicpro.utils.AppSharedPreferences;
import today.tokyotime.khmusicpro.utils.AppUtil;
import today.tokyotime.khmusicpro.utils.Constant;

public class MediationArtistActivity extends BaseActivity implements CurrentSessionCallback {
    private ActivityMediationArtistBinding binding;
    /**
     * Kept as a field so the anonymous listeners and network callbacks can use this activity as
     * their Context.
     */
    private Activity activity = this;
    String title = "";
    int currentPage = 0;
    private int totalPageNumber = 1;
    /**
     * Artist id sent to whichever endpoint check picks.
     */
    private int id;
    /**
     * Selects the endpoint: 100 is meditation, 101 is hypno, and any other value, including the
     * default 0 when the extra is missing, is music.
     */
    private int num;
    /**
     * Starts with an empty list; each successful fetch with at least one song hands its list to
     * passList.
     */
    private SectionsAdapter adapter;
    private boolean isCalling = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before init runs, because init and everything it calls read views
        // through it.
        binding = DataBindingUtil.setContentView(activity, R.layout.activity_mediation_artist);
        init();
        onClick();

    }

    private void onClick() {
        binding.refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is cleared right away because the fetch shows its own loader in
                // infoView; the network callbacks clear it again when they finish.
                check();
                binding.refresh.setRefreshing(false);
            }
        });
        binding.btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void init() {
        initTheme();
        layoutActivity = binding.layoutActivity;
        // A missing extra gives a null title, SONG_ID 0 and NUM 0, so the music endpoint is
        // queried for id 0.
        title = getIntent().getStringExtra("ARTIST_TYPE");
        id = getIntent().getIntExtra("SONG_ID", 0);
        num = getIntent().getIntExtra("NUM", 0);
        binding.txtTitle.setText(title);
        binding.recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
        adapter = new SectionsAdapter(activity, new ArrayList<>());
        binding.recyclerView.setAdapter(adapter);
        // The load callback runs asynchronously after init returns, so setAdListener has already
        // assigned fullScreenContentCallback by the time onAdLoaded attaches it.
        configAudioStreamer();
        interstitialAd();
        setAdListener();
        check();
    }

    private void initTheme() {
        // The dark colours are applied only when the preference is true; otherwise the layout's
        // own colours stay.
        if (AppSharedPreferences.getConstant(mActivity).getBoolean("IS_DARK_THEME")) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(mActivity, R.color.black));
            binding.lnrToolbar.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.black));
            binding.main.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.black));
        }
    }

    //--------------------- Bottom Player ---------------------

    private void configAudioStreamer() {
        streamingManager = AudioStreamingManager.getInstance(this);
        streamingManager.setPlayMultiple(true);
        streamingManager.setShowPlayerNotification(true);
        streamingManager.setPendingIntentAct(getNotificationPendingIntent());
        try {
            // Unsubscribing first means this activity is registered once. A failure here is only
            // logged, so subscribing still runs.
            streamingManager.unSubscribeCallBack();
        } catch (Exception ex) {
            AppUtil.showLog("TAG", ex.toString());
        }
        try {
            if (streamingManager != null) {
                streamingManager.subscribesCallBack(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // getCurrentAudio is dereferenced only when the streamer reports playing, so a null
        // current song when idle does no harm here.
        currentSong = streamingManager.getCurrentAudio();
        if (streamingManager.isPlaying()) {
            duration = currentSong.getDurationInt();
            showPlayer();
        }
    }

    private PendingIntent getNotificationPendingIntent() {
        // Tapping the player notification opens MainActivity with action "openplayer" and clears
        // the existing task. FLAG_IMMUTABLE is the mutability flag that newer Android versions
        // require on a PendingIntent.
        Intent nowPlayingIntent = new Intent(this, MainActivity.class);
        nowPlayingIntent.setAction("openplayer");
        nowPlayingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return PendingIntent.getActivity(
                        this,
                        0,
                        nowPlayingIntent,
                        PendingIntent.FLAG_IMMUTABLE);
    }

    private void check() {
        // For example, NUM 101 with SONG_ID 7 requests the hypno artist 7; NUM 5 falls through to
        // the music artist endpoint.
        if (num == MeditationFragment.TYPE_MEDITATION) {
            getData();
        } else if (num == MeditationFragment.TYPE_HYPNOTHERAPY) {
            getHypnoData();
        } else {
            getMusicData();
        }
    }

    private void getData() {
        // When offline, only a toast is shown; no loader appears and the grid keeps whatever it
        // already shows.
        if (!AppUtil.isConnected(activity)) {
            Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
            return;
        }
        binding.infoView.showLoadingNoBg(activity);
        // Retrofit runs enqueue callbacks on the Android main thread, so the callbacks can touch
        // views directly.
        ApiHelper.getMusicService().getMeditationArtist(DataManager.getHeader(), id).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    binding.infoView.hide();
                    binding.refresh.setRefreshing(false);
                    // A non-success response has a null body, so this line throws into the empty
                    // catch. The grid then stays unchanged, although the loader has already been
                    // hidden.
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    // optJSONArray returns null when "songs" is absent or is not an array, and
                    // then nothing is passed to the adapter.
                    JSONArray array = jsonObject.optJSONArray("songs");
                    if (array != null) {
                        List<Song> songList = new ArrayList<>();
                        Type type = new TypeToken<List<Song>>() {
                        }.getType();
                        // Gson uses the TypeToken's generic type to turn the JSON array text into
                        // a List of Song.
                        songList = new Gson().fromJson(array.toString(), type);
                        // An empty array leaves the previous list on screen instead of clearing
                        // it.
                        if (songList.size() > 0) {
                            adapter.passList(songList);
                        }
                    }
                    isCalling = false;
                } catch (Exception ex) {
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A transport failure is only logged; the user sees the loader disappear with no
                // message.
                AppUtil.showLog("TAG", t.toString());
                binding.infoView.hide();
                binding.refresh.setRefreshing(false);
            }
        });
    }

    /**
     * Same flow as getData, parsing and error handling included, but calls the hypno endpoint.
     */
    private void getHypnoData() {
        if (!AppUtil.isConnected(activity)) {

            Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
            return;
        }
        binding.infoView.showLoadingNoBg(activity);
        ApiHelper.getMusicService().getHypnoArtist(DataManager.getHeader(), id).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    binding.infoView.hide();
                    binding.refresh.setRefreshing(false);
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    JSONArray array = jsonObject.optJSONArray("songs");
                    if (array != null) {
                        List<Song> songList = new ArrayList<>();
                        Type type = new TypeToken<List<Song>>() {
                        }.getType();
                        songList = new Gson().fromJson(array.toString(), type);
                        if (songList.size() > 0) {
                            adapter.passList(songList);
                        }
                    }
                    isCalling = false;
                } catch (Exception ex) {
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                AppUtil.showLog("TAG", t.toString());
                binding.infoView.hide();
                binding.refresh.setRefreshing(false);
            }
        });
    }

    /**
     * Same flow as getData against the music endpoint; this is the branch taken for every NUM
     * other than 100 and 101.
     */
    private void getMusicData() {
        if (!AppUtil.isConnected(activity)) {
            Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
            return;
        }
        binding.infoView.showLoadingNoBg(activity);
        ApiHelper.getMusicService().getMusicArtist(DataManager.getHeader(), id).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    binding.infoView.hide();
                    binding.refresh.setRefreshing(false);
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    JSONArray array = jsonObject.optJSONArray("songs");
                    if (array != null) {
                        List<Song> songList = new ArrayList<>();
                        Type type = new TypeToken<List<Song>>() {
                        }.getType();
                        songList = new Gson().fromJson(array.toString(), type);
                        if (songList.size() > 0) {
                            adapter.passList(songList);
                        }
                    }
                    isCalling = false;
                } catch (Exception ex) {
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                AppUtil.showLog("TAG", t.toString());
                binding.infoView.hide();
                binding.refresh.setRefreshing(false);
            }
        });
    }

    @Override
    public void updatePlaybackState(int state) {
        // Playing shows the mini-player only while Constant.isShowPlayer is set. Paused swaps the
        // pause button to the play icon when the player view exists. All other states are ignored.
        switch (state) {
            case PlaybackStateCompat.STATE_PLAYING:
                if (Constant.isShowPlayer) {
                    showPlayer();
                }
                break;
            case PlaybackStateCompat.STATE_PAUSED:
                if (snackView != null) {
                    ((ImageView) snackView.findViewById(R.id.btn_pause)).setImageResource(R.drawable.ic_play);
                }
                break;
        }
    }

    @Override
    public void playCurrent(int indexP, Song currentAudio) {

    }

    @Override
    public void playSongComplete() {
        // With the repeat-one preference on, the finished song is played again and seeked to 0.
        // Otherwise completion does nothing here.
        if (AppSharedPreferences.getConstant(mActivity).getBoolean("is_repeat_1")) {
            //repeat current song
            streamingManager.onPlay(currentSong);
            streamingManager.onSeekTo(0);
        }
    }

    @Override
    public void currentSeekBarPosition(int progress) {
        setPGTime(progress);
    }

    @Override
    public void playNext(int indexP, Song currentAudioP) {
        // Next updates the song and redraws the player. Previous only records the song and does
        // not call showPlayer.
        currentSong = currentAudioP;
        showPlayer();
    }

    @Override
    public void playPrevious(int indexP, Song currentAudioP) {
        currentSong = currentAudioP;
    }

    @Override
    public void loadedInfo(int duration) {
        // This duration is the divisor setPGTime uses, so the slider and time text are reset to 0
        // for the new track.
        this.duration = duration;
        if (snackView != null) {
            ((SeekBar) snackView.findViewById(R.id.slider)).setProgress(0);
            setPGTime(0);
        }
        try {
            // Writes the duration back to the streamer's current song so later getDurationInt
            // reads, as in checkAlreadyPlaying, see it. A null current song is caught and logged.
            streamingManager.getCurrentAudio().setDurationInt(duration);
        } catch (Exception ex) {
            AppUtil.showLog("TAG", ex.toString());
        }
    }

    @Override
    protected void onResume() {
        // Runs on every return to the foreground, so the callbacks point at this activity and the
        // mini-player matches the streamer's current song.
        try {
            if (streamingManager != null) {
                streamingManager.subscribesCallBack(this);
                checkAlreadyPlaying();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    private void checkAlreadyPlaying() {
        // Both branches copy the last playback state and duration into currentSong. A playing song
        // always shows the player; a stopped one shows it only when Constant.isShowPlayer is set.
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

    private void setPGTime(int progress) {
        try {
            if (snackView != null) {
                // Turns a position into a 0–100 slider value. For example, progress 30000 with
                // duration 120000 gives 3000000 / 120000 = 25. A duration of 0 throws
                // ArithmeticException, and the catch resets the slider to 0.
                int percent = progress * 100 / duration;
                ((SeekBar) snackView.findViewById(R.id.slider)).setProgress(percent);
            }
        } catch (Exception ex) {
            if (snackView != null) {
                ((SeekBar) snackView.findViewById(R.id.slider)).setProgress(0);
            }
            AppUtil.showLog("TAG", ex.toString());
        }
    }

    public void playSong(Song song, List<Song> songsList) {
        this.currentSong = song;
        // Purchased users open NowPlayingActivity2 with the song as a Parcelable; songsList is not
        // put in the intent on any path.
        if (AppUtil.isUserPurchased(mActivity)) {
            Intent intent = new Intent(mActivity, NowPlayingActivity2.class);
            intent.putExtra("SONG", (Parcelable) song);
            mActivity.startActivity(intent);
            mActivity.overridePendingTransition(R.anim.enter, R.anim.hold);
        } else {
            if (AppUtil.isSongFree(song)) {
                // The song and list are parked for the ad callbacks, which open the now-playing
                // screen after the ad is dismissed.
                pendingSong = song;
                pendingSongList = songsList;
                if (mInterstitialAd != null) {
                    mInterstitialAd.show(mActivity);
                } else {
                    Intent intent = new Intent(mActivity, NowPlayingActivity2.class);
                    intent.putExtra("SONG", (Parcelable) song);
                    mActivity.startActivity(intent);
                    mActivity.overridePendingTransition(R.anim.enter, R.anim.hold);
                }
            } else {
                // A non-free song for a user who has not purchased leads only to the purchase
                // screen.
                PurchaseActivity.start(this);
            }
        }

    }

    /**
     * Null whenever no ad is ready; playSong uses that to decide between showing the ad and
     * opening the player directly.
     */
    InterstitialAd mInterstitialAd;
    List<Song> pendingSongList = new ArrayList<>();
    private Song pendingSong;
    FullScreenContentCallback fullScreenContentCallback;

    private void setAdListener() {
        // On dismiss, the used ad is dropped, the parked song is opened and cleared, and a new ad load
        // starts for the next tap. Failing to show is handled as a dismiss; being shown does nothing
        // beyond the base behaviour.
        fullScreenContentCallback =
                new FullScreenContentCallback() {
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
                        onAdDismissedFullScreenContent();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
                    }
                };
    }

    private void interstitialAd() {
        InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The dismiss callback must be attached here, on each newly loaded ad,
                        // because each load yields a new InterstitialAd object.
                        mInterstitialAd = interstitialAd;
                        mInterstitialAd.setFullScreenContentCallback(fullScreenContentCallback);
                        Log.e("TAG", "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.e("TAG", loadAdError.getMessage());
                        mInterstitialAd = null;
                        // pendingSong is set only by playSong and cleared once a dismissed ad opened it,
                        // so the failed load started during init, or a failed reload, opens nothing.
                        if (pendingSong != null && pendingSongList != null) {
                            Intent intent = new Intent(mActivity, NowPlayingActivity2.class);
                            intent.putExtra("SONG", (Parcelable) pendingSong);
                            mActivity.startActivity(intent);
                            mActivity.overridePendingTransition(R.anim.enter, R.anim.hold);
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Finishes with a custom slide-out animation instead of the default back transition.
        mActivity.finish();
        mActivity.overridePendingTransition(R.anim.hold, R.anim.exit_right);
    }
}
