package cloud.pelnevan.api;

import android.content.Context;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import org.json.JSONObject;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Facts about the device and the app that go into every event. The advertising id needs a
 * blocking call to Google Play services, so prefetch() reads it on its own thread and then calls
 * PNDTrackerInitListener.onDeviceInfoInit(). Carrier, country and Wi-Fi are read once per session.
 */
public class DeviceInfo {
    private static final String TAG = "cloud.pelnevan.api.DeviceInfo";
    private static final String OS_NAME = "android";
    private static final String FIRST_START_KEY = "first_start_done";

    private final Context context;
    private final boolean firstStart;
    private String deviceId;
    private volatile String advertisingId;
    private boolean locationListening = true;
    private PNDTrackerInitListener initListener;
    private boolean prefetched = false;
    // per session, cleared by onSessionStart
    private String carrier;
    private String country;
    private Boolean wifi;

    public DeviceInfo(Context context) {
        this.context = context.getApplicationContext();
        // The first DeviceInfo of an install sees no mark and leaves one, so isFirstStart() holds
        // for the whole first run of the app and never after.
        firstStart = Utils.getSharedPreference(this.context, FIRST_START_KEY) == null;
        if (firstStart) {
            Utils.putSharedPreference(this.context, FIRST_START_KEY, "1");
        }
    }

    public static String generateUUID() {
        return UUID.randomUUID().toString();
    }

    /** Reads the advertising id off the calling thread, then reports onDeviceInfoInit. */
    public void prefetch() {
        new Thread(() -> {
            advertisingId = fetchAdvertisingId();
            PNDTrackerInitListener listener;
            synchronized (this) {
                prefetched = true;
                listener = initListener;
            }
            notifyDeviceInfoInit(listener);
        }, "DeviceInfo.prefetch").start();
    }

    /** A listener set after prefetch() has finished hears onDeviceInfoInit at once. */
    public void setInitListener(PNDTrackerInitListener listener) {
        boolean done;
        synchronized (this) {
            initListener = listener;
            done = prefetched;
        }
        if (done) {
            notifyDeviceInfoInit(listener);
        }
    }

    public void onSessionStart() {
        synchronized (this) {
            carrier = null;
            country = null;
            wifi = null;
        }
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setLocationListening(boolean locationListening) {
        this.locationListening = locationListening;
    }

    public boolean isFirstStart() {
        return firstStart;
    }

    /** Null until prefetch() has read it, and when the user limits ad tracking. */
    public String getAdvertisingId() {
        return advertisingId;
    }

    public String getAndroidId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The app has no AppsFlyer SDK, so there is no AppsFlyer id. */
    public String getAppsFlyerId() {
        return null;
    }

    /** The app has no Facebook core SDK, so there is no deferred app link data. */
    public JSONObject getFacebookData() {
        return null;
    }

    public String getOsName() {
        return OS_NAME;
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getBrand() {
        return Build.BRAND;
    }

    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public String getModel() {
        return Build.MODEL;
    }

    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /** "tablet" from 600 dp of smallest width on, otherwise "phone". */
    public String getDeviceCategory() {
        Configuration configuration = context.getResources().getConfiguration();
        return configuration.smallestScreenWidthDp >= 600 ? "tablet" : "phone";
    }

    public String getVersionName() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            Logger.getInstance().warn(TAG, "Failed to read the version name: " + e);
            return null;
        }
    }

    public synchronized String getCarrier() {
        if (carrier == null) {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            carrier = manager == null ? null : manager.getNetworkOperatorName();
        }
        return carrier;
    }

    /** The country of the mobile network, or of the device's locale without one, upper case. */
    public synchronized String getCountry() {
        if (country == null) {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String networkCountry = manager == null ? null : manager.getNetworkCountryIso();
            country = !TextUtils.isEmpty(networkCountry)
                    ? networkCountry.toUpperCase(Locale.US)
                    : Locale.getDefault().getCountry();
        }
        return country;
    }

    public synchronized boolean getWIFI() {
        if (wifi == null) {
            try {
                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
                wifi = info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
            } catch (SecurityException e) {
                // no ACCESS_NETWORK_STATE permission
                wifi = false;
            }
        }
        return wifi;
    }

    /** The newest last-known location of any provider, only while location listening is on. */
    public Location getMostRecentLocation() {
        if (!locationListening) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        try {
            List<String> providers = manager.getProviders(true);
            for (String provider : providers) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException | IllegalArgumentException e) {
            // no location permission, or a provider went away
            Logger.getInstance().debug(TAG, "Location not available: " + e);
        }
        return best;
    }

    private String fetchAdvertisingId() {
        try {
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            if (info == null || info.isLimitAdTrackingEnabled()) {
                return null;
            }
            return info.getId();
        } catch (IOException | IllegalStateException | SecurityException
                 | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
            Logger.getInstance().warn(TAG, "Advertising id not available: " + e);
            return null;
        }
    }

    private void notifyDeviceInfoInit(PNDTrackerInitListener listener) {
        if (listener == null) {
            return;
        }
        try {
            listener.onDeviceInfoInit();
        } catch (Exception e) {
            Logger.getInstance().logException(TAG, "Error while calling device info callback", e);
        }
    }
}
