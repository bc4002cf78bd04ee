/*
 * Home-screen section listing Genre entries as Items; isGenre is its one true flag.
 */
package today.tokyotime.khmusicpro.models.home;

import java.util.ArrayList;
import java.util.List;

import today.tokyotime.khmusicpro.models.Genre;
import today.tokyotime.khmusicpro.models.Item;

public class Genres implements HomeItem {

    private List<Item> genreList;

    /**
     * Builds its own ArrayList from the argument, so clearing or adding to the passed list later
     * has no effect here; null throws NullPointerException.
     */
    public Genres(List<Genre> genreList) {
        this.genreList = new ArrayList<>();
        this.genreList.addAll(genreList);
    }

    /**
     * Hands back the internal list itself, so any caller can add or remove entries.
     */
    public List<Item> getGenreList() {
        return genreList;
    }

    /**
     * Each call drops the previous list object and starts from a new copy.
     */
    public void setGenreList(List<Genre> genreList) {
        this.genreList = new ArrayList<>();
        this.genreList.addAll(genreList);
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
        return true;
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
