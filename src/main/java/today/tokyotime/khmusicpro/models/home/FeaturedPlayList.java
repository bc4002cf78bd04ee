package today.tokyotime.khmusicpro.models.home;

import java.util.ArrayList;
import java.util.List;

import today.tokyotime.khmusicpro.models.Item;
import today.tokyotime.khmusicpro.models.PlayList;

public class FeaturedPlayList implements HomeItem {

    private List<Item> playLists;

    public FeaturedPlayList(List<PlayList> songList) {
        this.playLists = new ArrayList<>();
        this.playLists.addAll(songList);
    }

    public List<Item> getSongList() {
        return playLists;
    }

    public void setSongList(List<PlayList> songList) {
        this.playLists = new ArrayList<>();
        this.playLists.addAll(songList);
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
        return true;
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
