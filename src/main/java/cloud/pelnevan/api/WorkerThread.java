package cloud.pelnevan.api;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A thread with its own looper that runs posted work in order. PNDTracker keeps one for logging
 * and storage and one for HTTP, and compares Thread.currentThread() with it to run inline.
 */
public class WorkerThread extends HandlerThread {
    private Handler handler;

    public WorkerThread(String name) {
        super(name);
    }

    void post(Runnable r) {
        getHandler().post(r);
    }

    void postDelayed(Runnable r, long delayMillis) {
        getHandler().postDelayed(r, delayMillis);
    }

    // The handler is made on first use: getLooper() waits until the started thread has prepared
    // its looper.
    private synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(getLooper());
        }
        return handler;
    }
}
