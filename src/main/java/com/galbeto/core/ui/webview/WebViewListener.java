package com.galbeto.core.ui.webview;

/**
 * What the page's native methods ask of the main screen.
 */
public interface WebViewListener {
    void evaluateJavascript(String js);

    void startLoadAd(String placementId);

    void startLoadInlineAd(String placementId, long delayInMillis);

    void showAdvert(String placementId, long totalLoadingTime, String originPlacementId);

    String getAdStatus(String placementId);

    void hideCardAd();

    void logout();

    void clearCookies();

    void hideSignup();
}
