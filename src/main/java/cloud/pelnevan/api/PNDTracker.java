/*
 * Turns app calls into JSON event records, stores them through Storage and uploads them in batches
 * to a per-package HTTP endpoint, each request signed with a JWT. Selected attribution events also
 * go to MyTracker, and to Adjust when the manifest carries a token. Public methods check their
 * input and then hand the work to logThread through runOnThread or runOnLogThread; that thread
 * owns session, sequence and user-property state. logEventInternal builds each record, and
 * storeEvent persists it and then either flushes at once or schedules a delayed flush.
 * uploadPendingEvents merges pending events and identifys by sequence number and hands the batch
 * to httpThread, and sendBatch posts the cleanup or retry back to logThread. initialize must come
 * first: it loads persisted state and sets initialized.
 */
package cloud.pelnevan.api;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustThirdPartySharing;
import com.my.tracker.MyTracker;

import io.jsonwebtoken.Jwts;

import java.io.IOException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

import javax.crypto.spec.SecretKeySpec;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * getInstance hands out one lazily created instance, but the constructor is public, so extra
 * instances can exist; each starts its own two threads and passes the same instanceName to
 * Storage.getInstance.
 */
public class PNDTracker {
    private static final Logger logger = Logger.getInstance();
    private static final String TAG = "cloud.pelnevan.api.PNDTracker";
    /**
     * Keys for string and long state kept in Storage; initialize reads them back and rewrites them
     * in one transaction, and pauseSession writes most of them again.
     */
    private static final String DEVICE_ID_KEY = "device_id";
    private static final String USER_ID_KEY = "user_id";
    private static final String USER_PROPERTIES_KEY = "user_properties";
    private static final String OPT_OUT_KEY = "opt_out";
    /**
     * Both initialize and pauseSession write the current sessionId under this key, so on the next
     * launch it is read back as previousSessionId.
     */
    private static final String PREVIOUS_SESSION_ID_KEY = "previous_session_id";
    private static final String PREVIOUS_SESSION_NUMBER_KEY = "previous_session_number";
    private static final String SEQUENCE_NUMBER_KEY = "sequence_number";
    private static final String LAST_EVENT_ID_KEY = "last_event_id";
    private static final String LAST_IDENTIFY_ID_KEY = "last_identify_id";
    private static final String LAST_EVENT_TIME_KEY = "last_event_time";
    private static final String FB_TRACKER_PROPERTY_NAME = "cloud.pelnevan.api.fbTrackerId";
    private static final String MT_ORIGIN_PROPERTY_NAME = "cloud.pelnevan.api.attrOrigin";
    private static final String MMP_TOKEN_PROPERTY_NAME = "cloud.pelnevan.api.mmpToken";
    /**
     * In initialize(Context) the manifest value is split at the first ':'; the part before is the
     * API key and the part after is the app id given to MyTracker.initTracker.
     */
    private static final String APIKEY_PROPERTY_NAME = "cloud.pelnevan.api.apiKey";
    /**
     * Read by Utils.getManifestMap into mmpEvents, which maps matched attribution event names such
     * as "session" or "fs_login" to the Adjust event token sent for them.
     */
    private static final String MMP_EVENTS_PROPERTY_NAME = "cloud.pelnevan.api.mmpEvents";
    private final String firstOpenTimeKey = "first_open_time";
    protected Context appContext;
    OkHttpClient httpClient;
    Storage storage;
    DeviceInfo deviceInfo;
    Throwable lastError;
    String deviceId;
    String userId;
    JSONObject userProperties;
    /**
     * userTrackingOptions keeps the caller's choice, trackingOptions is the working copy with
     * COPPA limits merged in when enabled, and trackingOptionsJson is refreshed each time
     * trackingOptions is replaced. Keeping the two apart lets disableCoppaControl restore the
     * caller's choice.
     */
    TrackingOptions userTrackingOptions = new TrackingOptions();
    TrackingOptions trackingOptions = TrackingOptions.copyOf(userTrackingOptions);
    JSONObject trackingOptionsJson = trackingOptions.toJson();
    /**
     * Assigned only when initialize(Context) parses the manifest key; the other initialize
     * overloads leave it null, and that value then reaches MyTracker.initTracker.
     */
    private String appId = null;
    /**
     * Set from whether the manifest token is non-empty; every Adjust call in this class checks it
     * first.
     */
    private boolean mmpEnabled;
    String apiKey;
    String platform;
    /**
     * MyTracker instance id, sent to Adjust as the "attr_id" session parameter by
     * addSessionParams.
     */
    String attributionId;
    private PNDTrackerInitListener initListener;
    private PNDTrackerDeeplinkListener deeplinkListener;
    /**
     * Becomes true at the end of the init task on logThread; runOnLogThread and setInitListener
     * change their behaviour on it.
     */
    private boolean initialized = false;
    private boolean optedOut = false;
    private boolean offline = false;
    private boolean coppaEnabled = false;
    /**
     * Once a non-empty deeplink has reached a listener this stays true, so dispatchDeeplink
     * delivers at most one link per instance, from whichever source calls first.
     */
    private boolean deeplinkSent = false;
    /**
     * getApiDomain maps RR to one domain and every other region to the other; setApiRegion
     * rebuilds the URL and proxy when a context exists.
     */
    private Constants.PND_API_REGION apiRegion = Constants.PND_API_REGION.WW;
    /**
     * Stays null unless mmpEnabled, which is why sendEventToTrackers checks mmpEnabled before
     * reading it.
     */
    Map<String, String> mmpEvents;
    /**
     * Contains the "session id" of the particular session the user's experiencing.
     */
    long sessionId = -1;
    /**
     * Tracks the sequence number of the events uploaded by this client instance.
     */
    private long sequenceNumber = 0;
    /**
     * -1 means no first open has been recorded; rotateSession sets it on the first session and
     * isAllowPostAttribution returns false while it is -1.
     */
    private long firstOpenTime = -1;
    /**
     * Updated from each storage.addEvent result, persisted, and passed to storage.getEvents when a
     * batch is read.
     */
    long lastEventId = -1;
    /**
     * Loaded at init and passed to storage.getIdentifys; no method shown here changes it after
     * that.
     */
    private long lastIdentifyId = -1;
    /**
     * Contains the timestamp (in milliseconds) of the last time the user experienced an event
     * of any kind. This is a timer that is continually reset upon each logged event
     * to determine when the user's current session has expired.
     */
    long lastEventTime = -1;
    /**
     * -1 means no earlier session is known; with deviceInfo.isFirstStart() this marks the first
     * session for isFirstSession and the fs_is_first flag.
     */
    long previousSessionId = -1;
    /**
     * -1 means unknown. A first session sets 0, and later rotations add 1 only when it is not -1,
     * so an install that has no stored number and is not a first start keeps -1 and its events
     * carry no fs_number.
     */
    long sessionNumber = -1;
    /**
     * storeEvent flushes when the total count is a positive multiple of this value, e.g. 30, 60 or
     * 90 with the default. sendBatch also chains another upload while more than this many records
     * remain.
     */
    private int eventUploadThreshold = 30;
    /**
     * Largest number of records read and sent in one request when no 413 response has shrunk the
     * batch.
     */
    private int eventUploadBatchSize = 100;
    /**
     * Cap per table: storeEvent trims min(max(1, eventMaxCount / 10), 20) of the oldest rows once
     * a count goes over it; with 1000 that is min(100, 20) = 20.
     */
    private int eventMaxCount = 1000;
    /**
     * Delay in ms before the flush that scheduleUpload sets up after a store that did not reach
     * the threshold.
     */
    private long eventUploadPeriodMillis = 30000L;
    /**
     * 900000 ms is 15 minutes, the session gap used by isWithinSessionTimeout once foreground
     * tracking is on.
     */
    private long minTimeBetweenSessionsMillis = 900000L;
    /**
     * 1800000 ms is 30 minutes, the session gap used while foreground tracking is off.
     */
    private long sessionTimeoutMillis = 1800000L;
    /**
     * After a 413 response requestTooLarge is set and currentBatchSize is halved. Later chained
     * uploads keep the reduced size until a successful upload leaves no more than
     * eventUploadThreshold records, which resets both.
     */
    private boolean requestTooLarge = false;
    private int currentBatchSize = eventUploadBatchSize;
    /**
     * Determines whether or not we're using "foreground tracking mode". Foreground tracking mode enables
     * automatic session management and attribution surrounding your app's foreground state.
     * Foreground tracking is disabled, by default, but you can enable it by invoking enableForegroundTracking() immediately after initializing the SDK.
     */
    private boolean foregroundTracking = false;
    /**
     * Determines whether or not we automatically send start and end session events. By default,
     * they're disabled - however, you can enable them by invoking trackSessionEvents()
     * immediately after initializing the SDK.
     */
    private boolean trackSessionEvents = false;
    /**
     * Indicates that the current session has "resumed".
     * This boolean, in foregroundTracking mode, is used to track the current state of the application.
     * The boolean is toggled with resumeSession() and pauseSession().
     */
    private boolean resumed = false;
    /**
     * When true, pauseSession flushes pending records before it persists state.
     */
    private boolean flushOnClose = true;
    /**
     * Keeps at most one delayed flush pending; the posted task clears it before flushing, so the
     * next store can schedule again.
     */
    private final AtomicBoolean uploadScheduled = new AtomicBoolean(false);
    private static PNDTracker instance;
    /**
     * Held true from the moment uploadPendingEvents claims it until the batch is finished; each
     * early return and failure path sets it back to false.
     */
    AtomicBoolean uploading = new AtomicBoolean(false);
    /**
     * Stays null until initialize or setApiRegion (after a context exists) calls buildApiUrl.
     */
    String apiUrl = null;
    /**
     * logThread runs all state changes and storage access; httpThread runs only the blocking
     * upload in sendBatch.
     */
    WorkerThread logThread = new WorkerThread("logThread");
    WorkerThread httpThread = new WorkerThread("httpThread");
    /**
     * Name under which Storage.getInstance opens this client's database.
     */
    final private String instanceName = "$default_instance";

    /**
     * Both threads start here, before initialize, so even an instance that is never initialized
     * has two running threads.
     */
    public PNDTracker() {
        logThread.start();
        httpThread.start();
    }

