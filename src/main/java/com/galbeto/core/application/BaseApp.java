/*
 * Sets up process-wide state at application start. It stores the application context and builds
 * the Room database, then splits the remaining work by process. Secondary processes on Android P
 * and up get their own WebView data directory, AppMetrica is activated in every process, and
 * Firebase starts unless the package name contains "metrica". Only the main process, whose name
 * equals the package name, starts the Snowplow tracker, loads the advertising id on a background
 * thread, wires PNDTracker listeners before starting it, and creates the notification channel.
 * Static accessors expose the context, database and advertising id afterwards.
 */
package com.galbeto.core.application;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebView;

import androidx.multidex.MultiDexApplication;
import androidx.room.Room;

import cloud.pelnevan.api.PNDTracker;
import cloud.pelnevan.api.PNDTrackerInitListener;

import com.galbeto.core.BuildConfig;
import com.galbeto.core.R;
import com.galbeto.core.db.AppDatabase;
import com.galbeto.core.oapi.OapiRequest;
import com.galbeto.core.oapi.OapiSession;
import com.galbeto.core.ui.WelcomeActivity;
import com.galbeto.core.ui.base.BaseActivity;
import com.galbeto.core.utils.BaseUtils;
import com.galbeto.core.utils.LifecycleHandler;
import com.galbeto.core.utils.SharedPrefs;
import com.galbeto.core.utils.statistics.MetricaManager;
import com.galbeto.core.utils.statistics.Statistic;
import com.galbeto.core.utils.statistics.providers.IStatSendable;
import com.galbeto.core.utils.statistics.providers.SnowPlowProvider;
import com.galbeto.core.utils.statistics.providers.YaMetricsProvider;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.firebase.FirebaseApp;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.snowplowanalytics.snowplow.Snowplow;
import com.snowplowanalytics.snowplow.configuration.NetworkConfiguration;
import com.snowplowanalytics.snowplow.configuration.SessionConfiguration;
import com.snowplowanalytics.snowplow.configuration.TrackerConfiguration;
import com.snowplowanalytics.snowplow.network.HttpMethod;
import com.snowplowanalytics.snowplow.network.OkHttpNetworkConnection;
import com.snowplowanalytics.snowplow.tracker.LogLevel;
import com.snowplowanalytics.snowplow.util.TimeMeasure;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class BaseApp extends MultiDexApplication {
    public static final int APP_SERVICE_ID = 7007;
    public static final String OAPI_TEST_STAGE = "";
    public static final int OAUTH_VER = 4;
    /**
     * Set only by the PNDTracker device-info callback, which is registered in the main process
     * alone, so in any other process this stays false; CoreApp.isPNDTrackerDeviceInfoInited reads
     * it.
     */
    protected static boolean isPNDTrackerDeviceInfoInited;
    /**
     * Format pattern whose %s is filled with the package name in initRPLogs to build the collector
     * endpoint.
     */
    public static final String RPLOGS_HOST = "https://events.collector.example/collect/%s";
    /**
     * Assigned at the start of onCreate; getAppContext and every CoreApp helper that uses it see
     * null if called before that.
     */
    private static Context mAppContext;
    /**
     * One database object per process, handed out by getAppDb.
     */
    private static AppDatabase mAppDatabase;
    /**
     * Holds the advertising id or, when it cannot be read, a random UUID. The same value is
     * persisted under "oapi_cookie_name", so getGoogleAid can recover it when this field is still
     * null.
     */
    private static String mGoogleAid;
    /**
     * Copied from the advertising-id info only when the lookup returns an info object; stays false
     * when the lookup fails or returns null.
     */
    public static boolean isLimitAdTrackingEnabled = false;
    public static final int LOGIN_TYPE_ANDROID = 9;

    /**
     * Registers a Snowplow tracker under the namespace "rplogs" that POSTs events to the
     * package-specific collector URL, with an Authorization token taken from a string resource and
     * an emit timeout of 30.
     */
    void initRPLogs() {
        String trackingUrl = String.format(RPLOGS_HOST, getPackageName());
        Context context = getApplicationContext();
        OkHttpNetworkConnection networkConnection = new OkHttpNetworkConnection.OkHttpNetworkConnectionBuilder(trackingUrl, context)
                .method(HttpMethod.POST)
                .emitTimeout(30)
                .requestHeaders(Map.of("Authorization", "Token " + getString(R.string.snowplow_key))) // Pass you collector specific required headers
                .build();
        NetworkConfiguration networkConfig = new NetworkConfiguration(networkConnection);
        final TrackerConfiguration trackerConfig = new TrackerConfiguration(getPackageName())
                .base64encoding(false) // Disable base64 encoding
                .sessionContext(true)
                .platformContext(true)
                .lifecycleAutotracking(true)
                .logLevel(LogLevel.OFF)
                .screenViewAutotracking(true)
                .screenContext(true)
                .applicationContext(true)
                .exceptionAutotracking(true)
                .installAutotracking(true)
                .userAnonymisation(false);
        // Both the foreground and background session timeouts are 900 seconds (15 minutes), and a
        // session survives an app restart within that window.
        SessionConfiguration sessionConfig = new SessionConfiguration(new TimeMeasure(900L, TimeUnit.SECONDS), new TimeMeasure(900L, TimeUnit.SECONDS))
                .continueSessionOnRestart(true);
        Snowplow.createTracker(getApplicationContext(), "rplogs", networkConfig, trackerConfig, sessionConfig);
    }

    @Override
    public void onCreate() {
        // The static context and database are set before super.onCreate, so getAppContext and
        // getAppDb are already non-null for any code that the superclass startup runs.
        mAppContext = getApplicationContext();
        // Room's build() only creates the database object; the file is opened on first use, so
        // this call does no disk work.
        mAppDatabase = Room.databaseBuilder(this, AppDatabase.class,
                "app_database").build();

        super.onCreate();

        // Must run before any WebView is used in this process, because
        // WebView.setDataDirectorySuffix throws once a WebView has been loaded.
        setDifferentResourcesDirForWebview();
        // initAppMetrica reads its key through CoreApp.getAppContext, which works only because
        // mAppContext was assigned above.
        initAppMetrica();
        if (!isMetricaProcess()) {
            FirebaseApp.initializeApp(this);
            Log.d("ProcessLoader", "LightProcessLoaded");
        }
        // Everything below runs in the main process only, so the trackers, listeners and channels
        // are not set up a second time in helper processes.
        if (isMainProcess()) {

            Log.d("ProcessLoader", "MainProcessLoaded");
            initRPLogs();
            loadGoogleAdvId();

            registerActivityLifecycleCallbacks(new LifecycleHandler());
            // A deeplink is saved to prefs, pushed to the welcome screen's install subject as
            // "deeplink", and reported as a v3 event whose "name" is "deeplink" and whose "data"
            // is the referrer payload.
            PNDTracker.getInstance().setDeeplinkListener(referrerData -> {
                SharedPrefs.getInstance().set("key_pnd_user_campaign_deeplink", referrerData);
                WelcomeActivity.getInstallSubject().onNext("deeplink");
                HashMap<String, Object> eventDataHashMap = new HashMap<>();
                eventDataHashMap.put("name", "deeplink");
                eventDataHashMap.put("data", referrerData);
                Statistic.getInstance().addEventV3(eventDataHashMap);
            });
            PNDTracker.getInstance().setInitListener(new PNDTrackerInitListener() {

                @Override
                public void onAttributionInit() {

                }

                @Override
                public void onDeviceInfoInit() {
                    isPNDTrackerDeviceInfoInited = true;
                }

                @Override
                public void onSessionStart() {
                    // With a non-empty PNDTracker user id, the session is reported to the backend
                    // at once. Otherwise the five session values are stored in prefs with
                    // session_data_saved set to true.
                    if (PNDTracker.getInstance().getUserId() != null && PNDTracker.getInstance().getUserId().length() > 0) {
                        sendSessionInfo(
                                PNDTracker.getInstance().getSessionId(),
                                PNDTracker.getInstance().getSessionNumber(),
                                PNDTracker.getInstance().getDeviceInfo().isFirstStart(),
                                PNDTracker.getInstance().getFirstOpenTime(),
                                PNDTracker.getInstance().isAllowPostAttribution()
                        );
                        // Clears the flag left by an earlier session that started before a user id
                        // existed.
                        SharedPrefs.getInstance().remove("session_data_saved");
                    } else {
                        SharedPrefs.getInstance().set("session_id", PNDTracker.getInstance().getSessionId());
                        SharedPrefs.getInstance().set("session_number", PNDTracker.getInstance().getSessionNumber());
                        SharedPrefs.getInstance().set("session_first", PNDTracker.getInstance().getDeviceInfo().isFirstStart());
                        SharedPrefs.getInstance().set("first_time_open", PNDTracker.getInstance().getFirstOpenTime());
                        SharedPrefs.getInstance().set("allow_attribution", PNDTracker.getInstance().isAllowPostAttribution());
                        SharedPrefs.getInstance().set("session_data_saved", true);
                    }
                }

                @Override
                public void onSessionEnd() {

                }
            });
            // Started after its listeners are set, so they hear the first session. The key and
            // app id come from the manifest meta-data cloud.pelnevan.api.apiKey ("key:appId");
            // foreground tracking starts and pauses the sessions as screens come and go.
            PNDTracker.getInstance().initialize(this);
            PNDTracker.getInstance().enableForegroundTracking(this);

            initThirdPartyLibs();
            createNotificationChannels();
        }
    }

    /**
     * Sends the session fields to the "user.sessionStarted" method. Both callbacks are empty, so
     * the result is ignored either way.
     */
    private void sendSessionInfo(long sessionId, long sessionNumber, boolean isFirstStart, long firstOpenTime, boolean isAllowPostAttribution) {
        OapiRequest.Parameters parameters = new OapiRequest.Parameters();
        parameters.put("session_id", sessionId);
        parameters.put("session_number", sessionNumber);
        parameters.put("session_first_start", isFirstStart);
        parameters.put("first_open_time", firstOpenTime);
        parameters.put("is_allow_post_attribution", isAllowPostAttribution);

        new OapiRequest("user.sessionStarted", parameters, 1).send(new OapiRequest.OapiCallback() {
            @Override
            public void onSuccess(JsonElement json) {
            }

            @Override
            public void onError(OapiRequest.OapiError error) {
            }
        });
    }

    /**
     * Runs on a new thread because AdvertisingIdClient.getAdvertisingIdInfo blocks and throws
     * IllegalStateException on the main thread. A null id or any of the listed exceptions falls
     * back to a random UUID and reports GET_GOOGLE_ID with "null" or "error". Each branch that
     * sets an id also persists it.
     */
    private void loadGoogleAdvId() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Context context = getApplicationContext();
                    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    if (info != null) {
                        String id = info.getId();
                        isLimitAdTrackingEnabled = info.isLimitAdTrackingEnabled();
                        if (id != null) {
                            mGoogleAid = id;
                            SharedPrefs.getPersistInstance().set("oapi_cookie_name", mGoogleAid);
                        } else {
                            mGoogleAid = UUID.randomUUID().toString();
                            SharedPrefs.getPersistInstance().set("oapi_cookie_name", mGoogleAid);
                            MetricaManager.getInstance().send("GET_GOOGLE_ID", "null");
                        }
                    }
                } catch (IllegalStateException | SecurityException | GooglePlayServicesRepairableException | IOException | GooglePlayServicesNotAvailableException exception) {
                    exception.printStackTrace();
                    mGoogleAid = UUID.randomUUID().toString();
                    SharedPrefs.getPersistInstance().set("oapi_cookie_name", mGoogleAid);
                    MetricaManager.getInstance().send("GET_GOOGLE_ID", "error");
                }
                // If the info object was null, mGoogleAid keeps its earlier value, so "adv" is
                // emitted only when some id was set before; otherwise no signal is sent.
                if (mGoogleAid != null)
                    WelcomeActivity.getInstallSubject().onNext("adv");
            }
        });
        thread.start();
    }

    /**
     * On Android P and up, gives each process other than the main one a WebView data directory
     * suffix named after that process, since one data directory cannot serve WebViews in several
     * processes. Any exception, such as a WebView already being loaded, is ignored.
     */
    @SuppressLint("WrongConstant")
    private void setDifferentResourcesDirForWebview() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {

                String processName = getProcessName();
                String packageName = getPackageName();
                if (!packageName.equals(processName)) {
                    WebView.setDataDirectorySuffix(processName);
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Before Android P, the name comes from ActivityThread.currentProcessName through reflection.
     * Any reflection failure is rethrown unchecked, so isMainProcess and
     * setDifferentResourcesDirForWebview fail loudly rather than guess.
     */
    public static String getProcessName() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        } else {
            // Using reflection since ActivityThread is an internal API
            try {
                @SuppressLint("PrivateApi") Class<?> activityThread = Class.forName("android.app.ActivityThread");
                @SuppressLint("DiscouragedPrivateApi") Method getProcessName = activityThread.getDeclaredMethod("currentProcessName");
                return (String) getProcessName.invoke(null);
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            } catch (NoSuchMethodException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e);
            }
        }

    }

    /**
     * True only when the process name equals the package name exactly; a process named
     * "<package>:remote", for example, does not match.
     */
    private boolean isMainProcess() {
        return getPackageName().equals(getProcessName());
    }

    private boolean isMetricaProcess() {
        return getPackageName().contains("metrica");
    }

    /**
     * Registers the two metrics providers and gives Statistic the default shared preferences on
     * one background thread. shutdown lets that single queued task finish and then releases the
     * thread.
     */
    private void initThirdPartyLibs() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {

            MetricaManager.getInstance().addProvider(new YaMetricsProvider(), IStatSendable.STATS_PROVIDER.YA_METRICS);
            MetricaManager.getInstance().addProvider(new SnowPlowProvider(), IStatSendable.STATS_PROVIDER.SNOW_PLOW);

            Statistic.getInstance().setSharedPrefs(PreferenceManager.getDefaultSharedPreferences(this));
        });

        executor.shutdown();
    }

    /**
     * The activity auto-tracking call needs the Application itself, so it passes this rather than
     * a context.
     */
    private void initAppMetrica() {
        YandexMetricaConfig config = YandexMetricaConfig.newConfigBuilder(CoreApp.getAppContext().getString(R.string.metrica_api_key)).build();
        YandexMetrica.activate(getApplicationContext(), config);
        YandexMetrica.enableActivityAutoTracking(this);
    }

    /**
     * Builds a JSON string with the app label and version, the OS release, the manufacturer and
     * model, the carrier name and the connection type. With VERSION_NAME 1.1.1 and VERSION_CODE
     * 28, "app" ends in "1.1.1 (28)".
     */
    public static String getDeviceInfo() {
        TelephonyManager manager = (TelephonyManager) CoreApp.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        ConnectivityManager conman = (ConnectivityManager) CoreApp.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo currentNetwork = conman.getActiveNetworkInfo();

        JsonObject deviceInfo = new JsonObject();
        deviceInfo.addProperty("app", "Likerro" + " " + BuildConfig.VERSION_NAME + " (" + BuildConfig.VERSION_CODE + ")");
        deviceInfo.addProperty("os", "Android" + " " + Build.VERSION.RELEASE);
        deviceInfo.addProperty("device", Build.MANUFACTURER + " " + Build.MODEL);
        deviceInfo.addProperty("operator", manager.getNetworkOperatorName());
        // Joins the type and subtype names, for example "MOBILE LTE"; with no active network the
        // value is an empty string.
        deviceInfo.addProperty("connection", currentNetwork != null ? currentNetwork.getTypeName() + " " + currentNetwork.getSubtypeName() : "");

        return deviceInfo.toString();
    }

    /**
     * Starts with "&" so it can follow other query parameters; with OAUTH_VER 4 and version 1.1.1
     * it yields "&v=4&app_version=1.1.1".
     */
    public static String versionParams() {
        return "&v=" + OAUTH_VER + "&app_version=" + BuildConfig.VERSION_NAME;
    }

    /**
     * Channels exist only on Oreo and up. Creating a channel whose id already exists updates it
     * rather than adding a second one, so running this on every start leaves a single channel.
     */
    private void createNotificationChannels() {
        if (BaseUtils.isOreoAndHigher()) {
            CharSequence name = getString(R.string.channel_name);
            String description = getString(R.string.channel_description);
            NotificationChannel channel = new NotificationChannel(
                    getString(R.string.notification_channel_id),
                    name,
                    NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(description);
            channel.enableVibration(true);
            channel.enableLights(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    /**
     * Drops WebView cookies, the API token and the regular prefs, then opens the welcome screen in
     * a fresh task and finishes the caller. CLEAR_TASK with NEW_TASK removes every existing
     * activity from that task. The persistent prefs instance, which holds oapi_cookie_name and the
     * international flags, is not touched here.
     */
    public static void logout(BaseActivity activity) {
        // clear cookies from webview
        CookieManager.getInstance().removeAllCookies(null);

        OapiSession.getInstance().clearToken();
        SharedPrefs.getInstance().clear();
        Intent intent = new Intent(activity, WelcomeActivity.class);
        intent.addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TASK |
                        Intent.FLAG_ACTIVITY_NEW_TASK
        );
        activity.goToActivity(intent);
        activity.finish();
    }

    public static Context getAppContext() {
        return mAppContext;
    }

    public static AppDatabase getAppDb() {
        return mAppDatabase;
    }

    /**
     * Falls back to the persisted value when loadGoogleAdvId has not finished yet or never ran in
     * this process. On a first launch that value may not exist yet.
     */
    public static String getGoogleAid() {
        if (mGoogleAid == null) {
            mGoogleAid = SharedPrefs.getPersistInstance().get("oapi_cookie_name");
        }
        return mGoogleAid;
    }

    /**
     * Buckets a duration into labelled ranges whose upper bounds are inclusive: 100 gives
     * "0-100ms", 101 gives "100-250ms", and 30001 gives "30000+ ms". Negative values fall into the
     * first bucket.
     */
    public static String getTimeDiaposone(long ms) {

        if (ms <= 100) return "0-100ms";
        if (ms <= 250) return "100-250ms";
        if (ms <= 500) return "250-500ms";
        if (ms <= 750) return "500-750ms";
        if (ms <= 1000) return "750-1000ms";
        if (ms <= 5000) return "1000-5000ms";
        if (ms <= 10000) return "5000-10000ms";
        if (ms <= 15000) return "10000-15000ms";
        if (ms <= 20000) return "15000-20000ms";
        if (ms <= 25000) return "20000-25000ms";
        if (ms <= 30000) return "25000-30000ms";

        return "30000+ ms";
    }
}
