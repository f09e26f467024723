// Stand-in for the Google Mobile Ads SDK (AdMob), an ad service not rebuilt here: no network,
// a load completes at once with a plain placeholder ad. Only the members this app calls.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        /** Extras only matter to a real ad network, so they are not kept. */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