    /**
     * Merges a batch of events and identifys into a single array, ordered by sequence number.
     *
     * @param events deserialized events JSON array
     * @param identifys deserialized identify JSON array
     * @param numEvents maximum size of the merged JSON array
     * @return ids of the last merged event and identify, and the merged JSON array
     * @throws JSONException if the JSON object is malformed
     */
    private Pair<Pair<Long, Long>, JSONArray> mergeEvents(List<JSONObject> events, List<JSONObject> identifys, long numEvents) throws JSONException {
        // A value of -1 means no record of that kind was merged; sendBatch skips deletion for
        // negative ids.
        long maxEventId = -1;
        long maxIdentifyId = -1;
        JSONArray merged = new JSONArray();

        // Stops at numEvents records even when both lists still have entries, so the caller's
        // batchSize bounds the request.
        while (merged.length() < numEvents) {
            boolean noEvents = events.isEmpty();
            boolean noIdentifys = identifys.isEmpty();

            // Fewer records than asked for are not an error; the loop logs the shortfall and
            // returns what it has.
            if (noEvents && noIdentifys) {
                logger.warn(TAG, String.format(Locale.ROOT, "mergeEventsAndIdentifys: number of events and identifys " +
                        "less than expected by %d", numEvents - merged.length()));
                break;
            }

            // Takes the event when no identifys remain, when the event has no sequence_number, or
            // when its number is lower; otherwise the identify goes next, so ties go to the
            // identify. Example: events with numbers 3 and 5, one identify with 4, numEvents 3:
            // merged order is 3, 4, 5, and the returned ids are those of event 5 and of the
            // identify.
            if (noIdentifys ||
                    (
                            !noEvents &&
                                    (!events.get(0).has("sequence_number") ||
                                    events.get(0).getLong("sequence_number") < identifys.get(0).getLong("sequence_number"))
                    )) {
                // remove(0) takes the head from the caller's list, so both lists shrink as the
                // merge goes on.
                JSONObject event = events.remove(0);
                maxEventId = event.getLong("event_id");
                merged.put(event);
            } else {
                JSONObject identify = identifys.remove(0);
                maxIdentifyId = identify.getLong("event_id");
                merged.put(identify);
            }
        }
        return new Pair<>(new Pair<>(maxEventId, maxIdentifyId), merged);
    }

    /**
     * Android's JSONObject.put with a null value removes the key, so null becomes JSONObject.NULL
     * and the field is written as an explicit null.
     */
    private Object toJsonValue(Object value) {
        return value == null ? JSONObject.NULL : value;
    }

    /**
     * Listener exceptions are logged and swallowed so they cannot break initialization or
     * setInitListener.
     */
    private void notifyAttributionInit() {
        if (this.initListener != null) {
            try {
                this.initListener.onAttributionInit();
            } catch (Exception e) {
                logger.logException(TAG, "Error while calling init attribution callback", e);
            }
        }
    }

    /**
     * Starts a new session at timestamp: it ends the old one (optionally logging session_end),
     * sets the id, number and first-open time, and notifies the listener. oldUserId is the user
     * who owned the ending session.
     */
    private void rotateSession(long timestamp, String oldUserId) {
        // session_end must carry the user of the session that is ending, so userId is swapped to
        // oldUserId just for that call and restored afterwards.
        if (trackSessionEvents) {
            String newUserId = userId;
            userId = oldUserId;
            sendSessionEvent("session_end");
            userId = newUserId;
        }
        // The session id is the start timestamp in ms, and it is not persisted here; pauseSession
        // and initialize write it.
        setSessionId(timestamp);
        // Runs after setSessionId so hasSession is true and lastEventTime starts at the new
        // session's timestamp.
        refreshSession(timestamp);

        // On a first session the number starts at 0 and firstOpenTime is recorded; on later ones
        // it goes up by one unless it is still -1.
        if (isFirstSession()) {
            setSessionNumber(0);
            setFirstOpenTime(timestamp);
        } else if (sessionNumber != -1) {
            setSessionNumber(sessionNumber + 1);
        }

        if (trackSessionEvents) {
            sendSessionEvent("session_start");
        }
        // From here on, previousSessionId is no longer -1. This ends the first-session state for
        // isFirstSession and for the fs_is_first flag in sendSessionEvent.
        setPreviousSessionId(sessionId);
        notifySessionCallbacks();
    }

    /**
     * Runs inside the init task on logThread. It sets up Adjust when the manifest token exists,
     * and on a first start with Facebook data it may report a click and dispatch the app link.
     */
    private void initTrackers(Context clientContext) {
        // myTracker + Adjust section
        String adjustToken = Utils.getManifestString(clientContext, MMP_TOKEN_PROPERTY_NAME);
        // An absent or empty manifest token disables every Adjust call in this class.
        mmpEnabled = !TextUtils.isEmpty(adjustToken);
        attributionId = MyTracker.getInstanceId(clientContext);

        // Pushes the device, attribution and user ids to Adjust as session parameters; it does
        // nothing unless mmpEnabled.
        addSessionParams();

        if (mmpEnabled) {
            logger.info(TAG, "Init MMP attribution");
            // Adjust init
            AdjustConfig config = new AdjustConfig(
                    clientContext.getApplicationContext(),
                    adjustToken,
                    clientContext.getPackageName().endsWith(".devel")
                            ? AdjustConfig.ENVIRONMENT_SANDBOX
                            : AdjustConfig.ENVIRONMENT_PRODUCTION);

            // Each attribution change builds a deeplink from its network, campaign, adgroup,
            // creative and referrer fields; dispatchDeeplink forwards only the first non-empty
            // one.
            config.setOnAttributionChangedListener(attribution -> {
                String deeplink = PNDTrackerDeeplinkListener.buildDeeplinkFromAttribution(
                        attribution.network,
                        attribution.campaign,
                        attribution.adgroup,
                        attribution.creative,
                        attribution.fbInstallReferrer
                );

                if (deeplink != null)
                    dispatchDeeplink(deeplink);
            });
            config.setFbAppId(Utils.getFacebookAppId(clientContext));
            Adjust.onCreate(config);

            // Loaded only when Adjust is enabled, which sendEventToTrackers relies on before
            // calling containsKey.
            mmpEvents = Utils.getManifestMap(clientContext, MMP_EVENTS_PROPERTY_NAME);
        }


        // First start
        if (!deviceInfo.isFirstStart())
            return;

        // Check FB data
        if (deviceInfo.getFacebookData() == null)
            return;

        // Reached only on a first start that has Facebook data.
        String fbTracker = Utils.getManifestString(clientContext, FB_TRACKER_PROPERTY_NAME);
        JSONObject facebookData = deviceInfo.getFacebookData();

        // if Adjust enabled - skip FB attribution
        if (!mmpEnabled) {
            // true permits one retry with the same data if the first request fails.
            sendFacebookClick(fbTracker, facebookData, true);
        }

        // The app link is dispatched whether or not Adjust is enabled; only the click report above
        // depends on it.
        dispatchDeeplink(facebookData.optString("applink_url"));
    }

    private void onUserPropertiesChanged(Boolean sendEvents) {
        // Stores the user properties into the database
        // All database calls are run in a single serial executor, so this will be run before
        // the next event is stored.
        String propertiesString = toJsonValue(this.userProperties).toString();
        runOnThread(() -> {
            logger.debug(TAG, "Storing user properties: " + propertiesString);
            storage.putString(USER_PROPERTIES_KEY, propertiesString);
        });

        // When sendEvents is set, the attribution trackers also get a "session_start" if the
        // properties were cleared (null or empty) or hold any attribution field. A
        // "properties_update" record is logged in every such case.
        if (sendEvents) {
            boolean modelChanged = this.userProperties == null || this.userProperties.length() == 0;
            if (!modelChanged) {
                for (String prop : Constants.ATTRIBUTION_FIELDS) {
                    if (this.userProperties.has(prop)) {
                        modelChanged = true;
                        break;
                    }
                }
            }
            if (modelChanged) {
                sendAttributionEvent("session_start");
            }
            // sendSessionEvent does nothing without a session, so updates made before the first
            // session send no properties_update.
            sendSessionEvent("properties_update");
        }
    }

    // Runs on the log thread, which owns the tracker's state: queued until initialized; after
    // that, a call from another thread waits there for its turn, so the caller sees its change
    // when this returns
    private void runOnLogThread(Runnable runnable) {
        // On logThread, waiting on task.get would deadlock, because the task could never run while
        // this thread blocks; runOnThread runs it inline instead.
        if (!initialized || Thread.currentThread() == logThread) {
            runOnThread(runnable);
            return;
        }
        FutureTask<Void> task = new FutureTask<>(runnable, null);
        logThread.post(task);
        try {
            // An exception thrown by the runnable comes back as ExecutionException and is only
            // logged, so callers never see it.
            task.get();
        } catch (InterruptedException | ExecutionException e) {
            logger.logException(TAG, "Exception:", e);
        }
    }

    /**
     * Builds the ad property object and logs it under eventType. Only non-null optional fields are
     * added, and adUnit and adGroup are always written, as explicit nulls when absent.
     */
    private void sendAdEvent(String eventType, Integer adTime, Integer adUnit, String adGroup,
                             Integer placementId, String network, String networkPlacement,
                             Float revenue, String precision) {

        JSONObject adProps = new JSONObject();
        try {
            adProps.put("ad_unit", toJsonValue(adUnit));
            adProps.put("ad_group", toJsonValue(adGroup));

            if (placementId != null) {
                adProps.put("ad_placement_id", toJsonValue(placementId));
            }

            if (network != null) {
                adProps.put("ad_ntw_name", toJsonValue(network));
            }

            if (networkPlacement != null) {
                adProps.put("ad_ntw_placement_id", toJsonValue(networkPlacement));
            }

            // ad_time is kept only when strictly between 0 and 300000; logAdIntent and
            // logAdIntentSuppressed pass 0, so their records never carry it.
            if (adTime > 0 && adTime < 300_000) {
                adProps.put("ad_time", toJsonValue(adTime));
            }

            // ad_precision is written only together with ad_revenue; logEventInternal also copies
            // ad_revenue into event_revenue with the currency "USD".
            if (revenue != null) {
                adProps.put("ad_revenue", toJsonValue(revenue));
                adProps.put("ad_precision", toJsonValue(precision));
            }
        } catch (JSONException e) {
            logger.warn(TAG, e.toString());
        }
        // Goes through logEvent, so the name is checked by validateEventName like any caller's
        // event.
        logEvent(eventType, adProps);
    }

