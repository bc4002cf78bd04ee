/*
 * Home-screen section holding a Song list, flagged by isFeatured alone; unlike its sibling
 * sections it keeps the caller's list itself rather than a copy.
 */
package today.tokyotime.khmusicpro.models.home;

import java.util.List;

import today.tokyotime.khmusicpro.models.Song;

public class Featured implements HomeItem {

    private List<Song> songList;

    /**
     * Typed List<Song>, so it can't be passed where a List<Item> is wanted.
     */
    public List<Song> getSongList() {
        return songList;
    }

    /**
     * Stores the reference as given, so edits to the caller's list show here and null is accepted.
     */
    public Featured(List<Song> songList) {
        this.songList = songList;
    }

    public void setSongList(List<Song> songList) {
        this.songList = songList;
    }

    @Override
    public boolean isFeatured() {
        return true;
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
        return false;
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
