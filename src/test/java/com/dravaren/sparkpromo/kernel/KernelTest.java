/*
 * Tests Kernel's device and engine services through a set-up MainActivity. Each test first
 * configures the Robolectric shadow of a system service (connectivity, memory, display, telephony,
 * vibrator, choreographer) and then asks Kernel. Effects meant for the engine are checked through
 * EngineShadow.calls, filtered by engineCalls. Posted UI work is run with idle() or idleFor before
 * its result is checked.
 */
package com.dravaren.sparkpromo.kernel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Insets;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.DisplayCutout;
import android.view.Surface;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.dravaren.featurepack.firebase.Firebase;
import com.dravaren.sparkpromo.MainActivity;
import com.dravaren.sparkpromo.engine.EngineShadow;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * Kernel's jobs, each through the started app's Kernel.
 */
@RunWith(RobolectricTestRunner.class)
public class KernelTest
{
    /**
     * The controller is kept so that tests can drive pause, resume and newIntent on the same
     * activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private Kernel kernel;

    @Before
    public void start()
    {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        kernel = Kernel.getInstance();
        idle();
    }

    private static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> engineCalls(String prefix)
    {
        List<String> found = new ArrayList<>();
        // Iterates a snapshot, so calls appended during the loop cannot break the iteration.
        for (String call : new ArrayList<>(EngineShadow.calls))
            if (call.startsWith(prefix))
                found.add(call);
        return found;
    }

    @Test
    public void splashScreenIsRemoved()
    {
        PopupWindow splash = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(splash.isShowing());
        // idle() lets the posted removal run before the popup is checked.
        kernel.getSplashScreen().removeSplashScreen();
        idle();
        assertFalse(splash.isShowing());
    }

    @Test
    public void permissionsAreCheckedAndTheAnswerReachesTheEngine()
    {
        // Only CAMERA is granted, so RECORD_AUDIO stays denied.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(kernel.hasPermission(Manifest.permission.CAMERA));
        assertFalse(kernel.hasPermission(Manifest.permission.RECORD_AUDIO));
        // The rationale is false for a permission that was never requested.
        assertFalse(kernel.shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO));

        kernel.requestPermissions(7, new String[] { Manifest.permission.RECORD_AUDIO });
        assertArrayEquals(new String[] { Manifest.permission.RECORD_AUDIO }, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Delivered by hand as the system would. -1 is PERMISSION_DENIED, and the engine gets the
        // code, names and results unchanged, as in (7, [android.permission.RECORD_AUDIO], [-1]).
        activity.onRequestPermissionsResult(7, new String[] { Manifest.permission.RECORD_AUDIO }, new int[] { -1 });
        assertEquals("nativeOnPermissionsRequestResult(7, [android.permission.RECORD_AUDIO], [-1])",
            engineCalls("nativeOnPermissionsRequestResult").get(0));
    }

    @Test
    public void networkStateIsRead()
    {
        ConnectivityManager cm = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the network reads as unavailable.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(kernel.isNetworkAvailable());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(kernel.isNetworkAvailable());
        // Under the shadow, a Wi-Fi network reads as unmetered and a mobile one, below, as
        // metered.
        assertFalse(kernel.isActiveNetworkMetered());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(kernel.isActiveNetworkMetered());
    }

    @Test
    public void keepScreenOnIsSetAndCleared()
    {
        kernel.setKeepScreenOn(true);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // The flag is set on both the window and the content view; only the window flag is checked
        // after clearing.
        assertTrue(activity.findViewById(android.R.id.content).getKeepScreenOn());
        kernel.setKeepScreenOn(false);
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void lowMemoryWarningNamesTheAppAndClosesIt()
    {
        ActivityManager.MemoryInfo small = new ActivityManager.MemoryInfo();
        // 256 MiB is 268,435,456 bytes, which Kernel reports as a low-memory device.
        small.totalMem = 256L * 1024 * 1024;
        shadowOf((ActivityManager)RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(small);
        assertEquals(small.totalMem, kernel.getTotalMemorySize());
        assertTrue(kernel.isLowMemoryDevice());

        // A second activity is started after the small memory figure is set, so its start shows
        // the warning that the first activity's start did not.
        MainActivity lowMemory = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        android.app.AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        String appName = lowMemory.getString(com.dravaren.sparkpromo.R.string.app_name);
        assertTrue(shadowOf(warning).getMessage().toString().contains(appName));
        assertFalse(lowMemory.isFinishing());
        // Dismissing the warning closes the activity: it is finishing only after the dismissal.
        warning.dismiss();
        idle();
        assertTrue(lowMemory.isFinishing());
    }

    @Test
    public void orientationFollowsTheAutoRotateSetting()
    {
        // Auto-rotate is off at start: the current (portrait, upright) orientation is pinned.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        // On, the manifest's orientation comes back: it names none.
        Settings.System.putInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        // updateOrientationLock reads the auto-rotate setting again and applies it.
        kernel.updateOrientationLock();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());

        ShadowDisplay display = shadowOf(kernel.getActivityDefaultDisplay());
        display.setRotation(Surface.ROTATION_180);
        // ROTATION_180 counts as reversed, so turning auto-rotate off below pins reverse portrait.
        assertTrue(kernel.isOrientationReversed());
        assertEquals(Surface.ROTATION_180, kernel.getInterfaceOrienatation());
        Settings.System.putInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        kernel.updateOrientationLock();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT, activity.getRequestedOrientation());

        display.setRotation(Surface.ROTATION_90);
        assertFalse(kernel.isOrientationReversed());
        // At ROTATION_90 the surface orientation still reads ORIENTATION_PORTRAIT, so it does not
        // follow the display rotation alone.
        assertEquals(android.content.res.Configuration.ORIENTATION_PORTRAIT, kernel.getSurfaceOrienatation());
    }

    @Test
    public void engineCallsRunOnTheUiThreadWithTheCallersValue()
    {
        kernel.runOnUiThreadAsync(41);
        assertTrue(kernel.runOnUiThread(42));
        // Both calls reach the engine without idle(), in call order, each carrying the value
        // passed in.
        assertEquals(List.of("nativeInvokeOnUIThread(41)", "nativeInvokeOnUIThread(42)"), engineCalls("nativeInvokeOnUIThread"));
    }

    @Test
    public void immersiveModeAndInsetsReachTheEngine()
    {
        View decor = activity.getWindow().getDecorView();
        int immersive = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        assertEquals(immersive, decor.getSystemUiVisibility() & immersive);
        // Immersive flags and zero insets are already in place after start, with no call from the
        // test.
        assertTrue(engineCalls("nativeSetWindowInsets").contains("nativeSetWindowInsets(0, 0, 0, 0)"));

        // Insets.of takes left, top, right, bottom, so this is a 40 px top cutout, and the engine
        // receives it in the same order.
        DisplayCutout cutout = new DisplayCutout(Insets.of(0, 40, 0, 0), null, null, null, null);
        decor.dispatchApplyWindowInsets(new WindowInsets.Builder().setDisplayCutout(cutout).build());
        assertEquals(List.of("nativeSetWindowDisplayCutouts(0, 40, 0, 0)"), engineCalls("nativeSetWindowDisplayCutouts"));
    }

    @Test
    public void callStateAndEmail()
    {
        // READ_PHONE_STATE is granted because reading the call state needs it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
        assertFalse(kernel.isUserInCall());
        // OFFHOOK counts as being in a call.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertTrue(kernel.isUserInCall());

        // The mailto intent is wrapped in a chooser, and true means the chooser was started.
        assertTrue(kernel.sendEmail("ann@example.com", "Hi", "Body", "Send with"));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals("mailto:ann@example.com", email.getDataString());
        assertEquals("Hi", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Body", email.getStringExtra(Intent.EXTRA_TEXT));

        // With checkActivities on, a start that nothing resolves throws, so sendEmail returns
        // false.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertFalse(kernel.sendEmail("ann@example.com", "Hi", "Body", "Send with"));
    }

    @Test
    public void vibrationFollowsDurationAndForce()
    {
        Vibrator vibrator = (Vibrator)activity.getSystemService(Context.VIBRATOR_SERVICE);
        kernel.startVibrate(0.005f, 1.0f);
        // A 0.005 s (5 ms) request leaves no pattern recorded.
        assertNull(shadowOf(vibrator).getPattern());

        kernel.startVibrate(0.05f, 0.25f);
        // 0.05 s at force 0.25 gives a 0 ms delay and then three pulses of 4 ms on and 12 ms off.
        // That is 48 ms in total, and each pulse is on for 4 of its 16 ms, a quarter.
        assertArrayEquals(new long[] { 0, 4, 12, 4, 12, 4, 12 }, shadowOf(vibrator).getPattern());
    }

    @Test
    public void frameCallbacksFollowTheActivityUntilStopped()
    {
        // Frames come only as the clock moves on (Robolectric runs self-posting frames at once otherwise).
        ShadowChoreographer.setPaused(true);
        // With 16 ms frames, the 100 ms window in framesReachTheEngine holds about six frames.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        kernel.startChoreographer();
        assertTrue(framesReachTheEngine());

        // Pausing the activity stops frames, and resuming brings them back.
        controller.pause();
        assertFalse(framesReachTheEngine());

        controller.resume();
        assertTrue(framesReachTheEngine());

        // After stopChoreographer, frames stop even while the activity is resumed.
        kernel.stopChoreographer();
        assertFalse(framesReachTheEngine());
    }

    /** Whether the engine is sent any frame in the next 100 ms. */
    private static boolean framesReachTheEngine()
    {
        // Clears the shared list, so only frames from this window are counted.
        EngineShadow.calls.clear();
        // idleFor moves the fake clock 100 ms ahead and runs every frame that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return !engineCalls("nativeChoreographerFrameCallback").isEmpty();
    }

