package common.app.util;

import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Values that every screen shares: the app font, loaded once by SplashActivity, and the banner
 * checks.
 */
public class AppUtils {

    public static Typeface typeface;

    /**
     * When set, screens check the network again on start, pause and resume and show or hide the
     * banner to match.
     */
    public static boolean shouldCheckAds;

    /**
     * True while a network is connected, so a banner can load.
     */
    public static boolean canShowAds(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
