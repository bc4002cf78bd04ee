/*
 * Keeps one private SharedPreferences file as a process-wide singleton. Typed getters and setters
 * log each key and value, and Gson turns song responses and artist, song and genre lists into JSON
 * and back. Other readers pull the email, id and name parts out of the user JSON stored under
 * Constant.USER. Newsletter data is a JSON list under its own key; the saved, expired, active and
 * subscribed checks build on one another, and each one reads and parses that list again. All
 * writes go through one shared editor and are applied in the background.
 */
package today.tokyotime.khmusicpro.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

import today.tokyotime.khmusicpro.models.Artist;
import today.tokyotime.khmusicpro.models.Genre;
import today.tokyotime.khmusicpro.models.Song;
import today.tokyotime.khmusicpro.models.newsletter.NewsLetterData;
import today.tokyotime.khmusicpro.models.song.SongResponse;

public class AppSharedPreferences {
    public static final String APP_SHARED_PREFS = "PREF_NAME";
    private final SharedPreferences _sharedPrefs;
    /**
     * Created once and reused by every setter; apply updates the in-memory values at once and
     * saves them to disk in the background.
     */
    private final SharedPreferences.Editor _prefsEditor;
    private static AppSharedPreferences mAppShareConstant;
    private final String TAG = getClass().getSimpleName();

    private final String KEY_NEWSLETTER = "keyNewsLetter";
    private final String KEY_NEWSLETTER_FIRST_TIME_POPUP = "keyNewsLetterFirstTimePopup";

    private AppSharedPreferences(Context _context) {
        _sharedPrefs = _context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
        _prefsEditor = _sharedPrefs.edit();
    }

    /**
     * Creates the singleton lazily under the class lock; only the context from the first call
     * opens the preferences file, and later contexts are ignored.
     */
    public static synchronized AppSharedPreferences getConstant(Context context) {
        if (mAppShareConstant == null) {
            mAppShareConstant = new AppSharedPreferences(context);
        }
        return mAppShareConstant;
    }

    //String
    public void setString(String key, String value) {
        AppUtil.showLog(TAG, key + ": " + value);
        _prefsEditor.putString(key, value);
        _prefsEditor.apply();
    }

    /**
     * Stores the response as Gson JSON through set, which writes without logging, so
     * getSongResponse can rebuild it.
     */
    public void setSongResponse(String key, SongResponse songResponse) {
        Gson gson = new Gson();
        String json = gson.toJson(songResponse);
        set(key, json);
    }

    /**
     * Returns null when the key is absent or empty and also when the stored JSON fails to parse as
     * a SongResponse.
     */
    public SongResponse getSongResponse(String key) {
        SongResponse songResponse = null;
        Gson gson = new Gson();
        String json = _sharedPrefs.getString(key, "");
        if (!TextUtils.isEmpty(json)) {
            try {
                songResponse = gson.fromJson(json, SongResponse.class);
            } catch (Exception e) {
                return null;
            }
        }

        return songResponse;
    }

    /**
     * The element type is not stored, so the list must be read back with the getter for its own
     * type, such as getSongList for songs.
     */
    public <T> void setSongList(String key, List<T> list) {
        Gson gson = new Gson();
        String json = gson.toJson(list);
        set(key, json);
    }

    public void set(String key, String value) {
        _prefsEditor.putString(key, value);
        _prefsEditor.apply();
    }

    /**
     * A missing key reads as the empty string, which Gson parses to null, so an empty list is
     * returned instead.
     */
    public List<Artist> getArtistList(String key) {
        Gson gson = new Gson();
        String json = _sharedPrefs.getString(key, "");
        Type type = new TypeToken<List<Artist>>() {
        }.getType();
        List<Artist> artists = gson.fromJson(json, type);
        if (artists == null) {
            return new ArrayList<Artist>();
        } else {
            return artists;
        }
    }

