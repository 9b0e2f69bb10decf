// Stand-in for the ad client library's view loader: no ad service here, so no view is added.
package com.appsoft.adclient;

import android.app.Application;
import android.widget.LinearLayout;

public class AdViewLoader {

    public static void loadPromoAds(Application application, LinearLayout container, int count,
            String[] keys, String[] titles, String[] links, Integer[] icons) {
    }

    public static void loadAd(Application application, LinearLayout container, String key,
            int width, int height) {
    }
}
