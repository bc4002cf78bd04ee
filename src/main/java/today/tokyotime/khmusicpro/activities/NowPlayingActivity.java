/*
 * Drives the full-screen player: it shows the current track's art, title, artist and progress,
 * lists the queue, and forwards play, pause, skip, seek, download and share taps to the shared
 * AudioStreamingManager. onCreate reads the launch extras, builds the views and subscribes this
 * activity as the manager's session callback. It then fills the list from the manager's current
 * queue, from an album fetch when IS_FROM_AUDIO is set, or from one downloaded song. The manager
 * reports back through the CurrentSessionCallback methods, which update the shared currentSong,
 * duration and timePlayed fields. setPGTime and updateUI turn those fields into slider, text and
 * highlighted-row state, while sleep-timer choices restart both the manager's timer and a local
 * countdown of the same length.
 */
package today.tokyotime.khmusicpro.activities;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import today.tokyotime.khmusicpro.R;
import today.tokyotime.khmusicpro.adapters.SongAudioBookAdapter;
import today.tokyotime.khmusicpro.adapters.SongListAdapter;
import today.tokyotime.khmusicpro.audiostreamer.AudioStreamingManager;
import today.tokyotime.khmusicpro.audiostreamer.CurrentSessionCallback;
import today.tokyotime.khmusicpro.data.DataManager;
import today.tokyotime.khmusicpro.interfaces.OnResponseListener;
import today.tokyotime.khmusicpro.models.Song;
import today.tokyotime.khmusicpro.utils.AppSharedPreferences;
import today.tokyotime.khmusicpro.utils.AppUtil;
import today.tokyotime.khmusicpro.utils.PurchasePref;
import today.tokyotime.khmusicpro.views.InfoView;

/**
 * Serves as the session callback and as the click listener for the sleep-timer rows; the player
 * buttons use the separate onClickListener field, so the two groups of clicks are dispatched
 * apart.
 */
public class NowPlayingActivity extends BaseActivity implements CurrentSessionCallback, View.OnClickListener {

    /**
     * Log tag taken from the runtime class, so a subclass would log under its own name.
     */
    private final String TAG = this.getClass().getSimpleName();
    private ImageView btnNext, btnPrevious, btnPlay, btnClose, imgArtist, btnDownload, btnShare;
    private TextView txtProgress, txtTitle, txtName, txtTotal;
    /**
     * Queue shown in the list. initList, bindDataToList and the download path replace it as a
     * whole; otherwise only the paid flags, playing flags and durations of its items are written.
     */
    protected List<Song> mList = new ArrayList<>();
    private RecyclerView recyclerViewMain;
    private SongAudioBookAdapter songAudioBookAdapter;
    private LinearLayoutManager layoutManager;
    private SongListAdapter adapter;
    private SeekBar slider;
    private LinearLayout main, lnrToolbar, lnrMain;
    /**
     * Controls the sleep-timer sheet; hideBottomSheet sets it to hidden after every choice and
     * after Cancel.
     */
    private BottomSheetBehavior bottomSheetBehavior;
    private InfoView infoView;
    private View mainView;
    private Song pendingSong;
    private ProgressBar progressBar;
    /**
     * Album id from SONG_ID, 0 when the extra is absent. getList fetches the tracks of that album,
     * and a nonzero value makes sharing use it with type audioBook instead of the song's own id.
     */
    private int id;
    /**
     * Last playback position in milliseconds, as reported by currentSeekBarPosition; the
     * end-of-track sleep timer subtracts it from the track length.
     */
    private long timePlayed = 0;
    private Snackbar snackbarDownload;

    /**
     * Check-mark images for the sleep-timer rows; each timer method sets ic_checked on its own row
     * and clears the other rows it lists.
     */
    private ImageView
            imageCheckTurnedOff,
            imageCheckIn5Minutes,
            imageCheckIn10Minutes,
            imageCheckIn15Minutes,
            imageCheckIn30Minutes,
            imageCheckIn45Minutes,
            imageCheckInAnHour,
            imageCheckAtTheEndMusic;


    /**
     * Local countdown that runs alongside the manager's sleep timer; each timer choice cancels the
     * running one before a new one is made.
     */
    private ActivityTimer activityTimer;
    /**
     * Zero means no countdown: hideBottomSheet only starts an ActivityTimer for a nonzero length.
     */
    private static final int TIMER_STOP = 0;
    /**
     * Lengths in milliseconds, e.g. 60 * 1000 * 5 = 300,000; the largest, MINUTES_60 = 3,600,000,
     * fits easily in an int.
     */
    private static final int MINUTES_5 = 60 * 1000 * 5;
    private static final int MINUTES_10 = 60 * 1000 * 10;
    private static final int MINUTES_15 = 60 * 1000 * 15;
    private static final int MINUTES_30 = 60 * 1000 * 30;
    private static final int MINUTES_45 = 60 * 1000 * 45;
    private static final int MINUTES_60 = 60 * 1000 * 60;

