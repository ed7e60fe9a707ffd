/*
 * Checks that the advert settings singleton fills its placement map from the local backend, that
 * unknown names map to null, and that the backend asks for no consent form.
 */
package com.galbeto.core.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.galbeto.core.oapi.LocalBackend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdvertSettingsProviderTest {
    @Rule
    public final LocalBackend backend = new LocalBackend();

    @Test
    public void placementIdsComeFromTheBackend() throws Exception {
        AdvertSettingsProvider provider = AdvertSettingsProvider.getInstance();
        // The map is filled off the test thread. The loop stops at the first non-empty map or
        // after 50 waits of 100 ms.
        for (int i = 0; i < 50 && provider.getPlacementsMap().isEmpty(); i++)
            Thread.sleep(100);

        assertEquals(Integer.valueOf(2), provider.getPlacementsMap().get("fullscreen_feed"));
        assertEquals(null, provider.getPlacementsMap().get("unknown"));
        assertFalse(provider.isNeedToShowAdmobConsent());
    }
}
