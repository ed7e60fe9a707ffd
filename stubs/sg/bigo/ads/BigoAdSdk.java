// Local stand-in for the Bigo Ads SDK (not the SDK): lets the project's code run; no network.
package sg.bigo.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import sg.bigo.ads.api.AdConfig;

/** SDK start-up: keeps the application context the ads are built with and reports success. */
public class BigoAdSdk {

    private static Context sContext;

    private BigoAdSdk() {
    }

    public interface InitListener {
        void onInitialized();
    }

    public static void initialize(Context context, AdConfig config, InitListener listener) {
        sContext = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(listener::onInitialized);
    }

    /**
     * Stand-in only, not an SDK member: the context given to initialize, or null before it. The
     * ad classes read it to build and show their ads and to refuse loads before start-up, as the
     * SDK does.
     */
    public static Context getContext() {
        return sContext;
    }
}
