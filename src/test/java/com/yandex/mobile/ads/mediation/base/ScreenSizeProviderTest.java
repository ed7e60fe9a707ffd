/*
 * Checks that the AdColony and Vungle screen size providers report the screen in dp, not in
 * physical pixels.
 */
package com.yandex.mobile.ads.mediation.base;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ScreenSizeProviderTest {

    /**
     * At xxhdpi there are three pixels per dp, so a result in pixels would read 1233 by 2193
     * instead of 411 by 731.
     */
    @Test
    @Config(qualifiers = "w411dp-h731dp-xxhdpi")
    public void screenSizeIsGivenInDp() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(411, new AdColonyScreenSizeProvider().getScreenWidth(context));
        assertEquals(731, new AdColonyScreenSizeProvider().getScreenHeight(context));
        assertEquals(411, new VungleScreenSizeProvider().getScreenWidth(context));
        assertEquals(731, new VungleScreenSizeProvider().getScreenHeight(context));
    }
}
