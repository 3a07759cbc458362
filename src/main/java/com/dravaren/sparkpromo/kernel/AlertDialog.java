/*
 * Builds a platform alert dialog on the UI thread, so that any thread can construct one. The
 * constructor returns before the dialog is shown. No button has a listener, so every button only
 * closes the dialog, and no answer is reported back.
 */
package com.dravaren.sparkpromo.kernel;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * A message box with up to three buttons; a button closes it.
 */
public class AlertDialog
{
	public AlertDialog(final Activity activity, final String title, final String message, int buttonOrder, final String[] buttonTitles) {
		// buttonOrder 0 gives the titles to the positive, negative and neutral buttons in turn; any other value swaps the first two.
		final int[] buttons = (buttonOrder == 0)
			? new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL }
			: new int[] { DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL };
		activity.runOnUiThread(new Runnable() {
			public void run() {
				android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(activity).create();
				dialog.setTitle(title);
				dialog.setMessage(message);
				// Titles beyond the third are ignored, and buttons with no title stay unset and
				// hidden. For example, order 1 with Yes, No and Later gives positive No, negative
				// Yes and neutral Later.
				for (int i = 0; i < buttonTitles.length && i < buttons.length; i++) {
					dialog.setButton(buttons[i], buttonTitles[i], (DialogInterface.OnClickListener) null);
				}
				dialog.show();
			}
		});
	}
}
