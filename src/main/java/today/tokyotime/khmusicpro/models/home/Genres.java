package today.tokyotime.khmusicpro.models.home;

import java.util.ArrayList;
import java.util.List;

import today.tokyotime.khmusicpro.models.Genre;
import today.tokyotime.khmusicpro.models.Item;

public class Genres implements HomeItem {

    private List<Item> genreList;

    public Genres(List<Genre> songList) {
        this.genreList = new ArrayList<>();
        this.genreList.addAll(songList);
    }

    public List<Item> getGenreList() {
        return genreList;
    }

    public void setSongList(List<Genre> songList) {
        this.genreList = new ArrayList<>();
        this.genreList.addAll(songList);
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
