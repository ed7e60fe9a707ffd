/*
 * Hosts the app's web front end in a WebView and bridges it to native features. onCreate seeds the
 * app domain's cookies, registers a JS bridge, and loads either the app root or a path from the
 * launch intent; the WebView stays transparent until its first page finishes. Native-to-page
 * messages are JS snippets built from format templates and run with evaluateJavascript. Install
 * values that arrive before the first page loads are queued in missedCookies and replayed in
 * onPageFinished. The page drives ads through this class: placements are created through the
 * mediation provider, their state changes go back to the page as JS calls, and a self-reposting
 * handler rotates a bottom inline banner that pauses and resumes with the activity. Photo picking
 * with optional cropping, push-click statistics, a native signup fragment and the ad consent form
 * are handled here too.
 */
package com.galbeto.core.ui.webview;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import cloud.pelnevan.api.PNDTracker;

import com.milerix.AdManager;
import com.milerix.AdPlacement;
import com.milerix.AdStatus;
import com.galbeto.core.BuildConfig;
import com.galbeto.core.R;
import com.galbeto.core.ad.AdTestUtilsKt;
import com.galbeto.core.application.BaseApp;
import com.galbeto.core.application.CoreApp;
import com.galbeto.core.mediation.base.AdEventsObservable;
import com.galbeto.core.mediation.base.AdMediationProvider;
import com.galbeto.core.mediation.base.AdsMediationBase;
import com.galbeto.core.mediation.base.OnAdStateListener;
import com.galbeto.core.mediation.place.IMediationPlaceable;
import com.galbeto.core.oapi.OapiRequest;
import com.galbeto.core.oapi.OapiSession;
import com.galbeto.core.providers.AdvertSettingsProvider;
import com.galbeto.core.signup.SignupFragment;
import com.galbeto.core.ui.WelcomeActivity;
import com.galbeto.core.ui.base.BaseActivity;
import com.galbeto.core.utils.BaseUtils;
import com.galbeto.core.utils.SharedPrefs;
import com.galbeto.core.utils.statistics.MetricaManager;
import com.galbeto.core.utils.statistics.Statistic;
import com.galbeto.core.utils.statistics.providers.IStatSendable;
import com.galbeto.core.utils.websockets.WebSocketMsg;
import com.galbeto.core.view.ExtendedCardStackView;
import com.galbeto.core.webapp.WebAppInterface;
import com.galbeto.core.webapp.WebViewChromeClient;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import io.reactivex.disposables.Disposable;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import org.json.JSONObject;

/**
 * Class extends BaseActivity
 * Here we initialize WebView and load web part of app from the app domain
 *
 * Also we handle calls from Js to Java through Webapp interface mechanism and back
 * from Java to Js through evaluateJavascript mechanism
 *
 */
public class WebViewActivity extends BaseActivity implements WebViewListener, AdEventsObservable {

    public static final String EXTRA_OAUTH_URL = "OAUTH_URL";
    /**
     * WebChrome client handles JS actions from WebView
     */
    private WebViewChromeClient mChromeClient;

    /**
     * LollipopFixedWebView - custom WebView  class
     */
    @BindView(R.id.webView_login)
    LollipopFixedWebView webView;
    /**
     * The logo and loading text cover the transparent WebView until onPageFinished hides them.
     */
    @BindView(R.id.text_loading)
    TextView mTextLoading;
    /**
     * Made visible by showSignup and hidden by hideSignup; the fragment inside it stays attached
     * either way.
     */
    @BindView(R.id.signup_container)
    FrameLayout mSignupContainer;

    @BindView(R.id.logo)
    ImageView mLogo;

    /**
     * Navigation inside WebView runs with JS functions. This is command for navigation backward
     */
    private String jsBack = "window.webviewBridgeJs && window.webviewBridgeJs.goBack()";
    /**
     * Each template is filled with String.format. Templates that wrap %s in quotes take a raw
     * value, and the rest take a ready JS expression, such as an object literal from
     * updateAdsStatus or a quoted string from setDeeplink. The window.webviewBridgeJs guard makes
     * the snippet evaluate to a falsy value rather than throw when the page has no bridge.
     */
    private String jsAdvId = "window.webviewBridgeJs && window.webviewBridgeJs.invokeMethod('set_adv_id', '%s')";
    private String jsDeeplink = "window.webviewBridgeJs && window.webviewBridgeJs.invokeMethod('set_deeplink', %s)";
    private String jsTrackId = "window.webviewBridgeJs && window.webviewBridgeJs.invokeMethod('set_track_id', %s)";
    private String jsActivityState = "window.webviewBridgeJs && window.webviewBridgeJs.invokeMethod('set_activity_state', '%s')";
    /**
     * Receives the object literal built by updateAdsStatus, for example { 'status': 'loaded',
     * 'placement': 'p1' }.
     */
    private String jsAdsUpdateStatus = "window.webviewBridgeJs && window.webviewBridgeJs.invokeMethod('ads_update_status', %s)";
    /**
     * Receives the { 'placement': ... } literal built by updateProviderStatus.
     */
    private String jsAdsUpdateProviderStatus = "window.webviewBridgeJs && window.webviewBridgeJs.invokeMethod('provider_failed', %s)";

    /**
     * Filled by onDisableAd, which the ad manager's disable listener and the observer's
     * "disable_ads" event both call.
     */
    private String jsAdsDisable = "window.webviewBridgeJs && window.webviewBridgeJs.invokeMethod('disable_ads', %s)";

    /**
     * Every crop writes to this same name under getTmpImagePath, so each new crop overwrites the
     * last one.
     */
    private static final String FILE_NAME_CROPPED = "image_cropped.jpg";
    /**
     * Request code passed to UCrop.start and matched in onActivityResult.
     */
    private static final int REQUEST_PHOTO_CROP = 5;
    /**
     * isCookieSetted to initiate subscribe to callbacks from JS to JAVA
     * **/
    private boolean isCookieSetted = false;

