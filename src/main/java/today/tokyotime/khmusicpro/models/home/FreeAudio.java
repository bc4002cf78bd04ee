/*
 * Home-screen section of Song entries stored as Items and flagged only by isFeatureFreeAudio.
 */
package today.tokyotime.khmusicpro.models.home;

import java.util.ArrayList;
import java.util.List;

import today.tokyotime.khmusicpro.models.Item;
import today.tokyotime.khmusicpro.models.Song;

public class FreeAudio implements HomeItem {

    private List<Item> freeAudioData;

    /**
     * Takes Songs but copies them into an ArrayList<Item>, so the section's list has the same
     * element type as other Item lists; null throws NullPointerException.
     */
    public FreeAudio(List<Song> songList) {
        this.freeAudioData = new ArrayList<>();
        this.freeAudioData.addAll(songList);
    }

    public List<Item> getFreeAudioData() {
        return freeAudioData;
    }

    /**
     * Accepts List<Item>, unlike the constructor's List<Song>, so after this call the list may
     * hold any Item type, not only songs.
     */
    public void setFreeAudioData(List<Item> songList) {
        this.freeAudioData = new ArrayList<>();
        this.freeAudioData.addAll(songList);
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
        return true;
    }

    @Override
    public boolean isAudioBook() {
        return false;
    }
}
