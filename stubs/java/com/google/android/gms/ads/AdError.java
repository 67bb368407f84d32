package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' error. No stand-in load or show fails, so none is made.
 */
public class AdError {

    public String getMessage() {
        return "No ad network in this stand-in";
    }
}