    /**
     * Runs on httpThread. It posts one batch and arranges cleanup: on 200 the sent rows are
     * deleted, on 413 the batch shrinks and is retried, and on other failures the rows stay for a
     * later flush.
     */
    private void sendBatch(OkHttpClient client, String events, final long maxEventId, final long maxIdentifyId) {
        RequestBody body = RequestBody.create(events, Constants.MEDIA_TYPE);

        Request request;
        // Stays true except on a 200 response, whose success path releases the uploading flag
        // itself on logThread after deletion.
        boolean error = true;
        try {
            Request.Builder requestBuilder = new Request.Builder().url(apiUrl).post(body);
            logger.debug(TAG, "URI: " + apiUrl);
            // A fresh token is signed for every request, so each carries its own issued-at and
            // one-hour expiry.
            requestBuilder.addHeader("Authorization", "Bearer " + buildJwt());
            request = requestBuilder.build();
        } catch (Exception e) {
            logger.error(TAG, e.toString());
            uploading.set(false);
            return;
        }

        // try-with-resources closes the response, and with it the connection, on every branch.
        try (Response response = client.newCall(request).execute()) {
            int responseCode = response.code();
            if (responseCode == 200) {
                error = false;

                // Update event id tracker
                logThread.post(() -> {
                    if (maxEventId >= 0) storage.removeEvents(maxEventId);
                    if (maxIdentifyId >= 0) storage.removeIdentifys(maxIdentifyId);
                    uploading.set(false);

                    long count = storage.getTotalEventCount();
                    // More than eventUploadThreshold left chains another upload and keeps
                    // requestTooLarge, so a reduced batch size carries on while the backlog
                    // drains; otherwise the size returns to the configured batch size.
                    if (count > eventUploadThreshold) {
                        logThread.post(() -> uploadPendingEvents(requestTooLarge));
                    } else {
                        requestTooLarge = false;
                        currentBatchSize = eventUploadBatchSize;
                    }
                });
            } else if (response.code() == 401 || response.code() == 403) {
                logger.error(TAG, "Invalid API key, make sure your API key is correct in initialize()");
            } else if (response.code() >= 500) {
                logger.warn(TAG, "Couldn't write to request on server, will attempt to reupload later (code: " + responseCode + ")");
            } else if (responseCode == 413) {
                // If the request was too large, decrease the batch size and reattempt upload.
                // If the batch has size 1, drop the responsible event
                if (requestTooLarge && currentBatchSize == 1) {
                    if (maxEventId >= 0) storage.removeEvent(maxEventId);
                    if (maxIdentifyId >= 0) storage.removeIdentify(maxIdentifyId);
                }

                requestTooLarge = true;
                // Halves the smaller of the stored event count and the current size, rounding up.
                // Example: 250 stored, size 100, gives 50; repeated 413s then give 25, 13, 7, 4,
                // 2, 1.
                currentBatchSize = (int) Math.ceil(Math.min((int) storage.getEventCount(), currentBatchSize) / 2.0);
                logger.warn(TAG, "Request too large, will decrease size and attempt to reupload");

                // Retries at once on logThread with the reduced size; uploading is cleared inside
                // the task so the retry's getAndSet succeeds.
                logThread.post(() -> {
                    uploading.set(false);
                    uploadPendingEvents(true);
                });
            } else {
                logger.warn(TAG, "Upload failed, " +
                        responseCode +
                        ": " +
                        Objects.requireNonNull(response.body(), "Body is empty").string() +
                        ", will attempt to reupload later");
            }

        } catch (ConnectException | UnknownHostException e) {
            /* network client is likely offline */
            logger.debug(TAG, "Connection error, try again later: " + e.getMessage());
            // The error is kept in lastError and the batch stays stored for the next scheduled or
            // threshold flush.
            lastError = e;

        } catch (IOException e) {
            logger.error(TAG, e.toString());
            lastError = e;

        } catch (AssertionError | Exception e) {
            // catch-all for any other exceptions
            logger.logException(TAG, "Exception:", e);
            lastError = e;
        }

        // Releases the in-flight claim on every path except 200, whose posted task releases it.
        if (error) uploading.set(false);
    }

    /**
     * Reads one batch and hands it to httpThread. useCurrentBatchSize picks the size reduced after
     * a 413; flushEvents passes false and uses the full configured size.
     */
    private void uploadPendingEvents(boolean useCurrentBatchSize) {
        if (optedOut) {
            return;
        }

        if (offline) {
            return;
        }

        // getAndSet claims the single upload slot atomically; from here on, every early return
        // must clear it, or uploads would stop for good.
        if (uploading.getAndSet(true)) {
            return; // Uploading is in progress
        }

        // The batch is never larger than the total stored count, so an empty store returns before
        // any read.
        long batchSize = Math.min(useCurrentBatchSize ? currentBatchSize : eventUploadBatchSize, storage.getTotalEventCount());
        if (batchSize <= 0) {
            uploading.set(false);
            return;
        }

        try {
            // Each list is read with up to batchSize rows, so the merge can choose by sequence
            // number across both; at most batchSize of them are sent.
            List<JSONObject> events = storage.getEvents(lastEventId, batchSize);
            List<JSONObject> identifys = storage.getIdentifys(lastIdentifyId, batchSize);
            final Pair<Pair<Long, Long>, JSONArray> merged = mergeEvents(events, identifys, batchSize);

            if (merged.second.length() == 0) {
                uploading.set(false);
                return;
            }

            final long maxEventId = merged.first.first;
            final long maxIdentifyId = merged.first.second;
            // The request body is one JSON record per line.
            final String eventsString = merged.second.join("\n");
            httpThread.post(() -> sendBatch(httpClient, eventsString, maxEventId, maxIdentifyId));
        } catch (JSONException e) {
            uploading.set(false);
            logger.error(TAG, e.toString());
        } catch (CursorWindowException e) {
            uploading.set(false);
            logger.error(TAG, String.format("Caught Cursor window exception during event upload, deferring upload: %s", e.getMessage()));
        }
    }

    /**
     * Determines whether the given time is still within the session timeout
     * measured from the last event.
     *
     * @param now timestamp to check
     * @return whether the given time is within the session timeout
     */
    private boolean isWithinSessionTimeout(long now) {
        // Example: foreground tracking on, lastEventTime 1,000,000, now 1,800,000: the gap of
        // 800,000 is under 900,000, so it returns true. With lastEventTime -1 the gap is now + 1,
        // which is normally far beyond either limit.
        long sessionLimit = foregroundTracking ? minTimeBetweenSessionsMillis : sessionTimeoutMillis;
        return (now - lastEventTime) < sessionLimit;
    }

    /**
     * Returns false and logs which call was made too early when initialize has not set a context
     * or the API key is empty.
     */
    private synchronized boolean checkConfigured(String prefix) {
        if (appContext == null) {
            logger.error(TAG, "context cannot be null, set context with initialize() before calling " + prefix);
            return false;
        }
        if (Utils.isEmptyString(apiKey)) {
            logger.error(TAG, "apiKey cannot be null or empty, set apiKey with initialize() before calling " + prefix);
            return false;
        }
        return true;
    }

    /**
     * Persists one record, trims the table when over the cap, then flushes or schedules a flush.
     * Returns the storage id, or -1 for an empty serialization.
     */
    private long storeEvent(final String eventName, final JSONObject event) {
        final String eventString = event.toString();
        if (Utils.isEmptyString(eventString)) {
            logger.error(TAG, String.format("Detected empty event string for event type %s, skipping", eventName));
            return -1;
        }

        // The storage id returned here is both kept in memory and persisted by setLastEventId.
        lastEventId = storage.addEvent(eventString);
        setLastEventId(lastEventId);

        // Trim size is a tenth of the cap, clamped to between 1 and 20. Example: cap 50 gives 5,
        // and cap 5 gives max(1, 0) = 1.
        final int eventsToRemove = Math.min(Math.max(1, eventMaxCount / 10), 20);

        // Rows up to the Nth id are deleted, dropping the oldest first; identifys are trimmed the
        // same way.
        if (storage.getEventCount() > eventMaxCount) {
            storage.removeEvents(storage.getNthEventId(eventsToRemove));
        }

        if (storage.getIdentifyCount() > eventMaxCount) {
            storage.removeIdentifys(storage.getNthIdentifyId(eventsToRemove));
        }

        // Send immediately if batch size is met.
        // Use the total log count to determine if we should send as using sampled event ids can cause problems for ordering.
        long numEvents = storage.getTotalEventCount();
        // Example with threshold 30: a total of 30 or 60 flushes now, while 31 only schedules a
        // flush after eventUploadPeriodMillis.
        if (numEvents % eventUploadThreshold == 0 && numEvents >= eventUploadThreshold) {
            flushEvents();
        } else {
            // otherwise schedule an upload for the future, if not already
            scheduleUpload(eventUploadPeriodMillis);
        }
        return lastEventId;
    }

    /**
     * onSessionEnd fires only when sessionNumber is above 0, so the first session (number 0), and
     * sessions whose number is unknown (-1), report only a start.
     */
    private void notifySessionCallbacks() {
        if (this.initListener != null) {
            if (sessionNumber > 0) {
                try {
                    this.initListener.onSessionEnd();
                } catch (Exception e) {
                    logger.logException(TAG, "Error while calling session end callback", e);
                }
            }
            try {
                this.initListener.onSessionStart();
            } catch (Exception e) {
                logger.logException(TAG, "Error while calling session start callback", e);
            }
        }
    }

    /**
     * Posts when called from another thread and runs inline on logThread, so work already on that
     * thread keeps its order.
     */
    private void runOnThread(Runnable toRun) {
        if (Thread.currentThread() != logThread) {
            logThread.post(toRun);
        } else {
            toRun.run();
        }
    }

    /**
     * Replaces all user properties with the truncated input and persists them. Null or empty
     * input, or an unconfigured client, changes nothing.
     */
    private void setUserPropertiesInternal(final JSONObject newUserProperties, Boolean sendEvents) {
        if (newUserProperties == null || newUserProperties.length() == 0) {
            return;
        }
        if (!checkConfigured("setUserProperties")) {
            return;
        }
        // truncate shortens the input's own string values and returns that object. An empty result
        // here can only mean more than 1000 keys, which are dropped as a whole.
        JSONObject copy = truncate(newUserProperties);
        if (copy.length() == 0) {
            return;
        }
        userProperties = copy;
        onUserPropertiesChanged(sendEvents);
    }

    /**
     * Uses the advertising id unless Utils.isInvalidId rejects it, then falls back to deviceId;
     * the result is each record's advertising_id and the JWT subject.
     */
    private String getAdvertisingOrDeviceId() {
        String advertisingOrDeviceId = deviceInfo.getAdvertisingId();
        if (Utils.isInvalidId(advertisingOrDeviceId)) {
            advertisingOrDeviceId = deviceId;
        }
        return advertisingOrDeviceId;
    }

    /**
     * Records the previous user as fs_luid, switches to userId, sends the attribution event, then
     * logs eventName. A null userId, or an unconfigured client, logs nothing.
     */
    private void logAuth(String eventName, String userId) {
        if (!checkConfigured("logAuth()")) {
            return;
        }

        if (userId == null) {
            return;
        }

        JSONObject eventProperties = new JSONObject();
        String currentUserId = this.userId;
        if (currentUserId != null) {
            try {
                eventProperties.put("fs_luid", currentUserId);
            } catch (JSONException ignored) {
            }
        }

        // Runs before both sends, so the attribution event and the stored record carry the new
        // user id.
        setUserId(userId);
        sendAttributionEvent(eventName);
        logEvent(eventName, eventProperties);
    }

