/*
 * Bridges an Android activity and a native engine: the activity's lifecycle calls come into this
 * object, which keeps the activity and then serves native requests for permissions, orientation,
 * immersive mode, window insets, vibration, memory and network queries, and scheduled work,
 * reporting results back through static native methods. One instance is published through a static
 * field when it is constructed and cleared in onDestroy. onCreate must run before most methods,
 * since they dereference the stored activity; startChoreographer instead defers itself until
 * onCreate. Many calls hop to the UI thread, and runOnUiThread(long) blocks its caller until the
 * native callback has run there.
 */
package com.dravaren.sparkpromo.kernel;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.media.AudioAttributes;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Choreographer;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.Surface;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.net.ConnectivityManagerCompat;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.dravaren.security.Security;
import com.dravaren.spark.kernel.SplashScreen;
import com.dravaren.sparkpromo.R;
import com.dravaren.sparkpromo.modules.Module;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/**
 * Process-wide singleton reached through getInstance; its native methods are static, so callbacks
 * into native code do not depend on which instance is live.
 */
public class Kernel extends Module
{
	// Management functions
	public Kernel() {
		// Make this object global
		m_Instance = this;
	}
	
	/**
	 * Order matters here: the activity must be stored first because every helper called below
	 * reads m_Activity, and the orientation state must be seeded before updateOrientationLock is
	 * called.
	 */
	public void onCreate(Activity activity, Bundle savedInstanceState) {
		m_Activity = activity;
		Log.d(TAG, "onCreate(activity: \"" + activity + "\")");
		
		// Store original orientation from the manifest
		boolean orientationLocked = isOrientationLocked();
		m_ManifestOrientation = activity.getRequestedOrientation();
		// Seeding the opposite of the current lock state makes the following updateOrientationLock
		// always act once: if rotation is locked it pins the current orientation, otherwise it
		// restores the manifest orientation.
		m_WasOrientationLocked = !orientationLocked;
		updateOrientationLock();
		
		m_TextInput = new TextInput(activity);
		m_SplashScreen = new SplashScreen(activity);

		showLowMemoryWarningIfApplicable();
		ensureImmersiveMode();

		SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
		if (prefs != null) {
			// The scheduler id counter survives restarts through the activity's preferences; with
			// no saved value the ids start at 1.
			m_NextSchedulerJobId = prefs.getLong(SCHEDULER_NEXT_JOB_ID_KEY, 1);
		}

		m_SplashScreen.showSplashScreen();

		// Any choreographer commands issued by C++ before java's onCreate
		// might be discarded. That's why we must monitor that fact and try
		// starting them at this point.
		if (m_ChoreographerStartPending) {
			// Covers a startChoreographer call that arrived while m_Activity was still null and
			// only set the pending flag.
			startChoreographer();
		}
	}
	
	public void onDestroy() {
		Log.d(TAG, "onDestroy()");
		nativeOnDestroy();
		// Clears the global after native teardown, so getInstance returns null from then on until
		// a new Kernel is constructed.
		m_Instance = null;
	}

	public void onResume() {
		Log.d(TAG, "onResume()");

		// Re-applies the full-screen flags, which the system may have dropped while the activity
		// was in the background.
		setSystemUiVisibilityMode();

		if (m_UseChoreographer) {
			m_Activity.runOnUiThread(new Runnable() {
				public void run() {
					// Re-registers the frame callback that onPause removed, but only while the
					// choreographer is in use.
					Choreographer.getInstance().postFrameCallback(m_FrameCallback);
				}
			});
		}
	}

	public void onPause() {
		Log.d(TAG, "onPause()");

		if (m_UseChoreographer) {
			m_Activity.runOnUiThread(new Runnable() {
				public void run() {
					// Removes the callback so no native frame calls arrive while the activity is
					// paused; doFrame re-posts itself, so without this it would keep running.
					Choreographer.getInstance().removeFrameCallback(m_FrameCallback);
				}
			});
		}
	}

