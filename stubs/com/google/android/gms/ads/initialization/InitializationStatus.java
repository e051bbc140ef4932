/*
 * Stand-in for Google Mobile Ads (an ad service that is not rebuilt here): the state after
 * initialisation, which holds nothing.
 */
package com.google.android.gms.ads.initialization;

public final class InitializationStatus {
}
