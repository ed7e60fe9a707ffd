// Local stand-in for Google's User Messaging Platform (UMP), not the library: a consent form that
// shows nothing; showing it counts as the user's answer and reports the dismissal at once, on the
// main looper, with the consent status now OBTAINED.
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class ConsentForm {

    public interface OnConsentFormDismissedListener {
        /** formError is null when the form was dismissed normally. */
        void onConsentFormDismissed(FormError formError);
    }

    private final ConsentInformation mConsentInformation;

    ConsentForm(ConsentInformation consentInformation) {
        mConsentInformation = consentInformation;
    }

    public void show(Activity activity, OnConsentFormDismissedListener onDismissed) {
        new Handler(Looper.getMainLooper()).post(() -> {
            mConsentInformation.onFormDismissed();
            onDismissed.onConsentFormDismissed(null);
        });
    }
}
