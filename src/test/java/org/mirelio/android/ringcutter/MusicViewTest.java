/*
 * Draws a MusicView given three bar heights into an 80x80 bitmap and checks each bar's top and
 * bottom edges and a gap between bars.
 */
package org.mirelio.android.ringcutter;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MusicViewTest {

	@Test
	public void drawsThreeBarsOfTheGivenHeightsUpFromTheBase() {
		MusicView view = new MusicView(RuntimeEnvironment.getApplication(), null);
		view.setHeight(30, 50, 10);
		view.layout(0, 0, 80, 80);
		Bitmap bitmap = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));

		int[] centres = { 10, 35, 60 };
		int[] heights = { 30, 50, 10 };
		for (int i = 0; i < 3; i++) {
			// Each bar fills rows 70-h to 69, exactly h pixels: for h 50, row 19 is clear, rows 20
			// to 69 green and row 70 clear.
			assertEquals(Color.TRANSPARENT, bitmap.getPixel(centres[i], 70 - heights[i] - 1));
			// Alpha is masked off so only the colour is compared.
			assertEquals(Color.GREEN & 0xffffff, bitmap.getPixel(centres[i], 70 - heights[i]) & 0xffffff);
			assertEquals(Color.GREEN & 0xffffff, bitmap.getPixel(centres[i], 69) & 0xffffff);
			assertEquals(Color.TRANSPARENT, bitmap.getPixel(centres[i], 70));
		}
		// x 22 lies between the first and second bars.
		assertEquals(Color.TRANSPARENT, bitmap.getPixel(22, 60));
	}
}
