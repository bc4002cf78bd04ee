/*
 * Home-screen section of Artist entries stored as Items, with isTopArtist as its sole true flag.
 */
package today.tokyotime.khmusicpro.models.home;

import java.util.ArrayList;
import java.util.List;

import today.tokyotime.khmusicpro.models.Artist;
import today.tokyotime.khmusicpro.models.Item;

public class TopArtist implements HomeItem {

    private List<Item> artistList;

    /**
     * Copies the artists into a new ArrayList; changes the caller makes afterwards aren't seen,
     * and null throws NullPointerException.
     */
    public TopArtist(List<Artist> artistList) {
        this.artistList = new ArrayList<>();
        this.artistList.addAll(artistList);
    }

    public List<Item> getArtistList() {
        return artistList;
    }

    /**
     * Replaces the list object, so references from earlier getArtistList calls keep pointing at
     * the old entries.
     */
    public void setArtistList(List<Artist> artistList) {
        this.artistList = new ArrayList<>();
        this.artistList.addAll(artistList);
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
        return true;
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