    /**
     * Sends a mapped copy of eventType to MyTracker, and to Adjust when mapped there too. The
     * params carry ids plus short attribution fields from eventProperties, which here are the user
     * properties.
     */
    private void sendEventToTrackers(String eventType, JSONObject eventProperties) {
        // Aggregate all needed data for attribution
        Map<String, String> params = new HashMap<>();

        // basic params
        params.put(DEVICE_ID_KEY, deviceId);
        if (deviceInfo.getAppsFlyerId() != null) {
            params.put("appsflyer_id", deviceInfo.getAppsFlyerId());
        }

        if (userId != null) {
            params.put("origin_user_id", userId);
        }

        // Refreshes the Adjust session parameters so they match the current user id before the
        // event goes out.
        addSessionParams();

        // collect user properties
        if (eventProperties != null && eventProperties.length() > 0) {
            for (String attrField : Constants.ATTRIBUTION_FIELDS) {
                if (eventProperties.has(attrField)) {
                    String attrData = eventProperties.optString(attrField);
                    // Only non-empty attribution values of at most 255 characters are forwarded;
                    // longer values are left out.
                    if (!TextUtils.isEmpty(attrData) && (attrData.length() <= 255)) {
                        params.put(attrField, attrData);

                        if (mmpEnabled) {
                            Adjust.addSessionCallbackParameter(attrField, attrData);
                        }
                    }
                }
            }
        }

        String matchedEvent = null;

        // Unlisted event types leave matchedEvent null and nothing is sent. Sign-up and sign-in
        // are renamed; session_start and sign-restore both become "session".
        switch (eventType) {
            case "fs_signup":
                matchedEvent = "fs_registration";
                break;
            case "fs_signin":
                matchedEvent = "fs_login";
                break;
            case "fs_trial":
                matchedEvent = eventType;
                break;
            case "session_start":
            case "fs_signrestore":
                matchedEvent = "session";
                break;
            case "fs_ads_10":
            case "fs_ads_40":
            case "fs_ads_80":
            case "fs_ads_120":
            case "fs_ads_150":
            case "fs_ads_5":
                matchedEvent = eventType;
                break;

        }

        if (matchedEvent != null) {
            // send event to MyTarget
            logger.debug(TAG, "Upload attribution event " + eventType + " => " + matchedEvent + ": " + params);
            MyTracker.trackEvent(matchedEvent, params);
            // The MyTracker buffer is flushed after each matched event instead of waiting for its
            // buffering period.
            MyTracker.flush();

            // Adjust receives only events whose matched name has a token in the manifest map.
            if (mmpEnabled && mmpEvents.containsKey(matchedEvent)) {
                String mmpEvent = mmpEvents.get(matchedEvent);
                logger.debug(TAG, "Upload MMP event " + eventType + " => " + mmpEvent);

                Adjust.trackEvent(new AdjustEvent(mmpEvent));
            }
        }
    }

    private String getApiDomain() {
        return apiRegion == Constants.PND_API_REGION.RR ? "pelnevan.su" : "pelnevan.cloud";
    }

    /**
     * Sets or removes one A/B group inside user properties "fs_ab" and returns whether anything
     * changed. Example: {"exp":"A"} with ("exp","B") becomes {"exp":"B"} and returns true; calling
     * ("exp","B") again returns false.
     */
    private boolean updateAbField(String abId, String groupId) {
        JSONObject ab = getAbObject();
        Object currentGroup = ab.opt(abId);
        if (groupId == null && currentGroup == null) {
            return false;
        }
        try {
            if (groupId == null) {
                ab.remove(abId);
            } else {
                if (groupId.equals(currentGroup)) {
                    return false;
                }
                ab.put(abId, groupId);
            }
            // An emptied group object is removed instead of being stored as {}, so "fs_ab" exists
            // only while it has entries.
            if (ab.length() == 0) {
                userProperties.remove("fs_ab");
            } else {
                userProperties.put("fs_ab", ab);
            }
        } catch (JSONException e) {
            logger.error(TAG, e.toString());
            return false;
        }
        return true;
    }

