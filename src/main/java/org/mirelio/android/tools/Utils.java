/*
 * Shared helpers of the ringcutter app: a file copy that reports failure by throwing, and one
 * app-wide loading dialog that is started and stopped in pairs.
 */
package org.mirelio.android.tools;

import android.app.ProgressDialog;
import android.content.Context;

import java.io.File;
import java.io.IOException;

import org.mirelio.android.ringcutter.R;

import talrelio.hsup.pa.utils.storage.FileUtil;

public class Utils {

	/**
	 * Folder of the effect output and the saved copies, relative to external storage. It starts
	 * and ends with "/" so that a file name can be appended directly.
	 */
	public static String effectPath = "/ringcutter/";

	/**
	 * Only one dialog is tracked at a time; starting a new one dismisses the earlier one first, so
	 * none is left on screen.
	 */
	private static ProgressDialog loadingDialog;

	public static void copy(File from, File to) throws IOException {
		if (!FileUtil.copy(from, to)) {
			throw new IOException("Cannot copy " + from + " to " + to);
		}
	}

	public static void startLoadingDialog(Context context) {
		stopLoadingDialog();
		// Indeterminate and not cancelable, so only stopLoadingDialog closes it.
		loadingDialog = ProgressDialog.show(context,
				context.getString(R.string.processing_string),
				context.getString(R.string.wait_string), true, false);
	}

	public static void stopLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}
}
