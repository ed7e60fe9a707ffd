// Local stand-in for Google's User Messaging Platform (UMP), not the library: the error a consent
// update or form reports.
package com.google.android.ump;

public final class FormError {

    private final String mMessage;

    FormError(String message) {
        mMessage = message;
    }

    @Override
    public String toString() {
        return "FormError: " + mMessage;
    }
}