    /**
     * HMAC-SHA256 token keyed by the API key's UTF-8 bytes. The audience is the package name, the
     * subject is the advertising or device id, and 3600000 ms makes it expire one hour after
     * issue.
     */
    private String buildJwt() {
        SecretKeySpec spec = new SecretKeySpec(apiKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256");
        return Jwts.builder()
                .setIssuer("PelneVan API")
                .setAudience(appContext.getPackageName())
                .setSubject(getAdvertisingOrDeviceId())
                .setIssuedAt(new Date(currentTimeMillis()))
                .setExpiration(new Date(currentTimeMillis() + 3600000L))
                .signWith(spec)
                .compact();
    }

    private JSONObject nonNullJson(JSONObject json) {
        return json == null ? new JSONObject() : json;
    }

    /**
     * Creates an empty userProperties as a side effect when none exist. It returns the stored
     * "fs_ab" object itself when present, so edits to it change userProperties directly.
     */
    private JSONObject getAbObject() {
        if (this.userProperties == null) {
            this.userProperties = new JSONObject();
        }

        JSONObject ab = this.userProperties.optJSONObject("fs_ab");
        if (ab == null) {
            ab = new JSONObject();
        }
        return ab;
    }

    /**
     * Does nothing without a session, so only an active session moves lastEventTime forward.
     */
    private void refreshSession(long timestamp) {
        if (!hasSession()) {
            return;
        }
        setLastEventTime(timestamp);
    }

    /**
     * Writes the id to both Storage and shared preferences; resolveDeviceId compares the two.
     */
    private void storeDeviceId(String deviceId) {
        storage.putString(DEVICE_ID_KEY, deviceId);
        Utils.putSharedPreference(appContext, DEVICE_ID_KEY, deviceId);
    }

    private void setFirstOpenTime(long firstOpenTime) {
        this.firstOpenTime = firstOpenTime;
        storage.putLong(firstOpenTimeKey, firstOpenTime);
    }

    /**
     * Logs a session-related record stamped with lastEventTime. For session_start it adds
     * first-run and first-open data and notifies the attribution trackers.
     */
    private void sendSessionEvent(String sessionEvent) {
        if (!checkConfigured(String.format("sendSessionEvent('%s')", sessionEvent))) {
            return;
        }

        if (!hasSession()) {
            return;
        }

        JSONObject tempEventProperties = new JSONObject();
        if (sessionEvent.equals("session_start")) {
            deviceInfo.onSessionStart();
            sendAttributionEvent(sessionEvent);
            if ((previousSessionId == -1) && deviceInfo.isFirstStart()) {
                try {
                    tempEventProperties.put("fs_is_first", 1);
                } catch (JSONException ignored) {
                }
            }

            if (firstOpenTime != -1) {
                try {
                    // firstOpenTime is in ms; dividing by 1000 stores seconds, the same unit as
                    // event_time.
                    tempEventProperties.put("fs_fo_time", (int) (firstOpenTime / 1000));
                } catch (JSONException ignored) {}
            }
        }

        try {
            // Facebook data is attached only when it has more than one key.
            if (deviceInfo.getFacebookData() != null && deviceInfo.getFacebookData().length() > 1) {
                tempEventProperties.put("fs_fbdata", deviceInfo.getFacebookData().toString());
            }
        } catch (JSONException ignored) {}

        if (sessionNumber != -1) {
            try {
                tempEventProperties.put("fs_number", sessionNumber);
            } catch (JSONException ignored) {}
        }

        // Uses lastEventTime, not the clock, so with trackSessionEvents on, the record sits at the
        // session boundary that rotateSession just set.
        logEventInternal(sessionEvent, tempEventProperties, userProperties, lastEventTime, false);
    }

    /**
     * Lazily creates the shared instance on first call.
     */
    public static PNDTracker getInstance() {
        if (PNDTracker.instance == null) {
            PNDTracker.instance = new PNDTracker();
        }

        return PNDTracker.instance;
    }

    /**
     * Delivers at most one non-empty deeplink. Without a listener, or with an empty link, nothing
     * is marked sent, so a later link can still go through.
     */
    private void dispatchDeeplink(String deeplink) {
        if (deeplinkSent)
            return;

        if (deeplinkListener == null)
            return;

        if (!TextUtils.isEmpty(deeplink)) {
            deeplinkSent = true;
            deeplinkListener.onReceiveDeeplink(deeplink);
        }
    }

    private void setLastEventTime(long lastEventTime) {
        this.lastEventTime = lastEventTime;
        storage.putLong(LAST_EVENT_TIME_KEY, lastEventTime);
    }

    /**
     * The properties are cloned on the calling thread, so the tracker event sees this moment's
     * values even when it runs later.
     */
    private void sendAttributionEvent(String eventName) {
        JSONObject userPropertiesCopy = Utils.cloneJSONObject(userProperties);

        runOnLogThread(() -> sendEventToTrackers(eventName, userPropertiesCopy));
    }

    private boolean hasSession() {
        return this.sessionId >= 0;
    }

    /**
     * The id in Storage wins and is copied to shared preferences when they differ; without a valid
     * stored id, a new UUID is generated and written to both. The shared-preference value is only
     * compared, never returned.
     */
    private String resolveDeviceId() {
        String deviceId = storage.getString(DEVICE_ID_KEY);
        String storedDeviceId = Utils.getSharedPreference(appContext, DEVICE_ID_KEY);

        if (!Utils.isInvalidId(deviceId)) {
            if (!deviceId.equals(storedDeviceId)) {
                storeDeviceId(deviceId);
            }
            return deviceId;
        }

        deviceId = DeviceInfo.generateUUID();
        storeDeviceId(deviceId);
        return deviceId;
    }

    private void setPreviousSessionId(long previousSessionId) {
        this.previousSessionId = previousSessionId;
        storage.putLong(PREVIOUS_SESSION_ID_KEY, previousSessionId);
    }

    /**
     * Not persisted here; pauseSession and the init transaction write sessionId to storage.
     */
    private void setSessionId(long timestamp) {
        this.sessionId = timestamp;
    }

    /**
     * True only while no earlier session id is known and DeviceInfo reports a first start.
     */
    private boolean isFirstSession() {
        return ((previousSessionId == -1) && (deviceInfo.isFirstStart()));
    }

    private void setSessionNumber(long number) {
        sessionNumber = number;
        storage.putLong(PREVIOUS_SESSION_NUMBER_KEY, sessionNumber);
    }

    private void startSession(long eventTimestamp) {
        rotateSession(eventTimestamp, userId);
    }

    /**
     * A second call while a flush is pending returns at once, so later stores do not push the
     * pending flush further out.
     */
    private void scheduleUpload(long delayMillis) {
        if (uploadScheduled.getAndSet(true)) {
            return;
        }

        logThread.postDelayed(() -> {
            uploadScheduled.set(false);
            flushEvents();
        }, delayMillis);
    }

    /**
     * Clears properties only in memory; callers persist the change through onUserPropertiesChanged
     * or setUserPropertiesInternal.
     */
    private void resetSessionParams() {
        userProperties = null;

        if (mmpEnabled) {
            // clean fields
            Adjust.resetSessionCallbackParameters();
        }
    }

    /**
     * An empty manifest value, or "no" or "false" in any case, routes MyTracker through the
     * attribution host on the current API domain; any other value sets an empty proxy host.
     */
    private void configureProxy() {
        String origin = Utils.getManifestString(appContext, MT_ORIGIN_PROPERTY_NAME);
        final String attributionOrigin;
        if (Utils.isEmptyString(origin) || (origin.toLowerCase(Locale.ROOT).equals("no")) || (origin.toLowerCase(Locale.ROOT).equals("false"))) {
            attributionOrigin = String.format(Locale.ROOT, "https://mt-api.%s", getApiDomain());
        } else {
            attributionOrigin = "";
        }

        MyTracker.getTrackerConfig().setProxyHost(attributionOrigin);
    }

    /**
     * Caps strings at 1024 characters; a 1500-character value keeps its first 1024.
     */
    public static String truncate(String s) {
        return s.length() > 1024
                ? s.substring(0, 1024)
                : s;
    }

    /**
     * Sets the MyTracker custom user id to deviceId, plus "$" and the id from getAppsFlyerId when
     * that id exists and the two lengths sum to under 80. Example: 36 + 36 = 72 appends it, while
     * a longer pair appends "$_DEFAF" instead.
     */
    private void configureCustomUserId() {
        String customId = deviceId;
        if (deviceInfo.getAppsFlyerId() != null) {
            if ((customId.length() + deviceInfo.getAppsFlyerId().length()) < 80) {
                customId += "$" + deviceInfo.getAppsFlyerId();
            } else {
                customId += "$_DEFAF";
            }
        }
        MyTracker.getTrackerParams().setCustomUserId(customId);

        deviceInfo.setDeviceId(deviceId);
    }

    /**
     * Builds the upload endpoint as the API host on the current domain, version 1, with the app's
     * package name as the last path segment.
     */
    private void buildApiUrl() {
        apiUrl = String.format(
                Locale.ROOT,
                "https://%s/v%d/events/%s",
                "api." + getApiDomain(),
                1,
                appContext.getPackageName());
    }

    /**
     * Sets Adjust session parameters for device, attribution and user ids, and for carrier when
     * carrier tracking is allowed; nothing happens unless Adjust is enabled.
     */
    private void addSessionParams() {
        if (mmpEnabled) {
            Adjust.addSessionCallbackParameter(DEVICE_ID_KEY, deviceId);
            Adjust.addSessionCallbackParameter("attr_id", attributionId);
            Adjust.addSessionCallbackParameter(USER_ID_KEY, userId);

            if (trackingOptions.shouldTrackCarrier()) {
                Adjust.addSessionCallbackParameter("carrier", deviceInfo.getCarrier());
            }
        }
    }

    /**
     * Reports a first-launch ad click to the MyTracker click endpoint from the Facebook app link.
     * It needs a tracker token and an app link carrying pnd_c or pnd_tr; the request is blocking.
     * On failure it retries once when attempt is true.
     */
    void sendFacebookClick(String fbTracker, JSONObject fbData, boolean attempt) {
        String adToken = fbTracker;
        if (TextUtils.isEmpty(adToken)) {
            logger.error(TAG, String.format("Facebook tracker is not provided. You must place %s property in manifest", FB_TRACKER_PROPERTY_NAME));
            return;
        }

        // click_time is sent as mt_ts only when present; -1 marks it absent.
        long clickTime = fbData.optLong("click_time", -1);

        String applink = fbData.optString("applink_url");
        if (TextUtils.isEmpty(applink)) {
            return;
        }

        Uri parsed = Uri.parse(applink);
        if ((parsed == null) || ((parsed.getQueryParameters("pnd_c").size() == 0) && (parsed.getQueryParameters("pnd_tr").size() == 0))) {
            return;
        }

        // A pnd_tr value of 4 to 8 lowercase letters or digits replaces the manifest token; any
        // other value is ignored.
        if (parsed.getQueryParameters("pnd_tr").size() > 0) {
            String campToken = parsed.getQueryParameter("pnd_tr");
            if (Pattern.matches("^[a-z0-9]{4,8}$", campToken)) {
                adToken = campToken;
            }
        }

        HttpUrl.Builder builder = Objects.requireNonNull(HttpUrl.parse(String.format("https://trk.my.com/c/%s", adToken))).newBuilder();

        if (clickTime != -1) {
            builder.addQueryParameter("mt_ts", String.format(Locale.ROOT, "%d", clickTime));
        }

        builder.addQueryParameter("mt_gaid", deviceInfo.getAdvertisingId());
        builder.addQueryParameter("mt_no_redirect", "1");
        builder.addQueryParameter("mt_campaign", parsed.getQueryParameter("pnd_c"));
        builder.addQueryParameter("mt_creative", parsed.getQueryParameter("pnd_ad"));
        builder.addQueryParameter("mt_adset", parsed.getQueryParameter("pnd_adset"));

        Request request;
        try {

            String uri = builder.build().toString();
            logger.debug(TAG, String.format("Emulate Facebook attribution click: %s", uri));

            request = new Request.Builder().url(uri).build();
        } catch (Exception e) {
            logger.error(TAG, e.toString());
            return;
        }

        try (Response response = httpClient.newCall(request).execute()) {
            int responseCode = response.code();

            // Any 2xx or 3xx response counts as success and ends without a retry.
            if (responseCode >= 200 && responseCode < 400) {
                return;
            }
        } catch (ConnectException | UnknownHostException e) {
            /* network client is likely offline */
            lastError = e;
        } catch (IOException e) {
            logger.error(TAG, e.toString());
            lastError = e;
        } catch (AssertionError | Exception e) {
            // catch-all for any other exceptions
            logger.logException(TAG, "Exception:", e);
            lastError = e;
        }

        // The retry passes attempt false, so there are at most two requests; it reuses adToken,
        // which may already be the pnd_tr override.
        if (attempt) {
            sendFacebookClick(adToken, fbData, false);
        }
    }

    /**
     * Makes "fs_ab" match newAbProperties. Keys missing from the new set are removed, because opt
     * returns null for them. Example: {a:"1", b:"2"} with {b:"3", c:"4"} gives {b:"3", c:"4"}. An
     * empty new set with existing groups clears them all through replaceUserAB.
     */
    void applyUserAB(JSONObject newAbProperties, Boolean sendEvents) {
        JSONObject abProperties = getAbObject();
        if (newAbProperties.length() == 0 && abProperties.length() > 0) {
            replaceUserAB(null, null);
            return;
        }
        boolean updated = false;
        // The key union ensures groups present only in the old set are visited and removed.
        Set<String> keys = new HashSet<>();
        Iterator<String> it = abProperties.keys();
        while (it.hasNext()) {
            keys.add(it.next());
        }
        it = newAbProperties.keys();
        while (it.hasNext()) {
            keys.add(it.next());
        }
        for (String id : keys) {
            String group = (String) newAbProperties.opt(id);
            if (updateAbField(id, group)) {
                updated = true;
            }
        }
        if (updated) {
            onUserPropertiesChanged(sendEvents);
        }
    }

    /**
     * Runs on logThread and sends a properties_update only when the group actually changed.
     */
    public void assignUserAB(String abId, String groupId) {
        runOnLogThread(() -> {
            if (updateAbField(abId, groupId)) {
                onUserPropertiesChanged(true);
            }
        });
    }

    /**
     * Builds one record from the session, ids, device fields allowed by trackingOptions and the
     * truncated properties, then stores it. Returns its storage id, or -1 when opted out or when
     * serialization fails.
     */
    long logEventInternal(String eventType, JSONObject eventProperties, JSONObject userProperties, long timestamp, boolean isUrgent) {
        logger.debug(TAG, "Logged event to PNDTracker: " + eventType);

        if (optedOut) {
            return -1;
        }

        // skip session check if logging session or property update events, or urgent events
        if ((!trackSessionEvents || !(eventType.equals("session_start") || eventType.equals("session_end") || eventType.equals("properties_update"))) && !isUrgent) {
            // While resumed, resumeSession has already decided on the session, so only the timer
            // moves; otherwise an expired session is replaced here.
            if (!resumed) {
                startNewSessionIfNeeded(timestamp);
            } else {
                refreshSession(timestamp);
            }
        }

        JSONObject event = new JSONObject();

        // Non-positive timestamps are replaced only here, after the session check above has
        // already used the raw value.
        if (timestamp <= 0) {
            timestamp = currentTimeMillis();
        }

        try {
            event.put("event_name", toJsonValue(eventType));
            // Stored in whole seconds as an int.
            event.put("event_time", (int) (timestamp / 1000));
            event.put("advertising_id", toJsonValue(getAdvertisingOrDeviceId()));
            event.put("user_id", toJsonValue(userId));
            event.put(DEVICE_ID_KEY, toJsonValue(deviceId));
            // Urgent records carry session id -1 instead of the current session.
            event.put("session_id", isUrgent ? -1L : sessionId);
            event.put("uuid", UUID.randomUUID().toString());
            // Each record takes the next persisted sequence number, which mergeEvents uses to
            // order events against identifys.
            event.put("sequence_number", this.nextSequenceNumber());
            if (trackingOptions.shouldTrackVersionName()) {
                event.put("app_version", toJsonValue(deviceInfo.getVersionName()));
            }
            if (trackingOptions.shouldTrackOsName()) {
                event.put("os_name", toJsonValue(deviceInfo.getOsName()));
            }
            if (trackingOptions.shouldTrackOsVersion()) {
                event.put("os_version", toJsonValue(deviceInfo.getOsVersion()));
            }
            if (trackingOptions.shouldTrackApiLevel()) {
                event.put("api_level", toJsonValue(Build.VERSION.SDK_INT));
            }
            if (trackingOptions.shouldTrackDeviceBrand()) {
                event.put("device_brand", toJsonValue(deviceInfo.getBrand()));
            }
            if (trackingOptions.shouldTrackDeviceModel()) {
                // JSONObject.NULL prints as "null", so a missing manufacturer or model appears as
                // "null" within the joined value.
                event.put("device_type", toJsonValue(deviceInfo.getManufacturer()) + "::" + toJsonValue(deviceInfo.getModel()));
            }
            if (trackingOptions.shouldTrackCarrier()) {
                event.put("carrier", toJsonValue(deviceInfo.getCarrier()));
            }
            if (trackingOptions.shouldTrackCountry()) {
                event.put("country", toJsonValue(deviceInfo.getCountry()));
            }
            if (trackingOptions.shouldTrackLanguage()) {
                event.put("language", toJsonValue(deviceInfo.getLanguage()));
            }
            if (trackingOptions.shouldTrackPlatform()) {
                event.put("platform", platform);
            }
            event.put("wifi", deviceInfo.getWIFI());
            event.put("android_id", toJsonValue(deviceInfo.getAndroidId()));
            event.put("device_category", deviceInfo.getDeviceCategory());
            event.put("sdk_version", "0.8.3");

            if (trackingOptions.shouldTrackLatLng()) {
                Location location = deviceInfo.getMostRecentLocation();
                if (location != null) {
                    JSONObject locationJSON = new JSONObject();
                    locationJSON.put("lat", location.getLatitude());
                    locationJSON.put("lng", location.getLongitude());
                    event.put("location", locationJSON.toString());
                }
            }

            if (eventProperties != null) {
                // Truncation changes eventProperties in place; queueEvent passes a clone, but
                // logEventSync passes the caller's own object.
                event.put("event_value", truncate(eventProperties).toString());
                if (eventProperties.has("ad_revenue")) {
                    event.put("event_revenue", eventProperties.getDouble("ad_revenue"));
                    event.put("event_revenue_currency", "USD");
                }
            }
            if (userProperties != null) {
                event.put("user_properties", truncate(userProperties).toString());
            }
        } catch (JSONException e) {
            logger.error(TAG, String.format("JSON Serialization of event type %s failed, skipping: %s", eventType, e));
            return -1;
        }

        return storeEvent(eventType, event);
    }

    /**
     * Clones both objects on the calling thread so later caller changes cannot reach the stored
     * record. The task re-checks apiKey because a failed init clears it.
     */
    void queueEvent(final String eventName, final JSONObject tempEventProperties, final JSONObject tempUserProperties, final long timestamp, final boolean isUrgent) {
        final JSONObject eventProperties = tempEventProperties == null ? null : Utils.cloneJSONObject(tempEventProperties);
        final JSONObject userProperties = tempUserProperties == null ? null : Utils.cloneJSONObject(tempUserProperties);

        runOnThread(() -> {
            if (Utils.isEmptyString(apiKey)) {
                return;
            }

            logEventInternal(eventName, eventProperties, userProperties, timestamp, isUrgent);
        });
    }

    /**
     * With no current properties the given object itself is adopted; otherwise each key is copied
     * over, and the new value wins. Example: {a:1} merged with {a:2, b:3} becomes {a:2, b:3}.
     */
    void mergeUserProperties(JSONObject properties, Boolean sendEvents) {
        if (userProperties == null) {
            userProperties = properties;
        } else {
            try {
                Iterator<String> keys = properties.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    userProperties.put(key, properties.get(key));
                }
            } catch (JSONException e) {
                logger.warn(TAG, "Can't update user property: " + e.getMessage());
            }
        }
        onUserPropertiesChanged(sendEvents);
    }

