package com.galbeto.core.utils;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

public class BaseUtils {

    /**
     * The device's first chosen language. It is read from the system configuration, so a locale
     * set inside the app (Locale.setDefault) does not change the domain or policy choice.
     */
    public static Locale getLocale() {
        Configuration configuration = Resources.getSystem().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            return configuration.getLocales().get(0);
        return configuration.locale;
    }

    /**
     * Notification channels exist only from Android 8.0 (API 26) on.
     */
    public static boolean isOreoAndHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
