package com.milerix;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * com/milerix/R.java is checked in with fixed ids, but the one resource package at runtime is the
 * app's: res/values/public.xml must make aapt give every one of these resources the same id.
 */
@RunWith(RobolectricTestRunner.class)
public class RIdsTest {

    @Test
    public void everyMilerixIdIsTheAppsIdForThatResource() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        for (Class<?> type : R.class.getDeclaredClasses()) {
            Class<?> app = Class.forName("com.galbeto.core.R$" + type.getSimpleName());
            for (Field f : type.getDeclaredFields()) {
                String what = type.getSimpleName() + "." + f.getName();
                assertEquals(what, f.getInt(null), app.getField(f.getName()).getInt(null));
                assertEquals(what, type.getSimpleName() + "/" + f.getName(), res.getResourceTypeName(f.getInt(null))
                        + "/" + res.getResourceEntryName(f.getInt(null)).replace('.', '_'));
            }
        }
        // the sign-up video keeps the id it was first given
        assertEquals("raw/signup_video", res.getResourceTypeName(0x7f12000d) + "/" + res.getResourceEntryName(0x7f12000d));
    }
}
