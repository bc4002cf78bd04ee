/*
 * Home-screen section wrapping Audio entries as Items; of the HomeItem flags it reports only
 * isAudioBook as true, so code holding a HomeItem can tell which kind it has.
 */
package today.tokyotime.khmusicpro.models.home;

import java.util.ArrayList;
import java.util.List;

import today.tokyotime.khmusicpro.models.Audio;
import today.tokyotime.khmusicpro.models.Item;

public class AudioBook implements HomeItem {

    private List<Item> audioBookList;

    /**
     * Copies into a fresh ArrayList, so later changes to the caller's list don't reach this one; a
     * null list throws NullPointerException.
     */
    public AudioBook(List<Audio> songList) {
        this.audioBookList = new ArrayList<>();
        this.audioBookList.addAll(songList);
    }

    /**
     * Returns the live internal list, so edits through it change this section.
     */
    public List<Item> getAudioBookList() {
        return audioBookList;
    }

    public void setSongList(List<Audio> songList) {
        this.audioBookList = new ArrayList<>();
        this.audioBookList.addAll(songList);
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
        return false;
    }

    @Override
    public boolean isFeatureFreeAudio() {
        return false;
    }

    @Override
    public boolean isAudioBook() {
        return true;
    }
}
