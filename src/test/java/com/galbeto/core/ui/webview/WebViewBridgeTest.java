/*
 * Drives the screen's JS bridge the way the page does and checks the ads it loads and shows. The
 * tests cover fullscreen ads with and without a preloader dialog, inline ads taking turns in the
 * shared container, placeholders and pseudo views moving between parents, a place's load listener,
 * native cards in the card stack, and the native ad screen's disable and close buttons. load
 * starts a placement and runs the main looper until the bridge reports ad_loaded. block reads
 * which unit the ad library's placement settled on, so a test can check which provider answered.
 */
package com.galbeto.core.ui.webview;

import static com.galbeto.core.ui.webview.MainScreen.bridge;
import static com.galbeto.core.ui.webview.MainScreen.idleUntil;
import static com.galbeto.core.ui.webview.MainScreen.launch;
import static com.galbeto.core.ui.webview.MainScreen.recordMetrica;
import static com.galbeto.core.ui.webview.MainScreen.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galbeto.core.R;
import com.galbeto.core.mediation.base.AdMediationProvider;
import com.galbeto.core.mediation.base.OnAdStateListener;
import com.galbeto.core.mediation.place.AdsInlineMediationChat;
import com.galbeto.core.mediation.place.IMediationPlaceable;
import com.galbeto.core.oapi.LocalBackend;
import com.galbeto.core.webapp.WebAppInterface;
import com.milerix.AdManager;
import com.milerix.AdTestSupport;
import com.milerix.base.NativeAdActivity;
import com.standin.ads.TestAdActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The JS bridge as the page calls it. The units come from the backend stand-in:
 * the launcher's initAds points the ad library at meeting.getUnitsForPlacement. Each test uses its
 * own places, as the places and the ad library's placements are singletons.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewBridgeTest {
    @Rule
    public final LocalBackend backend = new LocalBackend();

    /**
     * String.valueOf turns a null, when nothing was evaluated yet, into "null", so the contains
     * checks never hit null.
     */
    private static String lastJs(WebViewActivity activity) {
        return String.valueOf(web(activity).getLastEvaluatedJavascript());
    }

    private static String block(String placeId) {
        // Follows the placement to the unit of the provider it currently uses, so after a load it
        // names the block that was chosen.
        return AdManager.Companion.getInstance().getPlacement(placeId).getCurrentProvider().getUnit().getAttributes().getBlock();
    }

    // fragment_inline_ad_placeholder: an empty frame
    private static boolean isPlaceholder(View view) {
        // The class must be exactly FrameLayout and the frame must be empty, so a subclass or a
        // frame holding an ad view does not count.
        return view.getClass() == FrameLayout.class && ((ViewGroup) view).getChildCount() == 0;
    }

    private static void load(WebViewActivity activity, String placeId) throws InterruptedException {
        bridge(activity).start_load_ad(placeId);
        // The status is polled through the bridge itself, so this returns once the page too would
        // read ad_loaded.
        idleUntil(() -> "ad_loaded".equals(bridge(activity).get_ad_status(placeId)));
    }

    @Test
    public void thePageLoadsAndShowsAFullscreenAdWithAndWithoutThePreloader() throws Exception {
        WebViewActivity activity = launch(null).get();
        WebAppInterface bridge = bridge(activity);
        // A known place that never loaded reads "first_time", and an unknown id gives null.
        assertEquals("first_time", bridge.get_ad_status("fullscreen_feed"));
        assertNull(bridge.get_ad_status("no-such-place"));

        bridge.start_load_ad("fullscreen_feed");
        // The page learns of the load through an ads_update_status call evaluated in the web view.
        idleUntil(() -> lastJs(activity).contains("invokeMethod('ads_update_status', { 'status': 'loaded'"));
        assertEquals("ad_loaded", bridge.get_ad_status("fullscreen_feed"));
        assertEquals("standin-admob-interstitial", block("fullscreen_feed"));

        // A time of 0 shows the ad at once, with no preloader.
        bridge.show_advert("fullscreen_feed", 0, "");
        shadowOf(Looper.getMainLooper()).idle();
        // The library's helper opens and then closes the test ad, so both the opened and closed
        // statuses are sent.
        AdTestSupport.INSTANCE.showAndCloseTestAd(activity);
        // what the page heard meanwhile (the screen logs each status call it evaluates)
        List<String> heard = new ArrayList<>();
        // getLastEvaluatedJavascript keeps only the last call, so the log under tag "JS" is read
        // to see both statuses.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JS")) heard.add(item.msg);
        for (String status : new String[]{"opened", "closed"})
            assertTrue(status, heard.contains("window.webviewBridgeJs && window.webviewBridgeJs.invokeMethod('ads_update_status', { 'status': '"
                    + status + "', 'placement': 'fullscreen_feed' })"));

        // with the preloader: a progress dialog first, the ad when the time is up
        load(activity, "fullscreen_profile");
        // With 2000 ms the preloader dialog comes first and the ad screen is held back.
        bridge.show_advert("fullscreen_profile", 2000, "fullscreen_feed");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog preloader = ShadowDialog.getLatestDialog();
        assertTrue(preloader.isShowing());
        // No ad screen has started while the preloader shows.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Moving the looper clock on by the same 2000 ms closes the dialog and starts the ad
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertFalse(preloader.isShowing());
        assertEquals(TestAdActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theInlineRotationPutsThePlaceholderThenTheAdInTheContainer() throws Exception {
        WebViewActivity activity = launch(null).get();
        ViewGroup container = activity.findViewById(R.id.inline_ads_container);

        // The first inline place fills the empty container with one view and makes it visible.
        bridge(activity).start_load_inline_ad("inline_page_bottom", 30000);
        idleUntil(() -> container.getChildCount() == 1);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals("standin-yandex-banner", block("inline_page_bottom"));
        View banner = container.getChildAt(0);

        // another inline place: its placeholder holds the container until its ad has loaded
        bridge(activity).start_load_inline_ad("inline-nativ-chat", 30000);
        // Starting a second inline place puts its placeholder at index 0 at once, before its ad
        // has loaded.
        assertTrue(isPlaceholder(container.getChildAt(0)));
        // that placeholder is one view: it moves to another container while no ad view is ready,
        // and back as the pseudo view
        View placeholder = container.getChildAt(0);
        AdsInlineMediationChat chat = AdsInlineMediationChat.getInstance();
        FrameLayout other = new FrameLayout(activity);
        // Bound to another container with no ad view ready, showing returns 0 and moves that same
        // placeholder view there.
        chat.init(activity, activity, other);
        assertEquals(0, chat.showAdvertByProvider(""));
        assertSame(placeholder, other.getChildAt(0));
        // A view has one parent, so showing the pseudo view in the main container takes the
        // placeholder back and leaves the other container empty.
        chat.showPseudoView(activity, container);
        assertEquals(0, other.getChildCount());
        assertSame(placeholder, container.getChildAt(0));
        // Once its ad has loaded, the placeholder is replaced by a view other than the first
        // banner.
        idleUntil(() -> !isPlaceholder(container.getChildAt(0)));
        assertEquals("standin-mintegral-native", block("inline-nativ-chat"));
        assertTrue(container.getChildAt(0) != banner);
    }

    @Test
    public void theBottomPlacesPseudoViewMovesToItsNewParent() throws Exception {
        WebViewActivity activity = launch(null).get();
        IMediationPlaceable feed = AdMediationProvider.getInstance().getOrCreate("inline_page_bottom");
        FrameLayout first = new FrameLayout(activity), second = new FrameLayout(activity);

        // The second call takes the placeholder from the first parent, so only the second parent
        // holds it.
        feed.showPseudoView(activity, first);
        feed.showPseudoView(activity, second);

        assertEquals(0, first.getChildCount());
        assertTrue(isPlaceholder(second.getChildAt(0)));
    }

    @Test
    public void theStartChatPlaceTellsItsListenerOfTheLoad() throws Exception {
        WebViewActivity activity = launch(null).get();
        List<String> heard = new ArrayList<>();
        IMediationPlaceable place = AdMediationProvider.getInstance().getOrCreate("fullscreen_start_chat");

        // init starts the load, and the listener set right after it hears exactly one success and
        // no failure.
        place.init(activity, activity);
        place.setAdStateListener(new OnAdStateListener() {
            @Override public void onSuccessLoad(String placementId) { heard.add("loaded " + placementId); }
            @Override public void onProviderFailed(String placementId) { heard.add("failed " + placementId); }
        });

        idleUntil(() -> !heard.isEmpty());
        assertEquals(List.of("loaded fullscreen_start_chat"), heard);
    }

    @Test
    public void aNativeCardShowsInTheCardStackUntilThePageHidesIt() throws Exception {
        WebViewActivity activity = launch(null).get();
        load(activity, "meeting-feed-native");

        // A native card place shows in the card stack and starts no separate screen.
        bridge(activity).show_advert("meeting-feed-native", 0, "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.mCardStackView.getVisibility());
        assertEquals(1, activity.mCardStackView.getChildCount());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // the card fills the stack, so its ad shows under the controls
        activity.mCardStackView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        // After measuring and laying out the stack at 1080 by 1920, a title height above zero
        // shows that the card's content gets room.
        activity.mCardStackView.layout(0, 0, 1080, 1920);
        assertTrue(activity.mCardStackView.findViewById(R.id.tvTitle).getHeight() > 0);

        // hide_card_ad removes the card and hides the stack.
        bridge(activity).hide_card_ad();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.mCardStackView.getVisibility());
        assertEquals(0, activity.mCardStackView.getChildCount());
    }

    @Test
    public void theNativeAdScreensDisableAndCloseReportToThePageAndTheStatistics() throws Exception {
        List<String> metrica = recordMetrica();
        WebViewActivity activity = launch(null).get();
        load(activity, "fullscreen_after_message");
        assertEquals("standin-bigo-native", block("fullscreen_after_message"));

        bridge(activity).show_advert("fullscreen_after_message", 0, "");
        shadowOf(Looper.getMainLooper()).idle();
        // The native placement starts NativeAdActivity, and the test builds that screen from the
        // same intent to drive it.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(NativeAdActivity.class.getName(), intent.getComponent().getClassName());

        NativeAdActivity nativeAd = Robolectric.buildActivity(NativeAdActivity.class, intent).setup().get();
        // Disable tells the page through disable_ads with the placement, and it also closes the ad
        // screen.
        nativeAd.findViewById(R.id.tvDisable).performClick();
        assertEquals("window.webviewBridgeJs && window.webviewBridgeJs.invokeMethod('disable_ads', { 'placement' : 'fullscreen_after_message' })",
                lastJs(activity));
        assertTrue(nativeAd.isFinishing());

        NativeAdActivity again = Robolectric.buildActivity(NativeAdActivity.class, intent).setup().get();
        // The close button appears only after the library's close timer, in seconds, has run on
        // the looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(AdManager.Companion.getCloseTimer()));
        assertEquals(View.VISIBLE, again.findViewById(R.id.ivClose).getVisibility());
        again.findViewById(R.id.ivClose).performClick();
        assertTrue(again.isFinishing());
        // The close click is counted under ADS_NEW with the provider id, block and placement.
        // metrica.toString() in the message shows everything recorded if the check fails.
        assertTrue(metrica.toString(), metrica.contains("ADS_NEW/click_close_btn{provider_id=5, block_id=standin-bigo-native, placement_id=fullscreen_after_message}"));
    }
}
