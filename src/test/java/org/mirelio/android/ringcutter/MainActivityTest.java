/*
 * Checks MainActivity's recordings list against three WAV files registered in MediaStoreProvider:
 * tapping a row starts EffectSoundActivity with its path, the background view survives its surface
 * being recreated, and a multi-selection delete removes the checked files and their rows.
 */
package org.mirelio.android.ringcutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private final File[] files = new File[3];
	private MainActivity activity;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		// The rows list is static, so earlier tests' rows are cleared before these three are added
		// with ids 40, 41 and 42.
		MediaStoreProvider.rows.clear();
		for (int i = 0; i < files.length; i++) {
			files[i] = new File(Environment.getExternalStorageDirectory(), "rec" + i + ".wav");
			EffectSoundActivityTest.writeWav(files[i], 100);
			MediaStoreProvider.add(40 + i, files[i].getPath(), "rec" + i);
		}
		// Registered before the activity is built so that the activity's queries reach these rows.
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		list = (ListView) EffectSoundActivityTest.find(activity.getWindow().getDecorView(), ListView.class::isInstance);
	}

	@Test
	public void listsRecordingsAndOpensTheEffectScreenWithThePath() {
		assertEquals(3, list.getCount());
		// Position 1 and id 41 match the second file, so its path must come back in PATH.
		list.performItemClick(list.getChildAt(1), 1, 41);

		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(EffectSoundActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(files[1].getPath(), started.getStringExtra("PATH"));

		// The background is drawn again when the screen comes back; the surface is the device's.
		FirstView view = (FirstView) EffectSoundActivityTest.find(list.getRootView(), FirstView.class::isInstance);
		Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		// The private surfaceHolder is replaced by a proxy that answers every call with the
		// canvas, so locking gives a real 1x1 canvas to draw on.
		ReflectionHelpers.setField(view, "surfaceHolder", Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
				new Class<?>[] {SurfaceHolder.class}, (proxy, method, args) -> canvas));
		// Create, destroy, create mimics leaving the screen and coming back.
		view.surfaceCreated(view.getHolder());
		view.surfaceDestroyed(view.getHolder());
		view.surfaceCreated(view.getHolder());
	}

	@Test
	public void multiDeleteRemovesTheFilesAndTheirOwnRowsAndClearsTheSelection() throws Exception {
		// Rows 0 and 2 are checked, leaving the middle one, id 41.
		list.setItemChecked(0, true);
		list.setItemChecked(2, true);
		String delete = activity.getString(R.string.delete_string);
		EffectSoundActivityTest.find(activity.getWindow().getDecorView(),
				v -> v instanceof TextView && delete.contentEquals(((TextView) v).getText())).performClick();

		// The list is polled, with the main looper run between tries, until one row is left.
		EffectSoundActivityTest.waitFor(() -> list.getCount() == 1);
		assertFalse(files[0].exists());
		assertTrue(files[1].exists());
		assertFalse(files[2].exists());
		assertEquals(1, MediaStoreProvider.rows.size());
		assertEquals("41", MediaStoreProvider.rows.get(0)[0]);
		assertEquals(0, list.getCheckedItemCount());
	}
}
