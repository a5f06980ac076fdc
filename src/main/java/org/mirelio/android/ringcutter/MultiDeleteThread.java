/*
 * An AsyncTask that deletes a list of selected audio files, both on disk and as MediaStore rows.
 * Before running, it shows a loading dialog through LoadingThread and loadingHandler. In the
 * background it deletes each file, finds the file's row in the given cursor by its DATA path, and
 * deletes the content URI built from that row. Afterwards it reports through toasts, clears the
 * selection and asks for a media rescan. onPostExecute calls the ClearSelection listener, so
 * setListener must be called before the task finishes, and then hides the dialog after a
 * one-second delay.
 */
package org.mirelio.android.ringcutter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import org.mirelio.android.tools.Utils;

public class MultiDeleteThread extends AsyncTask<String, Integer, String> {
	public interface ClearSelection {
		void clearSelection();
	}

	private Cursor cursor;
	private Context mContext;
	private ArrayList<String> selection;
	private ClearSelection clearListener;
	private LoadingThread loadingThread;

	MultiDeleteThread(Context context, ArrayList<String> selection,
			Cursor cursor) {
		this.selection = selection;
		this.cursor = cursor;
		this.mContext = context;
		this.loadingThread = new LoadingThread();
	}

	public void setListener(ClearSelection listener) {
		this.clearListener = listener;
	}

	@Override
	protected void onPreExecute() {
		this.loadingThread.setIsShow(true);
		new Thread(this.loadingThread).start();
	}

	@Override
	protected String doInBackground(String... params) {
		int count = selection.size();
		System.out.println("==> count " + count);
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				String filename = this.selection.get(i);
				// Looks for a column whose name is the quoted internal audio URI, then the
				// external one. The cursor's query must have selected such a column for any
				// deletion to happen.
				int uriIndex = cursor.getColumnIndex("\""
						+ MediaStore.Audio.Media.INTERNAL_CONTENT_URI + "\"");
				if (uriIndex == -1) {
					uriIndex = cursor.getColumnIndex("\""
							+ MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
							+ "\"");
				}
				if (uriIndex == -1) {
					mHandler.sendEmptyMessage(0);
					// Leaves only the loop; the completion toast, selection clearing and broadcast
					// below still run.
					break;
				} else {
					File file = new File(filename);
					if (!file.delete()) {
						mHandler.sendEmptyMessage(1);
					}

					// Moves to the selected file's own row.
					cursor.moveToPosition(-1);
					while (cursor.moveToNext() && !filename.equals(cursor.getString(
							cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)))) {
					}
					String itemUri = cursor.getString(uriIndex)
							+ "/"
							+ cursor.getString(cursor
									.getColumnIndexOrThrow(BaseColumns._ID));
					mContext.getContentResolver().delete(Uri.parse(itemUri), null, null);
				}
			}
			mHandler.sendEmptyMessage(2);
			selection.clear();
			mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri
					.parse("file://" + Environment.getExternalStorageDirectory())));
		}
		return null;

	}

	@Override
	protected void onPostExecute(String result) {
		clearListener.clearSelection();
		this.loadingThread.setIsShow(false);
		new Thread(this.loadingThread).start(); 
	}

	/**
	 * Created together with the task, so it must be built on the UI thread; the toasts requested
	 * from doInBackground are then shown there.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// Error : may be url is wrong
				Toast.makeText(mContext, "url error", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 1) {
				Toast.makeText(mContext, "delete file error",
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == 2) {
				Toast.makeText(mContext, "delete complete", Toast.LENGTH_SHORT)
						.show();
			}
		}
	};
	/**
	 * The same runnable is reused: the flag set before each start decides whether it shows the
	 * dialog at once or hides it after a delay.
	 */
	private class LoadingThread implements Runnable{
		private boolean isShowing = false;
		public void setIsShow(boolean isShow){
			this.isShowing = isShow;
		}
		@Override
		public void run() {
			if(this.isShowing){
				loadingHandler.sendEmptyMessage(0);
			}else{
				try {
					// Waits one second before hiding the loading dialog.
					Thread.sleep(1000);
					loadingHandler.sendEmptyMessage(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		
	}
	private Handler loadingHandler = new Handler() { 
		public void handleMessage(Message msg) {
			if(msg.what == 0){
				Utils.startLoadingDialog(mContext);
			}else{
				Utils.stopLoadingDialog();
			}
		}
	};
}
