package com.galbeto.core.webapp;

import android.webkit.JavascriptInterface;

import com.galbeto.core.ui.webview.WebViewActivity;
import com.galbeto.core.webapp.location.GetLocationMethod;
import com.galbeto.core.webapp.pndtracker.PndTrackerMethod;

/**
 * The bridge the page calls as window.webviewBridgeNative. The page calls from its own thread, so
 * each command runs on the main thread. Answers go back with JS_TEMPLATE.
 */
public class WebAppInterface {

    /**
     * Answers a page call: the call's callback id, then a JS value (not quoted here).
     */
    public static final String JS_TEMPLATE = "window.webviewBridgeJs && window.webviewBridgeJs.invokeCallback(%d, %s)";

    private final WebViewActivity mActivity;

    public WebAppInterface(WebViewActivity activity) {
        mActivity = activity;
    }

    @JavascriptInterface
    public void start_load_ad(String placementId) {
        mActivity.runOnUiThread(() -> mActivity.startLoadAd(placementId));
    }

    @JavascriptInterface
    public void start_load_inline_ad(String placementId, long delayInMillis) {
        mActivity.runOnUiThread(() -> mActivity.startLoadInlineAd(placementId, delayInMillis));
    }

    @JavascriptInterface
    public void show_advert(String placementId, long totalLoadingTime, String originPlacementId) {
        mActivity.runOnUiThread(() -> mActivity.showAdvert(placementId, totalLoadingTime, originPlacementId));
    }

    @JavascriptInterface
    public String get_ad_status(String placementId) {
        return mActivity.getAdStatus(placementId);
    }

    @JavascriptInterface
    public void hide_card_ad() {
        mActivity.hideCardAd();
    }

    @JavascriptInterface
    public void logout() {
        mActivity.runOnUiThread(mActivity::logout);
    }

    @JavascriptInterface
    public void clear_cookies() {
        mActivity.runOnUiThread(mActivity::clearCookies);
    }

    @JavascriptInterface
    public void hide_signup() {
        mActivity.runOnUiThread(mActivity::hideSignup);
    }

    /**
     * Answers callbackId with the user's coordinates, or '' when refused or unknown.
     */
    @JavascriptInterface
    public void get_location(int callbackId) {
        mActivity.runOnUiThread(() -> new GetLocationMethod(mActivity, callbackId, mActivity));
    }

    /**
     * Runs one tracker command of the page, e.g. {"command":"log_event","params":{"event_name":"like"}}.
     */
    @JavascriptInterface
    public void pnd_tracker(int callbackId, String json) {
        mActivity.runOnUiThread(() -> new PndTrackerMethod(mActivity, callbackId, json));
    }
}
