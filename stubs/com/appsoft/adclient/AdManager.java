// Stand-in for the ad client library: no ad service here, so no ad is ever ready.
package com.appsoft.adclient;

import android.app.Activity;
import android.app.Application;

public class AdManager {

    public static void init(Application application) {
    }

    public static boolean isExitAdReady(Application application) {
        return false;
    }

    public static void showExitAd(Activity activity) {
    }

    public static boolean isInterstitialReady(Application application) {
        return false;
    }

    public static void showInterstitial() {
    }

    public static boolean canShowAd(Application application) {
        return false;
    }

    public static void showAd() {
    }
}
