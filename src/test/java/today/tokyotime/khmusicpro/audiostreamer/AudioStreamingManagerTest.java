/*
 * Drives the player through its public calls on Robolectric's simulated media player and main
 * looper, and checks what a subscriber is told. setUp makes every data source report a 30-second
 * length after a 10 ms preparation and records it, subscribes a Recorder, and queues two free
 * songs and one paid one. Each test plays or skips, then advances the looper clock with idleFor so
 * preparation, seek-bar ticks, completion and timers fire. It then compares the recorded event
 * strings, seek positions and data sources with the expected ones. The Recorder writes into the
 * test's own lists, so tests clear them before the stretch they check.
 */
package today.tokyotime.khmusicpro.audiostreamer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.media.session.PlaybackStateCompat;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import today.tokyotime.khmusicpro.TestHost;
import today.tokyotime.khmusicpro.models.Song;
import today.tokyotime.khmusicpro.utils.AppSharedPreferences;
import today.tokyotime.khmusicpro.utils.AppUtil;
import today.tokyotime.khmusicpro.utils.Constant;

/** The player's rules as its subscribers (the screens) see them. */
@RunWith(RobolectricTestRunner.class)
public class AudioStreamingManagerTest {

    /**
     * Length in ms that every simulated data source reports, so idling this long after a start
     * runs a song to its end.
     */
    private static final int DURATION = 30000;

    /**
     * Each data source a media player was given, in order; its size counts how many times a song
     * was actually loaded rather than resumed.
     */
    private final List<DataSource> played = new ArrayList<>();
    /**
     * Callback calls as "kind index title" or "state n" strings, in arrival order.
     */
    private final List<String> events = new ArrayList<>();
    private final List<Integer> positions = new ArrayList<>();
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * is_paid "1" marks the paid song; the tests expect automatic advance to stop before it and
     * skips to pass it by.
     */
    private final Song one = song(1, "One", "0"), two = song(2, "Two", "0"), paid = song(3, "Paid", "1");
    private AudioStreamingManager manager;

