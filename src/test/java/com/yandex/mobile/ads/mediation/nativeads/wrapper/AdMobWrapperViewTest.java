/*
 * Lays out an AdMobWrapperView several times to check when it copies an inner child's visibility
 * onto the view it wraps.
 */
package com.yandex.mobile.ads.mediation.nativeads.wrapper;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdMobWrapperViewTest {

    @Test
    public void innerChildVisibilityIsCopiedToTheWrappedViewOnLayout() {
        Context context = RuntimeEnvironment.getApplication();
        AdMobWrapperView wrapper = new AdMobWrapperView(context);
        FrameLayout wrapped = new FrameLayout(context);
        View inner = new View(context);
        wrapped.addView(inner);
        wrapper.addView(wrapped);

        inner.setVisibility(View.GONE);
        // The first layout is a change of bounds, so the inner child's GONE is copied to the
        // wrapped view.
        wrapper.layout(0, 0, 100, 100);
        assertEquals(View.GONE, wrapped.getVisibility());

        // An invisible inner child leaves the wrapped view visible.
        inner.setVisibility(View.INVISIBLE);
        // The width goes from 100 to 200, so the bounds change and the rule runs again.
        wrapper.layout(0, 0, 200, 100);
        assertEquals(View.VISIBLE, wrapped.getVisibility());

        // Only a change of bounds re-applies the rule.
        inner.setVisibility(View.GONE);
        // The bounds are again 200 by 100, so the wrapped view stays VISIBLE.
        wrapper.layout(0, 0, 200, 100);
        assertEquals(View.VISIBLE, wrapped.getVisibility());
    }
}
