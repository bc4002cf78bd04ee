/*
 * Runs a bottom mini-player built inside an indefinite Snackbar and links it to the shared
 * AudioStreamingManager singleton. The constructor configures the streamer and registers this
 * object as its session callback. playSong then starts a track when the device is online or the
 * song has a downloaded file. Streamer callbacks (updatePlaybackState, playNext, loadedInfo,
 * currentSeekBarPosition) rebuild or refresh the player through showPlayer and setPGTime. These
 * paths share currentSong, duration, snackView and the static Constant.isShowPlayer flag. Seek
 * math gives sensible positions only after duration has been set, either by loadedInfo or, if
 * something is already playing, from the current song in configAudioStreamer.
 */
package today.tokyotime.khmusicpro.media.player;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;

import today.tokyotime.khmusicpro.R;
import today.tokyotime.khmusicpro.activities.MainActivity;
import today.tokyotime.khmusicpro.activities.NoSwip;
import today.tokyotime.khmusicpro.activities.NowPlayingActivity;
import today.tokyotime.khmusicpro.audiostreamer.AudioStreamingManager;
import today.tokyotime.khmusicpro.audiostreamer.CurrentSessionCallback;
import today.tokyotime.khmusicpro.models.Song;
import today.tokyotime.khmusicpro.utils.AppSharedPreferences;
import today.tokyotime.khmusicpro.utils.AppUtil;
import today.tokyotime.khmusicpro.utils.Constant;

public class MediaHelper implements CurrentSessionCallback {

    Activity mActivity;
    protected AudioStreamingManager streamingManager;
    /**
     * Horizontal distance in pixels, measured between ACTION_DOWN and ACTION_UP, that a touch must
     * exceed to count as a swipe rather than a tap.
     */
    static final int MIN_DISTANCE = 150;
    private Song currentSong;
    private Snackbar snackbar;
    private View layoutActivity;
    private View snackView;
    /**
     * Track length in the streamer's position units, used to convert between seek bar percent and
     * playback position. It stays 0 until set, and while it is 0 setPGTime falls into its catch
     * path.
     */
    protected int duration;
    private String TAG = getClass().getSimpleName();

    /**
     * Touch x positions shared by the touch listener of every player view that gets inflated; x1
     * is written on down and x2 on up.
     */
    private float x1, x2;
    private Animation animation;

    public MediaHelper(Activity mActivity, View layoutActivity) {
        this.mActivity = mActivity;
        this.layoutActivity = layoutActivity;
        // Inflated up front so that callbacks checking snackView != null find a view before any
        // Snackbar exists; showPlayer replaces it with a fresh inflation.
        snackView = mActivity.getLayoutInflater().inflate(R.layout.layout_player, null);
        // Must run after mActivity and layoutActivity are assigned, because it may call
        // showPlayer, which builds the Snackbar on layoutActivity; animation is only read later,
        // at touch time.
        configAudioStreamer();
        animation = AnimationUtils.loadAnimation(mActivity, R.anim.swipe_leftright);
    }

