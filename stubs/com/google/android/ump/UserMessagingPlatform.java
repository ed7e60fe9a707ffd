// Local stand-in for Google's User Messaging Platform (UMP), not the library: hands out the one
// ConsentInformation and loads the (stand-in) consent form; both answer on the main looper.
package com.google.android.ump;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UserMessagingPlatform {

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }

    private UserMessagingPlatform() {}

    public static ConsentInformation getConsentInformation(Context context) {
        return ConsentInformation.INSTANCE;
    }

    /** Fails when no form applies (status NOT_REQUIRED), as there is nothing to load then. */
    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener onSuccess,
            OnConsentFormLoadFailureListener onFailure) {
        ConsentInformation info = ConsentInformation.INSTANCE;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (info.isConsentFormAvailable()) {
                onSuccess.onConsentFormLoadSuccess(new ConsentForm(info));
            } else {
                onFailure.onConsentFormLoadFailure(new FormError("no consent form is available"));
            }
        });
    }
}
