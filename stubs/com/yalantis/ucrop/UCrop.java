// Local stand-in for the UCrop image-cropping library, not the library: builds the intent that
// starts the stand-in crop screen (UCropActivity), which hands back a copy of the source image at
// the destination uri.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

public class UCrop {

    public static final String EXTRA_OUTPUT_URI = "ucrop.output_uri";

    static final String EXTRA_INPUT_URI = "ucrop.input_uri";

    private final Intent mCropIntent = new Intent();
    private final Bundle mCropOptionsBundle = new Bundle();

    private UCrop(Uri source, Uri destination) {
        mCropOptionsBundle.putParcelable(EXTRA_INPUT_URI, source);
        mCropOptionsBundle.putParcelable(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withOptions(Options options) {
        mCropOptionsBundle.putAll(options.mOptionBundle);
        return this;
    }

    /** The result comes to activity.onActivityResult with requestCode. */
    public void start(Activity activity, int requestCode) {
        mCropIntent.setClass(activity, UCropActivity.class);
        mCropIntent.putExtras(mCropOptionsBundle);
        activity.startActivityForResult(mCropIntent, requestCode);
    }

    /**
     * The crop screen's settings, carried to it in the intent. The stand-in screen draws no crop
     * UI: it uses the title, status bar and background colours for its window; grid, scale and compression settings
     * have nothing to apply to and are only carried.
     */
    public static class Options {

        static final String TOOLBAR_TITLE = "ucrop.toolbar_title";
        static final String STATUS_BAR_COLOR = "ucrop.status_bar_color";
        static final String ROOT_BACKGROUND_COLOR = "ucrop.root_background_color";

        final Bundle mOptionBundle = new Bundle();

        public void setToolbarColor(int color) {
            mOptionBundle.putInt("ucrop.toolbar_color", color);
        }

        public void setStatusBarColor(int color) {
            mOptionBundle.putInt(STATUS_BAR_COLOR, color);
        }

        public void setToolbarTitle(String text) {
            mOptionBundle.putString(TOOLBAR_TITLE, text);
        }

        public void setRootViewBackgroundColor(int color) {
            mOptionBundle.putInt(ROOT_BACKGROUND_COLOR, color);
        }

        public void setToolbarWidgetColor(int color) {
            mOptionBundle.putInt("ucrop.toolbar_widget_color", color);
        }

        public void setActiveWidgetColor(int color) {
            mOptionBundle.putInt("ucrop.active_widget_color", color);
        }

        public void setActiveControlsWidgetColor(int color) {
            mOptionBundle.putInt("ucrop.active_controls_widget_color", color);
        }

        public void setShowCropGrid(boolean show) {
            mOptionBundle.putBoolean("ucrop.show_crop_grid", show);
        }

        public void setCompressionFormat(Bitmap.CompressFormat format) {
            mOptionBundle.putString("ucrop.compression_format", format.name());
        }

        public void setCompressionQuality(int compressQuality) {
            mOptionBundle.putInt("ucrop.compression_quality", compressQuality);
        }

        public void setMaxScaleMultiplier(float maxScaleMultiplier) {
            mOptionBundle.putFloat("ucrop.max_scale_multiplier", maxScaleMultiplier);
        }
    }
}
