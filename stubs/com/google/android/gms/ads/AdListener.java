// Stand-in for the Google Mobile Ads SDK (AdMob), an ad service not rebuilt here: no network,
// a load completes at once with a plain placeholder ad. Only the members this app calls.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
