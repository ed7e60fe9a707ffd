package cloud.pelnevan.api;

import android.util.Log;

/**
 * The tracker's log: android.util.Log behind a switch and a minimum level, so an app can silence
 * the SDK (enableLogging(false)) or lower the level for debugging (setLogLevel(Log.DEBUG)).
 */
public class Logger {
    private static Logger instance;
    private volatile boolean enableLogging = true;
    // android.util.Log priorities; INFO and above are printed by default.
    private volatile int logLevel = Log.INFO;

    private Logger() {
    }

    public static synchronized Logger getInstance() {
        if (instance == null) {
            instance = new Logger();
        }
        return instance;
    }

    void setEnableLogging(boolean enableLogging) {
        this.enableLogging = enableLogging;
    }

    void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    void debug(String tag, String msg) {
        if (shouldLog(Log.DEBUG)) Log.d(tag, msg);
    }

    void info(String tag, String msg) {
        if (shouldLog(Log.INFO)) Log.i(tag, msg);
    }

    void warn(String tag, String msg) {
        if (shouldLog(Log.WARN)) Log.w(tag, msg);
    }

    void error(String tag, String msg) {
        if (shouldLog(Log.ERROR)) Log.e(tag, msg);
    }

    /**
     * Takes a Throwable, not an Exception: the upload catches AssertionError together with
     * Exception and hands either here.
     */
    void logException(String tag, String msg, Throwable throwable) {
        if (shouldLog(Log.ERROR)) Log.e(tag, msg, throwable);
    }

    private boolean shouldLog(int level) {
        return enableLogging && level >= logLevel;
    }
}
