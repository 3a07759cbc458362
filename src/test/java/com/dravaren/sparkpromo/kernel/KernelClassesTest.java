/*
 * Exercises the classes Kernel hands work to, always through Kernel's own methods on a freshly
 * started MainActivity. Most of them post their UI work, so each call is followed by idle() before
 * the outcome is checked. Engine calls are read from EngineShadow.calls, a shared list of call
 * strings that a test clears before the part it checks.
 */
package com.dravaren.sparkpromo.kernel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.dravaren.sparkpromo.Launch;
import com.dravaren.sparkpromo.MainActivity;
import com.dravaren.sparkpromo.R;
import com.dravaren.sparkpromo.engine.EngineShadow;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The classes that Kernel hands its jobs to, each through the started app's Kernel.
 */
@RunWith(RobolectricTestRunner.class)
public class KernelClassesTest
{
    private MainActivity activity;
    private Kernel kernel;

    @Before
    public void start()
    {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        kernel = Kernel.getInstance();
        // Drains the work posted during start, so each test begins from a settled screen.
        idle();
    }

    private static void idle()
    {
        // idle() runs only the tasks already due on the paused main looper; delayed tasks stay
        // queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void textInputHandsTypedTextAndKeysToTheEngine()
    {
        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        kernel.showTextInput(10, 20, 300, 40);
        idle();
        assertTrue(kernel.isKeyboardVisible());
        assertTrue(shadowOf(imm).isSoftInputVisible());
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The edit view is added after the activity's own content, so it is the content frame's
        // last child.
        View edit = content.getChildAt(content.getChildCount() - 1);
        assertTrue(edit.isFocused());
        FrameLayout.LayoutParams place = (FrameLayout.LayoutParams)edit.getLayoutParams();
        assertEquals(List.of(10, 20, 300, 40), List.of(place.leftMargin, place.topMargin, place.width, place.height));

        EngineShadow.calls.clear();
        // The connection is taken straight from the view, so no real input method is needed to
        // drive it.
        InputConnection connection = edit.onCreateInputConnection(new EditorInfo());
        connection.setComposingText("he", 1);
        connection.commitText("hello", 1);
        // KEYCODE_ENTER is 66, hence the expected onNativeKeyDown(66) and onNativeKeyUp(66).
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // Hiding makes the view GONE, which drops its focus and yields the final
        // onNativeKeyboardFocusLost call.
        kernel.hideTextInput();
        idle();

        assertFalse(kernel.isKeyboardVisible());
        assertFalse(shadowOf(imm).isSoftInputVisible());
        assertEquals(View.GONE, edit.getVisibility());
        List<String> typed = new ArrayList<>(EngineShadow.calls);
        // Window calls such as insets and cutouts can arrive on any layout pass, so they are
        // removed before comparing only the input calls.
        typed.removeIf(call -> call.startsWith("nativeSetWindow"));
        assertEquals(List.of("nativeSetComposingText(he, 1)", "nativeCommitText(hello, 1)", "onNativeKeyDown(66)", "onNativeKeyUp(66)",
            "onNativeKeyboardFocusLost()"), typed);
    }

    @Test
    public void webHostShowsItsWebView()
    {
        kernel.createWebHost();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The webview id comes from the webhost layout that the dialog shows.
        assertTrue(dialog.findViewById(R.id.webview) instanceof WebView);
    }

    @Test
    public void alertDialogPlacesItsButtonsByOrder()
    {
        // Order 0 with two titles gives Yes to the positive button and No to the negative one, and
        // leaves the neutral button unset and GONE.
        kernel.createAlertDialog("Save?", "Keep your progress?", 0, new String[] { "Yes", "No" });
        idle();
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Save?", shadowOf(dialog).getTitle());
        assertEquals("Keep your progress?", shadowOf(dialog).getMessage());
        assertEquals("Yes", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        assertEquals("No", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());

        kernel.createAlertDialog("Save?", "Keep your progress?", 1, new String[] { "Yes", "No", "Later" });
        idle();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        assertEquals("Yes", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        assertEquals("Later", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText());
    }

    @Test
    public void dueWorkOpensItsUriAndCancelledWorkDoesNot() throws Exception
    {
        // WorkManager starts through the provider that the manifest declares, as on a device.
        Launch.startProviders();
        // scheduleWork takes its due time in seconds since the epoch.
        long now = System.currentTimeMillis() / 1000;
        assertEquals(1, kernel.scheduleWork("https://example.com/due", now));
        assertEquals(2, kernel.scheduleWork("https://example.com/later", now + 3600));
        // The ids come from a counter in the activity's preferences: the two calls return 1 and 2,
        // and the stored next id is then 3.
        assertEquals(3, activity.getPreferences(Context.MODE_PRIVATE).getLong("SparkKernel.NextSchedulerJobId", 0));
        // Work 2 is cancelled while it is still an hour away.
        kernel.cancelScheduledWork(2);

        WorkManager workManager = WorkManager.getInstance(activity);
        // Polls up to 200 times, 50 ms apart (about 10 s), draining the main looper each round,
        // because WorkManager runs the worker on its own background executor. The unique work name
        // is the id as a string.
        for (int i = 0; i < 200 && !workManager.getWorkInfosForUniqueWork("1").get().get(0).getState().isFinished(); i++)
        {
            idle();
            Thread.sleep(50);
        }
        assertEquals(WorkInfo.State.SUCCEEDED, workManager.getWorkInfosForUniqueWork("1").get().get(0).getState());
        assertEquals(WorkInfo.State.CANCELLED, workManager.getWorkInfosForUniqueWork("2").get().get(0).getState());
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/due", opened.getDataString());
        // Only one activity was started, so the cancelled work opened nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void deviceIdFollowsDeviceAndBundleAndRootsAreReadableCertificates() throws Exception
    {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        String id = kernel.getUniqueDeviceId("com.example.game");
        assertEquals(id, kernel.getUniqueDeviceId("com.example.game"));
        assertNotEquals(id, kernel.getUniqueDeviceId("com.example.other"));
        // The no-argument form uses the app's package name as the bundle id.
        assertEquals(kernel.getUniqueDeviceId(activity.getPackageName()), kernel.getUniqueDeviceId());
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "d4e5f6");
        // A new ANDROID_ID gives a new id for the same bundle.
        assertNotEquals(id, kernel.getUniqueDeviceId("com.example.game"));

        String bundle = Kernel.getRootCertificatesBundle();
        // The limit -1 keeps trailing pieces, so the count equals the number of markers. For
        // example, "A", marker, "B", marker, "C" splits into 3 pieces, which means 2 certificates.
        int count = bundle.split("-----BEGIN CERTIFICATE-----", -1).length - 1;
        assertTrue(count > 0);
        // Parsing the bundle back must give the same count, so every block has to be well-formed
        // PEM.
        assertEquals(count, CertificateFactory.getInstance("X.509")
            .generateCertificates(new ByteArrayInputStream(bundle.getBytes(StandardCharsets.US_ASCII))).size());
    }
}
