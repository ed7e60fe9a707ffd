// Local stand-in for the Unity Ads SDK (not the SDK): lets the project's code run; no network.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.standin.ads.TestAdActivity;

import java.util.HashSet;
import java.util.Set;

public final class UnityAds {

    public enum UnityAdsInitializationError {
        INVALID_ARGUMENT
    }

    public enum UnityAdsLoadError {
        INVALID_ARGUMENT
    }

    public enum UnityAdsShowError {
        NOT_READY
    }

    /** The test ad screen has no skip, so this stand-in reports every shown ad COMPLETED. */
    public enum UnityAdsShowCompletionState {
        SKIPPED,
        COMPLETED
    }

    /** Placements with a loaded ad that has not been shown yet. */
    private static final Set<String> sLoaded = new HashSet<>();

    private UnityAds() {
    }

    /** Nothing to set up without a network: a game id is all it checks; answers on the main looper. */
    public static void initialize(Context context, String gameId, boolean testMode,
                                  IUnityAdsInitializationListener listener) {
        post(() -> {
            if (listener == null) return;
            if (gameId == null || gameId.isEmpty()) {
                listener.onInitializationFailed(UnityAdsInitializationError.INVALID_ARGUMENT, "Game id is empty");
            } else {
                listener.onInitializationComplete();
            }
        });
    }

    /** A non-empty placement id gets a placeholder ad; the answer comes on the main looper. */
    public static void load(String placementId, IUnityAdsLoadListener listener) {
        post(() -> {
            if (placementId == null || placementId.isEmpty()) {
                if (listener != null) {
                    listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INVALID_ARGUMENT,
                            "Placement id is empty");
                }
                return;
            }
            sLoaded.add(placementId);
            if (listener != null) listener.onUnityAdsAdLoaded(placementId);
        });
    }

    /** Shows the placement's loaded ad once in the shared test ad screen. */
    public static void show(Activity activity, String placementId, IUnityAdsShowListener listener) {
        if (!sLoaded.remove(placementId)) {
            post(() -> {
                if (listener != null) {
                    listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY,
                            "No ad loaded for placement " + placementId);
                }
            });
            return;
        }
        TestAdActivity.show(activity, new TestAdActivity.Callback() {
            @Override
            public void onShown() {
                if (listener != null) listener.onUnityAdsShowStart(placementId);
            }

            @Override
            public void onClosed() {
                if (listener != null) {
                    listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED);
                }
            }
        });
    }

    private static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