    /**
     * isFirstPageLoaded is set by webView>onPageFinished.
     * Until then, values that should be passed to the web part are queued in missedCookies
     * and passed with webView.evaluateJavascript once the first page has loaded.
     * **/
    private boolean isFirstPageLoaded = false;
    /**
     * Set after the first SignupFragment is added, so repeated showSignup calls don't add a second
     * one; nothing in this class resets it.
     */
    private boolean mSignupIsMounted = false;
    /**
     * May hold the same key more than once. onPageFinished tests it with contains, so each key is
     * replayed at most once, and then the list is cleared.
     */
    private ArrayList<String> missedCookies = new ArrayList<String>();

    /**
     * AdMediationProvider - meta provider for adproviders
     * mAdHandler - rotation handler for inline advert placement on bottom of page
     **/
    private AdMediationProvider mMediationProvider;
    /**
     * Rotation messages all use what = 0, so removeMessages(0) stops the whole loop.
     */
    private Handler mAdHandler;
    /**
     * Set by startLoadInlineAd and read on every rotation tick by loadInlineAdvertFromHandler.
     */
    private String mBottomPlacement;
    /**
     * Interval between rotation ticks in milliseconds; a value of zero makes each tick queue the
     * next one right away.
     */
    private long mAdInlineDelay;

    /**
     * FrameLayout for Inline Ad
     */
    private FrameLayout mAdContainer;

    /**
     * Path taken from the "url" extra. buildAppUrl consumes it and it is nulled right after, so it
     * affects one load only.
     */
    private String mNavigationPostfix;

    /**
     * Replaced on every delayed showAdPreloader call; it is the only thing holding the delayed
     * show.
     */
    private Handler mPreloaderHandler;

    /**
     * Kept as a field because the callbacks in checkAdmobGDPRConsent and loadForm read it, so
     * loadForm relies on checkAdmobGDPRConsent having set it first.
     */
    private ConsentInformation consentInformation;

    /**
     * Subscription to install values, disposed in onDestroy.
     */
    private Disposable mInstallSubscription;

    // The ad manager outlives this screen; onDestroy drops these unless a newer screen set its own.
    private Function2<AdPlacement, Activity, Unit> mOnDisableAdsListener;
    private Function1<AdPlacement, Unit> mOnCloseAdsListener;
    private Function1<AdPlacement, Unit> mOnPlacementPreloadListener;

