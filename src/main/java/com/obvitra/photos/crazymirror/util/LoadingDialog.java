/*
 * Wraps a ProgressDialog that the user can't cancel: show sets the message and shows it, and
 * dismiss hides it only when it is showing.
 */
package com.obvitra.photos.crazymirror.util;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog {
	private ProgressDialog dialog;

	public LoadingDialog(Context context) {
		dialog = new ProgressDialog(context);
		// Back and outside taps are ignored, so only dismiss closes it.
		dialog.setCancelable(false);
	}

	public void show(String message) {
		dialog.setMessage(message);
		dialog.show();
	}

	public void dismiss() {
		if (dialog.isShowing()) dialog.dismiss();
	}
}
