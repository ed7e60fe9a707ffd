/*
 * Exercises the web screen's file chooser with photos. Before each test a maximum photo count of 2
 * is stored, and the chooser is opened through the WebChromeClient with a callback that captures
 * what the page receives. Each test then plays the picker's or the crop screen's result back into
 * the activity. A Recorder registered with MetricaManager collects the labels of statistics
 * events, so tests can check what the picker reported alongside what the page got.
 */
package com.galbeto.core.webapp.pickerphoto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

import com.galbeto.core.utils.SharedPrefs;
import com.galbeto.core.utils.statistics.MetricaManager;
import com.galbeto.core.utils.statistics.providers.IStatSendable;
import com.galbeto.core.webapp.PageTestSupport;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Photo pick for the page's file chooser: the picker's uris go back to the
 * page, a cancel gives none, a camera photo is cropped first when the setting asks for it.
 */
@RunWith(RobolectricTestRunner.class)
public class PickPhotoMethodTest {
    /**
     * Labels in the order they were sent, each with its value map appended when the event has one.
     */
    private final List<String> stats = new ArrayList<>();
    private PageTestSupport page;
    /**
     * Wrapped in an outer array so no delivery and a null delivery differ: chosen null means the
     * callback never ran, chosen[0] null means it ran with null.
     */
    private Uri[][] chosen;

    /** Keeps what the picker reports to the app's statistics. */
    private class Recorder implements IStatSendable {
        @Override public STATS_PROVIDER getType() { return STATS_PROVIDER.YA_METRICS; }
        @Override public void send(String event) { }
        /**
         * Only the label forms are kept; events without a label are dropped, so assertions compare
         * labels alone.
         */
        @Override public void send(String event, String label) { stats.add(label); }
        @Override public void send(String event, String label, Map<String, Object> value) { stats.add(label + value); }
        @Override public void send(String event, Map<String, Object> value) { }
    }

    @Before
    public void openTheChooser() {
        // The cap of 2 is what the gallery test relies on when three chosen uris come back as two.
        SharedPrefs.getInstance().edit().putInt("key_max_photo_count", 2).apply();
        page = new PageTestSupport();
        MetricaManager.getInstance().addProvider(new Recorder(), IStatSendable.STATS_PROVIDER.YA_METRICS);
        chosen = null;
        // Each run resets chosen, and the callback wraps whatever it receives, null included.
        ValueCallback<Uri[]> pageCallback = uris -> chosen = new Uri[][]{uris};
        // Opening the chooser, with null params, starts the picker for a result; each test takes
        // that started activity with nextStarted.
        shadowOf(page.webView).getWebChromeClient().onShowFileChooser(page.webView, pageCallback, null);
    }

    private ShadowActivity.IntentForResult nextStarted() {
        return shadowOf(page.activity).getNextStartedActivityForResult();
    }

    @Test
    public void thePhotosPickedFromTheGalleryGoToThePage() {
        ShadowActivity.IntentForResult picker = nextStarted();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        // The picker is a GET_CONTENT request that allows several items.
        assertTrue(picker.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));

        // three chosen, the setting allows two
        Uri a = Uri.parse("content://media/external/images/media/1");
        Uri b = Uri.parse("content://media/external/images/media/2");
        ClipData clip = ClipData.newRawUri("photos", a);
        clip.addItem(new ClipData.Item(b));
        clip.addItem(new ClipData.Item(Uri.parse("content://media/external/images/media/3")));
        Intent result = new Intent();
        result.setClipData(clip);
        // Delivering through the shadow matches the result to the started intent, as a real
        // onActivityResult would.
        shadowOf(page.activity).receiveResult(picker.intent, Activity.RESULT_OK, result);

        // Only the first two uris reach the page, and the statistics show the start event followed
        // by a click event with photo_count 2 and source gallery.
        assertArrayEquals(new Uri[]{a, b}, chosen[0]);
        assertEquals(List.of("picker_camera_on_start", "picker_click_image{photo_count=2, source=gallery}"), stats);
    }

    @Test
    public void aCancelledPickerGivesThePageNothing() {
        // A cancel with no data still calls the page back, with null.
        shadowOf(page.activity).receiveResult(nextStarted().intent, Activity.RESULT_CANCELED, null);

        assertNull(chosen[0]);
    }

    @Test
    public void aCameraPhotoIsCroppedBeforeItGoesToThePage() throws Exception {
        // Set after the chooser already opened, and the crop still happens, so the setting is read
        // when the photo arrives.
        SharedPrefs.getInstance().set("key_crop_from_camera", true);
        // The picker's start is consumed, so the next started activity is the crop screen.
        nextStarted();
        File photo = new File(page.activity.getCacheDir(), "camera.jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});

        // the picker hands over a camera photo
        page.activity.onCompleted(Collections.singletonList(Uri.fromFile(photo)), true);
        // With the camera flag set, onCompleted does not answer the page yet; chosen stays null
        // while the crop is pending.
        assertNull(chosen);
        ShadowActivity.IntentForResult crop = nextStarted();
        // The real UCropActivity is created from the crop intent, and its result code and intent
        // are replayed into the page's activity.
        Activity cropScreen = Robolectric.buildActivity(UCropActivity.class, crop.intent).create().get();
        shadowOf(page.activity).receiveResult(crop.intent, shadowOf(cropScreen).getResultCode(),
                shadowOf(cropScreen).getResultIntent());

        File cropped = new File(chosen[0][0].getPath());
        assertEquals("image_cropped.jpg", cropped.getName());
        // The page gets a file named image_cropped.jpg holding the same three bytes as the camera
        // file.
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(cropped.toPath()));
        assertTrue(stats.contains("picker_crop_start"));
    }

    @Test
    public void aCancelledCropGivesThePageNothing() {
        SharedPrefs.getInstance().set("key_crop_from_camera", true);
        nextStarted();
        // The uri need not exist: the crop screen is never created here, only its started intent
        // is answered with a cancel.
        page.activity.onCompleted(Collections.singletonList(Uri.parse("file:///camera.jpg")), true);

        shadowOf(page.activity).receiveResult(nextStarted().intent, Activity.RESULT_CANCELED, null);

        assertNull(chosen[0]);
    }
}
