/*
 * Checks how MusicManager and HomeViewModel calls fill the manager's lists from the test backend.
 * Each call runs through Calls.answer, and the results are then read back from the manager, whose
 * getSongs list holds whichever song list was fetched last. setUp starts the backend and resets
 * DataManager, so lists and session start empty. Some checks read static state the manager sets,
 * namely Constant.paginationComplete and MusicManager.currentArtist.
 */
package today.tokyotime.khmusicpro.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import today.tokyotime.khmusicpro.TestHost;
import today.tokyotime.khmusicpro.models.Base;
import today.tokyotime.khmusicpro.models.Mediation;
import today.tokyotime.khmusicpro.models.PlayList;
import today.tokyotime.khmusicpro.models.Song;
import today.tokyotime.khmusicpro.retrofit.ApiHelper;
import today.tokyotime.khmusicpro.utils.AppSharedPreferences;
import today.tokyotime.khmusicpro.utils.Constant;
import today.tokyotime.khmusicpro.viewmodel.HomeViewModel;

import static today.tokyotime.khmusicpro.data.Calls.answer;

/** The music screens' calls through MusicManager (and HomeViewModel), against the replacement backend. */
@RunWith(RobolectricTestRunner.class)
public class MusicManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestHost.startBackend();
        DataManager.getInstance(app).reset();
    }

    /**
     * Read through DataManager each time, so the manager after reset() is the one checked.
     */
    private MusicManager music() {
        return DataManager.getInstance(app).getMusicManager();
    }

    /**
     * Uses a song's name when it is non-null and non-empty, and falls back to its title otherwise.
     * For example, a song whose name is empty and whose title is "Chapter 1" gives "Chapter 1".
     */
    private static List<String> titles(List<? extends Song> songs) {
        List<String> out = new ArrayList<>();
        for (Song s : songs) out.add(s.getName() != null && !s.getName().isEmpty() ? s.getName() : s.getTitle());
        return out;
    }

    /**
     * One home call fills the featured, genre, audiobook, release and free-audio sections. After a
     * reset, getHomeSharedPrefs must rebuild the same sections from what was saved, without a
     * network call.
     */
    @Test
    public void homeFeedIsParsedIntoSectionsAndCachedForAnOfflineStart() {
        assertTrue(answer(l -> new HomeViewModel().getHome(app, l)));
        assertEquals(2, music().getFeatured().size());
        assertEquals("Deep Sleep", music().getFeatured().get(0).getTitle());
        assertEquals(3, music().getGenre().size());
        assertEquals(2, music().getAudioBook().size());
        assertEquals("Low Tide", music().getRelease().get(0).getTitle());
        // Every song in the free-audio section carries the free flag.
        for (Song s : music().getFreeSongsAudioNew()) assertEquals(Constant.SONG_IS_FREE, s.getIsPaid());

        DataManager.getInstance(app).reset();   // a new start, without asking the network
        assertTrue(music().getGenre().isEmpty());
        // The rebuilt sections match the online load: the same three genres and the same first
        // release.
        assertTrue(answer(l -> music().getHomeSharedPrefs(l)));
        assertEquals(3, music().getGenre().size());
        assertEquals("Low Tide", music().getRelease().get(0).getTitle());
        assertFalse(answer(l -> music().getSongDetail(l, "999")));   // 404: no body
    }

    /**
     * The new-release list has 8 songs served 5 per page. Page 1 gives 5 and leaves
     * paginationComplete false. Page 2 appends 3, reaching 8, and sets it true. Page 3 still
     * answers true but adds nothing.
     */
    @Test
    public void seeAllListsPageUntilToEqualsTotal() {
        assertTrue(answer(l -> music().getSongs(l, Constant.SONG_TYPE_NEW_RELEASE, 1)));
        assertEquals(5, music().getSongs().size());
        assertFalse(Constant.paginationComplete);
        assertTrue(answer(l -> music().getSongs(l, Constant.SONG_TYPE_NEW_RELEASE, 2)));
        assertEquals(8, music().getSongs().size());
        assertTrue(Constant.paginationComplete);
        assertTrue(answer(l -> music().getSongs(l, Constant.SONG_TYPE_NEW_RELEASE, 3)));   // past the end
        assertEquals(8, music().getSongs().size());

        // A different list type starts afresh: page 1 replaces the eight releases with these four
        // songs.
        assertTrue(answer(l -> music().getSongs(l, Constant.SONGS_TYPE_FREE_AUDIO, 1)));   // nested paginator
        assertEquals(List.of("Ocean Waves", "Forest Walk", "Night Sky", "Quiet Keys"), titles(music().getSongs()));
    }

    /**
     * Each list call replaces getSongs, so every song assertion reads the result of the call just
     * before it. Detail calls answer true for known ids and false for an unknown artist.
     */
    @Test
    public void genreArtistAlbumPlaylistAndAudioBookLists() {
        assertTrue(answer(l -> music().getGenres(l)));
        assertEquals("Rain Sounds", music().getGenres().get(0).getName());
        assertTrue(answer(l -> music().getSongsByGenre(l, 1, 1)));
        assertEquals(List.of("Ocean Waves", "Soft Rain", "Rain on Glass"), titles(music().getSongs()));
        assertTrue(answer(l -> music().getArtists(l)));
        assertEquals(3, music().getArtists().size());
        assertTrue(answer(l -> music().getSongsByArtist(l, 2)));
        assertEquals(List.of("Forest Walk", "Calm Piano", "Low Tide"), titles(music().getSongs()));
        assertTrue(answer(l -> music().getSongsByAlbum(l, 3)));
        assertEquals(List.of("Night Sky", "Rain on Glass", "Low Tide"), titles(music().getSongs()));
        assertTrue(answer(l -> music().getPlaylistDetail(l, 2)));
        // The playlist detail call stores the playlist's artist in the static currentArtist, which
        // is read here.
        assertEquals("Studio Team", MusicManager.currentArtist.getName());
        assertTrue(answer(l -> music().getSongsByPlaylist(l, 2)));
        assertEquals(4, music().getSongs().size());
        assertTrue(answer(l -> music().getAlbumDetail(l, 1)));
        assertTrue(answer(l -> music().getArtistDetail(l, 1)));
        assertFalse(answer(l -> music().getArtistDetail(l, 99)));
        assertTrue(answer(l -> music().getAllAudioSong(l, 1)));
        assertEquals(List.of("Chapter 1", "Chapter 2", "Chapter 3"), titles(music().getSongs()));
    }

    @Test
    public void meditationHypnotherapyAndMusicCategoriesWithTheirArtists() {
        HomeViewModel model = new HomeViewModel();
        for (int id : new int[]{100, 101, 102}) model.getMediationList(id, app, ok -> { });
        TestHost.waitFor(() -> model.meditationSongs.getValue() != null && model.hypnotherapySongs.getValue() != null
                && model.musicSongs.getValue() != null);
        Base hypno = model.hypnotherapySongs.getValue();
        assertEquals("Deep Relaxation", hypno.getGenres().get(0).getName());
        assertEquals("Body Scan", model.meditationSongs.getValue().getGenres().get(0).getName());
        Mediation music = model.musicSongs.getValue().getGenres().get(0);

        // MediationArtistActivity's three calls, chosen by NUM
        assertEquals(2, songsOf(ApiHelper.getMusicService().getMeditationArtist(DataManager.getHeader(), 1)));
        // The artist calls go straight to the Retrofit service, and only the length of each
        // response's songs array is compared.
        assertEquals(2, songsOf(ApiHelper.getMusicService().getHypnoArtist(DataManager.getHeader(), hypno.getGenres().get(0).getId())));
        assertEquals(3, songsOf(ApiHelper.getMusicService().getMusicArtist(DataManager.getHeader(), music.getId())));
        // An unknown category id gets a 404, and the listener answers false.
        assertFalse(answer(l -> model.getMediationList(999, app, l)));   // 404
    }

    /**
     * Enqueues the raw call and waits for its callback. -1 stands for a failed call, a missing
     * body or a body without a songs array, so a failure shows as a count mismatch instead of an
     * exception on the callback thread.
     */
    private static int songsOf(Call<ResponseBody> call) {
        AtomicReference<Integer> count = new AtomicReference<>();
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> c, Response<ResponseBody> response) {
                try {
                    count.set(new JSONObject(response.body().string()).getJSONArray("songs").length());
                } catch (Exception e) {
                    count.set(-1);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> c, Throwable t) {
                count.set(-1);
            }
        });
        TestHost.waitFor(() -> count.get() != null);
        return count.get();
    }

    /**
     * One search fills songs, albums and artists at once. "rain" matches two songs, an album and
     * no artist. "mira" matches one artist and three songs.
     */
    @Test
    public void searchFiltersByTheKey() {
        assertTrue(answer(l -> music().search(l, "rain")));
        assertEquals(List.of("Soft Rain", "Rain on Glass"), titles(music().getSongList()));
        assertEquals("Night Rain", music().getAlbumList().get(0).getName());
        assertTrue(music().getArtists().isEmpty());
        assertTrue(answer(l -> music().search(l, "mira")));
        assertEquals("Mira Sol", music().getArtists().get(0).getName());
        assertEquals(3, music().getSongList().size());
    }

    @Test
    public void createPlaylistAddSongsAndMyMusic() {
        // With an empty token the session is a guest, so creating a playlist is refused before any
        // user exists.
        AppSharedPreferences.getConstant(app).setString(Constant.TOKEN, "");
        assertFalse(answer(l -> music().createPlaylist(l, "Road Trip", "", "3")));   // guest: refused
        Calls.register("Pat Lee");
        assertTrue(answer(l -> music().createPlaylist(l, "Road Trip", "", "3")));
        assertTrue(answer(l -> music().getPlaylist(l)));
        PlayList mine = music().getPlayList().get(0);
        assertEquals("Road Trip", mine.getTitle());
        // The playlist's name field carries its owner, the user just registered.
        assertEquals("Pat Lee", mine.getName());
        assertTrue(answer(l -> music().addSongToPlaylist(l, String.valueOf(mine.getId()), "6")));
        // Adding song 6 a second time is refused, and the server's message is kept in getMessage.
        assertFalse(answer(l -> music().addSongToPlaylist(l, String.valueOf(mine.getId()), "6")));
        assertEquals("Song already in playlist", music().getMessage());
        // getMyMusic replaces the playlist list and fills the artists. The one playlist now holds
        // songs 3 and 6, hence 2 tracks, and the user's music spans 2 artists.
        assertTrue(answer(l -> music().getMyMusic(l)));
        assertEquals(1, music().getPlayList().size());
        assertEquals(2, music().getPlayList().get(0).getTracks());
        assertEquals(2, music().getArtists().size());
    }

    @Test
    public void downloadRequestAndPlayCounterAreRecorded() throws Exception {
        Calls.register("Sam Roe");
        String userId = AppSharedPreferences.getConstant(app).getId(app);
        // Song 4 is read before and after with a plain HTTP GET, so both counters are checked on
        // the backend itself, not in the app's copy.
        JSONObject before = Calls.song(4);
        assertTrue(answer(l -> music().requestSongDownload("4", l)));
        assertTrue(answer(l -> music().updateSongCounter("4", "00:01", userId, l)));
        JSONObject after = Calls.song(4);
        assertEquals(before.getInt("downloads") + 1, after.getInt("downloads"));
        assertEquals(before.getInt("plays") + 1, after.getInt("plays"));

        // Only song 4 has been played by this user, so the recently played list holds just it and
        // fits on one page.
        assertTrue(answer(l -> music().getRecentlyPlayed(l, Constant.SONGS_RECENTLY_PLAYED, userId, "false", 1)));
        assertEquals(List.of("Calm Piano"), titles(music().getSongs()));
        assertNotNull(music().getSongs().get(0).getUrl());
        assertTrue(Constant.paginationComplete);
        // Five more plays make six played songs, five per page, so page 1 comes back full and
        // incomplete.
        for (String id : new String[]{"1", "2", "3", "5", "6"})
            assertTrue(answer(l -> music().updateSongCounter(id, "00:01", userId, l)));
        assertTrue(answer(l -> music().getRecentlyPlayed(l, Constant.SONGS_RECENTLY_PLAYED, userId, "false", 1)));
        assertEquals(5, music().getSongs().size());
        assertFalse(Constant.paginationComplete);   // a sixth song waits on page 2
    }
}
