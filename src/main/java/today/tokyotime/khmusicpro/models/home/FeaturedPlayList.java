/*
 * Home-screen section that holds PlayList entries widened to Item and reports itself through
 * isFeaturePlayList only, so a list of HomeItem can tell it apart.
 */
package today.tokyotime.khmusicpro.models.home;

import java.util.ArrayList;
import java.util.List;

import today.tokyotime.khmusicpro.models.Item;
import today.tokyotime.khmusicpro.models.PlayList;

public class FeaturedPlayList implements HomeItem {

    private List<Item> playLists;

    /**
     * Copies the playlists into a new ArrayList<Item>; the caller's list is not kept, and null
     * input throws NullPointerException.
     */
    public FeaturedPlayList(List<PlayList> playLists) {
        this.playLists = new ArrayList<>();
        this.playLists.addAll(playLists);
    }

    public List<Item> getPlayLists() {
        return playLists;
    }

    /**
     * Replaces rather than appends: the old list is dropped and a fresh copy of the argument takes
     * its place.
     */
    public void setPlayLists(List<PlayList> playLists) {
        this.playLists = new ArrayList<>();
        this.playLists.addAll(playLists);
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
