/*
 * Stand-in for Google Mobile Ads (an ad service that is not rebuilt here): why no ad was loaded.
 */
package com.google.android.gms.ads;

public final class LoadAdError {
    public final int code;
    public final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
