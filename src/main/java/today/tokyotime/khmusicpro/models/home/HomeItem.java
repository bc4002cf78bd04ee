/*
 * Eight kind flags; classes such as Top and Genres each return true for one and false for the
 * rest.
 */
package today.tokyotime.khmusicpro.models.home;

public interface HomeItem {

    public boolean isFeatured();

    public boolean isRelease();

    public boolean isGenre();

    public boolean isFeaturePlayList();

    public boolean isTopArtist();

    public boolean isTop();

    public boolean isFeatureFreeAudio();

    public boolean isAudioBook();
}