    /**
     * IS_FROM_AUDIO loads an album's tracks through the music manager, and without a purchase it
     * locks every track after the first. IS_FROM_DOWNLOAD plays the single Song passed in the SONG
     * extra.
     */
    private boolean isFromAudio = false, isFromDownload=false;
    private String name = "";
    /**
     * Album art URL used in updateUI when the current song has no poster of its own; it is also
     * handed to every SongAudioBookAdapter built here.
     */
    private String posterimage = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_now_playing);

        // mActivity must be set before initGUI builds the layout manager from it and before any
        // Glide call uses it.
        mActivity = NowPlayingActivity.this;

        isFromAudio = getIntent().getBooleanExtra("IS_FROM_AUDIO", false);
        isFromDownload = getIntent().getBooleanExtra("IS_FROM_DOWNLOAD", false);
        if (getIntent().hasExtra("SONG_ID"))
            id = getIntent().getIntExtra("SONG_ID", 0);
        if (getIntent().hasExtra("ARTIST_NAME"))
            name = getIntent().getStringExtra("ARTIST_NAME");
        // The views must exist before setPosterImage loads into imgArtist and before initEvent,
        // configAudioStreamer and initTheme touch the buttons and slider.
        initGUI();
        if (getIntent().hasExtra("POSTER_IMAGE"))
            setPosterImage(getIntent().getStringExtra("POSTER_IMAGE"));
        initEvent();
        // The manager has to be obtained here, before initList reads its current audio and queue.
        configAudioStreamer();
        initList();
        initTheme();
        if (isFromAudio){
            // The album fetch is asynchronous; onResponseListener fills the list later.
            getList();
        }
        if (isFromDownload){
            // The extra is read and dereferenced without a null check, so this path requires the
            // caller to pass a Serializable Song with IS_FROM_DOWNLOAD.
            Song song= (Song) getIntent().getSerializableExtra("SONG");
            // Because the song is marked as an audiobook here, the check a few lines down always
            // loads its album poster.
            song.setAudioBook(true);
            playSong(song);
            // This one-item queue replaces the queue that initList just showed and becomes the
            // manager's media list.
            mList = new ArrayList<>();
            mList.add(song);
            streamingManager.setMediaList(mList);
            songAudioBookAdapter = new SongAudioBookAdapter(mActivity, mList, true, false, "nowPlay", posterimage, currentSong);
            recyclerViewMain.setLayoutManager(layoutManager);
            recyclerViewMain.setAdapter(songAudioBookAdapter);
            songAudioBookAdapter.notifyDataSetChanged();
            if (song.isAudioBook())
                setPosterImage(song.getAlbumPoster());
        }

        showBannerAds(findViewById(R.id.llAdView));
    }

    /**
     * Stores the URL for the fallback in updateUI, shows it at once with a placeholder while it
     * loads, and passes it on to the music manager.
     */
    private void setPosterImage(String posterimage) {
        this.posterimage = posterimage;
        Glide.with(mActivity).load(posterimage).placeholder(R.drawable.ic_thumbnail).into(imgArtist);

        DataManager.getInstance(mActivity).getMusicManager().setPosterImage(posterimage);
    }

    /**
     * Shows a loading overlay, then asks the music manager for the tracks of album id. The result
     * is not returned here: it is kept in the manager and signalled through onResponseListener.
     */
    private void getList() {
        infoView.showLoadingNoBg(mActivity);
        DataManager.getInstance(mActivity).getMusicManager().getAllAudioSong(onResponseListener, id);
    }

    /**
     * Hides the overlay whether or not the fetch worked; only a successful fetch rebuilds the
     * list, so a failed one leaves whatever initList showed.
     */
    private final OnResponseListener onResponseListener = new OnResponseListener() {
        @Override
        public void onResponded(boolean isOK) {
            infoView.hide();
            if (isOK)
                bindDataToList();

        }
    };


    /**
     * Builds a Firebase Dynamic Link whose deep link carries the id and a type, then asks Firebase
     * to shorten it asynchronously. On success it opens a text share chooser with the album name
     * and the short link. The listener is bound to this activity, so Firebase drops it if the
     * activity stops before the link is ready.
     */
    private void shareDynamicLink(String albumid, String albumName) {
        Log.e("playing", ":sharealubm id :: " + albumid + "\n:album name :" + albumName);

        // The type follows the id field, not the albumid argument, and tells the receiver whether
        // songId holds an album id or a single song id.
        String link = "https://share.example/shareong" + "?" + "songId=" + albumid + "&type=" + (id != 0 ? "audioBook" : "NewPlayer");

        FirebaseDynamicLinks.getInstance()
                .createDynamicLink()
                .setLink(Uri.parse(link))
                .setDomainUriPrefix("https://links.example/")
                .setAndroidParameters(
                        new DynamicLink.AndroidParameters.Builder("com.example.android.app")
                                .setMinimumVersion(1)
                                .build())
                .setIosParameters(
                        new DynamicLink.IosParameters.Builder("com.example.ios.app")
                                .setAppStoreId("APP_STORE_ID")
                                .setMinimumVersion("1.0")
                                .build())
                .buildShortDynamicLink(ShortDynamicLink.Suffix.SHORT)
                .addOnCompleteListener(this,
                        new OnCompleteListener<ShortDynamicLink>() {
                            @Override
                            public void onComplete(@NonNull Task<ShortDynamicLink> task) {
                                // The short link exists only on success; reading getResult on a
                                // failed task would throw, so the failure branch stays separate.
                                if (task.isSuccessful()) {
                                    Uri shortLink = task.getResult().getShortLink();
                                    Log.e("playing", ":share onComplete: " + shortLink);

                                    String outputmsg = "Check this" + " " + albumName + " on Lotus: Meditation & Sleep. \nListen here - " + shortLink;
                                    Log.e("playing", ":share onComplete output msg: " + outputmsg);
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_SEND);
                                    intent.putExtra(Intent.EXTRA_TEXT, outputmsg);
                                    intent.setType("text/plain");
                                    Intent shareIntent = Intent.createChooser(intent, "Share");
                                    shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(shareIntent);

                                } else {
                                    // On failure the user sees only a short toast, and the
                                    // exception goes to the log.
                                    Log.e("playing", "error: " + task.getException());
                                    Toast.makeText(mActivity, "Error while share link", Toast.LENGTH_SHORT).show();

                                }
                            }
                        });
    }
    /**
     * Runs after a successful album fetch. It tags every returned track with the artist name,
     * copies its name into the title and marks it as an audiobook. It locks the tracks after the
     * first when nothing was bought. It then starts the first track, or, if the manager is already
     * on one of these tracks, keeps that track paused and highlighted.
     */
    private void bindDataToList() {
        listOfSongs = DataManager.getInstance(mActivity).getMusicManager().getSongs();
        // A null result leaves the current list untouched.
        if (listOfSongs == null)
            return;
        for (int i = 0; i < listOfSongs.size(); i++) {
            listOfSongs.get(i).setArtist_name(name);
            listOfSongs.get(i).setTitle(listOfSongs.get(i).getName());
            listOfSongs.get(i).setAudioBook(true);
        }
        mList = DataManager.getInstance(mActivity).getMusicManager().getSongs();

       
        // Counts as purchased only when some purchase exists and isCheckPurchase is false; any
        // other combination keeps the album locked.
        PurchasePref getIsPurchased = new PurchasePref(NowPlayingActivity.this);

        boolean isAlbmumPurchased = false;
        if ((getIsPurchased.isAnyPurchased()) && !getIsPurchased.isCheckPurchase()) {
            isAlbmumPurchased = true;
        }
        // Without a purchase only the first item stays free
        if (isFromAudio && !isAlbmumPurchased) {
            for (int i = 0; i < mList.size(); i++) {
                // Index 0 keeps its server value; for example, a 5-track album ends with tracks 2
                // to 5 flagged paid "1".
                if (i != 0) {
                    mList.get(i).setIsPaid("1");
                }
            }
        }


        // Read from the manager so the adapter can highlight a track that was already playing when
        // this screen opened.
        currentSong = streamingManager.getCurrentAudio();
        songAudioBookAdapter = new SongAudioBookAdapter(mActivity, mList, true, false, "nowPlay", posterimage, currentSong);
        recyclerViewMain.setLayoutManager(layoutManager);
        recyclerViewMain.setAdapter(songAudioBookAdapter);

        songAudioBookAdapter.notifyDataSetChanged();
        boolean isAdd = true;
        if (currentSong != null && mList != null && mList.size() > 0) {
            for (int i = 0; i < mList.size(); i++) {
                // Song ids are compared as strings with case ignored; one match anywhere means the
                // manager is already on a track of this album.
                if ((mList.get(i).getSongId()).equalsIgnoreCase(currentSong.getSongId())) {
                    isAdd = false;
                }
            }
        }

        // No match: the fetched tracks become the manager's queue, and the first one starts
        // through playSong, so the purchase check still applies.
        if (isAdd) {
            streamingManager.setMediaList(mList);
            if (mList != null && mList.size() > 0) {
                playSong(mList.get(0));
            }
        } else {
            // Match: the queue is left alone, the known duration is restored for seeking and
            // setPGTime, and the manager is told to pause before the header redraws.
            duration = currentSong.getDurationInt();
            streamingManager.onPause();
            updateUI();
        }
    }

    /**
     * Changes the colours only when the dark-theme preference is set; otherwise the layout's own
     * colours stay. Dark mode paints the status bar and main containers black, tints the close
     * button red, swaps the slider drawables and turns the time and artist text white.
     */
    private void initTheme() {
        if (AppSharedPreferences.getConstant(mActivity).getBoolean("IS_DARK_THEME")) {
            Window window = getWindow();
            // setStatusBarColor only takes effect when the window draws the system bar
            // backgrounds, so this flag has to be set first.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(mActivity, R.color.black));

            lnrToolbar.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.black));
            lnrMain.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.black));
            main.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.black));
            recyclerViewMain.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.black));

            btnClose.setColorFilter(ContextCompat.getColor(mActivity, R.color.red), android.graphics.PorterDuff.Mode.MULTIPLY);

            slider.setProgressDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.seekbar_style_two, null));
            slider.setThumb(ResourcesCompat.getDrawable(getResources(), R.drawable.sb_thumb_dark_theme, null));
            txtProgress.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
            txtTotal.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
            txtName.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
        }
    }

    /**
     * Looks up the views that every later step reads, and creates the shared layout manager. It
     * must run before initEvent, initTheme and any callback.
     */
    private void initGUI() {
        infoView = findViewById(R.id.info_view);

        imgArtist = findViewById(R.id.img_artist);
        recyclerViewMain = findViewById(R.id.recyclerViewMain);
        lnrToolbar = findViewById(R.id.lnrToolbar);
        lnrMain = findViewById(R.id.lnrMain);

        layoutManager = new LinearLayoutManager(mActivity);
        btnClose = findViewById(R.id.btn_close);
        slider = findViewById(R.id.slider);
        txtProgress = findViewById(R.id.txt_progress);
        btnPrevious = findViewById(R.id.btnPrevious);
        btnShare = findViewById(R.id.btnShare);
        btnPlay = findViewById(R.id.btn_play);
        btnDownload = findViewById(R.id.btnDownload);
        btnNext = findViewById(R.id.btn_next);
        txtTotal = findViewById(R.id.txt_total);
        txtTitle = findViewById(R.id.txt_title);
        txtName = findViewById(R.id.txt_name);
        main = findViewById(R.id.main);

        // With nested scrolling off, the list does not take part in nested scrolling with its
        // parent.
        recyclerViewMain.setNestedScrollingEnabled(false);
    }

    /**
     * All player buttons share onClickListener, which tells them apart by view identity.
     */
    private void initEvent() {
        btnClose.setOnClickListener(onClickListener);
        btnPlay.setOnClickListener(onClickListener);
        btnNext.setOnClickListener(onClickListener);

        btnDownload.setOnClickListener(onClickListener);

        btnPrevious.setOnClickListener(onClickListener);
        btnShare.setOnClickListener(onClickListener);

        slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.e(">>Progress", seekBar.getProgress() + "");
                Log.e(">>duration", duration + "");
                // The slider runs from 0 to 100 as a percent of duration. For example, progress 50
                // on a 240,000 ms track gives 50 * 240,000 / 100 = 120,000 ms. Multiplying before
                // dividing keeps precision. While duration is still 0, the target is 0.
                int position = seekBar.getProgress() * duration / 100;
                streamingManager.onSeekTo(position);
                // Asks the manager to resume its periodic position reports after the jump.
                streamingManager.scheduleSeekBarUpdate();
            }
        });
    }

    /**
     * Wires the eight sleep-timer rows and the Cancel button to onClick(View), and stores the
     * check-mark images that the timer methods toggle.
     */
    private void initBottomSheet() {

        //Constraint Layout
        ConstraintLayout constraintTurnedOff = findViewById(R.id.constraintTurnedOff);
        ConstraintLayout constraintIn5Minutes = findViewById(R.id.constraintIn5Minutes);
        ConstraintLayout constraintIn10Minutes = findViewById(R.id.constraintIn10Minutes);
        ConstraintLayout constraintIn15Minutes = findViewById(R.id.constraintIn15Minutes);
        ConstraintLayout constraintIn30Minutes = findViewById(R.id.constraintIn30Minutes);
        ConstraintLayout constraintIn45Minutes = findViewById(R.id.constraintIn45Minutes);
        ConstraintLayout constraintInAnHour = findViewById(R.id.constraintInAnHour);
        ConstraintLayout constraintAtTheEndMusic = findViewById(R.id.constraintAtTheEndMusic);
        Button btnCancel = findViewById(R.id.btnCancel);

        //ImageView
        imageCheckTurnedOff = findViewById(R.id.imageCheckTurnedOff);
        imageCheckIn5Minutes = findViewById(R.id.imageCheckIn5Minutes);
        imageCheckIn10Minutes = findViewById(R.id.imageCheckIn10Minutes);
        imageCheckIn15Minutes = findViewById(R.id.imageCheckIn15Minutes);
        imageCheckIn30Minutes = findViewById(R.id.imageCheckIn30Minutes);
        imageCheckIn45Minutes = findViewById(R.id.imageCheckIn45Minutes);
        imageCheckInAnHour = findViewById(R.id.imageCheckInAnHour);
        imageCheckAtTheEndMusic = findViewById(R.id.imageCheckAtTheEndMusic);

        constraintTurnedOff.setOnClickListener(this);
        constraintIn5Minutes.setOnClickListener(this);
        constraintIn10Minutes.setOnClickListener(this);
        constraintIn15Minutes.setOnClickListener(this);
        constraintIn30Minutes.setOnClickListener(this);
        constraintIn45Minutes.setOnClickListener(this);
        constraintInAnHour.setOnClickListener(this);
        constraintAtTheEndMusic.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    /**
     * Gets the shared manager and enables playing several tracks and the player notification,
     * whose tap runs the PendingIntent built below. Then it replaces any earlier callback with
     * this activity. A failed unsubscribe is only logged, so the subscribe that follows still
     * runs.
     */
    private void configAudioStreamer() {
        streamingManager = AudioStreamingManager.getInstance(this);
        streamingManager.setPlayMultiple(true);
        streamingManager.setShowPlayerNotification(true);
        streamingManager.setPendingIntentAct(getNotificationPendingIntent());
        try {
            streamingManager.unSubscribeCallBack();
        } catch (Exception e) {
            AppUtil.showLog(TAG, e.toString());
        }
        try {
            if (streamingManager != null) {
                streamingManager.subscribesCallBack(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The play icon is set from the manager's current state here, because updatePlaybackState
        // only runs once the state changes.
        if (streamingManager.isPlaying()) {
            btnPlay.setImageResource(R.drawable.ic_new_pause);
        } else {
            btnPlay.setImageResource(R.drawable.ic_new_play);
        }
    }

    /**
     * Reloads currentSong and duration from the manager and redraws the header. Off the album
     * path, the manager's current queue is shown as it is. On the album path, bindDataToList owns
     * the list, so only the header and highlight refresh.
     */
    private void initList() {
        currentSong = streamingManager.getCurrentAudio();
        if (currentSong != null) {
            duration = currentSong.getDurationInt();
        }
        updateUI();
        if (!isFromAudio) {
            mList = streamingManager.getMediaList();
            songAudioBookAdapter = new SongAudioBookAdapter(mActivity, mList, true, false, "nowPlay", posterimage, currentSong);
            recyclerViewMain.setLayoutManager(layoutManager);
            recyclerViewMain.setAdapter(songAudioBookAdapter);
        }
    }

    /**
     * Unsubscribes first so the manager stops calling into a finishing activity; no stop call is
     * made, so playback goes on. The hold/exit pair replaces the default closing animation.
     */
    @Override
    public void onBackPressed() {
        try {
            streamingManager.unSubscribeCallBack();
        } catch (Exception e) {
            AppUtil.showLog(TAG, e.toString());
        }
        mActivity.finish();
        mActivity.overridePendingTransition(R.anim.hold, R.anim.exit);
    }

    /**
     * The checks are separate ifs, but a view can equal at most one button, so at most one branch
     * acts per tap.
     */
    private final View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == btnClose) {
                onBackPressed();
            }
            if (v == btnPrevious) {
                streamingManager.onSkipToPrevious();
            }
            if (v == btnNext) {
                streamingManager.onSkipToNext();
            }
            if (v == btnPlay) {
                // The icon flips at once, and updatePlaybackState sets it again when the manager
                // reports the new state.
                if (streamingManager.isPlaying()) {
                    btnPlay.setImageResource(R.drawable.ic_new_play);
                    streamingManager.onPause();
                } else {
                    btnPlay.setImageResource(R.drawable.ic_new_pause);
                    streamingManager.onPlay(currentSong);
                }
            }


            if (v == btnDownload) {
                if (currentSong != null) {
                    download(currentSong);

                }
            }

            if (v == btnShare){
                if (currentSong != null){
                    // With an album id the album is shared, otherwise the current song's own id.
                    // The artist name is what appears as the title in the share text.
                    shareDynamicLink(id != 0 ? id + "" : currentSong.getSongId(), currentSong.getArtist_name());
                }
            }
        }
    };


    /**
     * Builds the notification's tap target: MainActivity with action openplayer and request code
     * 0. FLAG_IMMUTABLE keeps whoever fires it from filling in or changing the intent.
     */
    private PendingIntent getNotificationPendingIntent() {
        Intent openplayer = new Intent(this, MainActivity.class);
        openplayer.setAction("openplayer");
        openplayer.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return PendingIntent.getActivity(this, 0, openplayer, PendingIntent.FLAG_IMMUTABLE);
    }


    /**
     * Reads the repeat-one preference on each completion; when it is set, the same song is played
     * again and sought back to position 0.
     */
    @Override
    public void playSongComplete() {
        if (AppSharedPreferences.getConstant(mActivity).getBoolean("is_repeat_1")) {
            streamingManager.onPlay(currentSong);
            streamingManager.onSeekTo(0);
        }
    }

    /**
     * Positions arrive in milliseconds; keeping them in timePlayed lets the end-of-track timer
     * work out how much is left.
     */
    @Override
    public void currentSeekBarPosition(int position) {

        timePlayed = position;
        setPGTime(position);
    }

    /**
     * The index is not used; the Song that the manager passes becomes currentSong, and the header
     * and list highlight are redrawn.
     */
    @Override
    public void playCurrent(int indexP, Song currentAudio) {
        currentSong = currentAudio;
        updateUI();
    }

    /**
     * Same handling as playCurrent: the manager's new song drives the header and highlight.
     */
    @Override
    public void playNext(int indexP, Song currentAudio) {
        currentSong = currentAudio;
        updateUI();
    }

    /**
     * Same handling as playCurrent, for a step back in the queue.
     */
    @Override
    public void playPrevious(int indexP, Song currentAudio) {
        currentSong = currentAudio;
        updateUI();
    }

    /**
     * The new track's length replaces duration, which seeking and setPGTime divide by, and the
     * slider restarts at 0. The length is also written into the queue item at the manager's
     * current index. An index of -1 is skipped, and any other failure is caught and printed.
     */
    @Override
    public void loadedInfo(int duration) {
        this.duration = duration;
        slider.setProgress(0);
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

    @Override
    public void updatePlaybackState(int state) {
        // Only the playing and paused states change the icon; buffering, stopped and all other
        // states leave it as it was.
        switch (state) {
            case PlaybackStateCompat.STATE_PLAYING:
                btnPlay.setImageResource(R.drawable.ic_new_pause);
                break;

            case PlaybackStateCompat.STATE_PAUSED:
                btnPlay.setImageResource(R.drawable.ic_new_play);
                break;
        }
    }

    /**
     * Converts a position in ms into a 0 to 100 slider value. For example, 90,000 ms of a 180,000
     * ms track gives 9,000,000 / 180,000 = 50 and the text 01:30. While duration is 0, the
     * division throws, and the catch resets the slider and text to zero.
     */
    private void setPGTime(int currentTime) {
        int p = currentTime * 100;
        try {
            int progress = p / duration;
            slider.setProgress(progress);
            if (currentSong != null) {
                // formatElapsedTime takes seconds, so the milliseconds are divided by 1000 first,
                // which drops any partial second.
                String progressValue = DateUtils.formatElapsedTime(currentTime / 1000);
                txtProgress.setText(progressValue);
            }

        } catch (Exception e) {
            slider.setProgress(0);
            txtProgress.setText("00:00");
            AppUtil.showLog(TAG, e.toString());
        }
    }

    /**
     * Falls back to the album poster when the song has none. The total time shows the song's
     * duration text, and the progress text resets to 00:00 until the next position report.
     */
    private void updateUI() {
        if (currentSong != null) {
            String poster = currentSong.getPoster();
            if (TextUtils.isEmpty(poster) && !TextUtils.isEmpty(posterimage)) {
                poster = posterimage;
            }
            Glide.with(mActivity).load(poster).placeholder(R.drawable.ic_thumbnail).into(imgArtist);
            txtTotal.setText(currentSong.getDuration());
            txtProgress.setText("00:00");
            txtName.setText(currentSong.getArtist_name());
            if (!TextUtils.isEmpty(currentSong.getTitle()))
                txtTitle.setText(currentSong.getTitle());
            // The title takes getTitle first, but getName overwrites it whenever it is non-empty,
            // so the name wins when both are set.
            if (!TextUtils.isEmpty(currentSong.getName()))
                txtTitle.setText(currentSong.getName());
        }

        updatePlayPause(currentSong);
    }

    /**
     * Flags as playing exactly the songs whose numeric id equals the selected one and clears the
     * flag on the rest; with no selection, -1 is compared. Nothing changes until an adapter
     * exists.
     */
    private void updatePlayPause(Song selected) {
        if (songAudioBookAdapter != null && mList != null) {
            int selectedId = selected != null ? selected.getSongID() : -1;
            for (Song song : mList) {
                song.setPlaying(song.getSongID() == selectedId);
            }
            songAudioBookAdapter.notifyDataSetChanged();
        }
    }


    /**
     * For a user without a purchase, a song that is not free opens PurchaseActivity and does not
     * play, while a free song is kept in pendingSong and played. A purchased user skips the check.
     */
    public void playSong(Song item) {
        // if user is not purchased
        if (!AppUtil.isUserPurchased(mActivity)) {
            if (!AppUtil.isSongFree(item)) {
                PurchaseActivity.start((BaseActivity) NowPlayingActivity.this);
                return;
            } else {
                pendingSong = item;
                playSongFree(item);
            }
        } else
            playSongFree(item);
    }

    /**
     * While playing, choosing the song that is already playing (same id, case ignored) does
     * nothing, so it does not restart. A different song, or any song while not playing, becomes
     * currentSong and is sent to the manager.
     */
    public void playSongFree(Song item) {
        if (streamingManager.isPlaying()) {
            if (currentSong != null) {
                if (!(currentSong.getSongId()).equalsIgnoreCase(item.getSongId())) {
                    currentSong = item;
                    streamingManager.onPlay(item);
                }
            } else {
                currentSong = item;
                streamingManager.onPlay(item);
            }
        } else {
            currentSong = item;
            streamingManager.onPlay(item);
        }
    }

    @Override
    protected void onResume() {
        // Resubscribes every time the activity comes back to the front, because onBackPressed and
        // other screens may have taken the callback.
        try {
            if (streamingManager != null) {
                streamingManager.subscribesCallBack(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On the album path, initList runs only once a list and adapter exist; it refreshes the
        // header and highlight from the manager without rebuilding the list.
        if (isFromAudio) {
            if (mList != null && mList.size() > 0) {
                if (songAudioBookAdapter != null) {
                    initList();
                }
            }
        }
        super.onResume();
    }

    /**
     * Passes the song and the main container to the base class's downloadSong; the download button
     * calls this only with a non-null currentSong.
     */
    public void download(Song item) {
        downloadSong(item, main);
    }


    /**
     * Handles the sleep-timer sheet: each row id maps to one timer method, and Cancel closes the
     * sheet without starting a countdown. A view with no matching id does nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.constraintTurnedOff:
                timerTurnedOff();
                break;

            case R.id.constraintIn5Minutes:
                startTimer5Minutes();
                break;

            case R.id.constraintIn10Minutes:
                startTimer10Minutes();
                break;

            case R.id.constraintIn15Minutes:
                startTimer15Minutes();
                break;

            case R.id.constraintIn30Minutes:
                startTimer30Minutes();
                break;

            case R.id.constraintIn45Minutes:
                startTimer45Minutes();
                break;

            case R.id.constraintInAnHour:
                startTimer60Minutes();
                break;

            case R.id.constraintAtTheEndMusic:
                startTimerAtTheEndMusic();
                break;

            case R.id.btnCancel:
                hideBottomSheet(TIMER_STOP);
                break;
        }
    }

    /**
     * Sets the timer to the time the current track has left. The mm:ss duration text is parsed,
     * and its minute and second fields give the length; the pattern has no hour, so the hour term
     * stays 0.
     */
    private void startTimerAtTheEndMusic() {
        this.imageCheckTurnedOff.setImageDrawable(null);
        this.imageCheckIn5Minutes.setImageDrawable(null);
        this.imageCheckIn10Minutes.setImageDrawable(null);
        this.imageCheckIn15Minutes.setImageDrawable(null);
        this.imageCheckIn30Minutes.setImageDrawable(null);
        this.imageCheckIn45Minutes.setImageDrawable(null);
        this.imageCheckInAnHour.setImageDrawable(null);
        this.imageCheckAtTheEndMusic.setImageDrawable(getDrawable(R.drawable.ic_checked));
        // Both the manager's timer and the local countdown are stopped before the new length is
        // worked out.
        streamingManager.stopSleepTimer();
        if (activityTimer != null)
            activityTimer.cancel();
        int timeMinute = 0;
        int timeSeconds = 0;
        int timeHours = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss", Locale.getDefault());
        Date date = new Date();
        try {
            // Requires a current song: with currentSong null this throws, and only ParseException
            // is caught.
            date = sdf.parse(currentSong.getDuration());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        timeMinute = date.getMinutes();
        timeSeconds = date.getSeconds();
        timeHours = date.getHours();

        // Time left until the current track ends
        int timeMilliseconds = timeSeconds * 1000 + timeMinute * 60 * 1000 + timeHours * 60 * 60 * 1000 - (int) timePlayed;

        Log.d("TEST_TIME", "timeLeft: " + timeMilliseconds);

        streamingManager.startSleepTimer(timeMilliseconds);
        hideBottomSheet(timeMilliseconds);
    }

    /**
     * Marks the one-hour row, stops the running sleep timer and countdown, then starts both with
     * 3,600,000 ms.
     */
    private void startTimer60Minutes() {
        this.imageCheckTurnedOff.setImageDrawable(null);
        this.imageCheckIn5Minutes.setImageDrawable(null);
        this.imageCheckIn10Minutes.setImageDrawable(null);
        this.imageCheckIn15Minutes.setImageDrawable(null);
        this.imageCheckIn30Minutes.setImageDrawable(null);
        this.imageCheckIn45Minutes.setImageDrawable(null);
        this.imageCheckInAnHour.setImageDrawable(getDrawable(R.drawable.ic_checked));
        streamingManager.stopSleepTimer();
        if (activityTimer != null)
            activityTimer.cancel();
        streamingManager.startSleepTimer(MINUTES_60);
        hideBottomSheet(MINUTES_60);
    }

    /**
     * Same steps as the hour option, with 45 minutes, i.e. 2,700,000 ms.
     */
    private void startTimer45Minutes() {
        this.imageCheckTurnedOff.setImageDrawable(null);
        this.imageCheckIn5Minutes.setImageDrawable(null);
        this.imageCheckIn10Minutes.setImageDrawable(null);
        this.imageCheckIn15Minutes.setImageDrawable(null);
        this.imageCheckIn30Minutes.setImageDrawable(null);
        this.imageCheckIn45Minutes.setImageDrawable(getDrawable(R.drawable.ic_checked));
        this.imageCheckInAnHour.setImageDrawable(null);
        streamingManager.stopSleepTimer();
        if (activityTimer != null)
            activityTimer.cancel();
        streamingManager.startSleepTimer(MINUTES_45);
        hideBottomSheet(MINUTES_45);
    }

    /**
     * Same steps with 30 minutes, i.e. 1,800,000 ms.
     */
    private void startTimer30Minutes() {
        this.imageCheckTurnedOff.setImageDrawable(null);
        this.imageCheckIn5Minutes.setImageDrawable(null);
        this.imageCheckIn10Minutes.setImageDrawable(null);
        this.imageCheckIn15Minutes.setImageDrawable(null);
        this.imageCheckIn30Minutes.setImageDrawable(getDrawable(R.drawable.ic_checked));
        this.imageCheckIn45Minutes.setImageDrawable(null);
        this.imageCheckInAnHour.setImageDrawable(null);
        streamingManager.stopSleepTimer();
        if (activityTimer != null)
            activityTimer.cancel();
        streamingManager.startSleepTimer(MINUTES_30);
        hideBottomSheet(MINUTES_30);
    }

    /**
     * Same steps with 15 minutes, i.e. 900,000 ms.
     */
    private void startTimer15Minutes() {
        this.imageCheckTurnedOff.setImageDrawable(null);
        this.imageCheckIn5Minutes.setImageDrawable(null);
        this.imageCheckIn10Minutes.setImageDrawable(null);
        this.imageCheckIn15Minutes.setImageDrawable(getDrawable(R.drawable.ic_checked));
        this.imageCheckIn30Minutes.setImageDrawable(null);
        this.imageCheckIn45Minutes.setImageDrawable(null);
        this.imageCheckInAnHour.setImageDrawable(null);
        streamingManager.stopSleepTimer();
        if (activityTimer != null) {
            activityTimer.cancel();
        }
        streamingManager.startSleepTimer(MINUTES_15);
        hideBottomSheet(MINUTES_15);
    }

    /**
     * Same steps with 10 minutes, i.e. 600,000 ms.
     */
    private void startTimer10Minutes() {
        this.imageCheckTurnedOff.setImageDrawable(null);
        this.imageCheckIn5Minutes.setImageDrawable(null);
        this.imageCheckIn10Minutes.setImageDrawable(getDrawable(R.drawable.ic_checked));
        this.imageCheckIn15Minutes.setImageDrawable(null);
        this.imageCheckIn30Minutes.setImageDrawable(null);
        this.imageCheckIn45Minutes.setImageDrawable(null);
        this.imageCheckInAnHour.setImageDrawable(null);
        streamingManager.stopSleepTimer();
        if (activityTimer != null) {
            activityTimer.cancel();
        }
        streamingManager.startSleepTimer(MINUTES_10);
        hideBottomSheet(MINUTES_10);
    }

    /**
     * Same steps with 5 minutes, i.e. 300,000 ms.
     */
    private void startTimer5Minutes() {
        this.imageCheckTurnedOff.setImageDrawable(null);
        this.imageCheckIn5Minutes.setImageDrawable(getDrawable(R.drawable.ic_checked));
        this.imageCheckIn10Minutes.setImageDrawable(null);
        this.imageCheckIn15Minutes.setImageDrawable(null);
        this.imageCheckIn30Minutes.setImageDrawable(null);
        this.imageCheckIn45Minutes.setImageDrawable(null);
        this.imageCheckInAnHour.setImageDrawable(null);
        streamingManager.stopSleepTimer();
        if (activityTimer != null) {
            activityTimer.cancel();
        }
        streamingManager.startSleepTimer(MINUTES_5);
        hideBottomSheet(MINUTES_5);
    }

    /**
     * Marks the off row and stops both timers; passing TIMER_STOP to hideBottomSheet closes the
     * sheet without starting a new countdown.
     */
    private void timerTurnedOff() {
        Log.d("TEST_SLEEP_TIMER", "onClick: press Turned Off");
        this.imageCheckTurnedOff.setImageDrawable(getDrawable(R.drawable.ic_checked));
        this.imageCheckIn5Minutes.setImageDrawable(null);
        this.imageCheckIn10Minutes.setImageDrawable(null);
        this.imageCheckIn15Minutes.setImageDrawable(null);
        this.imageCheckIn30Minutes.setImageDrawable(null);
        this.imageCheckIn45Minutes.setImageDrawable(null);
        this.imageCheckInAnHour.setImageDrawable(null);
        streamingManager.stopSleepTimer();
        if (activityTimer != null)
            activityTimer.cancel();
        hideBottomSheet(TIMER_STOP);
    }

    /**
     * Closes the sheet and, for a nonzero length, starts a fresh ActivityTimer of that many
     * milliseconds. Callers cancel the previous countdown first, so this method does not cancel it
     * itself.
     */
    private void hideBottomSheet(int timeMilliseconds) {
        Log.d(TAG, "onClick: press btnCancel");
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        if (timeMilliseconds != 0) {
            activityTimer = new ActivityTimer(timeMilliseconds);
            activityTimer.start();
        }
    }

    /**
     * Rebuilds the local countdown from the time the manager reports as left on its sleep timer; 0
     * starts no countdown.
     */
    private void setBtnSleepTimerText() {
        long timeMilliseconds = streamingManager.getTimeRemainingMilliseconds();
        Log.d("NOW_PLAYING", "TimeRemaining: " + timeMilliseconds);
        if (timeMilliseconds != 0) {
            activityTimer = new ActivityTimer(timeMilliseconds);
            activityTimer.start();
        }
    }

    private void interstitialAd() {
    }

    private void setAdListener() {
    }

    /**
     * A CountDownTimer that ticks once a second and logs the time left, e.g. 125,000 ms logs
     * 02:05. When it finishes, it calls this activity's onStop inside a try, so an exception there
     * is only printed.
     */
    private class ActivityTimer extends CountDownTimer {
        /**
         * onTick runs every 1000 ms until the countdown reaches zero.
         */
        private static final long TICK_INTERVAL = 1000;

        public ActivityTimer(long millis) {
            super(millis, TICK_INTERVAL);
        }

        @Override
        public void onTick(long millis) {
            Log.d("NOW_PLAYING", "ActivityTimer onTick" + " timeRemaining: "
                    + DateUtils.formatElapsedTime(
                    millis / 1000));
        }

        @Override
        public void onFinish() {
            Log.d("NOW_PLAYING", "ActivityTimer Job Finish");
            try {
                NowPlayingActivity.this.onStop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
