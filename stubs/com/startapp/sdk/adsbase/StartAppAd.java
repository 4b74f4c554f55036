/* Stand-in (stubs/) for the StartApp ad SDK: it shows no ad. */
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppAd {

    public static void showAd(Context context) {
    }

    public static void onBackPressed(Context context) {
    }
}
