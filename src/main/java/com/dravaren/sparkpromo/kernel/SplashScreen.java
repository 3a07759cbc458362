package com.dravaren.sparkpromo.kernel;

import android.app.Activity;

// Very simple placeholder for splash screen support
public class SplashScreen
{

	/**
	 * Holds no state; the activity is ignored and both methods do nothing.
	 */
	public SplashScreen(Activity i_Activity) {
	}
	
	synchronized
	public void showSplashScreen() {
	}
	
	synchronized
	public void removeSplashScreen() {
	}
}
