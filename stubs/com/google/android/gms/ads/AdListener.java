/*
 * Stand-in for the ad SDK's AdListener (com.google.android.gms:play-services-ads), which no
 * registry here serves: the callbacks that the app overrides, doing nothing by default.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