    public List<Song> getSongList(String key) {
        Gson gson = new Gson();
        String json = _sharedPrefs.getString(key, "");
        Type type = new TypeToken<List<Song>>() {
        }.getType();
        List<Song> songs = gson.fromJson(json, type);
        if (songs == null) {
            return new ArrayList<Song>();
        } else {
            return songs;
        }
    }

    public List<Genre> getGeneresList(String key) {
        Gson gson = new Gson();
        String json = _sharedPrefs.getString(key, "");
        Type type = new TypeToken<List<Genre>>() {
        }.getType();
        List<Genre> genres = gson.fromJson(json, type);
        if (genres == null) {
            return new ArrayList<Genre>();
        } else {
            return genres;
        }
    }

    public String getString(String key) {
        AppUtil.showLog(TAG, key + ": " + _sharedPrefs.getString(key, ""));
        return _sharedPrefs.getString(key, "");
    }

    /**
     * Returns the email field of the user JSON; an empty or malformed value or a missing field is
     * logged and gives the empty string.
     */
    public String getEmailFromUserdata(Context mContext) {
        String jsonData = "";
        String email = "";

        jsonData = AppSharedPreferences.getConstant(mContext).getString(Constant.USER).toString();
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            email = jsonObject.getString("email");
            Log.e(TAG, "shared pref.: " + email);
        } catch (Exception e) {
            Log.e(TAG, "getEmailFromUserdata: json exception: " + e.getLocalizedMessage());
        }
        return email;
    }

    public String getFirstName(Context mContext) {
        String jsonData = "";
        String name = "";

        jsonData = AppSharedPreferences.getConstant(mContext).getString(Constant.USER).toString();
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            name = jsonObject.getString("name");
            // Keeps the text before the first space, so "A B C" gives "A". With no space, indexOf
            // is -1 and substring throws; the catch then leaves name holding the full name, which
            // is returned.
            name = name.substring(0, name.indexOf(" "));
            Log.e(TAG, "shared pref.: " + name);
        } catch (Exception e) {
            Log.e(TAG, "getEmailFromUserdata: json exception: " + e.getLocalizedMessage());
        }
        return name;
    }

    public String getLastName(Context mContext) {
        String jsonData = "";
        String name = "";

        jsonData = AppSharedPreferences.getConstant(mContext).getString(Constant.USER).toString();
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            name = jsonObject.getString("name");
            // Keeps everything after the first space, so "A B C" gives "B C"; a single word gives
            // the empty string.
            name = name.contains(" ") ? name.substring(name.indexOf(" ") + 1, name.length()) : "";
            Log.e(TAG, "shared pref.: " + name);
        } catch (Exception e) {
            Log.e(TAG, "getEmailFromUserdata: json exception: " + e.getLocalizedMessage());
        }
        return name;
    }

    /**
     * JSONObject.getString also returns a numeric id as its text; any parse or lookup failure
     * gives the empty string.
     */
    public String getId(Context mContext) {
        String jsonData = "";
        String id = "";

        jsonData = AppSharedPreferences.getConstant(mContext).getString(Constant.USER).toString();
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            id = jsonObject.getString("id");
            Log.e(TAG, "shared pref.: " + id);
        } catch (Exception e) {
            Log.e(TAG, "getEmailFromUserdata: json exception: " + e.getLocalizedMessage());
        }
        return id;
    }

    //Int
    public void setInt(String key, int value) {
        AppUtil.showLog(TAG, key + ": " + value);
        _prefsEditor.putInt(key, value);
        _prefsEditor.apply();
    }

    public int getInt(String key) {
        AppUtil.showLog(TAG, key + ": " + _sharedPrefs.getInt(key, 0));
        return _sharedPrefs.getInt(key, 0);
    }

    //Boolean
    public void setBoolean(String key, boolean value) {
        AppUtil.showLog(TAG, key + ": " + value);
        _prefsEditor.putBoolean(key, value);
        _prefsEditor.apply();
    }

    public boolean getBoolean(String key) {
        AppUtil.showLog(TAG, key + ": " + _sharedPrefs.getBoolean(key, false));
        return _sharedPrefs.getBoolean(key, false);
    }

    //Float
    public void setFloat(String key, float value) {
        AppUtil.showLog(TAG, key + ": " + value);
        _prefsEditor.putFloat(key, value);
        _prefsEditor.apply();
    }

    /**
     * An absent key reads as 50 here, while getInt gives 0 and getBoolean gives false.
     */
    public float getFloat(String key) {
        AppUtil.showLog(TAG, key + ": " + _sharedPrefs.getFloat(key, 50));
        return _sharedPrefs.getFloat(key, 50);
    }

    public void saveNewsLetter(List<NewsLetterData> newsLetterData) {
        String json = new Gson().toJson(newsLetterData);
        _prefsEditor.putString(KEY_NEWSLETTER, json);
        _prefsEditor.apply();
    }

    /**
     * With nothing saved this returns an empty list; otherwise it parses the stored JSON again on
     * every call.
     */
    public List<NewsLetterData> getNewsLetter() {
        String json = _sharedPrefs.getString(KEY_NEWSLETTER, null);
        if (json == null) {
            return new ArrayList<>();
        } else {
            Type typeOfT = new TypeToken<List<NewsLetterData>>() {
            }.getType();
            return new Gson().fromJson(json, typeOfT);
        }
    }

    public boolean isNewsLetterSaved() {
        // True only when the key exists and the parsed list has at least one entry.
        return _sharedPrefs.getString(KEY_NEWSLETTER, null) != null && getNewsLetter().size() > 0;
    }

    /**
     * Only the first entry's expiresAt is checked. sdf has no time zone set, so the value is
     * parsed in the device's default zone and then compared with getUtcTime. An empty value or a
     * parse error counts as not expired.
     */
    public boolean isNewsLetterExpired() {
        List<NewsLetterData> list = getNewsLetter();
        if (list.size() > 0) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            try {
                String expiresAt = list.get(0).getExpiresAt();
                if (TextUtils.isEmpty(expiresAt))
                    return false;
                Date date = sdf.parse(expiresAt);
                if (getUtcTime().after(date))
                    return true;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Requires a saved, unexpired list, then returns the first entry's isActive flag.
     */
    public boolean isNewsLetterActive() {
        if (isNewsLetterSubscribed()) {
            List<NewsLetterData> list = getNewsLetter();
            if (list.size() > 0) {
                return list.get(0).isActive();
            }
        }
        return false;
    }

    public boolean isNewsLetterSubscribed() {
        return isNewsLetterSaved() && !isNewsLetterExpired();
    }

    public boolean isNewsLetterNeedToCheck() {
        // True when nothing is saved, or when the saved list is unexpired but inactive. A saved
        // list that has expired gives false, and so does a saved, unexpired, active one.
        return !isNewsLetterSaved() || (!isNewsLetterExpired() && !isNewsLetterActive());
    }

    /**
     * Formats the current instant in UTC with the default date-time format and parses it back with
     * the same formatter, so the result is now cut to the precision that format shows. On a parse
     * error it falls back to new Date().
     */
    private Date getUtcTime() {
        DateFormat df = DateFormat.getDateTimeInstance();
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return df.parse(df.format(new Date()));
        } catch (ParseException e) {
            e.printStackTrace();
            return new Date();
        }
    }

    public void saveNewsletterSubscription() {

    }

    /**
     * Defaults to true until setNewsLetterPopupAsk has stored false.
     */
    public boolean isNewsLetterPopupShow() {
        return _sharedPrefs.getBoolean(KEY_NEWSLETTER_FIRST_TIME_POPUP, true);
    }

    /**
     * Writes false only the first time; later calls find it already false and do nothing.
     */
    public void setNewsLetterPopupAsk() {
        if (isNewsLetterPopupShow()) {
            _prefsEditor.putBoolean(KEY_NEWSLETTER_FIRST_TIME_POPUP, false).apply();
        }
    }
}
