// Local stand-in for Google's User Messaging Platform (UMP), not the library: the app's consent
// status. No server is asked: the status is kept here, in the process, and starts as REQUIRED so
// that the consent form flow runs; showing the form (ConsentForm.show) makes it OBTAINED.
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class ConsentInformation {

    // int constants, as the callers use them as switch case labels
    public static final class ConsentStatus {
        public static final int NOT_REQUIRED = 1;
        public static final int REQUIRED = 2;
        public static final int OBTAINED = 3;

        private ConsentStatus() {}
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    // The status the next update answers with; a test or a debug setting may change it.
    private static volatile int sStatus = ConsentStatus.REQUIRED;

    public static void setConsentStatus(int status) {
        sStatus = status;
    }

    static final ConsentInformation INSTANCE = new ConsentInformation();

    // 0 (unknown) until the first update
    private volatile int mStatus;

    private ConsentInformation() {}

    /**
     * Takes over the kept status and answers on the main looper, as the library does. A user
     * tagged as under the age of consent is never asked, so the status becomes NOT_REQUIRED.
     */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
        mStatus = params.mTagForUnderAgeOfConsent ? ConsentStatus.NOT_REQUIRED : sStatus;
        new Handler(Looper.getMainLooper()).post(onSuccess::onConsentInfoUpdateSuccess);
    }

    public int getConsentStatus() {
        return mStatus;
    }

    /** A form exists wherever consent applies, i.e. unless the status is NOT_REQUIRED. */
    public boolean isConsentFormAvailable() {
        return mStatus != ConsentStatus.NOT_REQUIRED;
    }

    // ConsentForm reports the dismissal of the form here
    void onFormDismissed() {
        mStatus = ConsentStatus.OBTAINED;
        sStatus = ConsentStatus.OBTAINED;
    }
}
