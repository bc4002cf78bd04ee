/*
 * Serves as a shared parent for screens. On create it sets the font scale, loads a swipe animation
 * and gets the input method service, and it offers helpers that subclasses call: keyboard control,
 * fragment swapping, a themed back toolbar, a mini player, paid song downloads and banner ads. The
 * mini player is one indefinite Snackbar kept in a field. Subclasses must set layoutActivity,
 * currentSong and usually streamingManager and duration before calling showPlayer, which either
 * builds that Snackbar or refills it. Downloads check for a purchase, then show a progress
 * Snackbar that the download listener updates and dismisses. All Firebase in-app messaging
 * listeners are cleared in onStop and onDestroy.
 */
package today.tokyotime.khmusicpro.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.Snackbar.SnackbarLayout;
import com.google.firebase.inappmessaging.FirebaseInAppMessaging;
import com.google.firebase.inappmessaging.FirebaseInAppMessagingClickListener;
import com.google.firebase.inappmessaging.FirebaseInAppMessagingDismissListener;
import com.google.firebase.inappmessaging.FirebaseInAppMessagingDisplay;
import com.google.firebase.inappmessaging.FirebaseInAppMessagingDisplayCallbacks;
import com.google.firebase.inappmessaging.FirebaseInAppMessagingImpressionListener;
import com.google.firebase.inappmessaging.model.Action;
import com.google.firebase.inappmessaging.model.CardMessage;
import com.google.firebase.inappmessaging.model.InAppMessage;
import com.google.firebase.inappmessaging.model.MessageType;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.util.ArrayList;
import java.util.List;

import today.tokyotime.khmusicpro.R;
import today.tokyotime.khmusicpro.audiostreamer.AudioStreamingManager;
import today.tokyotime.khmusicpro.data.DataManager;
import today.tokyotime.khmusicpro.interfaces.OnResponseListener;
import today.tokyotime.khmusicpro.models.Song;
import today.tokyotime.khmusicpro.utils.AppSharedPreferences;
import today.tokyotime.khmusicpro.utils.AppUtil;
import today.tokyotime.khmusicpro.utils.Constant;
import today.tokyotime.khmusicpro.utils.PurchasePref;

public class BaseActivity extends AppCompatActivity {

    /**
     * Starts as this and is set to this again in onCreate. Subclasses and the listeners below use
     * it as the context for colors, intents and Glide.
     */
    protected Activity mActivity = this;
    protected AudioStreamingManager streamingManager;
    protected Song currentSong;
    protected InputMethodManager imm;
    /**
     * Track length that the seek bar handlers use to turn a 0–100 position into a seek target.
     * While it is still 0, every seek goes to 0.
     */
    protected int duration;
    /**
     * Mini player Snackbar. It stays null until the first showPlayer call and is then kept, so
     * every later call takes the reuse branch.
     */
    private Snackbar snackbar;
    private Animation animation;
    /**
     * Player layout currently inside the mini player Snackbar. Every showPlayer call replaces it
     * with a fresh inflation.
     */
    protected View snackView;
    protected LinearLayout lnr;
    protected View layoutActivity;
    protected List<Song> listOfSongs = new ArrayList<>();
    /**
     * Holds the most recent download Snackbar. The completed and error callbacks read this field
     * at the moment they fire.
     */
    private Snackbar snackbarDownload;
    private final String TAG = "FIAM_Custom";
    boolean isInAppMessagingHandle = false;
    /**
     * Finger x position at ACTION_DOWN and ACTION_UP. Both touch listeners in showPlayer share
     * these fields, and the gap between the two values decides swipe versus tap.
     */
    private float x1;
    private float x2;
    /**
     * Horizontal travel, in the pixel units of MotionEvent.getX, that a swipe must exceed. A
     * travel of exactly 150 counts as a tap.
     */
    private final int MIN_DISTANCE = 150;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passes a scale of 1.0 to AppUtil.adjustFontScale. This runs before anything a subclass
        // does after it calls super.onCreate.
        AppUtil.adjustFontScale(mActivity.getResources().getConfiguration(), 1.0f, getBaseContext());
        mActivity = this;
        // Loaded once here and reused by both swipe-to-dismiss handlers in showPlayer.
        animation = AnimationUtils.loadAnimation(this, R.anim.swipe_leftright);
        // hideKeyboard and showKeyboard depend on this field, so they can only be called after
        // onCreate.
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Opens the purchase screen only when three things hold: the user is logged in, the message is
     * a card or modal, and the clicked button's text equals Purchase, ignoring case. Any other
     * message type or button text does nothing.
     */
    private void handleInAppMessage(InAppMessage inAppMessage, Action action) {
        if (!AppUtil.isUserLogin(this)) {
            return;
        }

        MessageType type = inAppMessage.getMessageType();

        if (type.equals(MessageType.CARD) || type.equals(MessageType.MODAL)) {
            if (action.getButton().getText().getText().equalsIgnoreCase("Purchase")) {
                PurchaseActivity.start(BaseActivity.this);
            }
        }


    }