    /**
     * Removes the user properties set in the SDK
     */
    public void clearUserProperties() {
        // Clears properties, persists the empty state, and because they are now null sends the
        // attribution session_start and a properties_update.
        runOnLogThread(() -> {
            resetSessionParams();
            onUserPropertiesChanged(true);
        });
    }

    /**
     * Begins or continues a session at timestamp, then marks the app resumed so later records only
     * refresh the timer instead of checking expiry.
     */
    void resumeSession(final long timestamp) {
        runOnThread(() -> {
            if (Utils.isEmptyString(apiKey)) {
                return;
            }

            startNewSessionIfNeeded(timestamp);
            resumed = true;
            // Adjust specific
            if (mmpEnabled) {
                Adjust.onResume();
            }
        });
    }

    /**
     * Restores the caller's own tracking options; a copy is used so COPPA merges never touch
     * userTrackingOptions.
     */
    public PNDTracker disableCoppaControl() {
        this.coppaEnabled = false;
        this.trackingOptions = TrackingOptions.copyOf(this.userTrackingOptions);
        this.trackingOptionsJson = this.trackingOptions.toJson();
        return this;
    }

    /**
     * The exception for an uninitialized client is thrown on logThread when the task runs, not in
     * the caller.
     */
    public PNDTracker disableLocationListening() {
        runOnThread(() -> {
            if (deviceInfo == null) {
                throw new IllegalStateException("Must initialize before acting on location listening.");
            }

            deviceInfo.setLocationListening(false);
        });
        return this;
    }

    /**
     * Refreshes the timer, leaves resumed mode, optionally flushes, and persists ids, properties,
     * opt-out, session id and last event time so the next launch can restore them.
     */
    void pauseSession(final long timestamp) {
        runOnThread(() -> {
            if (Utils.isEmptyString(apiKey)) {
                return;
            }

            refreshSession(timestamp);
            resumed = false;
            if (flushOnClose) {
                flushEvents();
            }

            storage.putString(DEVICE_ID_KEY, deviceId);
            storage.putString(USER_ID_KEY, userId);
            storage.putString(USER_PROPERTIES_KEY, toJsonValue(userProperties).toString());
            storage.putLong(OPT_OUT_KEY, (optedOut ? 1L : 0L));
            // The current session id is stored as the previous one, so initialize can continue it
            // if the app comes back within the timeout.
            storage.putLong(PREVIOUS_SESSION_ID_KEY, sessionId);
            storage.putLong(LAST_EVENT_TIME_KEY, lastEventTime);
            // Adjust specific
            if (mmpEnabled) {
                Adjust.onPause();
            }
        });
    }

    /**
     * Merges the COPPA restrictions into the current options instead of replacing them, and
     * refreshes the JSON form.
     */
    public PNDTracker enableCoppaControl() {
        this.coppaEnabled = true;
        this.trackingOptions.merge(TrackingOptions.forCoppaControl());
        this.trackingOptionsJson = this.trackingOptions.toJson();
        return this;
    }

    /**
     * Registers a lifecycle tracker on the Application once a context and key are set. The
     * foregroundTracking flag is set through markForegroundTracking, not here.
     */
    public PNDTracker enableForegroundTracking(Application app) {
        if (!foregroundTracking && checkConfigured("enableForegroundTracking()")) {
            app.registerActivityLifecycleCallbacks(new ActivityLifecycleTracker(this));
        }
        return this;
    }

    /**
     * As with disabling, a missing DeviceInfo raises the exception on logThread, not in the
     * caller.
     */
    public PNDTracker enableLocationListening() {
        runOnThread(() -> {
            if (deviceInfo == null) {
                throw new IllegalStateException("Must initialize before acting on location listening.");
            }

            deviceInfo.setLocationListening(true);
        });
        return this;
    }

    public PNDTracker enableLogging(boolean enableLogging) {
        logger.setEnableLogging(enableLogging);
        return this;
    }

    /**
     * Replace user properties with new ones.
     */
    void replaceUserProperties(JSONObject properties) {
        final JSONObject ab = getAbObject();
        resetSessionParams();
        setUserPropertiesInternal(properties, false);
        if (ab.length() > 0) {
            this.applyUserAB(ab, false); // restore ab values if any.
        }
    }

    /**
     * Returns the current time in milliseconds.
     *
     * @return the current system time, in milliseconds
     */
    protected long currentTimeMillis() {
        // Every timestamp this class takes for itself comes from here.
        return System.currentTimeMillis();
    }

    /**
     * @return API region
     */
    public Constants.PND_API_REGION getApiRegion() {
        return apiRegion;
    }

    /**
     * @return device ID
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * @return DeviceInfo object
     */
    public DeviceInfo getDeviceInfo() {
        return this.deviceInfo;
    }

    /**
     * @return first open time
     */
    public long getFirstOpenTime() {
        return firstOpenTime;
    }

    /**
     * @return session ID
     */
    public long getSessionId() {
        return sessionId;
    }

    /**
     * @return session number
     */
    public long getSessionNumber() {
        return sessionNumber;
    }

    /**
     * @return user ID
     */
    public String getUserId() {
        return userId;
    }

    /**
     * @return user properties
     */
    public JSONObject getUserProperties() {
        return userProperties;
    }

    /**
     * Pre-increment, so the first record after a fresh install gets 1; each value is persisted
     * before it is returned.
     */
    long nextSequenceNumber() {
        storage.putLong(SEQUENCE_NUMBER_KEY, ++sequenceNumber);
        return sequenceNumber;
    }

    void setLastEventId(long eventId) {
        lastEventId = eventId;
        storage.putLong(LAST_EVENT_ID_KEY, eventId);
    }

    /**
     * Initialize the SDK. You must initialize the instance before logging any events. Will be no-op on subsequent calls.
     */
    public PNDTracker initialize(Context context) {
        // Example: "key:app" gives apiKey "key" and appId "app". A value without ':' leaves appId
        // null, so an error is logged and null is returned instead of this.
        String apiKey = Utils.getManifestString(context, APIKEY_PROPERTY_NAME);

        if (!TextUtils.isEmpty(apiKey)) {
            String[] parts = Objects.requireNonNull(apiKey).split(":", 2);
            apiKey = parts[0];
            appId = parts.length > 1 ? parts[1] : null;
        }

        if (apiKey == null || appId == null) {
            logger.error(TAG, String.format("PNDTracker API Key is invalid or not provided. You must place %s property in manifest", APIKEY_PROPERTY_NAME));
            return null;
        }
        return initialize(context, apiKey, null);
    }

    /**
     * Initialize the SDK. You must initialize the instance before logging any events. Will be no-op on subsequent calls.
     */
    public PNDTracker initialize(Context context, String apiKey) {
        return initialize(context, apiKey, null);
    }

    /**
     * Initialize the SDK. You must initialize the instance before logging any events. Will be no-op on subsequent calls.
     */
    public synchronized PNDTracker initialize(Context context, String apiKey, String userId) {
        if (context == null) {
            logger.error(TAG, "Argument context cannot be null in initialize()");
            return this;
        }

        if (Utils.isEmptyString(apiKey)) {
            logger.error(TAG, "Argument apiKey cannot be null or blank in initialize()");
            return this;
        }

        appContext = context.getApplicationContext();
        this.apiKey = apiKey;
        this.storage = Storage.getInstance(appContext, instanceName);

        platform = "android";

        buildApiUrl();

        runOnThread(() -> {
            if (this.initialized) {
                return;
            }
            try {
                httpClient = new OkHttpClient();
                deviceInfo = new DeviceInfo(context);
                this.deviceId = resolveDeviceId();

                this.deviceInfo.prefetch();

                // The listener may still be null here; setInitListener passes a later one on to
                // DeviceInfo.
                deviceInfo.setInitListener(initListener);

                // An explicit userId replaces and persists the stored one; otherwise the persisted
                // id, possibly null, is used.
                if (userId != null) {
                    this.userId = userId;
                    storage.putString(USER_ID_KEY, this.userId);
                } else {
                    this.userId = storage.getString(USER_ID_KEY);
                }

                try {
                    // Stored properties that fail to parse are ignored, which leaves
                    // userProperties null.
                    String userProps = storage.getString(USER_PROPERTIES_KEY);
                    if (userProps != null) {
                        this.userProperties = new JSONObject(userProps);
                    }
                } catch (JSONException ignored) {
                }

                // myTarget init section
                MyTracker.setDebugMode(false);
                initTrackers(context);

                MyTracker.getTrackerConfig()
                        .setForcingPeriod(5)
                        .setBufferingPeriod(1)
                        .setTrackingLocationEnabled(true)
                        .setAutotrackingPurchaseEnabled(false);

                configureProxy();
                configureCustomUserId();

                // Init attribution
                if (context.getApplicationContext() instanceof Application) {
                    logger.info(TAG, "Init myTracker with app_id: " + appId);
                    MyTracker.setAttributionListener(attrData -> dispatchDeeplink(attrData.getDeeplink()));

                    MyTracker.initTracker(
                            appId,
                            (Application) context.getApplicationContext()
                    );

                    logger.info(TAG, "myTracker instance id: " + MyTracker.getInstanceId(context));
                }

                Long optOutValue = storage.getLong(OPT_OUT_KEY);
                this.optedOut = optOutValue != null && optOutValue == 1L;

                long previousSessionId = storage.getLongOrDefault(PREVIOUS_SESSION_ID_KEY, -1L);
                this.previousSessionId = previousSessionId;
                // A stored previous session id becomes the current one, so startNewSessionIfNeeded
                // can continue it when the last event is recent.
                if (previousSessionId >= 0) {
                    this.sessionId = previousSessionId;
                }

                this.sessionNumber = storage.getLongOrDefault(PREVIOUS_SESSION_NUMBER_KEY, -1L);

                this.firstOpenTime = storage.getLongOrDefault(firstOpenTimeKey, -1L);

                this.sequenceNumber = storage.getLongOrDefault(SEQUENCE_NUMBER_KEY, 0L);
                this.lastEventId = storage.getLongOrDefault(LAST_EVENT_ID_KEY, -1L);
                this.lastIdentifyId = storage.getLongOrDefault(LAST_IDENTIFY_ID_KEY, -1L);
                this.lastEventTime = storage.getLongOrDefault(LAST_EVENT_TIME_KEY, -1L);

                // A stored 0 is treated like -1, so isWithinSessionTimeout does not measure from
                // the epoch.
                if (this.lastEventTime == 0) {
                    this.lastEventTime = -1;
                }

                // Writes the loaded and normalized values back in one transaction, so both tables
                // hold a consistent set.
                storage.runInTransaction((db) -> {
                    storage.putStringInTable(db, "store", DEVICE_ID_KEY, this.deviceId);
                    storage.putStringInTable(db, "store", USER_ID_KEY, this.userId);
                    storage.putLongInTable(db, "long_store", OPT_OUT_KEY, this.optedOut ? 1L : 0L);
                    storage.putLongInTable(db, "long_store", PREVIOUS_SESSION_ID_KEY, this.sessionId);
                    storage.putLongInTable(db, "long_store", PREVIOUS_SESSION_NUMBER_KEY, this.sessionNumber);
                    storage.putLongInTable(db, "long_store", LAST_EVENT_TIME_KEY, this.lastEventTime);
                    storage.putLongInTable(db, "long_store", firstOpenTimeKey, this.firstOpenTime);
                });

                // This is set only after all state is loaded. Until then, runOnLogThread keeps
                // posting work behind this task instead of waiting for it.
                this.initialized = true;

                notifyAttributionInit();

            } catch (CursorWindowException e) {
                logger.error(TAG, String.format("Failed to initialize PNDTracker SDK due to: %s", e.getMessage()));
                this.apiKey = null;
            }
        });
        return this;
    }

