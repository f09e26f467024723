// Stand-in for the Google Mobile Ads SDK (AdMob), an ad service not rebuilt here: no network,
// a load completes at once with a plain placeholder ad. Only the members this app calls.
package com.google.android.gms.ads;

/** The placeholder ad has no video, so the callbacks are never called. */
public class VideoController {

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    public static abstract class VideoLifecycleCallbacks {

        public void onVideoEnd() {
        }
    }
}
