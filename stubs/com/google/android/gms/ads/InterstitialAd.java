// Stand-in for the Google Mobile Ads SDK (AdMob), an ad service not rebuilt here: no network,
// a load completes at once with a plain placeholder ad. Only the members this app calls.
package com.google.android.gms.ads;

import android.content.Context;

/** Full-screen ad: loads at once; show() reports opened and then closed right away. */
public class InterstitialAd {

    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        loaded = true;
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Calls back even when nothing was loaded; the SDK would not.
     */
    public void show() {
        if (listener != null) {
            listener.onAdOpened();
            listener.onAdClosed();
        }
    }
}
