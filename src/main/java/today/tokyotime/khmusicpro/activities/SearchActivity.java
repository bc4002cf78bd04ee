/*
 * A search screen that hosts SearchFragment under a back-navigation bar titled "Search". It plays
 * the fragment's chosen songs with the same purchase and ad rules as the home screen.
 */
package today.tokyotime.khmusicpro.activities;

import android.os.Bundle;

import java.util.List;

import today.tokyotime.khmusicpro.R;
import today.tokyotime.khmusicpro.fragments.SearchFragment;
import today.tokyotime.khmusicpro.media.player.MediaHelper;
import today.tokyotime.khmusicpro.models.Song;
import today.tokyotime.khmusicpro.utils.AppUtil;
import today.tokyotime.khmusicpro.utils.InstitialAdHelper;

public class SearchActivity extends BaseActivity {

    private MediaHelper mediaHelper;
    private InstitialAdHelper adHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        setBackNavigation(null, "Search");
        setFragment(SearchFragment.newInstance());
        adHelper = new InstitialAdHelper(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MediaHelper is rebuilt on each resume over the container view that holds the
        // fragment.
        mediaHelper = new MediaHelper(this, findViewById(R.id.container));
    }

    /**
     * This mirrors MainActivity.playSong. With a purchase the song plays, a paid song opens the
     * purchase screen, and a free song shows an interstitial before playing.
     */
    public void playSong(Song song, List<Song> songList) {
        if (AppUtil.isUserPurchased(mActivity)) {
            mediaHelper.playSong(song, songList);
        } else if (!AppUtil.isSongFree(song)) {
            PurchaseActivity.start(mActivity);
        } else {
            adHelper.showAd();
            mediaHelper.playSong(song, songList);
        }
    }
}
