// Local stand-in: the one fullscreen screen that every ad SDK stand-in in stubs/ shows for its
// interstitial and rewarded ads. It is not part of any SDK; it shows "Test ad" and a close control.
package com.standin.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class TestAdActivity extends Activity {

    /** What the SDK stand-in hears of its shown ad. */
    public interface Callback {
        void onShown();

        void onClosed();
    }

    private static final String EXTRA_ID = "test_ad_id";
    private static final Map<Integer, Callback> sCallbacks = new HashMap<>();
    private static int sNextId;

    private Callback mCallback;

    /** Opens the test ad screen; the callback hears when it is shown and when it finishes. */
    public static void show(Context context, Callback callback) {
        int id = ++sNextId;
        sCallbacks.put(id, callback);
        Intent intent = new Intent(context, TestAdActivity.class).putExtra(EXTRA_ID, id);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCallback = sCallbacks.remove(getIntent().getIntExtra(EXTRA_ID, 0));
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.DKGRAY);
        TextView text = new TextView(this);
        text.setText("Test ad");
        text.setTextColor(Color.WHITE);
        text.setTextSize(32);
        root.addView(text, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        Button close = new Button(this);
        close.setText("Close");
        close.setOnClickListener(v -> finish());
        root.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        setContentView(root);
        if (mCallback != null) mCallback.onShown();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCallback != null && isFinishing()) mCallback.onClosed();
        mCallback = null;
    }
}
