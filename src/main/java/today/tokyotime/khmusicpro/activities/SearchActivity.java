package today.tokyotime.khmusicpro.activities;

import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.List;

import today.tokyotime.khmusicpro.R;
import today.tokyotime.khmusicpro.fragments.SearchFragment;
import today.tokyotime.khmusicpro.media.player.MediaHelper;
import today.tokyotime.khmusicpro.models.Song;
import today.tokyotime.khmusicpro.utils.AppUtil;

public class SearchActivity extends BaseActivity {

    private MediaHelper mediaHelper;
    private InterstitialAd mInterstitialAd;
    private Song songCons;
    private List<Song> songListCons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        setBackNavigation(null, "Search");
        setFragment(SearchFragment.newInstance());
        interstitialAd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mediaHelper = new MediaHelper(this, findViewById(R.id.container));
    }

    private void interstitialAd() {
        InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                mInterstitialAd = null;
                                mediaHelper.playSong(songCons, songListCons);
                                interstitialAd();
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });
    }

    public void playSong(Song song, List<Song> songList) {
        if (AppUtil.isUserPurchased(mActivity)) {
            mediaHelper.playSong(song, songList);
        } else if (!AppUtil.isSongFree(song)) {
            PurchaseActivity.start(mActivity);
        } else if (mInterstitialAd != null) {
            songCons = song;
            songListCons = songList;
            mInterstitialAd.show(mActivity);
        } else {
            mediaHelper.playSong(song, songList);
        }
    }
}
