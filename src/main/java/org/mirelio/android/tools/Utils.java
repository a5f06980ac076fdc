package org.mirelio.android.tools;

import android.app.ProgressDialog;
import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.mirelio.android.ringcutter.R;

public class Utils {

	/**
	 * Folder of the effect output and the saved copies, relative to external storage. It starts
	 * and ends with "/" so that a file name can be appended directly.
	 */
	public static String effectPath = "/ringcutter/";

	private static ProgressDialog loadingDialog;

	public static void copy(File from, File to) throws IOException {
		InputStream in = new FileInputStream(from);
		try {
			OutputStream out = new FileOutputStream(to);
			try {
				byte[] buffer = new byte[8192];
				int count;
				while ((count = in.read(buffer)) > 0) {
					out.write(buffer, 0, count);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	public static void startLoadingDialog(Context context) {
		stopLoadingDialog();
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