	// Runtime permissions
	public boolean hasPermission(String permission) {
		return ContextCompat.checkSelfPermission(m_Activity, permission) == PackageManager.PERMISSION_GRANTED;
	}

	public boolean shouldShowRequestPermissionRationale(String permission) {
		return ActivityCompat.shouldShowRequestPermissionRationale(m_Activity, permission);
	}

	public void requestPermissions(int requestCode, String[] permissions) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// On API 23 and later the result arrives later through the activity's
			// onRequestPermissionsResult, which must forward to the method below.
			ActivityCompat.requestPermissions(m_Activity, permissions, requestCode);
		} else {
			// Permissions are automatically granted pre API 23
			int[] grantResults = new int[permissions.length];
			for (int i = 0; i < permissions.length; i++) {
				// Before API 23 there is no runtime prompt, so the current grant state is reported
				// straight away and the native callback runs synchronously inside this call.
				grantResults[i] = hasPermission(permissions[i]) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
			}

			onRequestPermissionsResult(requestCode, permissions.clone(), grantResults);
		}
	}
	
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		nativeOnPermissionsRequestResult(requestCode, permissions, grantResults);
	}

	// Instance
	public static Kernel getInstance() {
		return m_Instance;
	}

	public Activity getMainActivity() {
		return m_Activity;
	}

	public void showTextInput(int x, int y, int w, int h) {
		m_TextInput.showTextInput(x, y, w, h);
	}

	public void hideTextInput() {
		m_TextInput.hideTextInput();
	}

	public boolean isKeyboardVisible() {
		return m_TextInput.isVisible();
	}

	// Networking
	public boolean isNetworkAvailable() {
		boolean networkAvailable = false;

		try {
			// Any exception, including a missing service, leaves the result false rather than
			// reaching the caller.
			ConnectivityManager cm = (ConnectivityManager) m_Activity.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			// Connecting counts as available, so a network that is still coming up already reports
			// true.
			networkAvailable = (info != null) && info.isConnectedOrConnecting();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return networkAvailable;
	}
	
	public boolean isActiveNetworkMetered() {
		boolean activeNetworkMetered = false;

		try {
			ConnectivityManager cm = (ConnectivityManager) m_Activity.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Failures report the network as not metered.
			activeNetworkMetered = ConnectivityManagerCompat.isActiveNetworkMetered(cm);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return activeNetworkMetered;
	}

	// Web view control
	public WebHost createWebHost() {
		return new WebHost(m_Activity);
	}

	// Dialog Box
	public AlertDialog createAlertDialog(String title, String message, int buttonOrder, String[] buttonTitles) {
		return new AlertDialog(m_Activity, title, message, buttonOrder, buttonTitles);
	}
	
	// Screen management
	public void setKeepScreenOn(boolean set) {
		doSetKeepScreenOn(set);
	}

	private void doSetKeepScreenOn(final boolean set) {
		m_Activity.runOnUiThread(new Runnable() {
			public void run() {
				Window window = m_Activity.getWindow();
				View contentView = null;
				if (window != null) {
					contentView = window.findViewById(android.R.id.content);
				}
				if (contentView != null) {
					// The view flag applies only while that view is attached; the window flag set
					// below holds even when the content view is not yet available.
					contentView.setKeepScreenOn(set);
				}
				// Do not rely on contentView, which for whatever reason many return
				// null just after durring initialization.
				if (set) {
					m_Activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				} else {
					m_Activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
			}
		});
	}

	// Protection algorithms support
	public String getUniqueDeviceId() {
		return Security.getUniqueDeviceId(m_Activity);
	}

  public String getUniqueDeviceId(String bundleId) {
    return Security.getUniqueDeviceId(m_Activity, bundleId);
  }

	public static String getRootCertificatesBundle() {
		return Security.getRootCertificatesBundle();
	}

	// Memory queries
	private long getTotalMemorySizeFromProc() {
		long result = 0;
		try {
			FileReader rd = new FileReader("/proc/meminfo");
			BufferedReader br = new BufferedReader(rd, 8192);
			// The first line of /proc/meminfo is read and its second whitespace-separated token is
			// taken as kilobytes; for example "MemTotal: 3849284 kB" yields 3849284 * 1024 =
			// 3941666816 bytes. Any read or parse failure returns 0.
			result = Integer.valueOf(br.readLine().split("\\s+")[1]) * 1024L;
			br.close();
		} catch (Exception ex) {
		}
		return result;
	}

	private long getTotalMemoryFromActivityManager() {
		long result = 0;
		// Get the Activity Manager
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			// totalMem field added in Jellybean
		} else {
			try {
				ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
				ActivityManager activityManager = (ActivityManager)m_Activity.getSystemService(Context.ACTIVITY_SERVICE);

				// Get a MemoryInfo object for the device's current memory status.
				activityManager.getMemoryInfo(memoryInfo);

				// The field is read by reflection; any failure leaves the result at 0 so that the
				// /proc fallback is used.
				Field field = ActivityManager.MemoryInfo.class.getField("totalMem");
				result = field.getLong(memoryInfo);
			} catch (Exception ex) {
			}
		}
		return result;
	}

	public long getTotalMemorySize() {
		long result = getTotalMemoryFromActivityManager();
		// Zero means the first source gave nothing, so /proc/meminfo is tried next; if both fail
		// the total stays 0.
		if (0 == result) {
			result = getTotalMemorySizeFromProc();
		}
		return result;
	}

	public boolean isLowMemoryDevice() {
		long size = getTotalMemorySize();
		// An unknown size of 0 is not treated as low memory, so the warning is shown only when a
		// real total is under the threshold.
		return size > 0 && size < LOW_MEMORY_THRESHOLD;
	}

	public void showLowMemoryWarning() {
		m_Activity.runOnUiThread(new Runnable() {
			public void run() {
				doShowLowMemoryWarning();
			}
		});
	}

	private void doShowLowMemoryWarning() {
		String okName = m_Activity.getString(android.R.string.ok);
		String appName = m_Activity.getString(R.string.app_name);
		String message = m_Activity.getString(R.string.low_memory_warning, appName);

		android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(m_Activity).create();
		dialog.setMessage(message);
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, okName, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Pressing OK closes the activity.
				m_Activity.finish();
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Any dismissal, including back or a tap outside, also closes the activity, so
				// once this warning is shown the activity always finishes.
				m_Activity.finish();
			}
		});
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	public void showLowMemoryWarningIfApplicable() {
		if (isLowMemoryDevice()) {
			showLowMemoryWarning();
		}
	}

	@TargetApi(Build.VERSION_CODES.R)
	private Display getActivityDefaultDisplayImpl() {
		return m_Activity.getDisplay();
	}

	@TargetApi(Build.VERSION_CODES.Q)
	private Display getActivityDefaultDisplayImpl29() {
		return m_Activity.getWindowManager().getDefaultDisplay();
	}

	// Screen orientation
	public Display getActivityDefaultDisplay() {
		// API 30 and later ask the activity for its display; older versions go through the window
		// manager's default display.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? getActivityDefaultDisplayImpl() : getActivityDefaultDisplayImpl29();
	}

	private boolean isOrientationLocked() {
		// A value of 1 means auto-rotate is on; an unreadable setting defaults to 0, which counts
		// as locked.
		int doRotate = Settings.System.getInt(m_Activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
		return doRotate != 1;
	}

	private void disableRotation() {
		// Save the current rotation
		switch (m_Activity.getResources().getConfiguration().orientation) {
		case Configuration.ORIENTATION_PORTRAIT:
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				int rotation = getActivityDefaultDisplay().getRotation();
				switch (rotation) {
					case Surface.ROTATION_90:
					case Surface.ROTATION_180:
						// In portrait, rotations of 90 or 180 degrees map to reverse portrait, so
						// the screen stays upside down rather than flipping back when pinned.
						m_Activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
						break;
					case Surface.ROTATION_0:
					case Surface.ROTATION_270:
						m_Activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						break;
				}
			} else {
				m_Activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}

			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				int rotation = getActivityDefaultDisplay().getRotation();
				switch (rotation) {
					case Surface.ROTATION_180:
					case Surface.ROTATION_270:
						// In landscape, rotations of 180 or 270 degrees map to reverse landscape;
						// 0 and 90 map to normal landscape.
						m_Activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
						break;
					case Surface.ROTATION_0:
					case Surface.ROTATION_90:
						m_Activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						break;
				}
			} else {
				m_Activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}

			break;
		}
	}

	public void runOnUiThreadAsync(final long userData) {
		m_Activity.runOnUiThread(new Runnable() {
			public void run() {
				// Fire-and-forget: the caller returns at once and userData is handed to native
				// code later on the UI thread.
				nativeInvokeOnUIThread(userData);
			}
		});
	}

	public boolean runOnUiThread(final long userData) {
		// The task wrapper lets the caller wait for the native call to finish on the UI thread.
		FutureTask<Boolean> cb = new FutureTask<Boolean>(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				nativeInvokeOnUIThread(userData);
				return true;
			}
		});

		// Called on the UI thread, Activity.runOnUiThread runs the task immediately, so the get
		// below returns without deadlocking.
		m_Activity.runOnUiThread(cb);
		boolean success = false;
		try {
			// Blocks until the task has run; an exception from the native call or an interrupt
			// while waiting makes the method return false.
			success = cb.get().booleanValue();
		} catch (Exception ex) {
		}
		return success;
	}

	private void enableRotation() {
		// Restore original rotation
		m_Activity.setRequestedOrientation(m_ManifestOrientation);
	}

	/**
	 * Acts only on a change in the system auto-rotate setting: locking pins the current
	 * orientation and unlocking restores the orientation read from the manifest in onCreate.
	 */
	public void updateOrientationLock() {
		boolean orientationLocked = isOrientationLocked();
		if (orientationLocked && !m_WasOrientationLocked) {
			disableRotation();
		}
		else if (!orientationLocked && m_WasOrientationLocked) {
			enableRotation();
		}
		m_WasOrientationLocked = orientationLocked;
	}

	public boolean isOrientationReversed() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			int rotation = getActivityDefaultDisplay().getRotation();
			switch (rotation) {
				case Surface.ROTATION_0:
				case Surface.ROTATION_90:
					return false;
				default:
					// Reversed means a rotation of 180 or 270 degrees, the same split
					// disableRotation uses for landscape.
					return true;
			}
		}
		
		return false;
	}

	// Immersive mode
	public boolean hasImmersiveMode() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	private View setSystemUiVisibilityMode() {
		if (!hasImmersiveMode()) {
			return null;
		}

		View decorView = m_Activity.getWindow().getDecorView();
		if (decorView != null) {
			// The layout flags keep content laid out as if the bars were hidden, so content does
			// not jump when they show or hide.
			int visibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				visibility |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			}
			decorView.setSystemUiVisibility(visibility);
		}

		// Returns null below KitKat, which tells ensureImmersiveMode to skip installing listeners.
		return decorView;
	}

	public void enterImmersiveMode() {
		m_Activity.runOnUiThread(new Runnable() {
			public void run() {
				setSystemUiVisibilityMode();
			}
		});
	}
	
	private void ensureImmersiveMode() {
		final View decorView = setSystemUiVisibilityMode();
		if (decorView != null) {
			/// Note: 
			///  In API level 14 or higher (but not lower than 11), you can use an 
			///  View.OnSystemUiVisibilityChangeListener to detect when the system UI becomes visible. 
			///  From this listener, you can call setSystemUiVisibility() again to hide the system 
			///  UI at any time, as long as the activity is visible.
			decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
				@Override
				public void onSystemUiVisibilityChange(int flags) {
					// Re-applying the flags whenever system UI visibility changes hides the bars
					// again after the user swipes them in.
					setSystemUiVisibilityMode();
				}
			});
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
				listenWindowInsets(decorView);
			}
		}
	}
	
	@RequiresApi(api = Build.VERSION_CODES.KITKAT_WATCH)
	private void listenWindowInsets(final View view) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
			view.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
				@Override
				public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
						// From API 28 the cutout safe insets are reported; older versions compute
						// insets from the view's position on screen.
						applyDisplayCutouts(insets);
					} else {
						applyLayout(view);
					}
					return insets;
				}
			});
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
			// Also update the insets on every layout change.
			ViewTreeObserver vto = view.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					// Runs on every layout pass on all supported versions, so on API 28 and later
					// native code also receives the layout-derived insets besides the cutout ones.
					applyLayout(view);
				}
			});
		}
	}
	
	@RequiresApi(api = Build.VERSION_CODES.P)
	private void applyDisplayCutouts(WindowInsets insets) {
		DisplayCutout displayCutout = insets.getDisplayCutout();
		if (displayCutout != null)
		{
			// A null cutout sends nothing, so native code keeps the previous cutout values.
			nativeSetWindowDisplayCutouts(
				displayCutout.getSafeInsetLeft(),
				displayCutout.getSafeInsetTop(),
				displayCutout.getSafeInsetRight(),
				displayCutout.getSafeInsetBottom());
		}
	}
	
	@RequiresApi(api = Build.VERSION_CODES.KITKAT_WATCH)	
	private void applyLayout(View view) {
		// The view's screen offset and its drawing rect are combined to get the distance from each
		// display edge to the view.
		int[] locationOnScreen = new int[2];
		view.getLocationOnScreen(locationOnScreen);
		Rect globalRectInWindow = new Rect();
		view.getDrawingRect(globalRectInWindow);

		if (!globalRectInWindow.isEmpty()) {
			DisplayMetrics displayMetrics = new DisplayMetrics();
			m_Activity.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
			int windowHeight = displayMetrics.heightPixels;
			int windowWidth = displayMetrics.widthPixels;

			// Rebase the (rect in window space) to (rect in screen space).
			globalRectInWindow.left += locationOnScreen[0];
			globalRectInWindow.top += locationOnScreen[1];
			globalRectInWindow.right = windowWidth - (locationOnScreen[0] + globalRectInWindow.right);
			// For example, on a 1080x2400 display with the view at (0, 80) and a drawing rect of
			// 0,0,1080,2240, the insets are left 0, top 80, right 0 and bottom 2400 - (80 + 2240)
			// = 80.
			globalRectInWindow.bottom = windowHeight - (locationOnScreen[1] + globalRectInWindow.bottom);

			// Skip calling native in invalid layout.
			if (globalRectInWindow.right >= 0 && globalRectInWindow.bottom >= 0) {
				nativeSetWindowInsets(
					globalRectInWindow.left,
					globalRectInWindow.top,
					globalRectInWindow.right,
					globalRectInWindow.bottom);
			}
		}
	}
	
	// Extras
	public boolean isUserInCall() {
		boolean result = false;
		try {
			TelephonyManager tm = (TelephonyManager)m_Activity.getSystemService(Context.TELEPHONY_SERVICE);
			int state = tm.getCallState();
			// Ringing and off-hook both count as in a call; any exception yields false.
			result = state != TelephonyManager.CALL_STATE_IDLE;
		} catch (Exception ex) {
		}
		return result;
	}

	public SplashScreen getSplashScreen() {
		return m_SplashScreen;
	}

	public boolean sendEmail(String i_ToEmail, String i_Subject, String i_Message, String i_Title) {
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(String.format("mailto:%s", i_ToEmail)));
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, i_Subject);
		emailIntent.putExtra(Intent.EXTRA_TEXT, i_Message);
		try {
			// The chooser lets the user pick a mail app; false is returned only when no activity
			// can handle the intent.
			m_Activity.startActivity(Intent.createChooser(emailIntent, i_Title));
			return true;
		} catch (android.content.ActivityNotFoundException ex) {
			return false;
		}
	}

	public int getInterfaceOrienatation() {
		int rotation = -1;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			// Returns a Surface.ROTATION_* constant, or -1 below Froyo.
			rotation = getActivityDefaultDisplay().getRotation();
		}
		return rotation;
	}

	public int getSurfaceOrienatation() {
		int orientation = m_Activity.getResources().getConfiguration().orientation;
		switch (orientation) {
			case Configuration.ORIENTATION_PORTRAIT:
			case Configuration.ORIENTATION_LANDSCAPE:
				// The Configuration constants are passed through as they are; anything else,
				// including square, becomes ORIENTATION_UNDEFINED.
				return orientation;

			default:
				// Not a compatible orientation
				return Configuration.ORIENTATION_UNDEFINED;
		}
	}
	
	public void startVibrate(float i_TotalTimeS, float i_Force)
	{
		Vibrator vib = (Vibrator) m_Activity.getSystemService(Context.VIBRATOR_SERVICE);
		if(vib.hasVibrator())
		{
			// Strength is simulated by duty cycle inside fixed 16 ms cycles: for 0.5 s at force
			// 0.25, each cycle vibrates 4 ms and idles 12 ms, and repeat = (int)(500 / 16 + 0.5) =
			// 31 cycles.
			float totalTimeMS = i_TotalTimeS*1000;
			final float I_CYCLE_TIME_MS = 16.0f;
			long vibrateTimeMS = (long)(I_CYCLE_TIME_MS * i_Force);
			long idleTimeMS = (long)I_CYCLE_TIME_MS - vibrateTimeMS;
			int repeat = (int)((totalTimeMS / I_CYCLE_TIME_MS)+0.5f);

			// A duration shorter than half a cycle rounds to zero repeats and does nothing.
			if(repeat != 0)
			{
				// Create pattern and start vibrating
				long pattern[] = new long[repeat*2+1];
				// The first entry is the initial delay, and then vibrate and idle durations
				// alternate; the array has repeat * 2 + 1 slots, so the last idle lands on the
				// final index.
				pattern[0]= 0;
				for(int i=1; i < repeat*2; i+=2)
				{
					pattern[i] = vibrateTimeMS;
					pattern[i+1] = idleTimeMS;
				}

				try {	
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						doStartVibrate(vib, pattern);
					} else {	
						doStartVibrateLegacy(vib, pattern);
					}
				}
				catch (Exception ex) {}
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.N_MR1)
	private void doStartVibrateLegacy(Vibrator vibrator, long[] pattern) {
		// A repeat index of -1 plays the pattern once without looping.
		vibrator.vibrate(pattern, -1);
	}

	@TargetApi(Build.VERSION_CODES.O)
	private void doStartVibrate(Vibrator vibrator, long[] pattern) {
		// Same one-shot waveform through the VibrationEffect API, with no audio attributes.
		vibrator.vibrate(VibrationEffect.createWaveform(pattern, -1), (AudioAttributes)null);
	}

	public boolean hasGalaxyNoteEdge() {
		return false;
	}

	public void startChoreographer() {
		if (m_Activity == null) {
			Log.d(TAG, "startChoreographer() - deferred, called before onCreate()");
			// Remembered so that onCreate can start the choreographer once the activity exists.
			m_ChoreographerStartPending = true;
		} else {
			Log.d(TAG, "startChoreographer()");
			if (m_FrameCallback == null) {
				// Created once and reused, so onResume, onPause and stopChoreographer all post or
				// remove this same callback object.
				m_FrameCallback = new Choreographer.FrameCallback() {
					private long m_LastFrameTimeNanos = -1;

					@Override
					public void doFrame(long frameTimeNanos) {
						// Re-posting first keeps a callback on every frame; a frame time equal to
						// the last one is skipped so native code never sees the same frame twice.
						Choreographer.getInstance().postFrameCallback(this);
						if (m_LastFrameTimeNanos != frameTimeNanos) {
							nativeChoreographerFrameCallback(frameTimeNanos);
						}
						m_LastFrameTimeNanos = frameTimeNanos;
					}
				};
			}
			m_Activity.runOnUiThread(new Runnable() {
				public void run() {
					Choreographer.getInstance().postFrameCallback(m_FrameCallback);
				}
			});
			m_UseChoreographer = true;
		}
	}

	public void stopChoreographer() {
		Log.d(TAG, "stopChoreographer()");
		// Cleared before removal so onResume will not re-register the callback.
		m_UseChoreographer = false;
		if (m_FrameCallback != null) {
			m_Activity.runOnUiThread(new Runnable() {
				public void run() {
					Choreographer.getInstance().removeFrameCallback(m_FrameCallback);
				}
			});
		}
	}

	public int getNumCores() {
		// Private Class to display only CPU devices in the directory listing
		class CpuFilter implements FileFilter {
			@Override
			public boolean accept(File pathname) {
				//Check if filename is "cpu", followed by one or more digits
				if(Pattern.matches("cpu[0-9]+", pathname.getName())) {
					return true;
				}
				return false;
			}
		}

		try {
			//Get directory containing CPU info
			File dir = new File("/sys/devices/system/cpu/");
			//Filter to only list the devices we care about
			File[] files = dir.listFiles(new CpuFilter());

			// The count is the number of cpuN entries; if the listing fails, files is null and the
			// resulting exception returns 1.
			return files.length;
		} catch(Exception e) {
			e.printStackTrace();
			return 1;
		}
	}

	public String getFormatedDateWithSystemLocale(long _timeSeconds) {
		// Input is epoch seconds; the formatter applies the user's locale date format without a
		// time of day.
		long _timeMiliSeconds = _timeSeconds * 1000;
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(_timeMiliSeconds);
		java.text.Format format = android.text.format.DateFormat.getDateFormat(m_Activity.getApplicationContext());
		return format.format(cal.getTime());
	}
	
	void scheduleWork(long i_Id, String i_Uri, long i_TimeToWork) {
		String id = String.valueOf(i_Id);
		Data data = new Data.Builder()
				.putString("uri", i_Uri)
				.build();

		// The delay is the target epoch second minus the current epoch second; for a target an
		// hour ahead that is 3600 seconds.
		long now = Calendar.getInstance().getTimeInMillis() / 1000L;
		long delay = i_TimeToWork - now;

		OneTimeWorkRequest myWorkRequest = new OneTimeWorkRequest.Builder(ScheduleWorker.class)
				.setInitialDelay(delay, TimeUnit.SECONDS)
				.setInputData(data)
				.addTag(id)
				.build();

		WorkManager.getInstance(m_Activity.getBaseContext())
				.enqueueUniqueWork(id, ExistingWorkPolicy.REPLACE, myWorkRequest);
	}
		
	public long scheduleWork(String i_Uri, long i_TimeToWork) {
		long jobId = m_NextSchedulerJobId;
		
		scheduleWork(jobId, i_Uri, i_TimeToWork);
		
		// Next id for a job (it starts from 1).
		// Must be called after the job has been created in the OS (ie after scheduleWork())
		m_NextSchedulerJobId++;
		
		// Save preferences
		SharedPreferences prefs = m_Activity.getPreferences(Context.MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor ed = prefs.edit();
			
			// Save the next job id.
			// The next job id is based on the number of jobs that the app has created until now.
			ed.putLong(SCHEDULER_NEXT_JOB_ID_KEY, m_NextSchedulerJobId);

			// Written with a synchronous commit, so the counter is stored before the id is
			// returned and a restart cannot hand out the same id again.
			ed.commit();
		}
		
		return jobId;
	}

	public long rescheduleWork(long jobId, String uri, long timeToWork) {
		// Reuses the id, so the unique-work REPLACE policy swaps the pending request instead of
		// adding a second one.
		scheduleWork(jobId, uri, timeToWork);
		return jobId;
	}
	
	public void cancelScheduledWork(long jobId) {
		String id = String.valueOf(jobId);
		
		// Cancels by the same unique name scheduleWork used, so any request enqueued under this id
		// is dropped.
		WorkManager.getInstance(m_Activity.getBaseContext()).cancelUniqueWork(id);
		
		// Do NOT modify the m_NextSchedulerJobId here (simply increment it after scheduling a job).
		// Why?
		// If an app creates 3 jobs and then destroys the 2nd one,
		// and if we increment m_NextSchedulerJobId here when we cancel the 2nd job, then we have a problem:
		// When we create the 4th job (and every subsequent jobs), the id of these jobs will collide with the id
		// of the 3rd job instead of being unique and counting on from the last job id that has been created.
	}

	public long getTimeSinceProcessStartMs() {
		long now = SystemClock.elapsedRealtime();
		// Measured from when this object was constructed, using the elapsed-realtime clock, which
		// keeps counting through deep sleep.
		return (now - m_ConstructTimeMs);
	}

	private Activity m_Activity;
	/**
	 * Last auto-rotate lock state seen, compared in updateOrientationLock to detect a change.
	 */
	private boolean m_WasOrientationLocked;
	/**
	 * Orientation requested in the manifest, restored when rotation is unlocked.
	 */
	private int m_ManifestOrientation;
	private TextInput m_TextInput;
	private SplashScreen m_SplashScreen;
	private Choreographer.FrameCallback m_FrameCallback;
	/**
	 * True from startChoreographer until stopChoreographer; onResume and onPause only touch the
	 * frame callback while it is set.
	 */
	private boolean m_UseChoreographer = false;
	private boolean m_ChoreographerStartPending = false;
	/**
	 * Id handed to the next scheduled job; it only grows, even when jobs are cancelled.
	 */
	private long m_NextSchedulerJobId = 1;
	/**
	 * Set at construction, the reference point for getTimeSinceProcessStartMs.
	 */
	private long m_ConstructTimeMs = SystemClock.elapsedRealtime();

	private static Kernel m_Instance = null;
	private static String TAG = Kernel.class.getSimpleName();
	
	/**
	 * Preferences key under which m_NextSchedulerJobId is saved and restored.
	 */
	private final static String SCHEDULER_NEXT_JOB_ID_KEY = "SparkKernel.NextSchedulerJobId";
	
	// Window insets ----------------------------------------------------------
	public static native void nativeSetWindowInsets(int left, int top, int right, int bottom);
	/**
	 * Each receives pixel distances from the left, top, right and bottom display edges.
	 */
	public static native void nativeSetWindowDisplayCutouts(int left, int top, int right, int bottom);

	// Native function delegates
	public static native void nativeOnPermissionsRequestResult(int requestCode, String permissions[], int results[]);
	public static native void nativeCommitText(String text, int newCursorPosition);
	public static native void nativeSetComposingText(String text, int newCursorPosition);
	public static native void nativeInvokeOnUIThread(long userData);
	public static native void nativeOnDestroy();
	public static native void nativeChoreographerFrameCallback(long frameTimeNanos);
	public static native void onNativeKeyboardFocusLost();
	public static native void onNativeKeyDown(int keyCode);
	public static native void onNativeKeyUp(int keyCode);
	
	// Threshold for "low memory device" features
	private static final long LOW_MEMORY_THRESHOLD = 300 * 1024 * 1024;
}
