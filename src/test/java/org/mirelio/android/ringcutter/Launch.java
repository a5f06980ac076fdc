/*
 * Starts whatever activity the manifest marks for launching, renders its decor view into a bitmap
 * with native graphics, saves that as a PNG and prints a tree of the visible views with their text
 * and list row counts.
 */
package org.mirelio.android.ringcutter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): opens the app as the launcher does, under Robolectric, writes a PNG
 * of the screen to target/screen.png and prints what it shows. Not a test: surefire runs it only
 * when named with -Dtest=Launch.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void start() throws Exception {
		// The device's media store, empty as on a phone with no recordings yet.
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		Context context = RuntimeEnvironment.getApplication();
		// The launch intent names this package's launcher activity; its class is loaded by name
		// and taken through the whole lifecycle by setup.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();

		View root = activity.getWindow().getDecorView();
		// The decor view has its size only once setup has laid it out, which is why the bitmap is
		// made here.
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(screen));
		// The target folder must already exist, since FileOutputStream does not create folders.
		File png = new File("target/screen.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(png)) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Started " + launch.getComponent().getClassName());
		System.out.println("Screen (" + root.getWidth() + "x" + root.getHeight() + "): " + png);
		describe(root, "");
	}

	private static void describe(View view, String indent) {
		// Invisible and gone views are skipped together with their whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		String rows = view instanceof ListView ? " rows: " + ((ListView) view).getCount() : "";
		// Leaf views always print; since no ViewGroup is a TextView, a group prints only when it
		// is a ListView, and otherwise just passes indentation on to its children.
		if (!text.isEmpty() || !rows.isEmpty() || !(view instanceof ViewGroup)) {
			System.out.println(indent + view.getClass().getSimpleName() + text + rows);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				// Each level indents by two more spaces.
				describe(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
