// Local stand-in for the myTarget SDK (not the SDK): lets the project's code run; no network.
package com.my.target.common.models;

import android.graphics.Bitmap;

public class ImageData {
    private final Bitmap mBitmap;

    public ImageData(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }
}
