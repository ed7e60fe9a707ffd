// Local stand-in for the UCrop image-cropping library, not the library: its crop screen. It shows
// no crop UI: it copies the source image (content: or file: uri) to the output uri and finishes
// with RESULT_OK and UCrop.EXTRA_OUTPUT_URI, or with RESULT_CANCELED when the copy fails.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    private static final String TAG = "UCropActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        applyOptions(intent);

        Uri input = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri output = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        if (input == null || output == null) {
            Log.e(TAG, "both the input and the output uri are needed");
            // Both a missing uri and a failed copy end with RESULT_CANCELED in this stub. The
            // UCrop library reports such failures with UCrop.RESULT_ERROR and the throwable under
            // UCrop.EXTRA_ERROR, so a caller's error branch never runs here.
            setResult(RESULT_CANCELED);
        } else {
            try {
                copy(input, output);
                // Only the output uri comes back in this stub, while the library's result also
                // carries the crop's aspect ratio, image width and height, and offsets.
                setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
            } catch (IOException e) {
                Log.e(TAG, "copying " + input + " failed", e);
                setResult(RESULT_CANCELED);
            }
        }
        finish();
    }

    private void applyOptions(Intent intent) {
        String title = intent.getStringExtra(UCrop.Options.TOOLBAR_TITLE);
        if (title != null) {
            setTitle(title);
        }
        if (intent.hasExtra(UCrop.Options.STATUS_BAR_COLOR)) {
            getWindow().setStatusBarColor(intent.getIntExtra(UCrop.Options.STATUS_BAR_COLOR, 0));
        }
        if (intent.hasExtra(UCrop.Options.ROOT_BACKGROUND_COLOR)) {
            getWindow().setBackgroundDrawable(
                    new ColorDrawable(intent.getIntExtra(UCrop.Options.ROOT_BACKGROUND_COLOR, 0)));
        }
    }

    private void copy(Uri input, Uri output) throws IOException {
        try (InputStream in = openInput(input); OutputStream out = openOutput(output)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }

    private InputStream openInput(Uri uri) throws FileNotFoundException {
        if ("file".equals(uri.getScheme())) {
            return new FileInputStream(uri.getPath());
        }
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new FileNotFoundException("no stream for " + uri);
        }
        return in;
    }

    private OutputStream openOutput(Uri uri) throws FileNotFoundException {
        if ("file".equals(uri.getScheme())) {
            File file = new File(uri.getPath());
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            return new FileOutputStream(file);
        }
        OutputStream out = getContentResolver().openOutputStream(uri);
        if (out == null) {
            throw new FileNotFoundException("no stream for " + uri);
        }
        return out;
    }
}
