/*
 * Drives the app's screens under Robolectric against the backend that TestHost starts, and checks
 * the ad slot, sharing and push notifications. Share checks read the chooser intent that a share
 * button starts from the application's started-activity queue. Each share click must therefore be
 * followed by that read before anything else starts an activity. Push checks call the messaging
 * service directly and read the posted notification and its tap intent. Those intents are then
 * replayed into MainActivity to see which screen each one opens.
 */
package today.tokyotime.khmusicpro.purchases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.HashMap;
import java.util.Map;

import today.tokyotime.khmusicpro.R;
import today.tokyotime.khmusicpro.TestHost;
import today.tokyotime.khmusicpro.activities.ListActivity;
import today.tokyotime.khmusicpro.activities.MainActivity;
import today.tokyotime.khmusicpro.activities.NowPlayingActivity;
import today.tokyotime.khmusicpro.activities.NowPlayingActivity2;
import today.tokyotime.khmusicpro.activities.PlayListDetailActivity;
import today.tokyotime.khmusicpro.activities.ProfileParentActivity;
import today.tokyotime.khmusicpro.activities.PurchaseActivity;
import today.tokyotime.khmusicpro.audiostreamer.AudioStreamingManager;
import today.tokyotime.khmusicpro.fragments.MoreActivity;
import today.tokyotime.khmusicpro.models.Artist;
import today.tokyotime.khmusicpro.notification.PushNotificationService;
import today.tokyotime.khmusicpro.utils.PurchasePref;
import today.tokyotime.khmusicpro.views.CustomTabLayout;
import today.tokyotime.khmusicpro.shell.Session;

/** Ads that the ad stand-in never serves, push notifications, and sharing. */
@RunWith(RobolectricTestRunner.class)
public class AdsPushShareTest {

    /**
     * Robolectric's application for the current test; the started-activity queue and system
     * services read through shadowOf belong to it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Started before each test; the songs, books and lists that the screens load below come
        // from it.
        TestHost.startBackend();
    }

    /** Opens artist 1's songs and taps the first one; returns the player screen it opens. */
    private NowPlayingActivity2 playFirstSongOfArtist() {
        // The "type" and "artist" extras pick an artist listing; artist 1 must have at least one
        // song for the tap below to reach a row.
        Intent intent = new Intent(app, PlayListDetailActivity.class).putExtra("type", "artist")
                .putExtra("artist", new Artist(1, "Lotus Drift", "", 0));
        PlayListDetailActivity artist = Robolectric.buildActivity(PlayListDetailActivity.class, intent).setup().get();
        RecyclerView songs = artist.findViewById(R.id.recyclerViewMain);
        // Rows arrive asynchronously, so the test waits for the first one before tapping.
        TestHost.waitFor(() -> songs.getChildCount() > 0);
        // The click only queues an intent for the player and does not create it, so the intent is
        // taken from the queue and the activity is built by hand next.
        songs.getChildAt(0).findViewById(R.id.lnrMain).performClick();
        Intent player = shadowOf(app).getNextStartedActivity();
        assertEquals(NowPlayingActivity2.class.getName(), player.getComponent().getClassName());
        NowPlayingActivity2 screen = Robolectric.buildActivity(NowPlayingActivity2.class, player).setup().get();
        // Lets work queued by the player's setup settle before the caller inspects the screen.
        TestHost.idle();
        return screen;
    }

