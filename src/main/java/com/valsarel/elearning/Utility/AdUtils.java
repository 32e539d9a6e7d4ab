// Stand-in for an ad network: the app's one ad touchpoint. No ad SDK is bundled, so the
// full-screen ad that screens ask for on entry is never shown.
package com.valsarel.elearning.Utility;

import android.app.Activity;

/**
 * Plain stand-in of the ad network. Screens call getInstance(this).showFullScreenAd() after
 * setContentView; nothing is shown and the screen is left as it is.
 */
public class AdUtils {

    private static final AdUtils INSTANCE = new AdUtils();

    private AdUtils() {
    }

    public static AdUtils getInstance(Activity activity) {
        return INSTANCE;
    }

    public void showFullScreenAd() {
        LogUtil.debug("AdUtils: no ad network, no full-screen ad shown");
    }
}