    @Test
    public void deviceFacts()
    {
        assertTrue(kernel.getNumCores() >= 1);

        TimeZone zone = TimeZone.getDefault();
        Locale locale = Locale.getDefault();
        try
        {
            // The zone and locale are fixed to get a known result, then restored in finally so
            // that later tests keep their own.
            TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
            Locale.setDefault(Locale.US);
            // The argument is 60 days in seconds, 5,184,000, formatted in the short US style the
            // assertion expects.
            assertEquals("3/2/70", kernel.getFormatedDateWithSystemLocale(60L * 60 * 24 * 60));
        }
        finally
        {
            TimeZone.setDefault(zone);
            Locale.setDefault(locale);
        }

        long before = kernel.getTimeSinceProcessStartMs();
        SystemClock.sleep(1500);
        // SystemClock.sleep moves Robolectric's fake clock by exactly 1500 ms, so the difference
        // is exact.
        assertEquals(before + 1500, kernel.getTimeSinceProcessStartMs());
    }

    @Test
    public void newIntentsReachFirebase()
    {
        final List<Intent> received = new ArrayList<>();
        // Replaces the private m_Firebase field by name with a subclass that records intents, so
        // renaming the field breaks this test.
        ReflectionHelpers.setField(activity, "m_Firebase", new Firebase(activity) {
            @Override
            public void onNewIntent(Intent intent)
            {
                received.add(intent);
            }
        });
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // newIntent delivers the intent through onNewIntent on the same activity.
        controller.newIntent(intent);
        assertEquals(List.of(intent), received);
    }
}
