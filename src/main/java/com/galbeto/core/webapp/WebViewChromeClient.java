package com.galbeto.core.webapp;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.galbeto.core.ui.webview.WebViewActivity;
import com.galbeto.core.webapp.pickerphoto.PickPhotoMethod;

import java.util.List;

/**
 * The page's file chooser picks photos with the photo picker; the screen hands the result back
 * through handleCallback.
 */
public class WebViewChromeClient extends WebChromeClient {

    private final WebViewActivity mActivity;
    private ValueCallback<Uri[]> mFilePathCallback;

    public WebViewChromeClient(WebViewActivity activity) {
        mActivity = activity;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // a chooser still open gets no answer: it is cancelled for the new one
        handleCallback(null);
        mFilePathCallback = filePathCallback;
        new PickPhotoMethod(mActivity, this);
        return true;
    }

    /**
     * Gives the page the chosen photos; null (or none) cancels its chooser.
     */
    public void handleCallback(List<? extends Uri> uris) {
        if (mFilePathCallback == null)
            return;
        mFilePathCallback.onReceiveValue(uris == null || uris.isEmpty() ? null : uris.toArray(new Uri[0]));
        mFilePathCallback = null;
    }
}
