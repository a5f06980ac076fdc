/*
 * Answers MainActivity's queries from the static rows that tests fill with add and clear between
 * runs; every query returns every row whatever the selection or order, and delete removes rows so
 * a later query sees fewer.
 */
package org.mirelio.android.ringcutter;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Test stand-in for the device's media store (authority "media"), which Robolectric lacks: it
 * holds audio rows of id, path and title, answers the columns asked for (a quoted content URI
 * column gives that URI) and deletes a row by its URI.
 */
public class MediaStoreProvider extends ContentProvider {

	static final List<String[]> rows = new ArrayList<>();

	static void add(long id, String path, String title) {
		rows.add(new String[] { String.valueOf(id), path, title });
	}

	@Override
	public boolean onCreate() {
		// Returning true marks the provider as loaded.
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		// Columns come back in the asked order; an unknown unquoted column gives null, and a
		// column written as "abc" with its quotes gives the value abc.
		MatrixCursor cursor = new MatrixCursor(projection);
		for (String[] row : rows) {
			Object[] values = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				String column = projection[i];
				values[i] = column.equals("_id") ? row[0]
						: column.equals(MediaStore.Audio.Media.DATA) ? row[1]
						: column.equals(MediaStore.Audio.Media.TITLE) ? row[2]
						: column.startsWith("\"") ? column.substring(1, column.length() - 1) : null;
			}
			cursor.addRow(values);
		}
		return cursor;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		// The id is the URI's last segment, so a URI ending in /41 removes the row with id 41; the
		// return is how many rows went, 0 when none matched.
		String id = uri.getLastPathSegment();
		int before = rows.size();
		rows.removeIf(row -> row[0].equals(id));
		return before - rows.size();
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
