// Local stand-in for Google's User Messaging Platform (UMP), not the library: the parameters of a
// consent info update, built with a Builder.
package com.google.android.ump;

public final class ConsentRequestParameters {

    // Users tagged as under the age of consent get no consent form: their status is NOT_REQUIRED.
    final boolean mTagForUnderAgeOfConsent;

    private ConsentRequestParameters(boolean tagForUnderAgeOfConsent) {
        mTagForUnderAgeOfConsent = tagForUnderAgeOfConsent;
    }

    public static final class Builder {
        private boolean mTagForUnderAgeOfConsent;

        public Builder setTagForUnderAgeOfConsent(boolean underAgeOfConsent) {
            mTagForUnderAgeOfConsent = underAgeOfConsent;
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters(mTagForUnderAgeOfConsent);
        }
    }
}
