/*
 * Gathers static helpers used across the app: logging and alerts, login state from the stored
 * token, purchase gating, connectivity checks, fonts, device id, subscription SKUs, and the
 * download list. Downloads live in two places that these helpers keep together: a Song list in
 * preferences under one key, and one file per song id in a folder under the app's files directory.
 * A song is locked only when it is not marked free and no purchase is recorded. Every download
 * dialog action closes the dialog before it runs its handler.
 */
package today.tokyotime.khmusicpro.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import today.tokyotime.khmusicpro.R;
import today.tokyotime.khmusicpro.activities.LoginActivity;
import today.tokyotime.khmusicpro.activities.WebViewActivity;
import today.tokyotime.khmusicpro.app.MyApplication;
import today.tokyotime.khmusicpro.models.Song;

public class AppUtil {

    private static final String TAG = "AppUtil";
    /**
     * Preference key for the saved download list; DOWNLOAD_FOLDER names the folder on disk, and
     * the two happen to share a value.
     */
    private static final String KEY_DOWNLOADS = "downloads";
    private static final String DOWNLOAD_FOLDER = "downloads";
    private static final String TERMS_URL = "https://music.example/pages/1";

    /**
     * String.valueOf turns a null message into the text "null", which Log.d accepts.
     */
    public static void showLog(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void showAlert(Activity activity, String title, String message) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Returns "Bearer " followed by the stored token, or "" when no token is stored; every
     * MusicService call takes this value as its Authorization argument.
     */
    public static String getHeader(Context context) {
        if (isUserLogin(context))
            return "Bearer " + AppSharedPreferences.getConstant(context).getString(Constant.TOKEN);
        return "";
    }

    public static boolean isUserLogin(Context context) {
        return !TextUtils.isEmpty(AppSharedPreferences.getConstant(context).getString(Constant.TOKEN));
    }

    /**
     * Returns false when a token exists; otherwise it opens the login screen and returns true, so
     * a caller can stop with if (isLoginRequired(ctx)) return.
     */
    public static boolean isLoginRequired(Context context) {
        if (isUserLogin(context))
            return false;
        Intent intent = new Intent(context, LoginActivity.class);
        // Starting an activity from a context that is not an Activity, such as a service or the
        // application, needs FLAG_ACTIVITY_NEW_TASK, or Android throws.
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    public static boolean isUserPurchased(Context context) {
        return new PurchasePref(context).isAnyPurchased();
    }

    /**
     * Compares against Constant.SONG_IS_FREE from the constant's side, so a null isPaid gives
     * false and the song counts as paid.
     */
    public static boolean isSongFree(Song song) {
        return Constant.SONG_IS_FREE.equals(song.getIsPaid());
    }

    /**
     * A paid song with no recorded purchase needs a purchase; a free song never does, whatever the
     * purchase state.
     */
    public static boolean isPurchaseRequire(Context context, Song song) {
        return !isSongFree(song) && !isUserPurchased(context);
    }

    /**
     * Hides the view whenever isPurchaseRequire is true and shows it otherwise.
     */
    public static void setPurchaseVisibility(View view, Song song) {
        view.setVisibility(isPurchaseRequire(view.getContext(), song) ? View.GONE : View.VISIBLE);
    }

    /**
     * Sets the view to GONE in every case.
     */
    public static void setPurchaseVisibilityHide(View view, Song song) {
        view.setVisibility(View.GONE);
    }

    /**
     * Returns false when the system service is missing or there is no active network; otherwise it
     * returns that network's connected state.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null)
            return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Mutates the Configuration passed in and applies it to this context's resources, so later
     * text sizes drawn from these resources use the new scale.
     */
    public static void adjustFontScale(Configuration configuration, float scale, Context context) {
        configuration.fontScale = scale;
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
    }

    /**
     * createFromAsset throws a RuntimeException when the asset is missing; that case is only
     * logged, and the TextView keeps its current typeface.
     */
    public static void setFont(Context context, TextView textView, String fontName) {
        try {
            textView.setTypeface(Typeface.createFromAsset(context.getAssets(), fontName));
        } catch (RuntimeException e) {
            showLog(TAG, "font not found: " + fontName);
        }
    }

    public static void redirectToUrl(Activity activity) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("url", TERMS_URL);
        intent.putExtra("title", "Terms and Conditions");
        activity.startActivity(intent);
    }

    /**
     * Returns Settings.Secure.ANDROID_ID for this device.
     */
    public static String getAdDeviceId(Context context, boolean refresh) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Copies the resource array into a new ArrayList, so the caller can change the list.
     */
    public static ArrayList<String> getSubscriptionSkuList() {
        String[] skus = MyApplication.getInstance().getResources().getStringArray(R.array.subscription_sku_list);
        return new ArrayList<>(Arrays.asList(skus));
    }

    public static List<Song> getDownloads(Context context) {
        return AppSharedPreferences.getConstant(context).getSongList(KEY_DOWNLOADS);
    }

    /**
     * Removes any entry with the same id before appending, so the list holds no duplicates and a
     * repeated song moves to the end: with saved ids [5, 7], adding 5 stores [7, 5].
     */
    public static void addToDownload(Context context, Song song) {
        List<Song> downloads = getDownloads(context);
        removeSong(downloads, song);
        downloads.add(song);
        AppSharedPreferences.getConstant(context).setSongList(KEY_DOWNLOADS, downloads);
    }

    /**
     * Updates the saved list first and then deletes the file; if the file cannot be deleted, that
     * is only logged, and the list has already dropped the song.
     */
    public static void removeFromDownload(Context context, Song song) {
        List<Song> downloads = getDownloads(context);
        removeSong(downloads, song);
        AppSharedPreferences.getConstant(context).setSongList(KEY_DOWNLOADS, downloads);
        File file = new File(getDownloadFilePath(song));
        if (file.exists() && !file.delete())
            showLog(TAG, "could not delete " + file.getPath());
    }

    /**
     * Matches on the int id and removes every match through the iterator, which avoids the
     * ConcurrentModificationException that List.remove would raise inside the loop.
     */
    private static void removeSong(List<Song> songs, Song song) {
        Iterator<Song> iterator = songs.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getSongID() == song.getSongID())
                iterator.remove();
        }
    }

    /**
     * Builds filesDir/downloads/<id> with no file extension; for song id 42 the path ends in
     * downloads/42. The folder itself is not created here.
     */
    public static String getDownloadFilePath(Song song) {
        File folder = new File(MyApplication.getInstance().getFilesDir(), DOWNLOAD_FOLDER);
        return new File(folder, song.getSongId()).getPath();
    }

    /**
     * Returns the path only if the file exists, and otherwise "", so callers can tell an absent
     * download by an empty result.
     */
    public static String getDownloadFile(Song song) {
        File file = new File(getDownloadFilePath(song));
        return file.exists() ? file.getPath() : "";
    }

    /**
     * The cancel action gets a null listener, so tapping it only closes the dialog; the other
     * three actions close the dialog and then call their handlers.
     */
    public static void showDownloadDialog(Activity activity, Song song, final View.OnClickListener onGoToArtist,
                                          final View.OnClickListener onDownload,
                                          final View.OnClickListener onAddToPlaylist) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_download, null);
        final AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).create();
        setDialogAction(dialog, view.findViewById(R.id.txt_go_to_artist), onGoToArtist);
        setDialogAction(dialog, view.findViewById(R.id.txt_download), onDownload);
        setDialogAction(dialog, view.findViewById(R.id.txt_add_to_playlist), onAddToPlaylist);
        setDialogAction(dialog, view.findViewById(R.id.txt_cancel), null);
        dialog.show();
    }

    /**
     * Dismisses before calling the listener, so a handler that opens another screen or dialog does
     * not leave this one on top; the listener gets the tapped view.
     */
    private static void setDialogAction(final AlertDialog dialog, View action, final View.OnClickListener listener) {
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null)
                    listener.onClick(v);
            }
        });
    }
}