    /**
     * The song plays when the device is online or AppUtil reports a local download path for it;
     * otherwise only a toast appears. On every accepted call the list goes to the streamer, even
     * when the same song simply keeps playing.
     */
    public void playSong(Song song, List<Song> list) {
        if (AppUtil.isConnected(mActivity) || !TextUtils.isEmpty(AppUtil.getDownloadFile(song))) {
            streamingManager.setMediaList(list);
            if (streamingManager.isPlaying()) {
                if (currentSong != null) {
                    // Song ids are compared ignoring case: while "a1" is playing, a request for
                    // "A1" restarts nothing and leaves the player as it is.
                    if (!currentSong.getSongId().equalsIgnoreCase(song.getSongId())) {
                        currentSong = song;
                        streamingManager.onPlay(currentSong);
                        showPlayer();
                    }
                } else {
                    currentSong = song;
                    streamingManager.onPlay(currentSong);
                    showPlayer();
                }
            } else {
                currentSong = song;
                streamingManager.onPlay(currentSong);
                showPlayer();
            }
        } else {
            Toast.makeText(mActivity, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void configAudioStreamer() {
        streamingManager = AudioStreamingManager.getInstance(mActivity);
        streamingManager.setPlayMultiple(true);
        streamingManager.setShowPlayerNotification(true);
        streamingManager.setPendingIntentAct(getNotificationPendingIntent());
        try {
            // Unsubscribes before subscribing this helper on the shared singleton; an exception
            // from either call is only logged or printed, and construction carries on.
            streamingManager.unSubscribeCallBack();
        } catch (Exception ex) {
            AppUtil.showLog(TAG, ex.toString());
        }
        try {
            if (streamingManager != null)
                streamingManager.subscribesCallBack(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When the streamer is already playing, the duration and the player are restored from its
        // current audio, so getCurrentAudio must return a song whenever isPlaying is true.
        currentSong = streamingManager.getCurrentAudio();
        if (streamingManager.isPlaying()) {
            duration = currentSong.getDurationInt();
            showPlayer();
        }
    }

    /**
     * Builds the notification tap intent that opens MainActivity with the action "openplayer";
     * recent Android targets need an explicit mutability flag such as FLAG_IMMUTABLE.
     */
    private PendingIntent getNotificationPendingIntent() {
        Intent intent = new Intent(mActivity, MainActivity.class);
        intent.setAction("openplayer");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return PendingIntent.getActivity(mActivity, 0, intent,
                PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void playCurrent(int indexP, Song currentItem) {

    }


    /**
     * The first call creates the Snackbar with NoSwip behaviour and shows it. Later calls reuse
     * that Snackbar, drop its content and inflate a new layout_player view, rebinding title,
     * artist, art, pause button, seek bar and gestures to currentSong, which must be non-null.
     * Because snackView is replaced each time, updatePlaybackState and setPGTime always act on the
     * newest view.
     */
    private void showPlayer() {
        if (snackbar == null) {
            snackbar = Snackbar
                    .make(layoutActivity, "Samneang", Snackbar.LENGTH_INDEFINITE)
                    .setBehavior(new NoSwip());
            Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbar.getView();

            layout.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.white));

            // Removes the Snackbar's own text and action views, including the placeholder message,
            // so that only the inflated player is left.
            layout.removeAllViews();
            snackView = mActivity.getLayoutInflater().inflate(R.layout.layout_player, null);
            final TextView tvTitle = snackView.findViewById(R.id.txt_bottom_SongName);
            tvTitle.setText(currentSong.getTitle());

            final TextView tvArtist = snackView.findViewById(R.id.txt_bottom_SongAlb);
            tvArtist.setText(currentSong.getArtist_name());
            final ImageView albArt = snackView.findViewById(R.id.img_bottom_albArt);
            Glide.with(mActivity.getApplicationContext()).load(currentSong.getPoster()).placeholder(R.drawable.ic_thumbnail).into(albArt);

            final ImageView btnPause = snackView.findViewById(R.id.btn_pause);
            // The icon shows the play state at build time; a later pause coming from the streamer
            // updates it through updatePlaybackState.
            if (streamingManager != null) {
                if (streamingManager.isPlaying())
                    btnPause.setImageResource(R.drawable.ic_pause);
                else
                    btnPause.setImageResource(R.drawable.ic_play);
            }
            btnPause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Pausing swaps the icon at once. Resuming replays currentSong and relies on
                    // the STATE_PLAYING callback, which rebuilds the view with the pause icon only
                    // while Constant.isShowPlayer is set.
                    if (streamingManager.isPlaying()) {
                        streamingManager.onPause();
                        btnPause.setImageResource(R.drawable.ic_play);
                    } else
                        streamingManager.onPlay(currentSong);
                }
            });
            final SeekBar seekBar = snackView.findViewById(R.id.slider);

            LinearLayout linearLayout = snackView.findViewById(R.id.layout_player_small);

            // The IS_DARK_THEME preference is read on every build, so a theme change shows up at
            // the next showPlayer call.
            if (AppSharedPreferences.getConstant(mActivity).getBoolean("IS_DARK_THEME")) {
                seekBar.getProgressDrawable().setColorFilter(ContextCompat.getColor(mActivity, R.color.red), PorterDuff.Mode.SRC_IN);
                seekBar.getThumb().setColorFilter(ContextCompat.getColor(mActivity, R.color.white), PorterDuff.Mode.SRC_IN);
                tvTitle.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                tvArtist.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                layout.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.black));
                linearLayout.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.black));
                btnPause.setColorFilter(ContextCompat.getColor(mActivity, R.color.red), PorterDuff.Mode.MULTIPLY);
            }

            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekbar) {
                    // Treats progress as a percent, as setPGTime does. With duration 240000 and
                    // progress 25, seekto = 240000*25/100 = 60000. The product stays within int
                    // range only for durations up to Integer.MAX_VALUE/100.
                    int seekto = duration * (seekbar.getProgress()) / 100;
                    streamingManager.onSeekTo(seekto);
                    streamingManager.scheduleSeekBarUpdate();
                }
            });


            // Clears the Snackbar's default padding so the player view fills it edge to edge.
            layout.setPadding(0, 0, 0, 0);

            layout.addView(snackView, 0);

            // A rightward move longer than MIN_DISTANCE plays the slide animation, dismisses the
            // Snackbar, clears isShowPlayer and pauses playback. A leftward move of that length
            // does nothing, and any shorter move counts as a tap that opens NowPlayingActivity.
            // Example: down at x=40 and up at x=260 gives 220 > 150 with x2 > x1, so it dismisses;
            // up at x=100 gives 60, so it is a tap. Returning true consumes ACTION_DOWN, which is
            // what keeps ACTION_UP arriving.
            snackView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent motionEvent) {
                    Log.e(">>>", "ontouch");
                    switch (motionEvent.getAction()) {

                        case MotionEvent.ACTION_DOWN:
                            x1 = motionEvent.getX();
                            break;
                        case MotionEvent.ACTION_UP:
                            x2 = motionEvent.getX();


                            if (Math.abs(x2 - x1) > MIN_DISTANCE) {

                                if (x2 > x1) {
                                    Log.e(">>>", ">>call swipe");
                                    try {
                                        snackView.startAnimation(animation);

                                        // The 550 ms delay gives the animation time to run before
                                        // the Snackbar is removed.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                snackbar.dismiss();
                                            }
                                        }, 550);

                                        // Clearing the flag stops STATE_PLAYING from rebuilding
                                        // the dismissed player; playSong and playNext still call
                                        // showPlayer directly, and that shows the player again.
                                        Constant.isShowPlayer = false;
                                        if (streamingManager != null && streamingManager.isPlaying())
                                            streamingManager.onPause();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                }
                            } else {
                                Intent intent = new Intent(mActivity, NowPlayingActivity.class);
                                mActivity.startActivity(intent);
                                mActivity.overridePendingTransition(R.anim.enter, R.anim.hold);
                            }
                            break;
                    }

                    return true;
                }
            });


            // The flag is set before showing so that later STATE_PLAYING events refresh this
            // player.
            Constant.isShowPlayer = true;
            snackbar.show();
        } else {
            // Reuse path: the same build steps as above run on the existing Snackbar, which keeps
            // its NoSwip behaviour; unlike the first build, the album art load sets no
            // placeholder.
            Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbar.getView();

            layout.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.white));

            layout.removeAllViews();
            snackView = mActivity.getLayoutInflater().inflate(R.layout.layout_player, null);
            final TextView tvTitle = snackView.findViewById(R.id.txt_bottom_SongName);
            tvTitle.setText(currentSong.getTitle());

            final TextView tvArtist = snackView.findViewById(R.id.txt_bottom_SongAlb);
            tvArtist.setText(currentSong.getArtist_name());
            final ImageView albArt = snackView.findViewById(R.id.img_bottom_albArt);
            Glide.with(mActivity.getApplicationContext()).load(currentSong.getPoster()).into(albArt);

            final ImageView btnPause = snackView.findViewById(R.id.btn_pause);
            if (streamingManager != null) {
                if (streamingManager.isPlaying())
                    btnPause.setImageResource(R.drawable.ic_pause);
                else
                    btnPause.setImageResource(R.drawable.ic_play);
            }
            btnPause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (streamingManager.isPlaying()) {
                        streamingManager.onPause();
                        btnPause.setImageResource(R.drawable.ic_play);
                    } else
                        streamingManager.onPlay(currentSong);
                }
            });
            final SeekBar seekBar = snackView.findViewById(R.id.slider);

            LinearLayout linearLayout = snackView.findViewById(R.id.layout_player_small);

            if (AppSharedPreferences.getConstant(mActivity).getBoolean("IS_DARK_THEME")) {
                seekBar.getProgressDrawable().setColorFilter(ContextCompat.getColor(mActivity, R.color.red), PorterDuff.Mode.SRC_IN);
                seekBar.getThumb().setColorFilter(ContextCompat.getColor(mActivity, R.color.white), PorterDuff.Mode.SRC_IN);
                tvTitle.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                tvArtist.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                layout.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.black));
                linearLayout.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.black));
                btnPause.setColorFilter(ContextCompat.getColor(mActivity, R.color.red), PorterDuff.Mode.MULTIPLY);
            }

            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekbar) {
                    int seekto = duration * (seekbar.getProgress()) / 100;
                    streamingManager.onSeekTo(seekto);
                    streamingManager.scheduleSeekBarUpdate();
                }
            });


            layout.setPadding(0, 0, 0, 0);

            layout.addView(snackView, 0);

            snackView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent motionEvent) {
                    Log.e(">>>", "ontouch");
                    switch (motionEvent.getAction()) {

                        case MotionEvent.ACTION_DOWN:
                            x1 = motionEvent.getX();
                            break;
                        case MotionEvent.ACTION_UP:
                            x2 = motionEvent.getX();


                            if (Math.abs(x2 - x1) > MIN_DISTANCE) {

                                if (x2 > x1) {
                                    Log.e(">>>", ">>call swipe");
                                    try {
                                        Constant.isShowPlayer = false;

                                        snackView.startAnimation(animation);

                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                snackbar.dismiss();
                                            }
                                        }, 550);

                                        if (streamingManager != null && streamingManager.isPlaying())
                                            streamingManager.onPause();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                }
                            } else {
                                Intent intent = new Intent(mActivity, NowPlayingActivity.class);
                                mActivity.startActivity(intent);
                                mActivity.overridePendingTransition(R.anim.enter, R.anim.hold);
                            }
                            break;
                    }

                    return true;
                }
            });


            // After a swipe dismissal isShown is false, so a later playSong or playNext shows the
            // player again and sets the flag once more.
            if (!snackbar.isShown()) {
                Constant.isShowPlayer = true;
                snackbar.show();
            }
        }
    }

    @Override
    public void updatePlaybackState(int state) {
        // Only the playing and paused states are handled; every other state leaves the view
        // untouched. Playing rebuilds the whole player so title, art and icon match the current
        // song, while paused only swaps the icon on the current view.
        switch (state) {
            case PlaybackStateCompat.STATE_PLAYING:
                if (Constant.isShowPlayer)
                    showPlayer();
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
    public void playSongComplete() {

        // With the is_repeat_1 preference on, the finished song is started again and sought to 0;
        // otherwise this helper does nothing on completion.
        if (AppSharedPreferences.getConstant(mActivity).getBoolean("is_repeat_1")) {
            streamingManager.onPlay(currentSong);
            streamingManager.onSeekTo(0);
        }
    }

    @Override
    public void currentSeekBarPosition(int progress) {
        // progress is a position in the same units as duration, and setPGTime converts it to a
        // percent.
        setPGTime(progress);
    }

    @Override
    public void playNext(int index, Song currentPlaying) {
        // Unlike playPrevious, this rebuilds the player immediately with the new song.
        currentSong = currentPlaying;
        showPlayer();
    }

    @Override
    public void playPrevious(int index, Song currentPlaying) {
        // Only currentSong changes here; the visible title and art refresh at the next showPlayer
        // call, such as one triggered by STATE_PLAYING.
        currentSong = currentPlaying;
    }


    @Override
    public void loadedInfo(int duration) {
        // Stores the new length for seek math and resets the bar to 0 for the new track.
        this.duration = duration;
        if (snackView != null) {
            SeekBar seekBar = snackView.findViewById(R.id.slider);
            seekBar.setProgress(0);
            setPGTime(0);
        }
        try {
            // Writes the length back onto the streamer's current song, where configAudioStreamer
            // reads it; any exception, for example when there is no current audio, is only logged.
            streamingManager.getCurrentAudio().setDurationInt(duration);
        } catch (Exception ex) {
            AppUtil.showLog(TAG, ex.toString());
        }
    }


    private void setPGTime(int currentDuration) {
        try {
            if (snackView != null) {
                // Maps a position to a percent: position 60000 of duration 240000 gives
                // 60000*100/240000 = 25. While duration is 0, the division throws
                // ArithmeticException and the catch block resets the bar to 0.
                int progress = currentDuration * 100 / duration;
                SeekBar seekBar = snackView.findViewById(R.id.slider);
                seekBar.setProgress(progress);
            }

        } catch (Exception ex) {
            if (snackView != null) {
                SeekBar seekBar = snackView.findViewById(R.id.slider);
                seekBar.setProgress(0);
            }
            AppUtil.showLog(TAG, ex.toString());
        }
    }
}
