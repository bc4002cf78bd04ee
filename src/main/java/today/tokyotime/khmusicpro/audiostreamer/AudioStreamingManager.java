/*
 * A single-instance music player over one MediaPlayer. It loads songs asynchronously, keeps a
 * queue with the current index, and reports progress, track changes and playback state to one
 * subscribed callback. The flags preparing, prepared and playWhenPrepared decide whether a play
 * request starts at once, waits for preparation or loads afresh. A main-thread handler drives both
 * the once-a-second progress ticks and the sleep timer. Each switch to playing or paused refreshes
 * an optional notification. Skipping and auto-advance move only to songs the user may play, and
 * respect shuffle.
 */
package today.tokyotime.khmusicpro.audiostreamer;

import android.app.PendingIntent;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import today.tokyotime.khmusicpro.R;
import today.tokyotime.khmusicpro.models.Song;
import today.tokyotime.khmusicpro.utils.AppSharedPreferences;
import today.tokyotime.khmusicpro.utils.AppUtil;
import today.tokyotime.khmusicpro.utils.Constant;

public class AudioStreamingManager implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private static final String TAG = "AudioStreamingManager";
    /**
     * A fixed id, so that each update replaces the one player notification instead of adding
     * another.
     */
    private static final int NOTIFICATION_ID = 1001;
    /**
     * The interval in milliseconds between seek-bar position reports while audio plays.
     */
    private static final long PROGRESS_UPDATE_INTERVAL = 1000;

    private static AudioStreamingManager instance;

    /**
     * The application context is kept so that the long-lived singleton holds no activity.
     */
    private final Context mContext;
    /**
     * The handler runs on the main looper, so the progress and sleep-timer tasks run on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();
    private MediaPlayer mediaPlayer;
    private CurrentSessionCallback currentSessionCallback;
    private List<Song> mediaList = new ArrayList<>();
    private Song currentAudio;
    /**
     * The value is -1 when the current song is not in mediaList. While it is -1, skipping and
     * auto-advance do nothing.
     */
    private int currentIndex = -1;
    private boolean playMultiple;
    private boolean showPlayerNotification;
    private PendingIntent pendingIntent;
    /**
     * preparing: prepareAsync is pending. prepared: the player can start, pause and seek.
     * playWhenPrepared: onPrepared should start playback instead of staying paused.
     */
    private boolean preparing, prepared, playWhenPrepared;
    /**
     * This is the elapsedRealtime at which the sleep timer pauses playback. A value of 0 means no
     * timer is set.
     */
    private long sleepTimerEnd;
    public int mLastPlaybackState = PlaybackStateCompat.STATE_NONE;

    /**
     * The task reports the position and re-posts itself every second only while audio plays, so a
     * pause ends the loop by itself.
     */
    private final Runnable seekBarUpdateTask = new Runnable() {
        @Override
        public void run() {
            if (!prepared)
                return;
            if (currentSessionCallback != null)
                currentSessionCallback.currentSeekBarPosition(mediaPlayer.getCurrentPosition());
            if (mediaPlayer.isPlaying())
                handler.postDelayed(this, PROGRESS_UPDATE_INTERVAL);
        }
    };

    /**
     * When the timer fires, it clears its end time before pausing, so getTimeRemainingMilliseconds
     * reads 0 afterwards.
     */
    private final Runnable sleepTimerTask = new Runnable() {
        @Override
        public void run() {
            sleepTimerEnd = 0;
            onPause();
        }
    };

    private AudioStreamingManager(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * The first caller's context seeds the instance, and later contexts are ignored.
     */
    public static synchronized AudioStreamingManager getInstance(Context context) {
        if (instance == null)
            instance = new AudioStreamingManager(context);
        return instance;
    }

    public void subscribesCallBack(CurrentSessionCallback callback) {
        currentSessionCallback = callback;
    }

    public void unSubscribeCallBack() {
        currentSessionCallback = null;
    }

    public void setPlayMultiple(boolean playMultiple) {
        this.playMultiple = playMultiple;
    }

    public void setShowPlayerNotification(boolean showPlayerNotification) {
        this.showPlayerNotification = showPlayerNotification;
    }

    public void setPendingIntentAct(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }

    /**
     * The index is looked up again because the current song may sit at a different position in the
     * new list, or be absent from it (-1).
     */
    public void setMediaList(List<Song> list) {
        mediaList = list;
        currentIndex = indexOf(currentAudio);
    }

    public List<Song> getMediaList() {
        return mediaList;
    }

    public Song getCurrentAudio() {
        return currentAudio;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * prepared is checked first, because a player that is reset or still preparing must not be
     * asked about its state.
     */
    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    /**
     * There are three cases. If the same song is already prepared, it resumes from where it is. If
     * the same song is still preparing, play is only flagged for onPrepared. Any other song is
     * loaded at its index in the queue, which may be -1.
     */
    public void onPlay(Song song) {
        if (song == null)
            return;
        if (isSameSong(song, currentAudio) && prepared) {
            mediaPlayer.start();
            setPlaybackState(PlaybackStateCompat.STATE_PLAYING);
            scheduleSeekBarUpdate();
        } else if (isSameSong(song, currentAudio) && preparing) {
            playWhenPrepared = true;
        } else {
            load(song, indexOf(song));
        }
    }

    /**
     * Clearing playWhenPrepared makes a song that is still preparing stay paused when it becomes
     * ready.
     */
    public void onPause() {
        playWhenPrepared = false;
        if (isPlaying())
            mediaPlayer.pause();
        handler.removeCallbacks(seekBarUpdateTask);
        setPlaybackState(PlaybackStateCompat.STATE_PAUSED);
    }

    public void onSeekTo(long position) {
        if (prepared)
            mediaPlayer.seekTo((int) position);
    }

    /**
     * This does nothing when nextIndex gives no playable song, for example at the end of the queue
     * with shuffle off.
     */
    public void onSkipToNext() {
        int index = nextIndex();
        Song next = queued(index);
        if (next != null) {
            load(next, index);
            if (currentSessionCallback != null)
                currentSessionCallback.playNext(currentIndex, currentAudio);
        }
    }

    /**
     * The previous song is always currentIndex - 1, even with shuffle on. From index 0, or with no
     * index, nothing happens.
     */
    public void onSkipToPrevious() {
        Song previous = queued(currentIndex - 1);
        if (previous != null) {
            load(previous, currentIndex - 1);
            if (currentSessionCallback != null)
                currentSessionCallback.playPrevious(currentIndex, currentAudio);
        }
    }

    /**
     * Removing the task first keeps only one progress loop running, however often this is called.
     */
    public void scheduleSeekBarUpdate() {
        handler.removeCallbacks(seekBarUpdateTask);
        handler.post(seekBarUpdateTask);
    }

    /**
     * A new timer replaces any earlier one. For example, 600000 ms started at elapsedRealtime
     * 1000000 sets the end to 1600000 and pauses ten minutes later.
     */
    public void startSleepTimer(long milliseconds) {
        handler.removeCallbacks(sleepTimerTask);
        sleepTimerEnd = SystemClock.elapsedRealtime() + milliseconds;
        handler.postDelayed(sleepTimerTask, milliseconds);
    }

    public void stopSleepTimer() {
        handler.removeCallbacks(sleepTimerTask);
        sleepTimerEnd = 0;
    }

    /**
     * The value is clamped at 0, so it never goes negative between the end time passing and the
     * task running.
     */
    public long getTimeRemainingMilliseconds() {
        if (sleepTimerEnd == 0)
            return 0;
        return Math.max(0, sleepTimerEnd - SystemClock.elapsedRealtime());
    }

    /**
     * A player is created on first use and reset on reuse, which returns it to the idle state
     * needed before setDataSource. The callback hears of the new track before loading starts.
     * Loading always ends in playback unless onPause runs before onPrepared.
     */
    private void load(Song song, int index) {
        handler.removeCallbacks(seekBarUpdateTask);
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
        } else {
            mediaPlayer.reset();
        }
        prepared = false;
        playWhenPrepared = true;
        currentAudio = song;
        currentIndex = index;
        if (currentSessionCallback != null)
            currentSessionCallback.playCurrent(currentIndex, currentAudio);
        setPlaybackState(PlaybackStateCompat.STATE_STOPPED);

        // A downloaded song plays from its local file, any other from its url
        String source = AppUtil.getDownloadFile(song);
        if (TextUtils.isEmpty(source))
            source = song.getUrl();
        try {
            mediaPlayer.setDataSource(source);
            // preparing is set only after both calls succeed. The catch leaves prepared and
            // preparing false, and the state reports an error.
            mediaPlayer.prepareAsync();
            preparing = true;
        } catch (Exception e) {
            AppUtil.showLog(TAG, e.toString());
            preparing = false;
            setPlaybackState(PlaybackStateCompat.STATE_ERROR);
        }
    }

    /**
     * The duration is reported first, so the subscriber can size its seek bar before progress
     * ticks arrive.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        preparing = false;
        prepared = true;
        if (currentSessionCallback != null)
            currentSessionCallback.loadedInfo(mp.getDuration());
        if (playWhenPrepared) {
            mp.start();
            setPlaybackState(PlaybackStateCompat.STATE_PLAYING);
            scheduleSeekBarUpdate();
        } else {
            setPlaybackState(PlaybackStateCompat.STATE_PAUSED);
        }
    }

    /**
     * The progress loop is stopped before the subscriber's callback, and the playing check runs
     * after it, so a restart made by the subscriber is not overridden.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        handler.removeCallbacks(seekBarUpdateTask);
        if (currentSessionCallback != null)
            currentSessionCallback.playSongComplete();
        // The subscriber may have played the song again or started another one
        if (!prepared || mediaPlayer.isPlaying())
            return;
        // Auto-advance needs playMultiple and a playable next song; otherwise the state settles at
        // paused.
        if (playMultiple && queued(nextIndex()) != null) {
            onSkipToNext();
        } else {
            setPlaybackState(PlaybackStateCompat.STATE_PAUSED);
        }
    }

    /**
     * Returning true marks the error as handled, so MediaPlayer does not also call onCompletion.
     * The reset leaves the player idle, and the next onPlay therefore reloads.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        AppUtil.showLog(TAG, "MediaPlayer error " + what + " " + extra);
        handler.removeCallbacks(seekBarUpdateTask);
        preparing = false;
        prepared = false;
        mp.reset();
        setPlaybackState(PlaybackStateCompat.STATE_ERROR);
        return true;
    }

    /**
     * Only playing and paused refresh the notification. Stopped and error states leave the last
     * one as it is.
     */
    private void setPlaybackState(int state) {
        mLastPlaybackState = state;
        if (currentSessionCallback != null)
            currentSessionCallback.updatePlaybackState(state);
        if (state == PlaybackStateCompat.STATE_PLAYING || state == PlaybackStateCompat.STATE_PAUSED)
            showNotification();
    }

    /**
     * The song's name stands in when it has no title.
     */
    private void showNotification() {
        if (!showPlayerNotification || currentAudio == null)
            return;
        String title = currentAudio.getTitle();
        if (TextUtils.isEmpty(title))
            title = currentAudio.getName();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, Constant.CHANNEL_NAME_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(currentAudio.getArtist_name())
                .setContentIntent(pendingIntent)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOngoing(isPlaying())
                // The channel alerts loudly for pushes; a group child that lets only the summary alert stays silent
                .setGroup(TAG)
                .setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_SUMMARY)
                .setOnlyAlertOnce(true);
        NotificationManagerCompat.from(mContext).notify(NOTIFICATION_ID, builder.build());
    }

    // The queue moves only to a song the user may play: a paid one needs a purchase
    private Song queued(int index) {
        // Bounds are checked before get. A song needing a purchase counts as absent, so skipping
        // stops there rather than passing over it.
        if (currentIndex == -1 || index < 0 || index >= mediaList.size())
            return null;
        Song song = mediaList.get(index);
        return AppUtil.isPurchaseRequire(mContext, song) ? null : song;
    }

    // With shuffle on, the next song is a random other one of the queue that the user may play
    private int nextIndex() {
        // Without shuffle the next index is simply currentIndex + 1, and queued checks it.
        if (!AppSharedPreferences.getConstant(mContext).getBoolean(Constant.IS_SHUFFLE))
            return currentIndex + 1;
        List<Integer> playable = new ArrayList<>();
        for (int i = 0; i < mediaList.size(); i++) {
            if (i != currentIndex && queued(i) != null)
                playable.add(i);
        }
        // For example, with four songs, current index 1 and song 3 needing a purchase, playable is
        // [0, 2] and one of them is picked at random. An empty list gives -1, which queued
        // rejects.
        return playable.isEmpty() ? -1 : playable.get(random.nextInt(playable.size()));
    }

    private int indexOf(Song song) {
        if (mediaList != null) {
            for (int i = 0; i < mediaList.size(); i++) {
                if (isSameSong(mediaList.get(i), song))
                    return i;
            }
        }
        return -1;
    }

    /**
     * Songs match by id, and a null on either side never matches.
     */
    private static boolean isSameSong(Song a, Song b) {
        return a != null && b != null && TextUtils.equals(a.getSongId(), b.getSongId());
    }
}
