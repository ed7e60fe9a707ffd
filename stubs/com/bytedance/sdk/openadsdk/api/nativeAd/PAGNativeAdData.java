// Local stand-in for the Pangle SDK (not the SDK): lets the project's code run; no network.
package com.bytedance.sdk.openadsdk.api.nativeAd;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

/** The placeholder assets of a loaded native ad. */
public class PAGNativeAdData {

    // The icon is a local image (the platform's default app icon), so loading it needs no network.
    private static final String ICON_URL = ContentResolver.SCHEME_ANDROID_RESOURCE + "://android/"
            + android.R.drawable.sym_def_app_icon;

    private final Context mContext;

    PAGNativeAdData(Context context) {
        mContext = context;
    }

    public String getTitle() {
        return "Test ad";
    }

    public String getDescription() {
        return "A placeholder ad of the local SDK stand-in.";
    }

    public String getButtonText() {
        return "Open";
    }

    public PAGImageItem getIcon() {
        return new PAGImageItem(ICON_URL);
    }

    /** A new view on each call, so each layout built from this ad gets its own. */
    public View getMediaView() {
        View media = new View(mContext);
        media.setBackground(new ColorDrawable(Color.GRAY));
        return media;
    }
}
