/*
 * Opens the photo picker with camera capture, compression of camera shots and a selection limit
 * read from SharedPrefs, then reports the picker's user actions to MetricaManager. The constructor
 * does all the setup and registers this object as the picker's StatisticsListener before calling
 * openFilePicker, so the statistics callbacks come back here. Each reported event goes to the
 * YA_METRICS provider under the category PHOTO. The permission-state, compression and
 * full-compression callbacks report nothing.
 */
package com.galbeto.core.webapp.pickerphoto;

import com.galbeto.core.utils.SharedPrefs;
import com.galbeto.core.utils.statistics.MetricaManager;
import com.galbeto.core.utils.statistics.providers.IStatSendable;
import com.galbeto.core.webapp.WebViewChromeClient;
import com.devpnd.photopicker.activity.ImagePickerActivity;
import com.devpnd.photopicker.data.StatisticsListener;

import java.util.HashMap;

/**
 * It's needed to start photoPicker for choosing photos
 */
public class PickPhotoMethod implements StatisticsListener {

    /**
     * This is the picker activity that this object configures and opens. It also calls back into
     * this object with the statistics events.
     */
    private ImagePickerActivity mActivity;

    public PickPhotoMethod(ImagePickerActivity activity, WebViewChromeClient webViewChromeClient)
    {
        mActivity = activity;

        startPickerPhotoActivity();
    }

    private void startPickerPhotoActivity()
    {
        mActivity.setIsCameraEnabled(true);
        mActivity.setCompressFromCamera(true);
        // The limit is the int that SharedPrefs holds under key_max_photo_count at construction
        // time. It is passed by value, so a later change to that preference does not reach this
        // picker.
        mActivity.setMaxSelection(SharedPrefs.getInstance().getInt("key_max_photo_count"));
        // This is set before openFilePicker, so the listener is already in place when the picker
        // opens.
        mActivity.setStatisticsListener(this);
        mActivity.openFilePicker();
    }

    private void destroy()
    {
        mActivity = null;
    }

    // STATISTICS CALLBACKS

    @Override
    public void onGalleryOpened() {
        MetricaManager.getInstance().send(IStatSendable.STATS_PROVIDER.YA_METRICS,
                "PHOTO",
                "picker_camera_on_start");
    }

    @Override
    public void onGalleryAddClicked(int count) {
        HashMap<String, Object> params = new HashMap<>();
        // The count is sent as text, so 3 becomes "3". The source value lets the shared
        // picker_click_image event tell gallery picks apart from camera picks.
        params.put("photo_count", String.valueOf(count));
        params.put("source", "gallery");
        MetricaManager.getInstance().send(IStatSendable.STATS_PROVIDER.YA_METRICS,
                "PHOTO",
                "picker_click_image", params);
    }

    @Override
    public void onCameraPermissionRequest() {
        MetricaManager.getInstance().send(IStatSendable.STATS_PROVIDER.YA_METRICS,
                "PHOTO",
                "activity_permission_camera_on_start");
    }

    @Override
    public void onCameraPermissionGranted(boolean isGranted) {
        // The flag chooses between two events: true sends permission_camera_granted and false
        // sends permission_camera_refuse.
        if (isGranted)
            MetricaManager.getInstance().send(IStatSendable.STATS_PROVIDER.YA_METRICS,
                    "PHOTO",
                    "permission_camera_granted");
        else
            MetricaManager.getInstance().send(IStatSendable.STATS_PROVIDER.YA_METRICS,
                    "PHOTO",
                    "permission_camera_refuse");
    }

    /**
     * This is left empty, so the permission state itself is not reported; only the request and its
     * outcome are.
     */
    @Override
    public void onCameraPermissionState(boolean isPermissionGranted) {}

    @Override
    public void onCameraClicked() {
        MetricaManager.getInstance().send(IStatSendable.STATS_PROVIDER.YA_METRICS,
                "PHOTO",
                "picker_camera_clicked");
    }

    @Override
    public void onCameraAddClicked(int count) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("photo_count", String.valueOf(count));
        // This sends the same event name as a gallery pick, marked with the source camera.
        params.put("source", "camera");
        MetricaManager.getInstance().send(IStatSendable.STATS_PROVIDER.YA_METRICS,
                "PHOTO",
                "picker_click_image", params);
    }

    @Override
    public void onCameraBackClicked() {
        MetricaManager.getInstance().send(IStatSendable.STATS_PROVIDER.YA_METRICS,
                "PHOTO",
                "picker_return_to_gallery_from_cam");
    }

    @Override
    public void onCompressResult(boolean isSuccess) {}

    @Override
    public void onCompressFullResult(int resultCode, int countFile) {}

}
