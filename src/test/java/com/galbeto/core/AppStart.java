package com.galbeto.core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.galbeto.core.application.CoreApp;
import com.galbeto.core.oapi.LocalBackend;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README "Start"): Robolectric is the host. The backend stand-in runs on localhost and
 * the stage setting points the app at it; the host creates CoreApp, launches the manifest's
 * launcher activity and follows the activities the app starts. It then prints what the screen
 * shows and writes target/app-start.png. Not a test: surefire's default includes leave it out;
 * run it with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    @Rule
    public final LocalBackend backend = new LocalBackend();

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName() + ", backend: " + CoreApp.getDomain());

        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = null;
        // each screen the app opens in its own package, until one opens no other
        while (intent != null) {
            screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            System.out.println("activity: " + screen.getClass().getName());
            Intent next;
            intent = null;
            for (int i = 0; i < 100 && intent == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                while ((next = shadowOf(screen).getNextStartedActivity()) != null) {
                    if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName()))
                        intent = next;
                    else
                        System.out.println("  also asked: " + next.getAction());
                }
                if (intent == null && screen.isFinishing()) break;
                if (intent == null) Thread.sleep(50);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();

        View root = screen.getWindow().getDecorView();
        print(root);
        String domain = "https://" + CoreApp.getDomain();
        System.out.println("cookies for " + domain + ": " + CookieManager.getInstance().getCookie(domain));

        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/app-start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath() + " (" + root.getWidth() + "x" + root.getHeight() + ")");
    }

    // the WebView's URL and the visible texts
    private static void print(View view) {
        if (!view.isShown()) return;
        if (view instanceof WebView)
            System.out.println("  web view: " + shadowOf((WebView) view).getLastLoadedUrl());
        else if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  text: " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
