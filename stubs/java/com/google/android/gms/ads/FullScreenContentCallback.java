package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' full-screen callback: each event does nothing unless overridden.
 */
public class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
