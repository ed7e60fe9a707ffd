// Local stand-in for the photopicker library, not the library: an activity base that picks images
// through the system picker (gallery only, no camera) and hands the chosen uris to onCompleted, or
// reports onCancelled.
package com.devpnd.photopicker.activity;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.devpnd.photopicker.data.StatisticsListener;

import java.util.ArrayList;
import java.util.List;

public class ImagePickerActivity extends AppCompatActivity {

    private static final String TAG = "ImagePickerActivity";
    // kept below 0x10000, the limit FragmentActivity puts on request codes
    private static final int REQUEST_PICK_IMAGES = 0x7A11;

    private int mMaxSelection = 1;
    private StatisticsListener mStatisticsListener;

    /** The stand-in offers no camera: the system picker is gallery-only. */
    public void setIsCameraEnabled(boolean isCameraEnabled) {
    }

    /** No camera, so there are no camera photos to compress. */
    public void setCompressFromCamera(boolean compressFromCamera) {
    }

    /** At most this many images are handed on; below 1 counts as 1. */
    public void setMaxSelection(int maxSelection) {
        mMaxSelection = Math.max(1, maxSelection);
    }

    public void setStatisticsListener(StatisticsListener statisticsListener) {
        mStatisticsListener = statisticsListener;
    }

    public void openFilePicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (mMaxSelection > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        try {
            startActivityForResult(intent, REQUEST_PICK_IMAGES);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "no app picks images", e);
            onCancelled(false);
            return;
        }
        if (mStatisticsListener != null) {
            mStatisticsListener.onGalleryOpened();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK_IMAGES) {
            return;
        }
        List<Uri> uris = resultCode == RESULT_OK ? pickedUris(data) : new ArrayList<>();
        if (uris.isEmpty()) {
            onCancelled(false);
            return;
        }
        if (mStatisticsListener != null) {
            mStatisticsListener.onGalleryAddClicked(uris.size());
        }
        onCompleted(uris, false);
    }

    // A multiple choice comes as ClipData, a single one as the data uri.
    private List<Uri> pickedUris(Intent data) {
        List<Uri> uris = new ArrayList<>();
        if (data == null) {
            return uris;
        }
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount() && uris.size() < mMaxSelection; i++) {
                Uri uri = clip.getItemAt(i).getUri();
                if (uri != null) {
                    uris.add(uri);
                }
            }
        }
        if (uris.isEmpty() && data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }

    /** The chosen images, at most the max selection. */
    public void onCompleted(List<? extends Uri> selectedMedia, boolean fromCamera) {
    }

    // The stand-in has no camera and no chooser dialog, so it never calls these two itself.
    public void onCameraPermissionDenied() {
    }

    public void onCancelled(boolean fromCamera) {
    }

    public void onDismissDialog() {
    }
}
