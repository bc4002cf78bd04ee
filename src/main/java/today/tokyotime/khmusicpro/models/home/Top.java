/*
 * Home-screen section of Song entries held as Items; only isTop returns true.
 */
package today.tokyotime.khmusicpro.models.home;

import java.util.ArrayList;
import java.util.List;

import today.tokyotime.khmusicpro.models.Item;
import today.tokyotime.khmusicpro.models.Song;

public class Top implements HomeItem {

    private List<Item> songList;

    /**
     * The top parameter is the song list; it is copied, so the section owns its own ArrayList, and
     * null throws NullPointerException.
     */
    public Top(List<Song> top) {
        this.songList = new ArrayList<>();
        this.songList.addAll(top);
    }

    /**
     * Same list object on each call until setSongList replaces it.
     */
    public List<Item> getSongList() {
        return songList;
    }

    /**
     * An empty list leaves the section empty rather than null.
     */
    public void setSongList(List<Song> songList) {
        this.songList = new ArrayList<>();
        this.songList.addAll(songList);
    }

    @Override
    public boolean isFeatured() {
        return false;
    }

    @Override
    public boolean isRelease() {
        return false;
    }

    @Override
    public boolean isGenre() {
        return false;
    }

    @Override
    public boolean isFeaturePlayList() {
        return false;
    }

    @Override
    public boolean isTopArtist() {
        return false;
    }

    @Override
    public boolean isTop() {
        return true;
    }

    @Override
    public boolean isFeatureFreeAudio() {
        return false;
    }

    @Override
    public boolean isAudioBook() {
        return false;
    }
}