    /**
     * Sets the flag and nothing else. No listener is registered here.
     */
    protected void initInAppMessaging() {
        isInAppMessagingHandle = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears every listener on the shared FirebaseInAppMessaging instance each time the screen
        // stops. onDestroy repeats the same call.
        FirebaseInAppMessaging.getInstance().removeAllListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FirebaseInAppMessaging.getInstance().removeAllListeners();
    }

    public void hideKeyboard(View view) {
        // Works through the view's window token, so any view attached to this window can be passed
        // in.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void showKeyboard(View view) {
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, for example through
        // hideKeyboard.
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }


    /**
     * Replaces whatever sits in R.id.container, so the subclass layout must contain that id. The
     * transaction is not added to the back stack, so back leaves the screen instead of restoring
     * the earlier fragment. Calling this after onSaveInstanceState makes commit throw.
     */
    protected void setFragment(Fragment fragment) {

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.container, fragment);
        transaction.commit();

    }

    protected void setBackNavigation(Toolbar toolbar, String title) {
        // Same IS_DARK_THEME preference key that showPlayer reads to choose its colors.
        boolean isDarkTheme = AppSharedPreferences.getConstant(mActivity).getBoolean("IS_DARK_THEME");
        // Views are looked up by id in the current layout. The title and the back button are each
        // skipped when missing, and an empty or null title leaves the existing text as it is.
        LinearLayout lnr = findViewById(R.id.lnrToolbar);
        ImageView imgBack = findViewById(R.id.btn_back);
        TextView txtTitle = findViewById(R.id.txt_title);

        if (!TextUtils.isEmpty(title)) {
            if (txtTitle != null) {
                txtTitle.setText(title);
            }
        }


        if (imgBack != null) {
            // The back button delegates to onBackPressed, the same action the home item gets in
            // onOptionsItemSelected.
            imgBack.setOnClickListener(v -> onBackPressed());
        }

        // In dark theme the toolbar container and the title view must both exist, because here
        // they are used without the null checks applied above.
        if (isDarkTheme) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(mActivity, R.color.black));
            lnr.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.black));
            txtTitle.setTextColor(ContextCompat.getColor(mActivity, R.color.red));
        }

    }

    //Back Navigation
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The home (up) arrow acts as back. The item still goes on to the superclass, and its
        // result is returned for every item.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void showPlayer() {

        // Audio books use the poster held by the music manager in place of the song's own poster.
        // currentSong must be set before this call.
        String poster = currentSong.getPoster();
        if (currentSong.isAudioBook()) {
            poster = DataManager.getInstance(mActivity).getMusicManager().getPosterImage();
        }

        // First call: create the indefinite Snackbar on layoutActivity and replace its default
        // content with the player layout.
        if (snackbar == null) {
            Log.e(">>", " null");

            LayoutInflater inflater = getLayoutInflater();
            snackbar = Snackbar.make(layoutActivity, "Samneang",
                    Snackbar.LENGTH_INDEFINITE).setBehavior(new NoSwip());
            SnackbarLayout snack_view = (SnackbarLayout) snackbar.getView();
            snack_view.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.white));

            // Removes the Snackbar's default text and action views so that only the custom player
            // layout is shown.
            snack_view.removeAllViews();

            snackView = inflater.inflate(R.layout.layout_player, null);

            TextView txtSongName = snackView.findViewById(R.id.txt_bottom_SongName);
            LinearLayout linerSong = snackView.findViewById(R.id.layout_player_small);

            txtSongName.setText(currentSong.getTitle());


            TextView txtSongAlbum = snackView.findViewById(R.id.txt_bottom_SongAlb);
            txtSongAlbum.setText(currentSong.getArtist_name());

            ImageView image = snackView.findViewById(R.id.img_bottom_albArt);
            Glide.with(mActivity).load(poster).placeholder(R.drawable.ic_thumbnail).into(image);

            final ImageView btnPause = snackView.findViewById(R.id.btn_pause);

            // The pause icon is the default. When a streaming manager exists, the icon follows its
            // actual playing state instead.
            btnPause.setImageResource(R.drawable.ic_pause);
            if (streamingManager != null) {
                if (streamingManager.isPlaying()) {
                    btnPause.setImageResource(R.drawable.ic_pause);
                } else {
                    btnPause.setImageResource(R.drawable.ic_play);
                }
            }
            // Toggles playback. Pausing flips the icon to play here, but starting playback leaves
            // the icon to whatever else updates it. streamingManager must be non-null by the time
            // the user taps.
            btnPause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (streamingManager.isPlaying()) {
                        streamingManager.onPause();
                        btnPause.setImageResource(R.drawable.ic_play);
                    } else {
                        streamingManager.onPlay(currentSong);
                    }
                }
            });

            SeekBar seekBar = snackView.findViewById(R.id.slider);
            boolean isDarkTheme = AppSharedPreferences.getConstant(mActivity).getBoolean("IS_DARK_THEME");

            if (isDarkTheme) {
                seekBar.getProgressDrawable().setColorFilter(ContextCompat.getColor(mActivity, R.color.red), PorterDuff.Mode.SRC_IN);
                seekBar.getThumb().setColorFilter(ContextCompat.getColor(mActivity, R.color.white), PorterDuff.Mode.SRC_IN);
                txtSongName.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                txtSongAlbum.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                linerSong.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.black));
                snack_view.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.black));
                btnPause.setColorFilter(ContextCompat.getColor(mActivity, R.color.red), android.graphics.PorterDuff.Mode.MULTIPLY);
            }


            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // The position is treated as a percentage of duration. With duration 200000
                    // and progress 25: 25 * 200000 / 100 = 50000. The multiplication is done in
                    // int first, so the result stays correct at full progress only while duration
                    // is at most 21,474,836.
                    int currentPosition = seekBar.getProgress() * duration / 100;
                    streamingManager.onSeekTo(currentPosition);
                    streamingManager.scheduleSeekBarUpdate();
                }
            });


            // Zero padding lets the player layout fill the Snackbar edge to edge.
            snack_view.setPadding(0, 0, 0, 0);

            snack_view.addView(snackView);
            // A rightward move longer than MIN_DISTANCE hides the player and pauses playback. A
            // leftward move of that length does nothing, and any shorter move counts as a tap that
            // opens the now-playing screen. Returning true on ACTION_DOWN is what makes the
            // matching ACTION_UP reach this listener.
            snackView.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View view, MotionEvent ev) {
                    Log.e(">>>", "ontouch");
                    switch (ev.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            x1 = ev.getX();
                            break;
                        case MotionEvent.ACTION_UP:

                            x2 = ev.getX();
                            if (Math.abs(x2 - x1) > MIN_DISTANCE) {
                                if (x2 > x1) {
                                    Log.e(">>>", ">>call swipe");

                                    try {

                                        // The flag turns false at once, while the Snackbar itself
                                        // stays up until the delayed dismiss below.
                                        Constant.isShowPlayer = false;
                                        snackView.startAnimation(animation);

                                        // Dismissal waits 550 ms so the animation started above
                                        // can run on the view while it is still visible.
                                        new android.os.Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                snackbar.dismiss();
                                            }
                                        }, 550);
                                        if (null != streamingManager) {
                                            if (streamingManager.isPlaying()) {
                                                streamingManager.onPause();
                                            }
                                        }


                                    } catch (Exception e) {
                                        e.printStackTrace();

                                    }


                                }
                            } else {
                                // consider as something else - a screen tap for example
                                goToPlayingActivity();

                            }
                            break;
                    }
                    return true;
                }
            });

            // Marks the player as shown and shows the newly built Snackbar.
            Constant.isShowPlayer = true;
            snackbar.show();

        } else {
            // Reuse branch: the same Snackbar is kept, and its content is rebuilt for the current
            // song with fresh listeners and colors.
            Log.e(">>", "not null");
            SnackbarLayout snack_view = (SnackbarLayout) snackbar.getView();
            snack_view.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.white));
            snack_view.removeAllViews();
            snackView = mActivity.getLayoutInflater().inflate(R.layout.layout_player, null);

            TextView txtSongName = snackView.findViewById(R.id.txt_bottom_SongName);
            txtSongName.setText(currentSong.getTitle());


            TextView txtSongAlbum = snackView.findViewById(R.id.txt_bottom_SongAlb);
            txtSongAlbum.setText(currentSong.getArtist_name());

            ImageView image = snackView.findViewById(R.id.img_bottom_albArt);

            Glide.with(mActivity).load(poster).placeholder(R.drawable.ic_thumbnail).into(image);

            final ImageView btnPause = snackView.findViewById(R.id.btn_pause);

            LinearLayout linerSong = snackView.findViewById(R.id.layout_player_small);

            if (streamingManager != null) {
                if (streamingManager.isPlaying()) {
                    btnPause.setImageResource(R.drawable.ic_pause);
                } else {
                    btnPause.setImageResource(R.drawable.ic_play);
                }
            }
            btnPause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (streamingManager.isPlaying()) {
                        streamingManager.onPause();
                        btnPause.setImageResource(R.drawable.ic_play);
                    } else {
                        streamingManager.onPlay(currentSong);
                    }
                }
            });


            SeekBar seekBar = snackView.findViewById(R.id.slider);
            boolean isDarkTheme = AppSharedPreferences.getConstant(mActivity).getBoolean("IS_DARK_THEME");

            if (isDarkTheme) {
                seekBar.getProgressDrawable().setColorFilter(ContextCompat.getColor(mActivity, R.color.red), PorterDuff.Mode.SRC_IN);
                seekBar.getThumb().setColorFilter(ContextCompat.getColor(mActivity, R.color.white), PorterDuff.Mode.SRC_IN);
                txtSongName.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                txtSongAlbum.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                linerSong.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.black));
                snack_view.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.black));
                btnPause.setColorFilter(ContextCompat.getColor(mActivity, R.color.red), android.graphics.PorterDuff.Mode.MULTIPLY);
            }


            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    int currentPosition = seekBar.getProgress() * duration / 100;
                    streamingManager.onSeekTo(currentPosition);
                    streamingManager.scheduleSeekBarUpdate();
                }
            });


            snack_view.setPadding(0, 0, 0, 0);
            // removeAllViews above emptied the layout, so index 0 puts the player in the same
            // single slot that the first branch fills.
            snack_view.addView(snackView, 0);

            snackView.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View view, MotionEvent ev) {
                    Log.e(">>>", "ontouch");
                    switch (ev.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            x1 = ev.getX();
                            break;
                        case MotionEvent.ACTION_UP:

                            x2 = ev.getX();
                            if (Math.abs(x2 - x1) > MIN_DISTANCE) {
                                if (x2 > x1) {
                                    Log.e(">>>", ">>call swipe");


                                    try {

                                        Constant.isShowPlayer = false;
                                        snackView.startAnimation(animation);

                                        new android.os.Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                snackbar.dismiss();
                                            }
                                        }, 550);
                                        if (null != streamingManager) {
                                            if (streamingManager.isPlaying()) {
                                                streamingManager.onPause();
                                            }
                                        }


                                    } catch (Exception e) {
                                        e.printStackTrace();

                                    }


                                }
                            } else {
                                // consider as something else - a screen tap for example
                                goToPlayingActivity();

                            }
                            break;
                    }
                    return true;
                }
            });

            // A Snackbar that is already visible is only refilled. One that was swiped away is
            // marked shown again and displayed again.
            if (!snackbar.isShown()) {
                Constant.isShowPlayer = true;
                snackbar.show();
            }

        }
    }

    /**
     * Audio books open NowPlayingActivity with the music manager's poster passed as POSTER_IMAGE.
     * Anything else, including a null currentSong, opens NowPlayingActivity2. Both use the same
     * enter and hold transition.
     */
    protected void goToPlayingActivity() {
        if (currentSong != null && currentSong.isAudioBook()) {
            Intent intent = new Intent(mActivity, NowPlayingActivity.class);
            intent.putExtra("POSTER_IMAGE", DataManager.getInstance(BaseActivity.this).getMusicManager().getPosterImage());
            mActivity.startActivity(intent);
            mActivity.overridePendingTransition(R.anim.enter, R.anim.hold);
        } else {
            Intent intent = new Intent(mActivity, NowPlayingActivity2.class);
            mActivity.startActivity(intent);
            mActivity.overridePendingTransition(R.anim.enter, R.anim.hold);
        }
    }

    protected void downloadSong(Song song, LinearLayout lnr) {

        // Without any purchase the user is sent to the purchase screen and nothing is downloaded.
        PurchasePref purchase = new PurchasePref(this);
        boolean isPurchased = purchase.isAnyPurchased();
        if (!isPurchased) {
            PurchaseActivity.start(BaseActivity.this);
            return;
        }

        SnackbarLayout snack_view;

        // An indefinite Snackbar on lnr holds a progress bar that downloadFile updates and that
        // its completed and error callbacks dismiss.
        snackbarDownload = Snackbar.make(lnr, "",
                Snackbar.LENGTH_INDEFINITE);
        snack_view = (SnackbarLayout) snackbarDownload.getView();
        snack_view.removeAllViews();
        // Inflating against lnr without attaching gives the root view proper layout params while
        // leaving its placement to the Snackbar.
        final View snackbarLayout = mActivity.getLayoutInflater().inflate(R.layout.layout_downloading, lnr, false);
        ProgressBar progressBar = snackbarLayout.findViewById(R.id.progress);

        snack_view.addView(snackbarLayout);
        snackbarDownload.show();

        downloadFile(song, progressBar);

    }

    private void downloadFile(Song song, ProgressBar progressBar) {
        // With false as the second argument to setPath, FileDownloader treats path as the target
        // file, not as a directory. The task allows up to 100 progress callbacks and refreshes the
        // speed at most every 200 ms.
        String path = AppUtil.getDownloadFilePath(song);
        FileDownloader.getImpl().create(song.getUrl())
                .setPath(path, false)
                .setCallbackProgressTimes(100)
                .setMinIntervalUpdateSpeed(200)
                .setListener(new FileDownloadListener() {

                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        // The percentage is computed in long, so large files do not overflow. For
                        // example, 30,000,000 of 60,000,000 bytes gives 3,000,000,000 / 60,000,000
                        // = 50, and that product would not fit in an int. A total of 0 or less
                        // shows 0.
                        int perc = totalBytes > 0 ? (int) (soFarBytes * 100L / totalBytes) : 0;
                        AppUtil.showLog("DATA", perc + "");
                        progressBar.setProgress(perc);
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        // The song's URL is replaced with the local file path before the song is
                        // stored among downloads, so the saved entry points to the file.
                        song.setUrl(task.getPath());
                        AppUtil.addToDownload(mActivity, song);
                        snackbarDownload.dismiss();
                        AppUtil.showLog(TAG, task.getPath());

                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        AppUtil.showLog(TAG, task.getPath());
                        snackbarDownload.dismiss();
                        Toast.makeText(mActivity, "Download failed", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {

                    }
                }).start();
        // The server request is sent right after the transfer starts, without waiting for the
        // result, and the listener ignores its response.
        downloadSongRequest(song);
    }

    private void downloadSongRequest(Song song) {
        DataManager.getInstance(this).getMusicManager().requestSongDownload(song.getSongId(), new OnResponseListener() {
            @Override
            public void onResponded(boolean isOK) {

            }
        });
    }


    /**
     * Purchased users get no ad. Otherwise a new AdView is added to adContainer, given the
     * adaptive anchored size for the screen width, and loaded. The listener only logs load
     * failures.
     */
    protected void showBannerAds(ViewGroup adContainer) {
        if (AppUtil.isUserPurchased(mActivity)) {
            return;
        }

        AdView adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.Google_Admob_Banner_ID));

        adContainer.addView(adView);

        AdRequest adRequest = new AdRequest.Builder().build();

        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);


        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.e("FIAM_Custom", "onAdFailedToLoad: " + loadAdError.getMessage());
                Log.e("FIAM_Custom", "onAdFailedToLoad: " + loadAdError.getResponseInfo());
                Log.e("FIAM_Custom", "onAdFailedToLoad: " + loadAdError.toString());
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }
        });

    }

    /**
     * Determine the adaptive banner ad size based on the screen
     * width.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for
        // the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to dp, the unit the adaptive size call expects. For example, 1080 px at
        // density 2.625 gives 411 dp after truncation.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                this, adWidth);
    }


    /**
     * One object carries the click, impression, display and dismiss callbacks. Clicks go to
     * handleInAppMessage. For card messages, displayMessage reports an impression through the
     * callbacks without drawing anything itself. All other callbacks only log.
     */
    public class InAppMessagingClickListener implements FirebaseInAppMessagingClickListener,
            FirebaseInAppMessagingImpressionListener, FirebaseInAppMessagingDisplay, FirebaseInAppMessagingDismissListener {

        @Override
        public void messageClicked(@NonNull InAppMessage inAppMessage, @NonNull Action action) {

            Log.e(TAG, "CLickedItem");
            String anyExtraDataKey = action.getActionUrl();

            handleInAppMessage(inAppMessage, action);
        }

        @Override
        public void impressionDetected(@NonNull InAppMessage inAppMessage) {
            Log.e(TAG, "impressionDetected CLickedItem");

        }

        @Override
        public void displayMessage(@NonNull InAppMessage inAppMessage,
                                   @NonNull FirebaseInAppMessagingDisplayCallbacks callbacks) {

            if (inAppMessage.getMessageType().equals(MessageType.CARD)) {
                CardMessage cardMessage = (CardMessage) inAppMessage;
                callbacks.impressionDetected();
            }

            Log.e(TAG, "displayMessage CLickedItem");
        }

        @Override
        public void messageDismissed(@NonNull InAppMessage inAppMessage) {
            Log.e(TAG, "addDismissListener");
        }
    }
}
