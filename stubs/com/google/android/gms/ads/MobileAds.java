// Stand-in for the Google Mobile Ads SDK, which no registry here serves: it keeps the request
// configuration and reports itself ready at once.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    private static RequestConfiguration configuration = new RequestConfiguration.Builder().build();

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        listener.onInitializationComplete(new InitializationStatus() {
        });
    }

    public static RequestConfiguration getRequestConfiguration() {
        return configuration;
    }

    public static void setRequestConfiguration(RequestConfiguration requestConfiguration) {
        configuration = requestConfiguration;
    }
}
