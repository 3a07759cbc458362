/*
 * Posts to the UI thread the building and showing of a Dialog with the WebHost style and the
 * webhost layout. No reference to the dialog is kept, so nothing here can close it later.
 */
package com.dravaren.sparkpromo.kernel;

import android.app.Activity;
import android.app.Dialog;

import com.dravaren.sparkpromo.R;

/**
 * A full-screen dialog over the game that holds a WebView (layout webhost, style WebHost).
 */
public class WebHost
{
	public WebHost(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Dialog dialog = new Dialog(activity, R.style.WebHost);
				dialog.setContentView(R.layout.webhost);
				dialog.show();
			}
		});
	}
}
