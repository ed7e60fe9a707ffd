package com.galbeto.core.ui.base;

import android.content.Intent;

import com.devpnd.photopicker.activity.ImagePickerActivity;

/**
 * The base of the app's screens. It extends the photopicker's activity, so the web page's file
 * chooser can pick photos from any screen (the picker's callbacks are overridden by the screens).
 */
public abstract class BaseActivity extends ImagePickerActivity {

    /**
     * Opens another screen; the intent's flags (e.g. a new task on logout) decide what happens to
     * the screens behind.
     */
    public void goToActivity(Intent intent) {
        startActivity(intent);
    }
}