    /** The text the share chooser sends. */
    private String sharedText() {
        // Takes the next started activity, so it must be called right after the share click; any
        // launch in between would be read instead and the chooser assertion would fail.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT, and the shared text lives
        // on that inner intent, not on the chooser.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    /** The link the share chooser carries, as the link service would resolve it. */
    private String sharedLink() {
        String text = sharedText();
        // Keeps what follows the 14-character marker "Listen here - ", parses it as a URI and
        // returns its "link" query parameter; for text ending "Listen here - X?link=Y" the result
        // is Y.
        return Uri.parse(text.substring(text.indexOf("Listen here - ") + 14)).getQueryParameter("link");
    }

    /**
     * Builds a data message whose gcm.n. keys carry the notification title "New" and body "Fresh
     * sounds", and whose "payload" value is the push type that the tap intent later reports.
     */
    private static RemoteMessage push(String type) {
        return new RemoteMessage.Builder("to").addData("gcm.n.e", "1").addData("gcm.n.title", "New")
                .addData("gcm.n.body", "Fresh sounds").addData("payload", type).build();
    }

    @Test
    public void noAdIsServedSoTheSongPlaysAndItCanBeShared() {
        NowPlayingActivity2 player = playFirstSongOfArtist();
        ViewGroup ads = player.findViewById(R.id.llAdView);
        // Without a purchase the ad container holds exactly one AdView, and since no ad is served
        // the song must still start playing.
        assertEquals(1, ads.getChildCount());
        assertTrue(ads.getChildAt(0) instanceof AdView);
        AudioStreamingManager streaming = AudioStreamingManager.getInstance(app);
        TestHost.waitFor(streaming::isPlaying);
        // The id is read from what actually plays, so the expected links below match whichever
        // song the first row holds.
        String id = streaming.getCurrentAudio().getSongId();

        player.findViewById(R.id.btnShare).performClick();
        TestHost.idle();
        // The full player's share link carries the song id and the type NewPlayer.
        assertEquals("https://share.example/shareong?songId=" + id + "&type=NewPlayer", sharedLink());

        // Built with no intent, the mini player can only share the song that the streaming manager
        // is playing, so it must give the same link.
        Robolectric.buildActivity(NowPlayingActivity.class).setup().get().findViewById(R.id.btnShare).performClick();   // the mini player's
        TestHost.idle();
        assertEquals("https://share.example/shareong?songId=" + id + "&type=NewPlayer", sharedLink());
    }

    @Test
    public void purchasersAreShownNoBanner() {
        // Saved before the player screen is created, so that screen sees a purchaser when it fills
        // the ad slot.
        new PurchasePref(app).saveHistory(true);
        ViewGroup ads = playFirstSongOfArtist().findViewById(R.id.llAdView);
        // The slot stays empty, yet the song must still play.
        assertEquals(0, ads.getChildCount());
        TestHost.waitFor(AudioStreamingManager.getInstance(app)::isPlaying);
    }

    @Test
    public void audiobookPlaysItsFirstChapterAndSharesItsLink() {
        // Opens the player directly in audiobook mode for book 1, with no list screen before it.
        Intent intent = new Intent(app, NowPlayingActivity.class).putExtra("SONG_ID", 1).putExtra("IS_FROM_AUDIO", true)
                .putExtra("POSTER_IMAGE", "").putExtra("ARTIST_NAME", "Sleep Stories");
        ActivityController<NowPlayingActivity> controller = Robolectric.buildActivity(NowPlayingActivity.class, intent);
        NowPlayingActivity book = controller.setup().get();
        // Audiobooks get the same single AdView in the ad slot as songs.
        assertTrue(((ViewGroup) book.findViewById(R.id.llAdView)).getChildAt(0) instanceof AdView);
        AudioStreamingManager streaming = AudioStreamingManager.getInstance(app);
        TestHost.waitFor(streaming::isPlaying);
        // The book's first chapter is what starts playing.
        assertEquals("Chapter 1", streaming.getCurrentAudio().getName());

        book.findViewById(R.id.btnShare).performClick();
        TestHost.idle();
        // Audiobook shares use the book's id and the type audioBook, unlike the NewPlayer type
        // used for songs.
        assertEquals("https://share.example/shareong?songId=1&type=audioBook", sharedLink());
        controller.pause().resume();   // back from the share chooser
        TestHost.idle();
        // Returning from the chooser must neither stop playback nor move to another chapter.
        assertTrue(streaming.isPlaying());
        assertEquals("Chapter 1", streaming.getCurrentAudio().getName());
    }

    @Test
    public void shareTheAppFromTheProfile() {
        // Session.signedUp() supplies the launch intent of a signed-up user, and MainActivity is
        // set up with it before the More screen is built.
        Robolectric.buildActivity(MainActivity.class, Session.signedUp()).setup();
        Robolectric.buildActivity(MoreActivity.class).setup().get().findViewById(R.id.btnMyProfile).performClick();
        Intent profile = shadowOf(app).getNextStartedActivity();
        assertEquals(ProfileParentActivity.class.getName(), profile.getComponent().getClassName());
        Robolectric.buildActivity(ProfileParentActivity.class, profile).setup().get().findViewById(R.id.btn_share).performClick();
        // The profile shares the app link as the whole text, with no "Listen here - " marker, so
        // sharedText is checked instead of sharedLink.
        assertEquals("https://links.music.example/Share", sharedText());
    }

    @Test
    public void pushIsPostedForLoggedInUsersAndItsTapOpensTheMatchingScreen() throws InterruptedException {
        // The service is created by Robolectric and its onMessageReceived is called directly,
        // without the messaging library delivering anything.
        PushNotificationService service = Robolectric.setupService(PushNotificationService.class);
        ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
        service.onMessageReceived(push("meditation"));
        // Before sign-up a push posts no notification at all.
        assertEquals(0, notifications.size());

        Session.signedUp();
        Map<String, Intent> taps = new HashMap<>();
        // Each type is pushed in turn, and its tap intent is kept for the replays below.
        for (String type : new String[]{"meditation", "hypnotherapy", "music", "new_releases", "trending", "in_app_purchase"}) {
            Thread.sleep(2);   // pushes come apart: each tap's request code is the time in milliseconds
            service.onMessageReceived(push(type));
            // Each push here is read back under notification id 1, so each one replaces the last
            // and getNotification(1) returns the newest.
            Notification notification = notifications.getNotification(1);
            assertEquals("Fresh sounds", notification.extras.getString(Notification.EXTRA_TEXT));
            // getSavedIntent gives the intent inside the PendingIntent, which is what a tap would
            // deliver.
            taps.put(type, shadowOf(notification.contentIntent).getSavedIntent());
        }
        // A podcasts push leaves notification 1 unchanged, so it still carries the in_app_purchase
        // tap.
        service.onMessageReceived(push("podcasts"));
        assertEquals("in_app_purchase", shadowOf(notifications.getNotification(1).contentIntent).getSavedIntent()
                .getStringExtra("notification_type"));

        // The meditation tap must open MainActivity on its Meditation tab.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, taps.get("meditation")).setup().get();
        ViewPager pager = main.findViewById(R.id.view_pager);
        assertEquals("Meditation", ((CustomTabLayout) main.findViewById(R.id.tab_layout)).getTabAt(pager.getCurrentItem()).getText().toString());
        // Clears the launches queued so far, so that the next read sees only what the trending tap
        // starts.
        shadowOf(app).clearNextStartedActivities();
        Robolectric.buildActivity(MainActivity.class, taps.get("trending")).setup();
        Intent list = shadowOf(app).getNextStartedActivity();
        assertEquals(ListActivity.class.getName(), list.getComponent().getClassName());
        // The trending tap forwards to ListActivity with the list type top-this-week.
        assertEquals("top-this-week", list.getStringExtra("type"));
        Robolectric.buildActivity(MainActivity.class, taps.get("in_app_purchase")).setup();
        // The in_app_purchase tap forwards to the purchase screen.
        assertEquals(PurchaseActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
