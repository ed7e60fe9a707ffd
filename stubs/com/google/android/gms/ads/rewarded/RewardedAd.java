// Local stand-in for com.google.android.gms.ads.rewarded.RewardedAd (Google Mobile Ads SDK).
// load answers on the main looper: an ad unit id loads a placeholder ad, an empty one fails as an
// invalid request. show opens the shared test ad screen (com.standin.ads.TestAdActivity): when it is
// shown the callback hears onAdShowedFullScreenContent and onAdImpression, the paid listener a zero
// value, and the reward listener one reward; when it closes, onAdDismissedFullScreenContent. An ad
// shows once; a second show fails.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.standin.ads.TestAdActivity;

public final class RewardedAd {

    /**
     * Every ad grants this same fixed reward of 1 "Reward", whereas the real SDK takes the amount
     * and type from the ad unit's settings.
     */
    private static final RewardItem REWARD = new RewardItem() {
        @Override
        public int getAmount() {
            return 1;
        }

        @Override
        public String getType() {
            return "Reward";
        }
    };

    private final String mAdUnitId;
    private FullScreenContentCallback mFullScreenContentCallback;
    private OnPaidEventListener mOnPaidEventListener;
    private boolean mShown;

    private RewardedAd(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    /**
     * Context and request are ignored, and any non-empty id loads on the next main-looper turn
     * with no network.
     */
    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            RewardedAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                loadCallback.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST,
                        "Invalid request: missing ad unit ID.", MobileAds.ERROR_DOMAIN, null, null));
            } else {
                loadCallback.onAdLoaded(new RewardedAd(adUnitId));
            }
        });
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    public RewardItem getRewardItem() {
        return REWARD;
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return mFullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        mFullScreenContentCallback = callback;
    }

    public OnPaidEventListener getOnPaidEventListener() {
        return mOnPaidEventListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        mOnPaidEventListener = listener;
    }

    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        if (mShown) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (mFullScreenContentCallback != null) {
                    mFullScreenContentCallback.onAdFailedToShowFullScreenContent(
                            new AdError(1, "The ad has already been shown.", MobileAds.ERROR_DOMAIN));
                }
            });
            return;
        }
        mShown = true;
        TestAdActivity.show(activity, new TestAdActivity.Callback() {
            @Override
            public void onShown() {
                if (mFullScreenContentCallback != null) {
                    mFullScreenContentCallback.onAdShowedFullScreenContent();
                    mFullScreenContentCallback.onAdImpression();
                }
                if (mOnPaidEventListener != null) {
                    mOnPaidEventListener.onPaidEvent(new AdValue(AdValue.PrecisionType.UNKNOWN, "USD", 0L));
                }
                // The reward comes the moment the screen shows, with nothing watched, whereas the
                // real SDK grants it only once the user has earned it.
                if (rewardListener != null) rewardListener.onUserEarnedReward(REWARD);
            }

            @Override
            public void onClosed() {
                if (mFullScreenContentCallback != null) mFullScreenContentCallback.onAdDismissedFullScreenContent();
            }
        });
    }
}
