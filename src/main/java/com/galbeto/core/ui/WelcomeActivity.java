package com.galbeto.core.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.galbeto.core.ad.AdInitKt;
import com.galbeto.core.ui.webview.WebViewActivity;

import io.reactivex.subjects.ReplaySubject;
import io.reactivex.subjects.Subject;

/**
 * The launcher: starts the ad networks, then opens the main screen. It holds the install subject
 * that tells the main screen what the app learned at install: "adv" (the ad id), "deeplink" (a
 * campaign deeplink), "track".
 */
public class WelcomeActivity extends AppCompatActivity {

    // replays, so a main screen opened later still hears what was learned before it
    private static final Subject<String> sInstallSubject = ReplaySubject.<String>create().toSerialized();

    public static Subject<String> getInstallSubject() {
        return sInstallSubject;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdInitKt.initAds(this, () -> {
            startActivity(new Intent(this, WebViewActivity.class));
            finish();
            return null;
        });
    }
}
