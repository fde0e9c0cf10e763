// Stand-in for Google's mobile ads SDK: the interstitial's callback.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
