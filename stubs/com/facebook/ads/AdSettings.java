// Local stand-in for the Facebook Audience Network SDK (not the SDK): lets the project's code run; no network.
package com.facebook.ads;

public class AdSettings {

    private static String[] sDataProcessingOptions = new String[0];
    private static int sDataProcessingCountry;
    private static int sDataProcessingState;

    private AdSettings() {
    }

    /** Kept for the session; the stand-in sends nothing anywhere, so nothing else reads them. */
    public static void setDataProcessingOptions(String[] options, int country, int state) {
        sDataProcessingOptions = options == null ? new String[0] : options.clone();
        sDataProcessingCountry = country;
        sDataProcessingState = state;
    }
}
