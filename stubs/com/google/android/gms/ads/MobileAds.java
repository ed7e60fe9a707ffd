// Local stand-in for com.google.android.gms.ads.MobileAds (Google Mobile Ads SDK): initialisation, which
// always succeeds and answers on the main looper, and the SDK's error domain.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;
import java.util.Map;

public class MobileAds {

    public static final String ERROR_DOMAIN = "com.google.android.gms.ads";

    private MobileAds() {
    }

    public static void initialize(Context context) {
        initialize(context, null);
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // Without a listener the stub does nothing at all, whereas the real SDK still starts
        // initialising.
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(READY));
    }

    /** The one adapter the stand-in has, AdMob's own, is ready. */
    private static final InitializationStatus READY = new InitializationStatus() {
        // Every call reports this same fixed status, one adapter READY with latency 0, where the
        // real SDK reports the adapters it actually initialised.
        private final Map<String, AdapterStatus> mMap = Collections.singletonMap(
                "com.google.android.gms.ads.MobileAds", new AdapterStatus() {
                    @Override
                    public State getInitializationState() {
                        return State.READY;
                    }

                    @Override
                    public String getDescription() {
                        return "Test adapter";
                    }

                    @Override
                    public int getLatency() {
                        return 0;
                    }
                });

        @Override
        public Map<String, AdapterStatus> getAdapterStatusMap() {
            return mMap;
        }
    };
}