    /**
     * Handed to initCardStack in onCreate.
     */
    @BindView(R.id.card_stack_view)
    ExtendedCardStackView mCardStackView;

    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds the
     * activity, which is the main thread. Each message loads the inline ad and then reposts itself
     * after mAdInlineDelay, so a single message starts a loop that runs until removeMessages(0).
     */
    public WebViewActivity() {
        mMediationProvider = AdMediationProvider.getInstance();
        mAdHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                loadInlineAdvertFromHandler();
                mAdHandler.sendEmptyMessageDelayed(0, mAdInlineDelay);
                return true;
            }
        });
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_webview;
    }




    /**
     * Media-picker result. When the crop preference is on and the media came from the camera, only
     * the first item is cropped and the result arrives later through onActivityResult. An empty
     * list reports a cancel. In every other case the whole list goes straight to the chrome
     * client.
     */
    @Override
    public void onCompleted(List<? extends Uri> selectedMedia, boolean fromCamera) {
        if(SharedPrefs.getInstance().getBoolean("key_crop_from_camera", false)
                && fromCamera) {
            if (!selectedMedia.isEmpty()) {
                Uri uri = selectedMedia.get(0);
                crop(uri);
            } else {
                //Cancelled
                mChromeClient.handleCallback(null);
            }
        } else {
            mChromeClient.handleCallback(selectedMedia);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String newUrl;

        // Unlike checkIfFromPush, this leaves the extra on the intent. A missing extra gives null,
        // so the root URL is loaded again in the same WebView.
        mNavigationPostfix = intent.getStringExtra("url");
        newUrl = buildAppUrl(mNavigationPostfix);
        mNavigationPostfix = null;
        MetricaManager.getInstance().send(IStatSendable.STATS_PROVIDER.YA_METRICS, "ACTIVITY_WEB_VIEW", "start_load_url_3");
        webView.loadUrl(newUrl);
        Log.d("ON_NEW_INTENT", "NewUrl: " + newUrl);


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only REQUEST_PHOTO_CROP is handled. On success the single output URI from
        // UCrop.EXTRA_OUTPUT_URI is wrapped in a one-element list for the chrome client.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_PHOTO_CROP && resultCode == Activity.RESULT_OK) {
            if(data == null) {
                mChromeClient.handleCallback(null);
            }

            // Missing or unreadable extras throw here and are caught below, so the page's pending
            // pick is answered with null.
            try {
                Uri croppedUri =  (Uri) data.getExtras().get(UCrop.EXTRA_OUTPUT_URI);
                ArrayList<Uri> croppedUris = new ArrayList<>();
                croppedUris.add(croppedUri);
                mChromeClient.handleCallback(croppedUris);
            } catch (Exception e) {
                mChromeClient.handleCallback(null);
            }
        } else if (requestCode == REQUEST_PHOTO_CROP) {
            // the crop was cancelled: the page's chooser gets nothing
            mChromeClient.handleCallback(null);
        }
    }


    /**
     * Sets the crop screen's colours and title from app resources, saves as JPEG at quality 90,
     * and allows zooming up to 4x. The result comes back through onActivityResult with
     * REQUEST_PHOTO_CROP.
     */
    private void crop(Uri uri) {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        UCrop.Options options = new UCrop.Options();
        options.setToolbarColor(ContextCompat.getColor(CoreApp.getAppContext(), R.color.colorPrimary));
        options.setStatusBarColor(ContextCompat.getColor(CoreApp.getAppContext(), R.color.colorPrimary));
        options.setToolbarTitle(CoreApp.getAppContext().getString(R.string.edit_photo));

        options.setRootViewBackgroundColor(ContextCompat.getColor(CoreApp.getAppContext(), android.R.color.white));
        options.setToolbarWidgetColor(ContextCompat.getColor(CoreApp.getAppContext(), android.R.color.white));
        options.setActiveWidgetColor(ContextCompat.getColor(CoreApp.getAppContext(), R.color.colorAccent));
        options.setActiveControlsWidgetColor(ContextCompat.getColor(CoreApp.getAppContext(), R.color.colorAccent));

        options.setShowCropGrid(true);
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(90);
        options.setMaxScaleMultiplier(4f);

        MetricaManager.getInstance().send(IStatSendable.STATS_PROVIDER.YA_METRICS, "PHOTO", "picker_crop_start");
        UCrop.of(uri, Uri.fromFile(new File(getTmpImagePath(), FILE_NAME_CROPPED))).
                withOptions(options).start(this, REQUEST_PHOTO_CROP);
    }

    /**
     * Builds a nested images folder under the app-specific external Pictures directory and creates
     * it on first use; the result of mkdirs isn't checked.
     */
    public static File getTmpImagePath() {
        File imagePath = new File(CoreApp.getAppContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                "Android/data/" + CoreApp.getAppContext().getPackageName() + "/images");
        if (!imagePath.exists()) {
            imagePath.mkdirs();
        }
        return imagePath;
    }

    /**
     * When camera access is denied, null is reported so the page's pending pick ends as cancelled.
     */
    @Override
    public void onCameraPermissionDenied() {
        super.onCameraPermissionDenied();
            mChromeClient.handleCallback(null);
    }

    /**
     * Picker cancelled: the chrome client gets null just as for an empty selection.
     */
    @Override
    public void onCancelled(boolean fromCamera) {
        mChromeClient.handleCallback(null);
    }

    @Override
    public void onDismissDialog() {
        mChromeClient.handleCallback(null);
    }


    /**
     * Method for requesting notifications permissions
     * It gonna request all permissions we need here
     * Rightnow only POST_NOTIFICATIONS
     */
    private void requestPermissions() {

        // here we request POST_NOTIFICATIONS permission for Android 13 (Tiramisu)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            // Runs only on Android 13 and later, and only when the permission isn't yet granted;
            // earlier versions have no runtime notification permission. The grant result isn't
            // inspected in this class.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 101);
        }
    }

    /**
     * Asks the User Messaging Platform for a fresh consent status, tagging users as not under age.
     * When a form is available, loadForm decides whether to show it; update errors are ignored.
     */
    private void checkAdmobGDPRConsent() {
        // Set tag for under age of consent. false means users are not under age
        // of consent.
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                () -> {
                    if (consentInformation.isConsentFormAvailable()) {
                        MetricaManager.getInstance().send(IStatSendable.STATS_PROVIDER.YA_METRICS
                                , "ADMOB_CONSENT"
                                , "consent_form_available");
                        loadForm();
                    } else {
                        MetricaManager.getInstance().send(IStatSendable.STATS_PROVIDER.YA_METRICS
                                , "ADMOB_CONSENT"
                                , "consent_form_not_available");
                    }
                },
                formError -> {
                });
    }

    /**
     * Loads the form and branches on the current consent status. Only REQUIRED shows the form.
     * Dismissing it calls loadForm again, which re-reads the status, so once consent is OBTAINED
     * the next pass only logs. Load errors are ignored.
     */
    private void loadForm() {
        UserMessagingPlatform.loadConsentForm(
                this,
                consentForm -> {
                    int consentStatus = consentInformation.getConsentStatus();
                    switch (consentStatus) {
                        case ConsentInformation.ConsentStatus.REQUIRED:
                            // Consent has not been obtained or has expired.
                            MetricaManager.getInstance().send(IStatSendable.STATS_PROVIDER.YA_METRICS
                                    , "ADMOB_CONSENT"
                                    , "consent_required");
                            MetricaManager.getInstance().send(IStatSendable.STATS_PROVIDER.YA_METRICS
                                    , "ADMOB_CONSENT"
                                    , "consent_show");
                            consentForm.show(
                                    WebViewActivity.this,
                                    formError -> {
                                        // Handle dismissal by reloading form.
                                        loadForm();
                                    });
                            break;
                        case ConsentInformation.ConsentStatus.NOT_REQUIRED:
                            MetricaManager.getInstance().send(IStatSendable.STATS_PROVIDER.YA_METRICS
                                    , "ADMOB_CONSENT"
                                    , "consent_not_required");
                            break;
                        case ConsentInformation.ConsentStatus.OBTAINED:
                            // Consent has been obtained.
                            MetricaManager.getInstance().send(IStatSendable.STATS_PROVIDER.YA_METRICS
                                    , "ADMOB_CONSENT"
                                    , "consent_obtained");
                            break;
                        default:
                            MetricaManager.getInstance().send(IStatSendable.STATS_PROVIDER.YA_METRICS
                                    , "ADMOB_CONSENT"
                                    , "consent_unknown_status");
                            break;
                    }
                },
                formError -> {
                }
        );
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MetricaManager.getInstance().send(IStatSendable.STATS_PROVIDER.YA_METRICS, "ACTIVITY_WEB_VIEW", "on_start_2");
        // The install stream emits the keys "adv", "deeplink" or "track" that handle understands.
        // Its error path is swallowed so a failure there can't crash this screen.
        mInstallSubscription = WelcomeActivity.getInstallSubject()
                .subscribe(this::handle, (err) -> {
                    // nothing to do just don't break on webview
                });

        requestPermissions();

        // Must run before buildAppUrl below, because it moves the "url" extra into
        // mNavigationPostfix.
        checkIfFromPush();
        // Signup needs no token and consent checking needs a token, so at most one of these
        // branches does real work.
        if (checkNativeSignupNeeded()) {
            showSignup();
        } else {
            checkConsent();
        }



        if (webView != null) {
            WebView.setWebContentsDebuggingEnabled(BuildConfig.DEBUG);
            // Kept invisible until onPageFinished, so the partly loaded page is never shown.
            webView.setAlpha(0.0f);
            WebSettings settings = webView.getSettings();
            settings.setAllowFileAccess(true);
            settings.setDomStorageEnabled(true);
            settings.setJavaScriptEnabled(true);
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

            // Cookies are written before loadUrl, so the first request already carries them. This
            // call also sets isCookieSetted, which lets handle start accepting install values.
            setDefaultCookie();

            mChromeClient = new WebViewChromeClient(this);
            // Page scripts reach WebAppInterface under the name webviewBridgeNative.
            webView.addJavascriptInterface(new WebAppInterface(this), "webviewBridgeNative");

            // Load the app root, or the path passed with the "url" extra
            String url = buildAppUrl(mNavigationPostfix);
            // Cleared so the pushed path is used for this one load only.
            mNavigationPostfix = null;
            MetricaManager.getInstance().send(IStatSendable.STATS_PROVIDER.YA_METRICS, "ACTIVITY_WEB_VIEW", "start_load_url_3");
            webView.loadUrl(url);
            webView.setWebChromeClient(mChromeClient);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    MetricaManager.getInstance().send(IStatSendable.STATS_PROVIDER.YA_METRICS, "ACTIVITY_WEB_VIEW", "web_view_loaded_4");

                    // Runs for every finished page, not only the first. The flag and the alpha
                    // simply stay set; queued values are replayed only once because the list is
                    // cleared.
                    isFirstPageLoaded = true;
                    webView.setAlpha(1.0f);
                    runOnUiThread(() -> {
                        mLogo.setVisibility(View.GONE);
                        mTextLoading.setVisibility(View.GONE);
                    });
                    // Replay order is fixed (adv, track, deeplink) whatever the arrival order. For
                    // example, a queue of [track, adv, track] calls setAdvId once and then
                    // setTrackInstallId once.
                    if (missedCookies.size() > 0) {
                        if (missedCookies.contains("adv")) {
                            setAdvId();
                        }
                        if (missedCookies.contains("track")) {
                            setTrackInstallId();
                        }
                        if (missedCookies.contains("deeplink")) {
                            setDeeplink();
                        }
                        missedCookies.clear();
                    }
                }

                @Override
                public void onReceivedError(final WebView view, final WebResourceRequest request, final WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    // WebResourceError.getErrorCode exists only from API 23, so older devices log
                    // a placeholder.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        MetricaManager.getInstance().send(IStatSendable.STATS_PROVIDER.YA_METRICS, "ACTIVITY_WEB_VIEW", "web_view_on_receive_error::" + error.getErrorCode());
                    } else {
                        MetricaManager.getInstance().send(IStatSendable.STATS_PROVIDER.YA_METRICS, "ACTIVITY_WEB_VIEW", "web_view_on_receive_error::null");
                    }
                }

                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                    super.onReceivedHttpError(view, request, errorResponse);
                    MetricaManager.getInstance().send(IStatSendable.STATS_PROVIDER.YA_METRICS, "ACTIVITY_WEB_VIEW", "web_view_on_receive_http_error::" + errorResponse.getStatusCode());
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // The base implementation cancels the request, so the load stops; only the
                    // error text is recorded.
                    super.onReceivedSslError(view, handler, error);
                    MetricaManager.getInstance().send(IStatSendable.STATS_PROVIDER.YA_METRICS, "ACTIVITY_WEB_VIEW", "web_view_on_receive_ssl_error::" + error.toString());
                }
            });
        } else {
            // Logged when view binding produced no WebView; in that case no cookies are set and
            // install values are dropped by handle.
            MetricaManager.getInstance().send(IStatSendable.STATS_PROVIDER.YA_METRICS, "ACTIVITY_WEB_VIEW", "on_start_has_web_view_3");
        }

        initCardStack(mCardStackView);
        // Visibility changes are ignored until initInlineAd has found the inline container.
        setInlineListener(visible -> {
            if(mAdContainer != null) {
                if (visible) {
                    showInlineAdvert();
                } else {
                    hideInlineAdvert();
                }
            }
        });

        // Add ads events listeners
        AdManager.Companion.getInstance().setOnDisableAdsListener(mOnDisableAdsListener = (adPlacement, activity) -> {
            // Send whole place id to web
            onDisableAd(adPlacement.getPlaceId());
            // Finishes the activity the ad manager passes in, which may not be this one.
            activity.finish();
            return null;
        });

        // Records the placement id and the current provider's id and block for each press of the
        // close button.
        AdManager.Companion.getInstance().setOnCloseAdsListener(mOnCloseAdsListener = (adPlacement) -> {
            HashMap<String, Object> statsCloseButtonObj = new HashMap<>();
            // Add placement id number to statsObject
            statsCloseButtonObj.put("placement_id", adPlacement.getPlaceId());

            // Add provider id members to statistics
            statsCloseButtonObj.put("provider_id", adPlacement.getCurrentProvider().getUnit().getProviderId());
            statsCloseButtonObj.put("block_id", adPlacement.getCurrentProvider().getUnit().getAttributes().getBlock());
            MetricaManager.getInstance().send(IStatSendable.STATS_PROVIDER.YA_METRICS, "ADS_NEW", "click_close_btn", statsCloseButtonObj);
            return null;
        });

        AdManager.Companion.getInstance().setOnPlacementPreloadListener(mOnPlacementPreloadListener = adPlacement -> {
            HashMap<String, Object> params = new HashMap<>();
            params.put("last_status", adPlacement.getCurrentStatus().name());
            // If the id can't be resolved, for example a non-numeric place id in getAdPlacementId,
            // the event is still sent without placement_id.
            try { params.put("placement_id", getAdPlacementId(adPlacement));} catch (Exception e) {}
            MetricaManager.getInstance().send(IStatSendable.STATS_PROVIDER.YA_METRICS, "ADS_NEW", "placement_preload_start", params);
            return null;
        });

        // Passes this activity twice: once as the context and once as the ad events observer.
        AdTestUtilsKt.checkEnableAdTesting(this, this);
    }

    private String buildAppUrl(String postfix) {
        String root = String.format(Locale.getDefault(), "https://%s/app/", CoreApp.getDomain());
        if (postfix == null) {
            return root;
        }
        String url = String.format(Locale.getDefault(), "https://%s%s", CoreApp.getDomain(), postfix);
        Uri parsed = Uri.parse(url);
        String expectedHost = Uri.parse(root).getHost();
        String host = parsed.getHost();
        if (host == null || expectedHost == null || !host.equalsIgnoreCase(expectedHost)
                || parsed.getUserInfo() != null) {
            return root;
        }
        return url;
    }

    /**
     * The fake placement maps to -666. Any other id is looked up in the placements map, falling
     * back to parsing the place id as an integer, which throws for non-numeric ids; the preload
     * listener catches that.
     */
    private Integer getAdPlacementId(AdPlacement adPlacement) {
        if(Objects.equals(adPlacement.getPlaceId(), AdManager.FAKE_PLACE_ID)) {
            return -666;
        } else {
            if(AdvertSettingsProvider.getInstance().getPlacementsMap().get(adPlacement.getPlaceId()) == null) {
                return Integer.valueOf(adPlacement.getPlaceId());
            } else {
                return AdvertSettingsProvider.getInstance().getPlacementsMap().get(adPlacement.getPlaceId());
            }
        }
    }

    private void checkIfFromPush() {
        // The "url" extra is moved into mNavigationPostfix and removed, so later reads of this
        // intent don't see it.
        if(getIntent().getExtras() != null) {
            if(getIntent().getExtras().get("url") != null) {
                mNavigationPostfix = getIntent().getStringExtra("url");
                getIntent().removeExtra("url");
            }
        }
        if(getIntent().getExtras() != null) {
            // A push click is counted only when both notifyType and notifyTimestamp are present;
            // userIdSecond is optional. The two extras are then removed, so a repeat call doesn't
            // count the same click twice.
            if(getIntent().getExtras().get("notifyType") != null
                    && getIntent().getExtras().get("notifyTimestamp") != null) {
                int notifyType = getIntent().getExtras().getInt("notifyType");
                long notifyTimestamp = getIntent().getExtras().getLong("notifyTimestamp");
                String userIdSecond = getIntent().getExtras().getString("userIdSecond");
                HashMap<String, String> params = new HashMap<>();
                params.put("name", "push_click");
                params.put("push_id", String.valueOf(notifyType));
                if(userIdSecond != null) {
                    params.put("user_id_second", userIdSecond);
                }
                Statistic.getInstance().addEventV3(params);
                MetricaManager.getInstance().send(IStatSendable.STATS_PROVIDER.YA_METRICS, "NOTIFICATIONS", "click_" + String.valueOf(notifyType));
                getIntent().removeExtra("notifyType");
                getIntent().removeExtra("notifyTimestamp");

            }
        }
    }

    /**
     * Until setDefaultCookie has run, every value is dropped. Once it has run, values are applied
     * at once if a page has finished loading, or queued for onPageFinished otherwise. Keys other
     * than adv, deeplink and track are ignored.
     */
    private void handle(String cookies) {
        if (!isCookieSetted) {
            return;
        }

        if (isFirstPageLoaded) {
            switch (cookies) {
                case "adv":
                    setAdvId();
                    break;
                case "deeplink":
                    setDeeplink();
                    break;
                case "track":
                    setTrackInstallId();
                    break;
            }
        } else {
            missedCookies.add(cookies);
        }
    }

    public String mGenderSignup;

    private void setDefaultCookie() {
        Map<String, String> map = new HashMap<>();
        String apiUrlCookie = OapiRequest.getOapiUrl();
        String authTokenCookie = SharedPrefs.getInstance().getToken();
        String deviceIdCookie = Statistic.getDeviceId();
        String assistIdCookie = String.valueOf(SharedPrefs.getInstance().getInt("assistID"));
        String supportIdCookie = SharedPrefs.getInstance().get("supportID");
        Locale localeSimple = BaseUtils.getLocale();
        // Produces language-country, for example "en-US"; a locale with no country gives "en-".
        String currentLocale = String.format(Locale.getDefault(), "%s-%s", localeSimple.getLanguage(), localeSimple.getCountry());
        String trackId = SharedPrefs.getPersistInstance().get("trackId");
        String adId = BaseApp.getGoogleAid();
        String appId = String.valueOf(CoreApp.getAppId());
        String wsChatUrl = WebSocketMsg.getWsUrl();
        String deeplink = SharedPrefs.getInstance().get("key_pnd_user_campaign_deeplink");
        boolean enableNativeSignup = SharedPrefs.getInstance().getBoolean("enable_native_page_signup", false);
        // Opens the gate in handle; it stays set for the life of the activity.
        isCookieSetted = true; // for initiate subscriber to callbacks from JS -> Java;
        map.put("apiUrl", apiUrlCookie);
        if (authTokenCookie != null) {
            map.put("token", authTokenCookie);
        }
        map.put("deviceId", deviceIdCookie);
        map.put("assistId", assistIdCookie);
        map.put("supportId", supportIdCookie);
        map.put("appVersionCode", String.valueOf(BuildConfig.VERSION_CODE));
        map.put("appVersionName", BuildConfig.VERSION_NAME);
        map.put("locale", currentLocale);
        map.put("vendor", "2");
        // The boolean goes out as 1 or 0 rather than true or false.
        map.put("enableNativePageSignup", String.valueOf(enableNativeSignup ? 1 : 0));
        if (deeplink != null) {
            map.put("deeplink", deeplink);
        }
        if (trackId != null) {
            map.put("trackId", trackId);
        }
        if (adId != null) {
            map.put("advId", adId);
        }

        // The country is added only when the tracker is initialised and it has both device info
        // and a country.
        if(CoreApp.isPNDTrackerDeviceInfoInited()) {
            if(PNDTracker.getInstance().getDeviceInfo() != null) {
                if(PNDTracker.getInstance().getDeviceInfo().getCountry() != null) {
                    map.put("biCountryCode",
                            PNDTracker.getInstance().getDeviceInfo().getCountry());
                }
            }
        }

        map.put("appId", appId);
        map.put("wsChatUrl", wsChatUrl);
        // One setCookie call per entry, all on the domain root, so every path under the domain
        // sees them.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            CookieManager.getInstance().setCookie(
                    "https://" + CoreApp.getDomain(),
                    String.format(Locale.getDefault(), "%s=%s", entry.getKey(), entry.getValue()));
        }
        // Only cookie names are logged, values include the auth token
        Log.e("Cookies", map.keySet().toString());
    }

    @Override
    public void evaluateJavascript(String js) {
        // The post puts the call on the main thread. The null check runs when the post executes,
        // so a WebView that is gone by then is skipped. Posts run in order, so snippets reach the
        // page in call order.
        Handler mainHandler = new Handler(Looper.getMainLooper()); // liifecycle methods might be called from another threads, but evaluateJavascript should be called in main thread.
        mainHandler.post(() -> {
            if (webView != null) {
                Log.e("JS", js);
                webView.evaluateJavascript(js, null);
            }
        });
    }

    /**
     * Method for start of ad loading
     * @param placementId - placement id in mediation and analitics
     */
    @Override
    public void startLoadAd(String placementId) {
        // check if make request for creating and loading not exist a loaded instance for placement
        if (mMediationProvider.checkIfExist(placementId) != null) {
            // A placement that already has an instance is left alone, so repeat requests from the
            // page don't restart loading.
            return;
        }

        // Yields null for placements the provider can't build; the request is then silently
        // dropped.
        IMediationPlaceable ad = mMediationProvider.getOrCreate(placementId);
        if (ad == null) {
            return;
        }


        Log.e("Ads", "Start loading ad for placement: " + placementId);
        // Registration lets notify receive status and disable events; onDestroy removes it.
        AdMediationProvider.getInstance().registerObserver(this);
        ad.init(this, this);
        // Success and provider-failure callbacks are forwarded to the page on the main thread,
        // because updateAdsStatus and updateProviderStatus call the WebView directly.
        ad.setAdStateListener(new OnAdStateListener() {
            @Override
            public void onSuccessLoad(String placementId) {
                Log.d("Ad_status", "onSuccessLoad: " + placementId );
                if(placementId.contains("fullscreen")){
                    Log.d("AD_STATUS_CHANGE", "loaded");
                }
                new Handler(Looper.getMainLooper()).post(() -> updateAdsStatus("loaded", placementId));
            }

            @Override
            public void onProviderFailed(String placementId) {
                Log.d("Ad_status", "onProviderFailed: " + placementId);
                if(placementId.contains("fullscreen")){
                    Log.d("AD_STATUS_CHANGE", "provider failed");
                }
                new Handler(Looper.getMainLooper()).post(() -> updateProviderStatus(placementId));
            }
        });
    }

    /**
     * Create and start to load sticked to buttom inline ad view
     * Create it if not exist
     * Destroy all previous view
     * @param placementId - inline place id
     * @param delayInMillis  - rotation delay for content in inline view
     */
    @Override
    public void startLoadInlineAd(String placementId, long delayInMillis) {
        IMediationPlaceable ad = mMediationProvider.getOrCreate(placementId);
        if (ad == null) {
            return;
        }
        // When the page switches to a different inline placement, the new ad's pseudo view is put
        // into the container on the UI thread before reloading.
        if (mBottomPlacement != null && !mBottomPlacement.equals(placementId)) {
            // Remove prev ad-banner holder from view in Adv provider
            runOnUiThread(() -> {
                ad.showPseudoView(WebViewActivity.this, mAdContainer);
            });
        }


        // The placement and delay must be stored before initInlineAd, because the rotation tick it
        // triggers reads both fields.
        mBottomPlacement = placementId;
        mAdInlineDelay = delayInMillis;
        // Any earlier state of this instance is destroyed; the first rotation tick then
        // initialises it again with the container.
        ad.destroy();
        initInlineAd();


    }

    /**
     * Start showing advert on webview view part depending on content of the placement
     * @param placementId
     */
    @Override
    public void showAdvert(String placementId, long totalLoadingTime, String originPlacementId) {
        // Nothing is shown unless the ad manager reports the placement as Loaded. A placement in
        // any other state, or one that can't be built, is ignored without telling the page.
        IMediationPlaceable ad = mMediationProvider.getOrCreate(placementId);
        if (ad == null) {
            return;
        }

        AdPlacement adPlacement = AdManager.Companion.getInstance().getPlacement(ad.getPlaceId());
        if(adPlacement != null && adPlacement.getCurrentStatus() == AdStatus.Loaded) {
            showAdPreloader(ad, totalLoadingTime, originPlacementId);
        }
    }

    /**
     * Returns the human readable loading state of the placement
     * @param placementId - place to check status for
     */
    @Override
    public String getAdStatus(String placementId) {
        // Null for placements the provider can't build; otherwise the instance is cast to
        // AdsMediationBase to read its state text.
        IMediationPlaceable ad = mMediationProvider.getOrCreate(placementId);
        return (ad == null) ? null : ((AdsMediationBase)ad).getHumanReadableState();
    }


    /**
     * With totalLoadingTime 1500, a progress dialog appears and the ad is shown 1.5 s later from a
     * main-looper handler. Zero or a negative value shows the ad at once with no dialog.
     */
    private void showAdPreloader(IMediationPlaceable ad, long totalLoadingTime, String originPlacementId) {
        if (totalLoadingTime > 0) {
            mPreloaderHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message message) {
                    hideProgress();
                    ad.showAdvert(originPlacementId);
                    return true;
                }
            });

            // Progress dialog available only from UI Thread
            runOnUiThread(() -> showProgress(getResources()
                    .getString(R.string.ad_preloader_text)));

            mPreloaderHandler.sendEmptyMessageDelayed(0, totalLoadingTime);
        } else {
            ad.showAdvert(originPlacementId);
        }
    }


    private void updateProviderStatus(String placementId) {
        // The placement id is inserted verbatim between single quotes, for example { 'placement':
        // 'p1' }.
        String arg = String.format(Locale.getDefault(), "{ 'placement': '%s' }", placementId);

        if (webView != null) {
            String js = String.format(Locale.getDefault(), jsAdsUpdateProviderStatus, arg);
            Log.e("JS", js);
            webView.evaluateJavascript(js, null);
        }
    }


    private void updateAdsStatus(String status, String placementId) {
        // For example, status "loaded" and placement "p1" give { 'status': 'loaded', 'placement':
        // 'p1' }, which becomes the argument of ads_update_status.
        String arg = String.format(Locale.getDefault(), "{ 'status': '%s', 'placement': '%s' }", status, placementId);

        if (webView != null) {
            String js = String.format(Locale.getDefault(), jsAdsUpdateStatus, arg);
            Log.e("JS", js);
            webView.evaluateJavascript(js, null);
        }
    }

    @Override
    public void hideCardAd() {
        // Card views may only be touched on the UI thread, so the hide is marshalled there.
        runOnUiThread(() -> hideCardView());
    }

    /**
     * Method init inline AdContainer(frameLayout) if not exist
     */
    private void initInlineAd() {
        // The container is looked up on every call; in a layout without it, nothing is shown and
        // no rotation starts.
        mAdContainer = findViewById(R.id.inline_ads_container);
        if (mAdContainer == null) {
            return;
        }

        mAdContainer.setVisibility(View.VISIBLE);

        try {
            // Clearing pending ticks first keeps a single rotation chain; otherwise each call
            // would add a parallel loop.
            mAdHandler.removeMessages(0);
            mAdHandler.sendEmptyMessage(0);
        } catch (Exception ex) {
        }
    }

    /**
     * Posted to the main looper so callers on any thread can toggle the banner.
     */
    public void showInlineAdvert() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if(mAdContainer != null) {
                mAdContainer.setVisibility(View.VISIBLE);
            }
            startInlineAdsRotation();
        });
    }

    public void hideInlineAdvert() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if(mAdContainer != null) {
                mAdContainer.setVisibility(View.GONE);
                // Removing child views also drops the rendered banner, so the next rotation tick
                // loads a fresh one.
                mAdContainer.removeAllViews();
            }
            stopInlineAdsRotation();
        });
    }

    private void stopInlineAdsRotation() {
        if (mAdHandler != null) {
            mAdHandler.removeMessages(0);
        }
    }

    /**
     * Ticks are cleared before the immediate one is sent, so repeated starts, such as onResume
     * after showInlineAdvert, don't double the loop.
     */
    private void startInlineAdsRotation() {
        if(mAdHandler != null) {
            // If some logic requires calling that method from another thread
            // to prevent creating some stuck in handler event
            // or double handler call
            mAdHandler.removeMessages(0);
            mAdHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Need to be performed from Main thread.
     */
    private void loadInlineAdvertFromHandler() {
        // Runs inside the rotation handler's tick. If no ad can be built, the hide is posted; it
        // runs after the tick has queued its next message, and its removeMessages cancels that
        // message.
        AdMediationProvider provider = AdMediationProvider.getInstance();
        IMediationPlaceable ad = provider.getOrCreate(mBottomPlacement);
        if (ad == null) {
            hideInlineAdvert();
            return;
        }

        // Unlike startLoadAd, init here receives the inline container so the banner renders inside
        // it.
        ad.init(this, this, mAdContainer);
        ad.setAdStateListener(new OnAdStateListener() {
            @Override
            public void onSuccessLoad(String placementId) {
                new Handler(Looper.getMainLooper()).post(() -> updateAdsStatus("loaded", placementId));
                Log.d("Ad_status", "onSuccessLoad: " + placementId );
                if(placementId.contains("fullscreen")){
                    Log.d("AD_STATUS_CHANGE", "loaded");
                }
            }

            @Override
            public void onProviderFailed(String placementId) {
                new Handler(Looper.getMainLooper()).post(() -> updateProviderStatus(placementId));
                Log.d("Ad_status", "onProviderFailed: " + placementId);
                if(placementId.contains("fullscreen")){
                    Log.d("AD_STATUS_CHANGE", "provider failed");
                }
            }
        });
    }


    @Override
    public void notify(String event, String placementId, String value) {
        // Events from the mediation provider this activity observes. Status updates are passed to
        // the page, disable events go through onDisableAd, and any other event is ignored.
        switch (event) {
            case "update_ad_status":
                if(placementId.contains("fullscreen")){
                    Log.d("AD_STATUS_CHANGE", value);
                }
                updateAdsStatus(value, placementId);
                break;
            case "disable_ads":
                onDisableAd(placementId);
                break;
        }
    }

    /**
     * Tells the page that ads for this placement are disabled. It calls the WebView directly, so
     * it expects to run on the main thread.
     */
    private void onDisableAd(String placementId) {
        String arg = String.format(Locale.getDefault(), "{ 'placement' : '%s' }", placementId);

        if (webView != null) {
            String js = String.format(Locale.getDefault(), jsAdsDisable, arg);
            webView.evaluateJavascript(js, null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the WebView has history, back navigation is left to the page's own router through
        // jsBack. Without history the default handling applies.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.evaluateJavascript(jsBack, null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private void setTrackInstallId() {
        // The id goes into the template unquoted, so a missing id arrives as the JS literal null.
        String id = SharedPrefs.getPersistInstance().get("trackId");
        if (webView != null) {
            String js = String.format(Locale.getDefault(), jsTrackId, id);
            webView.evaluateJavascript(js, null);
            Log.e("JS", js);
        }
    }

    /**
     * Send activity state back to webView for listeners
     */
    private void sendActivityState(String state) {
        // Called from onResume and onPause with "resume" and "pause", so the page can follow the
        // activity lifecycle.
        if (webView != null) {
            String js = String.format(Locale.getDefault(), jsActivityState, state);
            webView.evaluateJavascript(js, null);
            Log.e("JS", js);
        }
    }

    private void setDeeplink() {
        // String.valueOf runs before quoting, so a missing deeplink arrives as the string "null"
        // rather than as JS null.
        String deeplink = SharedPrefs.getInstance().get("key_pnd_user_campaign_deeplink");
        if (webView != null) {
            // the deeplink comes from attribution: it goes to the page as a quoted JS string
            String js = String.format(Locale.getDefault(), jsDeeplink, JSONObject.quote(String.valueOf(deeplink)));
            webView.evaluateJavascript(js, null);
            Log.d("JS", js);
        }
    }

    private void setAdvId() {
        // The id goes inside single quotes in jsAdvId; a missing id becomes the text null.
        String adId = BaseApp.getGoogleAid();
        if (webView != null) {
            String js = String.format(Locale.getDefault(), jsAdvId, adId);
            webView.evaluateJavascript(js, null);
            Log.e("JS", js);
        }
    }

    /**
     * True only when native signup is enabled and the session has no token.
     */
    private boolean checkNativeSignupNeeded() {
        boolean enabled = SharedPrefs.getInstance().getBoolean("enable_native_page_signup", false);
        boolean tokenExist = OapiSession.getInstance().getToken() != null;
        return enabled && !tokenExist;
    }


    /**
     * The container is made visible on every call, but the fragment is added only once.
     * commitAllowingStateLoss lets the add go through even after the activity's state has been
     * saved.
     */
    public void showSignup() {
        MetricaManager.getInstance().send(IStatSendable.STATS_PROVIDER.YA_METRICS,
                "ACTIVITY_WEB_VIEW", "signup_native_shown");
        if(mSignupContainer != null) {
            mSignupContainer.setVisibility(View.VISIBLE);
        }
        if (mSignupIsMounted) {
            return;
        }
        getSupportFragmentManager().beginTransaction().add(
                R.id.signup_container,
                new SignupFragment()).commitAllowingStateLoss();
        mSignupIsMounted = true;
    }

    /**
     * Only hides the container; the fragment stays mounted, so a later showSignup shows the same
     * one again.
     */
    public void hideSignup() {
        if(mSignupContainer != null) {
            mSignupContainer.setVisibility(View.GONE);
        }
    }

    private void checkConsent() {
        // Consent is checked only for signed-in users whose ad settings ask for the consent form.
        if (OapiSession.getInstance().getToken() != null) {
            // User is auth. Check consent status
            if (AdvertSettingsProvider.getInstance().isNeedToShowAdmobConsent()) {
                // Check consent Admob state
                checkAdmobGDPRConsent();
            }
        }
    }

    @Override
    public void logout() {
        // Opens the welcome screen and then closes this activity together with the activities
        // below it that share its affinity.
        Intent welcomeIntent = new Intent(this, WelcomeActivity.class);
        startActivity(welcomeIntent);
        finishAffinity();
    }

    @Override
    public void clearCookies() {
        // The WebView's cache and history are cleared along with the cookies, so a later session
        // can't go back into pages from the previous one.
        if (webView != null) {
            webView.clearCache(true);
            webView.clearHistory();
        }
        // API 22 and later remove cookies and flush them to storage; older devices use the
        // CookieSyncManager sequence instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Log.d("Cookies", "Using clearCookies code for API >=" + String.valueOf(Build.VERSION_CODES.LOLLIPOP_MR1));
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            Log.d("Cookies", "Using clearCookies code for API <" + String.valueOf(Build.VERSION_CODES.LOLLIPOP_MR1));
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(this);
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
    }



    @Override
    protected void onDestroy() {
        // Must stop observing before this activity goes away, so later ad events don't call into a
        // destroyed WebView.
        AdMediationProvider.getInstance().unregisterObserver(this);
        mInstallSubscription.dispose();
        AdManager adManager = AdManager.Companion.getInstance();
        // The identity check keeps listeners that a newer screen installed; only this screen's own
        // listeners are swapped for no-op lambdas.
        if (adManager.getOnDisableAdsListener() == mOnDisableAdsListener) adManager.setOnDisableAdsListener((adPlacement, activity) -> null);
        if (adManager.getOnCloseAdsListener() == mOnCloseAdsListener) adManager.setOnCloseAdsListener(adPlacement -> null);
        if (adManager.getOnPlacementPreloadListener() == mOnPlacementPreloadListener) adManager.setOnPlacementPreloadListener(adPlacement -> null);
        super.onDestroy();
    }


    @Override
    protected void onResume() {
        // Restarts the rotation that onPause stopped and tells the page that the activity has
        // resumed.
        startInlineAdsRotation();
        sendActivityState("resume");
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Stops rotation ticks while in the background, so no inline ad loads while the screen is
        // hidden.
        stopInlineAdsRotation();
        sendActivityState("pause");
        super.onPause();
    }
}
