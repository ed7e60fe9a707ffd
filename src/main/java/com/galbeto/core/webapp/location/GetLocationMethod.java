/*
 * Answers a web page's location request: it asks for fine-location permission on the main thread,
 * reads the position through LocationUtils and passes it back by formatting
 * WebAppInterface.JS_TEMPLATE with the stored callback id. A granted permission leads to
 * getLocation, while a refusal or a null location leads to sendEmptyJs. Both paths end in destroy,
 * which drops the activity and the listener. The constructor starts the whole chain, and no public
 * method runs it again.
 */
package com.galbeto.core.webapp.location;

import android.Manifest;
import android.app.Activity;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.galbeto.core.ui.webview.WebViewListener;
import com.galbeto.core.utils.location.LocationUtils;
import com.galbeto.core.webapp.WebAppInterface;
import com.google.gson.Gson;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.Locale;

/**
 * It's needed to send latitude and longitude from user location to webView
 */
public class GetLocationMethod {

    private Activity                mActivity;
    private WebViewListener         mWebViewListener;
    /**
     * Formatted into JS_TEMPLATE next to the result on both the success path and the empty path.
     */
    private int                     mCallbackId;

    //this class needs for converting to json
      class GetLocationJson {
        private Coords coordinates;

        GetLocationJson(Location location) {
            this.coordinates = new Coords(location.getLatitude(), location.getLongitude());
        }

        public Coords getCoordinates() {
            return coordinates;
        }

         class Coords {
            private double lat;
            private double lon;

            Coords(double lat, double lon) {
                this.lat = lat;
                this.lon = lon;
            }

            public double getLat() {
                return lat;
            }

            public double getLon() {
                return lon;
            }
        }
    }


    /**
     * The activity must be a FragmentActivity, because RxPermissions is built on that cast inside
     * the posted task. Any other Activity fails there with ClassCastException on the main thread.
     */
    public GetLocationMethod(Activity activity, int callbackId, WebViewListener webViewListener)
    {
        mActivity = activity;
        mWebViewListener = webViewListener;
        mCallbackId = callbackId;

        checkLocationPermissions();
    }

    private void checkLocationPermissions()
    {
        // the permission request is started on the main thread
        new Handler(Looper.getMainLooper()).post(
            () -> new RxPermissions((FragmentActivity) mActivity)
                .request(Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(granted -> {
                        if (granted) {
                            getLocation();
                        } else {
                            sendEmptyJs();
                        }
                    }));
    }

    private void getLocation()
    {
        LocationUtils.getInstance().checkLocation(location -> {
            if (location == null)
            {
                sendEmptyJs();
                return;
            }

            // Gson writes the nested coordinates object. For example, a fix at 10.5, 20.25 gives
            // {"coordinates":{"lat":10.5,"lon":20.25}}.
            String result = new Gson().toJson(new GetLocationJson(location));
            // Every double quote becomes a single quote, so that example reaches the page as
            // {'coordinates':{'lat':10.5,'lon':20.25}}.
            result = result.replace("\"", "'");

            if (mWebViewListener != null) {
                mWebViewListener.evaluateJavascript(String.format(Locale.ENGLISH, WebAppInterface.JS_TEMPLATE, mCallbackId, result));
            }
            // Once this runs, this lambda and sendEmptyJs both skip evaluateJavascript, because
            // the listener is null.
            destroy();
        });
    }

    private void sendEmptyJs()
    {
        // The empty answer puts the two-character literal '' where the JSON would go.
        if (mWebViewListener != null)
            mWebViewListener.evaluateJavascript(String.format(Locale.ENGLISH, WebAppInterface.JS_TEMPLATE, mCallbackId, "''"));

        destroy();
    }

    private void destroy()
    {
        mActivity = null;
        mWebViewListener = null;
    }
}
