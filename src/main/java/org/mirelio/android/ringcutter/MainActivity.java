/*
 * Queries the external audio table into a cursor adapter and collects the paths of checked rows
 * while the multi-choice action mode is open. The delete item hands those paths and a second
 * cursor to MultiDeleteThread. When the thread calls clearSelection back, the action mode ends,
 * which clears the paths. The second cursor is then closed and the list is filled from a fresh
 * query.
 */
package org.mirelio.android.ringcutter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import java.util.ArrayList;

/**
 * The start: lists the audio recordings of the media store over FirstView. A tap opens
 * EffectSoundActivity on the recording; a long press starts a multi-selection that can be deleted.
 */
public class MainActivity extends Activity implements
		MultiDeleteThread.ClearSelection {

	/** The quoted content URI column names the table that MultiDeleteThread deletes rows from. */
	private static final String[] COLUMNS = new String[] { BaseColumns._ID,
			MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE,
			"\"" + MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "\"" };

	private SimpleCursorAdapter adapter;

	/** Paths of the selected recordings. */
	private final ArrayList<String> selection = new ArrayList<String>();

	/**
	 * Non-null only while the action mode is shown, so clearSelection can end it.
	 */
	private ActionMode actionMode;

	/**
	 * The cursor given to the latest delete task; clearSelection closes and drops it.
	 */
	private Cursor deleteCursor;

	/**
	 * CLEAR_TOP returns to an existing MainActivity and finishes the activities above it, instead
	 * of stacking a new copy.
	 */
	public static Intent createIntent(Context context) {
		Intent intent = new Intent(context, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The list is added after FirstView, so it is drawn on top of it.
		FrameLayout root = new FrameLayout(this);
		root.addView(new FirstView(this));
		ListView listView = new ListView(this);
		root.addView(listView);
		setContentView(root);

		// The activated layout highlights checked rows in the modal choice mode; text1 shows the
		// title and text2 the file path.
		adapter = new SimpleCursorAdapter(this,
				android.R.layout.simple_list_item_activated_2,
				queryRecordings(), new String[] {
						MediaStore.Audio.Media.TITLE,
						MediaStore.Audio.Media.DATA }, new int[] {
						android.R.id.text1, android.R.id.text2 }, 0);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(MainActivity.this,
						EffectSoundActivity.class);
				// The path is read from the adapter's cursor at the tapped position.
				intent.putExtra("PATH", pathAt(position));
				startActivity(intent);
			}
		});

		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
		listView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
			public void onItemCheckedStateChanged(ActionMode mode,
					int position, long id, boolean checked) {
				// A row is only checked after being unchecked, so a path is not added twice;
				// remove drops the first equal path.
				String path = pathAt(position);
				if (checked) {
					selection.add(path);
				} else {
					selection.remove(path);
				}
			}

			public boolean onCreateActionMode(ActionMode mode, Menu menu) {
				actionMode = mode;
				mode.getMenuInflater().inflate(R.menu.delete_selection, menu);
				return true;
			}

			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
				// False tells the framework the menu was not changed.
				return false;
			}

			public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
				// The task gets its own cursor, as it moves it off the UI thread.
				deleteCursor = queryRecordings();
				MultiDeleteThread task = new MultiDeleteThread(
						MainActivity.this, selection, deleteCursor);
				task.setListener(MainActivity.this);
				task.execute();
				return true;
			}

			public void onDestroyActionMode(ActionMode mode) {
				// The mode can end by delete, back or done, and each of these drops the selection.
				actionMode = null;
				selection.clear();
			}
		});
	}

	/**
	 * Runs when the delete task reports back. changeCursor closes the adapter's old cursor, so
	 * only deleteCursor needs closing here.
	 */
	public void clearSelection() {
		if (actionMode != null) {
			actionMode.finish();
		}
		if (deleteCursor != null) {
			deleteCursor.close();
			deleteCursor = null;
		}
		// Requeries so that deleted recordings leave the list.
		adapter.changeCursor(queryRecordings());
	}

	/**
	 * Null selection and arguments return every row of the table in the media store's default
	 * order.
	 */
	private Cursor queryRecordings() {
		return getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, COLUMNS, null,
				null, MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
	}

	private String pathAt(int position) {
		// The adapter's item is its cursor moved to that row.
		Cursor cursor = (Cursor) adapter.getItem(position);
		return cursor.getString(cursor
				.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
	}
}
