package com.galbeto.core.webapp;

import android.webkit.JavascriptInterface;

import com.fsbilling.pojo.Product;
import com.galbeto.core.ui.webview.WebViewActivity;
import com.galbeto.core.webapp.location.GetLocationMethod;
import com.galbeto.core.webapp.pndtracker.PndTrackerMethod;
import com.galbeto.core.utils.billing.ExtendedBilling;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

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

    /**
     * Prices of the products in skusJson (a JSON array of product ids); the page gets
     * {"success":true,"products":[...]}.
     */
    @JavascriptInterface
    public void get_prices(int callbackId, String skusJson) {
        ArrayList<String> skus = new Gson().fromJson(skusJson, new TypeToken<ArrayList<String>>() {}.getType());
        mActivity.runOnUiThread(() -> ExtendedBilling.getInstance().getPrices(skus, new BillingAnswer(callbackId)));
    }

    /**
     * Buys the subscription productId; the page gets {"success":true}, or {"success":false,"error":..}
     * after the billing-unavailable popup.
     */
    @JavascriptInterface
    public void buy_subscription(int callbackId, String productId, String source, String paywallId) {
        mActivity.runOnUiThread(() -> ExtendedBilling.getInstance()
                .launchSubBillingFlow(mActivity, productId, source, paywallId, new BillingAnswer(callbackId)));
    }

    // Answers one billing call of the page
    private class BillingAnswer implements ExtendedBilling.BillingCallback {
        private final int mCallbackId;

        BillingAnswer(int callbackId) {
            mCallbackId = callbackId;
        }

        @Override
        public void success() {
            answer(new JsonObject());
        }

        @Override
        public void call(List<Product> products) {
            JsonObject result = new JsonObject();
            result.add("products", new Gson().toJsonTree(products));
            answer(result);
        }

        @Override
        public void onUnavailableServicesCallback(String error) {
            ExtendedBilling.getInstance().showUnavailableBillingPopup(mActivity);
            JsonObject result = new JsonObject();
            result.addProperty("success", false);
            result.addProperty("error", error);
            mActivity.evaluateJavascript(String.format(Locale.ENGLISH, JS_TEMPLATE, mCallbackId, result));
        }

        private void answer(JsonObject result) {
            result.addProperty("success", true);
            mActivity.evaluateJavascript(String.format(Locale.ENGLISH, JS_TEMPLATE, mCallbackId, result));
        }
    }
}
