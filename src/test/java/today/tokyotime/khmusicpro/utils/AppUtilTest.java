/*
 * Checks AppUtil's purchase, login and download helpers under Robolectric, using songs built from
 * small JSON strings with Gson. The tests share the application's preferences and files. For that
 * reason, the login test clears the token at its end, and the download test removes the entry and
 * the file it creates.
 */
package today.tokyotime.khmusicpro.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import today.tokyotime.khmusicpro.activities.LoginActivity;
import today.tokyotime.khmusicpro.models.Song;

@RunWith(RobolectricTestRunner.class)
public class AppUtilTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Only id and is_paid are set on the song. is_paid is written as a quoted string because the
     * Constant values passed in are strings.
     */
    private static Song song(int id, String isPaid) {
        return new Gson().fromJson("{\"id\":" + id + ",\"is_paid\":\"" + isPaid + "\"}", Song.class);
    }

    /**
     * Counts the stored downloads with this id, so a duplicated entry would show up as 2.
     */
    private int downloadsOf(int id) {
        int count = 0;
        for (Song s : AppUtil.getDownloads(app))
            if (s.getSongID() == id) count++;
        return count;
    }

    @Test
    public void paidSongsNeedAPurchaseAndFreeSongsDoNot() {
        assertTrue(AppUtil.isSongFree(song(1, Constant.SONG_IS_FREE)));
        assertFalse(AppUtil.isSongFree(song(2, Constant.SONG_IS_PAID)));
        assertFalse(AppUtil.isPurchaseRequire(app, song(1, Constant.SONG_IS_FREE)));
        assertTrue(AppUtil.isPurchaseRequire(app, song(2, Constant.SONG_IS_PAID)));

        // Once a purchase is recorded in PurchasePref, a paid song no longer needs buying.
        new PurchasePref(app).saveHistory(true);
        assertFalse(AppUtil.isPurchaseRequire(app, song(2, Constant.SONG_IS_PAID)));
    }

    @Test
    public void loginIsRequiredUntilATokenIsStored() {
        AppSharedPreferences prefs = AppSharedPreferences.getConstant(app);
        // An empty token means logged out. isLoginRequired returns true and also starts
        // LoginActivity, and the auth header is empty.
        prefs.setString(Constant.TOKEN, "");
        assertTrue(AppUtil.isLoginRequired(app));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", AppUtil.getHeader(app));

        // With the token t0k stored, no login screen starts and the header becomes "Bearer t0k".
        prefs.setString(Constant.TOKEN, "t0k");
        assertFalse(AppUtil.isLoginRequired(app));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("Bearer t0k", AppUtil.getHeader(app));
        // Clearing the token keeps this login from carrying over into other tests through the
        // shared preferences.
        prefs.setString(Constant.TOKEN, "");
    }

    @Test
    public void downloadsAreKeptOncePerSongAndRemovedWithTheirFile() throws Exception {
        Song song = song(901, Constant.SONG_IS_PAID);
        // The path comes from the song alone. Until a file exists there, getDownloadFile returns
        // an empty string.
        File file = new File(AppUtil.getDownloadFilePath(song));
        assertEquals("", AppUtil.getDownloadFile(song));
        // Writing a three-byte file at that path makes getDownloadFile report the path.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        assertEquals(file.getPath(), AppUtil.getDownloadFile(song));

        // Adding the same song twice must still leave only one entry.
        AppUtil.addToDownload(app, song);
        AppUtil.addToDownload(app, song);
        assertEquals(1, downloadsOf(901));

        // Removal is done with a separate Song object that has the same id, and it deletes the
        // downloaded file as well as the entry.
        AppUtil.removeFromDownload(app, song(901, Constant.SONG_IS_PAID));
        assertEquals(0, downloadsOf(901));
        assertFalse(file.exists());
        assertEquals("", AppUtil.getDownloadFile(song));
    }
}