    @Before
    public void setUp() {
        TestHost.startBackend();
        // The provider runs once per data source handed to a player; the second MediaInfo argument
        // is Robolectric's preparation delay, so a started song reaches playing only after 10 ms
        // of looper time.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
            played.add(dataSource);
            return new ShadowMediaPlayer.MediaInfo(DURATION, 10);
        });
        // getInstance hands out a shared instance, so every setting the tests depend on is set
        // again here before each test.
        manager = AudioStreamingManager.getInstance(context);
        manager.setPlayMultiple(true);
        manager.subscribesCallBack(new Recorder());
        manager.setMediaList(Arrays.asList(one, two, paid));
    }

    @Test
    public void playsTheQueueAndMovesOnAtCompletionUpToAPaidSong() {
        PendingIntent openPlayer = PendingIntent.getActivity(context, 0, new Intent("openplayer"), PendingIntent.FLAG_IMMUTABLE);
        manager.setShowPlayerNotification(true);
        manager.setPendingIntentAct(openPlayer);
        manager.onPlay(one);
        idleFor(1500);
        assertEquals(Arrays.asList("current 0 One", "state " + PlaybackStateCompat.STATE_STOPPED, "loaded " + DURATION,
                "state " + PlaybackStateCompat.STATE_PLAYING), events);
        // Seek-bar reports start at 0 and come each second, so 1500 ms of playing yields exactly 0
        // and 1000.
        assertEquals(Arrays.asList(0, 1000), positions);
        assertTrue(manager.isPlaying());
        assertEquals(PlaybackStateCompat.STATE_PLAYING, manager.mLastPlaybackState);
        assertEquals(DataSource.toDataSource(one.getUrl()), played.get(0));

        Notification notification = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("One", notification.extras.getString(Notification.EXTRA_TITLE));
        assertSame(openPlayer, notification.contentIntent);

        events.clear();
        idleFor(DURATION);
        // At the end of One the queue moves to index 1 and reports it both as current and as next
        // before Two loads and plays.
        assertEquals(Arrays.asList("complete", "current 1 Two", "state " + PlaybackStateCompat.STATE_STOPPED, "next 1 Two",
                "loaded " + DURATION, "state " + PlaybackStateCompat.STATE_PLAYING), events);
        assertTrue(manager.isPlaying());
        assertSame(two, manager.getCurrentAudio());

        events.clear();
        idleFor(DURATION);
        // The next index holds the paid song, so this completion only pauses and reports no new
        // current song.
        assertEquals(Arrays.asList("complete", "state " + PlaybackStateCompat.STATE_PAUSED), events);
        assertFalse(manager.isPlaying());
    }

    @Test
    public void pauseSeekResumeAndSkipWithinTheFreeSongs() {
        manager.onPlay(one);
        idleFor(5000);
        manager.onPause();
        assertFalse(manager.isPlaying());
        assertEquals(PlaybackStateCompat.STATE_PAUSED, manager.mLastPlaybackState);

        positions.clear();
        // Seeking while paused: the one scheduled update in two seconds reports the new position,
        // 12000, and no further ticks follow because the position does not move.
        manager.onSeekTo(12000L);
        manager.scheduleSeekBarUpdate();
        idleFor(2000);
        assertEquals(Arrays.asList(12000), positions);

        // Playing the paused song again resumes it; no second data source is loaded.
        manager.onPlay(one);
        assertTrue(manager.isPlaying());
        assertEquals(1, played.size());

        manager.onSkipToPrevious();
        assertEquals(0, manager.getCurrentIndex());
        events.clear();
        // After the clear, a skip reports current, stopped, next, so "next" lands at index 2.
        manager.onSkipToNext();
        assertEquals("next 1 Two", events.get(2));
        // Skipping on toward the paid song adds no events and loads nothing, so the skip back
        // writes current, stopped, previous at indexes 3 to 5, and played ends as One, Two, One.
        manager.onSkipToNext();
        manager.onSkipToPrevious();
        assertEquals("previous 0 One", events.get(5));
        idleFor(100);
        assertTrue(manager.isPlaying());
        assertEquals(3, played.size());
    }

    @Test
    public void completionLeavesTheSongWhenRepeatedOrSingle() {
        // This subscriber takes the place of setUp's Recorder and restarts One from zero at each
        // completion; the manager must keep One as its current song.
        manager.subscribesCallBack(new Recorder() {
            @Override
            public void playSongComplete() {
                manager.onPlay(one);
                manager.onSeekTo(0);
            }
        });
        manager.onPlay(one);
        idleFor(DURATION + 1000);
        assertSame(one, manager.getCurrentAudio());
        assertTrue(manager.isPlaying());

        manager.subscribesCallBack(new Recorder());
        // With the plain Recorder back and single play, the restarted One ends within the next
        // DURATION and the manager stops on it without moving on.
        manager.setPlayMultiple(false);
        idleFor(DURATION);
        assertSame(one, manager.getCurrentAudio());
        assertFalse(manager.isPlaying());
    }

    @Test
    public void shuffleMovesOnlyToAnotherSongTheUserMayPlay() {
        // Shuffle is read from shared preferences, not set on the manager.
        AppSharedPreferences.getConstant(context).setBoolean(Constant.IS_SHUFFLE, true);
        manager.onPlay(two);
        idleFor(100);
        idleFor(DURATION);   // in order the paid song would come next and the queue would stop
        // From Two the only other free song is One, and the next skip from One can only pick Two.
        assertSame(one, manager.getCurrentAudio());
        assertTrue(manager.isPlaying());
        manager.onSkipToNext();
        assertSame(two, manager.getCurrentAudio());

        // With Two as the only free song left in the list, skipping next keeps it current.
        manager.setMediaList(Arrays.asList(two, paid));
        manager.onSkipToNext();
        assertSame(two, manager.getCurrentAudio());
    }

    @Test
    public void sleepTimerPausesWhenItRunsOut() {
        manager.onPlay(one);
        idleFor(100);
        manager.startSleepTimer(5000);
        idleFor(2000);
        // The timer counts down with the looper clock: 5000 minus 2000 idled leaves 3000.
        assertEquals(3000, manager.getTimeRemainingMilliseconds());
        manager.stopSleepTimer();
        idleFor(5000);
        // A stopped timer no longer pauses, even after its full length has passed.
        assertTrue(manager.isPlaying());

        manager.startSleepTimer(5000);
        idleFor(5000);
        assertFalse(manager.isPlaying());
        assertEquals(PlaybackStateCompat.STATE_PAUSED, manager.mLastPlaybackState);
        assertEquals(0, manager.getTimeRemainingMilliseconds());
    }

    @Test
    public void downloadedSongPlaysFromItsFile() throws Exception {
        // An empty file at the song's download path is enough for the manager to play from it
        // instead of its URL.
        File file = new File(AppUtil.getDownloadFilePath(two));
        file.getParentFile().mkdirs();
        assertTrue(file.createNewFile());
        manager.onPlay(two);
        idleFor(100);
        assertEquals(DataSource.toDataSource(file.getPath()), played.get(0));
        assertTrue(manager.isPlaying());
    }

    /**
     * Builds a Song from JSON shaped like the API's; the URL is on a local port and ends in the
     * song's id.
     */
    private static Song song(int id, String title, String isPaid) {
        return new Gson().fromJson("{\"id\":" + id + ",\"title\":\"" + title + "\",\"is_paid\":\"" + isPaid
                + "\",\"url\":\"http://localhost:18080/audio/" + id + ".mp3\"}", Song.class);
    }

    /**
     * Advances the main looper's clock by ms, running each task that falls due, so timed callbacks
     * happen without real waiting.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Turns every callback into an entry of events or positions, so tests compare whole sequences
     * rather than single calls.
     */
    private class Recorder implements CurrentSessionCallback {
        @Override
        public void updatePlaybackState(int state) {
            events.add("state " + state);
        }

        @Override
        public void playSongComplete() {
            events.add("complete");
        }

        @Override
        public void currentSeekBarPosition(int progress) {
            positions.add(progress);
        }

        @Override
        public void playCurrent(int indexP, Song currentAudio) {
            events.add("current " + indexP + " " + currentAudio.getTitle());
        }

        @Override
        public void playNext(int indexP, Song currentAudio) {
            events.add("next " + indexP + " " + currentAudio.getTitle());
        }

        @Override
        public void playPrevious(int indexP, Song currentAudio) {
            events.add("previous " + indexP + " " + currentAudio.getTitle());
        }

        @Override
        public void loadedInfo(int duration) {
            events.add("loaded " + duration);
        }
    }
}