    public boolean isAllowPostAttribution() {
        return isAllowPostAttribution(7);
    }

    /**
     * True when the first open was strictly between 0 ms and days full days ago. Example: days 7
     * allows under 604,800,000 ms; a first open 3 days ago returns true, and a future one returns
     * false.
     */
    public boolean isAllowPostAttribution(int days) {
        //check are we first run?
        if (firstOpenTime == -1) return false;

        long dt = currentTimeMillis() - firstOpenTime;
        return (dt > 0) && (dt < days * 86400000L);
    }

    public boolean isOptedOut() {
        return optedOut;
    }

    /**
     * Returns the name to store, or null to skip. Non-standard names get an "ap_" prefix and must
     * then match CUSTOM_EVENT_PATTERN; e.g. "purchase" becomes "ap_purchase" before that check.
     */
    String validateEventName(String eventName) {
        if (Utils.isEmptyString(eventName)) {
            logger.error(TAG, "Argument eventName cannot be null or blank in logEvent()");
            return null;
        }

        if (!Constants.STANDARD_EVENTS.contains(eventName)) {
            // custom events are prefixed with ap_
            if (!eventName.startsWith("ap_")) {
                eventName = "ap_" + eventName;
            }

            if (!Constants.CUSTOM_EVENT_PATTERN.matcher(eventName).matches()) {
                logger.error(TAG, "Argument eventName for custom event should start from ap_ and contains only a-z 0-9 _ symbols");
                return null;
            }
        }

        return checkConfigured("logEvent()") ? eventName : null;
    }

    /**
     * Log an event with no properties - will be no-op if SDK not initialized or SDK opted out of logging.
     */
    public void logEvent(String eventName) {
        logEvent(eventName, null);
    }

    /**
     * Log an event with properties - will be no-op if SDK not initialized or SDK opted out of logging.
     */
    public void logEvent(String eventName, JSONObject eventProperties) {
        logEvent(eventName, eventProperties, false);
    }

    /**
     * The task reads the userProperties field when it runs, not when logEvent is called. After
     * initialization a call from another thread waits until the record is queued.
     */
    public void logEvent(String eventName, JSONObject eventProperties, long timestamp, boolean isUrgent) {
        final String name = validateEventName(eventName);
        if (name == null) {
            return;
        }
        runOnLogThread(() -> queueEvent(name, eventProperties, userProperties, timestamp, isUrgent));
    }

    public void logEvent(String eventName, JSONObject eventProperties, boolean isUrgent) {
        logEvent(eventName, eventProperties, currentTimeMillis(), isUrgent);
    }

    /**
     * Log an event synchronously, this will write the event to database in this call, please call from worker thread.
     */
    public void logEventSync(String eventName) {
        logEventSync(eventName, null);
    }

    /**
     * Log an event synchronously, this will write the event to database in this call, please call from worker thread.
     */
    public void logEventSync(String eventName, JSONObject eventProperties) {
        logEventSync(eventName, eventProperties, false);
    }

    /**
     * Same path but without cloning, so the record is written in this call's task and the caller's
     * object is truncated in place.
     */
    public void logEventSync(final String eventName, final JSONObject eventProperties, final long timestamp, final boolean isUrgent) {
        final String name = validateEventName(eventName);
        if (name == null) {
            return;
        }
        runOnLogThread(() -> logEventInternal(name, eventProperties, userProperties, timestamp, isUrgent));
    }

    public void logEventSync(String eventName, JSONObject eventProperties, boolean isUrgent) {
        logEventSync(eventName, eventProperties, currentTimeMillis(), isUrgent);
    }

    /**
     * nonNullJson returns the caller's own object, so fs_cont_type and fs_cont_id are added to it.
     */
    public void logAction(String contentType, String contentId, JSONObject properties) {
        JSONObject eventProperties = nonNullJson(properties);
        try {
            eventProperties.put("fs_cont_type", toJsonValue(contentType));
            eventProperties.put("fs_cont_id", toJsonValue(contentId));
        } catch (JSONException e) {
            return;
        }
        logEvent("fs_action", eventProperties);
    }

    /**
     * Log an ad click.
     */
    public void logAdClicked(Integer adUnit, String adGroup, Integer placementId, String network, String networkPlacement, Integer adTime, Float revenue, String precision) {
        // Only the click and watched variants pass revenue, so only they can produce
        // event_revenue.
        sendAdEvent("ad_click", adTime, adUnit, adGroup, placementId, network, networkPlacement, revenue, precision);
    }

    /**
     * Log an ad impression.
     */
    public void logAdDisplayed(Integer adUnit, String adGroup, Integer placementId, String network, String networkPlacement, Integer adTime) {
        sendAdEvent("ad_displayed", adTime, adUnit, adGroup, placementId,
                network, networkPlacement, null, null);
    }

    public void logAdFailed(Integer adUnit, String adGroup, Integer placementId, String network, String networkPlacement, Integer adTime) {
        sendAdEvent("ad_failed", adTime, adUnit, adGroup, placementId,
                network, networkPlacement, null, null);
    }

    /**
     * adTime 0 keeps ad_time out of the record.
     */
    public void logAdIntent(Integer adUnit, String adGroup, Integer placementId) {
        sendAdEvent("ad_intent", 0, adUnit, adGroup, placementId,
                null, null, null, null);
    }

    public void logAdIntentSuppressed(Integer adUnit, String adGroup, Integer placementId) {
        sendAdEvent("ad_intent_suppressed", 0, adUnit, adGroup, placementId,
                null, null, null, null);
    }

    public void logAdLoadFailed(Integer adUnit, String adGroup, Integer adTime) {
        sendAdEvent("ad_load_failed", adTime, adUnit, adGroup, null,
                null, null, null, null);
    }

    /**
     * Loaded ad event
     */
    public void logAdLoaded(Integer adUnit, String adGroup, String network, String networkPlacement, Integer adTime) {
        sendAdEvent("ad_loaded", adTime, adUnit, adGroup, null,
                network, networkPlacement, null, null);
    }

    /**
     * Ad watched event
     */
    public void logAdWatched(Integer adUnit, String adGroup, Integer placementId, String network, String networkPlacement, Integer adTime, Float revenue, String precision) {
        sendAdEvent("ad_watched", adTime, adUnit, adGroup, placementId,
                network, networkPlacement, revenue, precision);
    }

    /**
     * Log ads 10
     */
    public void logAttributionAds10() {
        // Attribution-only: goes to MyTracker and, when mapped, to Adjust; nothing is stored for
        // upload.
        sendAttributionEvent("fs_ads_10");
    }

    /**
     * Log ads 120
     */
    public void logAttributionAds120() {
        sendAttributionEvent("fs_ads_120");
    }

    /**
     * Log ads 150
     */
    public void logAttributionAds150() {
        sendAttributionEvent("fs_ads_150");
    }

    /**
     * Log ads 40
     */
    public void logAttributionAds40() {
        sendAttributionEvent("fs_ads_40");
    }

    /**
     * Log ads 5
     */
    public void logAttributionAds5() {
        sendAttributionEvent("fs_ads_5");
    }

    /**
     * Log ads 80
     */
    public void logAttributionAds80() {
        sendAttributionEvent("fs_ads_80");
    }

    /**
     * Log ads trial
     */
    public void logAttributionTrial() {
        sendAttributionEvent("fs_trial");
    }

    /**
     * @param contId optional
     */
    public void logError(String errorCode, String contId) {
        // fs_cont_id is added only when contId is non-null, while fs_ecode is always written, as
        // null when absent.
        JSONObject eventProperties = new JSONObject();
        try {
            eventProperties.put("fs_ecode", toJsonValue(errorCode));
            if (contId != null) {
                eventProperties.put("fs_cont_id", contId);
            }
        } catch (JSONException e) {
            return;
        }
        logEvent("fs_error", eventProperties);
    }

    /**
     * @param nId optional
     * @param detail optional
     */
    public void logPush(String nId, JSONObject detail) {
        JSONObject eventProperties = nonNullJson(detail);
        try {
            eventProperties.put("fs_cont_id", toJsonValue(nId));
        } catch (JSONException e) {
            return;
        }
        // Posted to logThread, where logEvent's own runOnLogThread then runs inline.
        runOnThread(() -> logEvent("fs_push", eventProperties));
    }

    /**
     * @param userId uniqueId
     */
    public void logSignIn(String userId) {
        // Logs sign-in without touching stored properties.
        runOnLogThread(() -> logAuth("fs_signin", userId));
    }

    /**
     * @param userId uniqueId
     * @param signInProperties Signin properties
     */
    public void logSignIn(final String userId, final JSONObject signInProperties) {
        runOnLogThread(() -> {
            // truncate(null) returns an empty object, so null properties skip the merge and only
            // the sign-in is logged.
            JSONObject properties = truncate(signInProperties);
            if (properties.length() > 0) {
                mergeUserProperties(properties, false);
            }
            logAuth("fs_signin", userId);
        });
    }

    /**
     * @param userId uniqueId
     */
    public void logSignRestore(String userId) {
        // replaceUserProperties(null) clears every property except A/B groups before the restore
        // is logged.
        runOnLogThread(() -> {
            replaceUserProperties(null);
            logAuth("fs_signrestore", userId);
        });
    }

    /**
     * @param userId uniqueId
     * @param userProperties Register properties
     */
    public void logSignRestore(final String userId, final JSONObject userProperties) {
        runOnLogThread(() -> {
            replaceUserProperties(userProperties);
            logAuth("fs_signrestore", userId);
        });
    }

