// Stand-in for the Google Mobile Ads SDK (AdMob), an ad service not rebuilt here: no network,
// a load completes at once with a plain placeholder ad. Only the members this app calls.
package com.google.ads.mediation.admob;

/** Used only as the key of AdRequest.Builder.addNetworkExtrasBundle. */
public class AdMobAdapter {
}
