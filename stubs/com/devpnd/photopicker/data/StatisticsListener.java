// Local stand-in for the photopicker library, not the library: the listener the picker reports its
// steps to (for statistics).
package com.devpnd.photopicker.data;

public interface StatisticsListener {
    void onGalleryOpened();

    void onGalleryAddClicked(int count);

    void onCameraPermissionRequest();

    void onCameraPermissionGranted(boolean isGranted);

    void onCameraPermissionState(boolean isPermissionGranted);

    void onCameraClicked();

    void onCameraAddClicked(int count);

    void onCameraBackClicked();

    void onCompressResult(boolean isSuccess);

    void onCompressFullResult(int resultCode, int countFile);
}