    /**
     * @param userId uniqueId
     */
    public void logSignUp(final String userId) {
        runOnLogThread(() -> {
            replaceUserProperties(null);
            logAuth("fs_signup", userId);
        });
    }

    /**
     * @param userId uniqueId
     * @param userProperties Register properties
     */
    public void logSignUp(final String userId, final JSONObject userProperties) {
        runOnLogThread(() -> {
            replaceUserProperties(userProperties);
            logAuth("fs_signup", userId);
        });
    }

    /**
     * @param level level number
     * @param gameData Optional property
     */
    public void logLevel(Integer level, JSONObject gameData) {
        JSONObject eventProperties = nonNullJson(gameData);
        try {
            eventProperties.put("fs_level", toJsonValue(level));
        } catch (JSONException e) {
            return;
        }
        logEvent("fs_level", eventProperties);
    }

    /**
     * User AB properties
     */
    public void presetUserAB(JSONObject ab) {
        runOnLogThread(() -> applyUserAB(ab, true));
    }

    /**
     * A null abId removes all groups. Otherwise "fs_ab" is replaced by an object holding only this
     * pair, e.g. ("exp", "B") gives {"exp":"B"}. A non-null abId with a null groupId changes
     * nothing.
     */
    public void replaceUserAB(String abId, String groupId) {
        runOnLogThread(() -> {
            if (abId == null) {
                if (userProperties == null) {
                    return;
                }
                userProperties.remove("fs_ab");
            } else {
                if (groupId == null) {
                    return;
                }
                if (userProperties == null) {
                    userProperties = new JSONObject();
                }
                JSONObject abProps = new JSONObject();
                try {
                    abProps.put(abId, groupId);
                    userProperties.put("fs_ab", abProps);
                } catch (JSONException e) {
                    logger.error(TAG, e.toString());
                    return;
                }
            }
            onUserPropertiesChanged(true);
        });
    }

    /**
     * change API region
     */
    public void setApiRegion(Constants.PND_API_REGION apiRegion) {
        // Before initialize only the region is stored; initialize builds the URL later from it.
        this.apiRegion = apiRegion;
        if (appContext != null) {
            buildApiUrl();
            configureProxy();
        }
    }

    /**
     * Set deeplink listener
     */
    public void setDeeplinkListener(PNDTrackerDeeplinkListener deeplinkListener) {
        this.deeplinkListener = deeplinkListener;
    }

    public PNDTracker setEventMaxCount(int eventMaxCount) {
        this.eventMaxCount = eventMaxCount;
        return this;
    }

    /**
     * Also resets the working size, ending any reduction left from a 413 response.
     */
    public PNDTracker setEventUploadMaxBatchSize(int eventUploadMaxBatchSize) {
        this.eventUploadBatchSize = eventUploadMaxBatchSize;
        this.currentBatchSize = eventUploadMaxBatchSize;
        return this;
    }

    public PNDTracker setEventUploadPeriodMillis(int eventUploadPeriodMillis) {
        this.eventUploadPeriodMillis = eventUploadPeriodMillis;
        return this;
    }

    /**
     * Read in storeEvent and after each successful upload, so the change applies from the next
     * stored record.
     */
    public PNDTracker setEventUploadThreshold(int eventUploadThreshold) {
        this.eventUploadThreshold = eventUploadThreshold;
        return this;
    }

    public PNDTracker setFlushEventsOnClose(boolean flushEventsOnClose) {
        flushOnClose = flushEventsOnClose;
        return this;
    }

    /**
     * Set session  listener
     */
    public void setInitListener(PNDTrackerInitListener initListener) {
        // A listener set after initialization immediately gets the attribution-init callback and,
        // when a session exists, the session callbacks.
        this.initListener = initListener;

        if (this.deviceInfo != null) {
            this.deviceInfo.setInitListener(initListener);
        }
        if (this.initialized) {
            notifyAttributionInit();
        }

        if (this.hasSession()) {
            notifySessionCallbacks();
        }
    }

    /**
     * Set logger to print logs
     */
    public PNDTracker setLogLevel(int logLevel) {
        logger.setLogLevel(logLevel);
        // Levels at or below Log.DEBUG also switch MyTracker debug mode on. Nothing here switches it
        // back off.
        if (logLevel <= Log.DEBUG)
            MyTracker.setDebugMode(true);
        return this;
    }

    public PNDTracker setMinTimeBetweenSessionsMillis(long minTimeBetweenSessionsMillis) {
        this.minTimeBetweenSessionsMillis = minTimeBetweenSessionsMillis;
        return this;
    }

    /**
     * Going back online calls uploadEvents, which posts a flush to logThread.
     */
    public PNDTracker setOffline(boolean offline) {
        this.offline = offline;
        // If previously offline and no longer, then try to flush events immediately.
        if (!offline) {
            uploadEvents();
        }
        return this;
    }

    /**
     * Persists the choice on logThread and tells Adjust to allow third-party sharing exactly when
     * not opted out.
     */
    public PNDTracker setOptOut(final boolean optOut) {
        if (!checkConfigured("setOptOut()")) {
            return this;
        }

        runOnThread(() -> {
            if (Utils.isEmptyString(apiKey)) {
                return;
            }

            this.optedOut = optOut;
            storage.putLong(OPT_OUT_KEY, (optOut ? 1L : 0L));
            if (mmpEnabled) {
                Adjust.trackThirdPartySharing(new AdjustThirdPartySharing(!optOut));
            }
        });
        return this;
    }

    public PNDTracker setSessionTimeoutMillis(long sessionTimeoutMillis) {
        this.sessionTimeoutMillis = sessionTimeoutMillis;
        return this;
    }

    /**
     * Rebuilds the working copy from the new options and merges COPPA limits back when they are
     * enabled.
     */
    public PNDTracker setTrackingOptions(TrackingOptions trackingOptions) {
        this.userTrackingOptions = trackingOptions;
        this.trackingOptions = TrackingOptions.copyOf(this.userTrackingOptions);
        if (coppaEnabled) this.trackingOptions.merge(TrackingOptions.forCoppaControl());
        this.trackingOptionsJson = this.trackingOptions.toJson();
        return this;
    }


    public PNDTracker setUserId(String userId) {
        return setUserId(userId, false);
    }

    /**
     * The field changes at once on the calling thread, so later calls see the new id. Persisting,
     * and the optional rotation that logs session_end under the previous id, happen on logThread.
     */
    public PNDTracker setUserId(final String newUserId, final boolean startNewSession) {
        if (!checkConfigured("setUserId()")) {
            return this;
        }
        final String previousUserId = userId;
        this.userId = newUserId;

        runOnThread(() -> {
            if (Utils.isEmptyString(this.apiKey)) {
                return;
            }

            storage.putString(USER_ID_KEY, this.userId);

            if (startNewSession) {
                rotateSession(currentTimeMillis(), previousUserId);
            }
        });
        return this;
    }

    public void setUserProperties(final JSONObject newUserProperties) {
        runOnLogThread(() -> setUserPropertiesInternal(newUserProperties, true));
    }

    /**
     * Returns true when a new session was started. An active session within the timeout is
     * refreshed. Without one, a stored previous id is reused when the last event is recent.
     * Example: no session, previousSessionId 5000, lastEventTime 10,000, timestamp 20,000 reuses
     * 5000.
     */
    public boolean startNewSessionIfNeeded(long timestamp) {
        if (hasSession()) {
            // if session exists and hasn't expired, refresh it, otherwise start new session
            if (isWithinSessionTimeout(timestamp)) {
                refreshSession(timestamp);
                return false;
            } else {
                startSession(timestamp);
                return true;
            }

        } else {
            // if no existing session, and sqlite has a previous session id,
            // check if that previous session has expired
            if (isWithinSessionTimeout(timestamp) && previousSessionId != -1) {
                setSessionId(previousSessionId);
                refreshSession(timestamp);
                return false;
            } else {
                startSession(timestamp);
                return true;
            }
        }
    }

    public PNDTracker trackSessionEvents(boolean trackingEnabled) {
        trackSessionEvents = trackingEnabled;
        return this;
    }

    /**
     * Shortens every string in the array in place, recursing into nested arrays and objects, and
     * returns the same array; null gives a new empty one.
     */
    public JSONArray truncate(JSONArray array) throws JSONException {
        if (array == null) {
            return new JSONArray();
        }

        for (int i = 0; i < array.length(); i++) {
            Object value = array.get(i);
            if (value.getClass().equals(String.class)) {
                value = truncate((String) value);
            } else if (value.getClass().equals(JSONObject.class)) {
                value = truncate((JSONObject) value);
            } else if (value.getClass().equals(JSONArray.class)) {
                value = truncate((JSONArray) value);
            } else {
                continue;
            }
            array.put(i, value);
        }

        return array;
    }

    /**
     * Works in place and returns the same object, except that null and objects with more than 1000
     * keys give a new empty object. Only values are rewritten, so the key set is unchanged during
     * iteration.
     */
    public JSONObject truncate(JSONObject object) {
        if (object == null) {
            return new JSONObject();
        }

        if (object.length() > 1000) {
            logger.warn(TAG, "Warning: too many properties (more than 1000), ignoring");
            return new JSONObject();
        }

        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                Object value = object.get(key);
                if (value.getClass().equals(String.class)) {
                    value = truncate((String) value);
                } else if (value.getClass().equals(JSONObject.class)) {
                    value = truncate((JSONObject) value);
                } else if (value.getClass().equals(JSONArray.class)) {
                    value = truncate((JSONArray) value);
                } else {
                    continue;
                }
                object.put(key, value);
            } catch (JSONException e) {
                logger.error(TAG, e.toString());
            }
        }

        return object;
    }

    /**
     * @param newProperties Register properties
     */
    public void updateUserProperties(final JSONObject newProperties) {
        // Truncation happens on the calling thread; the merge and the persist run on logThread.
        if (newProperties == null || newProperties.length() == 0) {
            return;
        }
        if (!checkConfigured("updateUserProperties")) {
            return;
        }
        final JSONObject properties = truncate(newProperties);
        if (properties.length() == 0) {
            return;
        }
        runOnLogThread(() -> mergeUserProperties(properties, true));
    }

    /**
     * Upload unsent events - will be no-op if SDK not initialized or SDK opted out of logging.
     */
    public void uploadEvents() {
        // Always posts, even from logThread, so the flush runs after work already queued there.
        if (!checkConfigured("uploadEvents()")) {
            return;
        }

        logThread.post(() -> {
            if (Utils.isEmptyString(apiKey)) {
                return;
            }
            flushEvents();
        });
    }

    /**
     * Forces an immediate upload without wait logic
     */
    void flushEvents()
    {
        // false selects the full configured batch size instead of any size reduced after a 413.
        uploadPendingEvents(false);
    }

    /**
     * Activates foreground tracking logic
     */
    void markForegroundTracking()
    {
        // From now on isWithinSessionTimeout uses minTimeBetweenSessionsMillis instead of
        // sessionTimeoutMillis.
        foregroundTracking = true;
    }
}
