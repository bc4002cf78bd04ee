/*
 * Keeps one interstitial ad loaded for an activity that is held only weakly, so the helper does
 * not keep a finished activity alive. The constructor builds the full-screen callback and starts
 * the first load. A successful load stores the ad and attaches that callback. Dismissing the ad,
 * or failing to show it, clears it and loads the next one, so showAd shows the latest loaded ad or
 * does nothing.
 */
package today.tokyotime.khmusicpro.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.lang.ref.WeakReference;

public class InstitialAdHelper {
    InterstitialAd mInterstitialAd;
    private final String TAG = this.getClass().getSimpleName();
    private WeakReference<Activity> weakReference;
    FullScreenContentCallback fullScreenContentCallback;

    public InstitialAdHelper(Activity activity) {
        weakReference = new WeakReference<>(activity);
        // Runs before loadAd so that fullScreenContentCallback is non-null when onAdLoaded hands
        // it to the new ad.
        setAdListener();
        loadAd();
    }
    void loadAd() {
        Context context = weakReference.get();
        // Once the activity has been garbage-collected, no new ad is requested, which also ends
        // the reload cycle.
        if (context == null)
            return;
        InterstitialAd.load(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                mInterstitialAd.setFullScreenContentCallback(fullScreenContentCallback);
                Log.e(TAG, "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                Log.e(TAG, adError.getMessage());
                mInterstitialAd = null;
            }
        });
    }

    private void setAdListener() {
        fullScreenContentCallback = new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                // Clearing the ad first makes showAd do nothing until the next load succeeds.
                mInterstitialAd = null;
                loadAd();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                mInterstitialAd = null;
                loadAd();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
            }
        };
    }

    public void showAd() {
        // Nothing to show until an ad has finished loading
        if (mInterstitialAd == null)
            return;
        mInterstitialAd.show(weakReference.get());
    }
}
