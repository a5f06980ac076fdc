/*
 * Robolectric tests of ExternalCache. One test covers size and age trimming of a directory under
 * external storage. The other covers how URLs map to hashed file names there, which the cache uses
 * for lookups, bitmap loading and path resolution.
 */
package talrelio.hsup.pa.cache.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import talrelio.hsup.pa.utils.hash.HashUtil;

@RunWith(RobolectricTestRunner.class)
public class ExternalCacheTest {

	/**
	 * One hour in milliseconds: 3,600,000.
	 */
	private static final long HOUR = 60 * 60 * 1000;

	@Test
	public void trimmingDropsExpiredThenOldestFilesUntilUnderTheLimit() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "trim");
		dir.mkdirs();
		long now = System.currentTimeMillis();
		File[] files = new File[4];
		for (int i = 0; i < files.length; i++) {
			files[i] = new File(dir, "f" + i);
			Files.write(files[i].toPath(), new byte[1000]);
		}
		files[0].setLastModified(now - 48 * HOUR);
		files[1].setLastModified(now - 3 * HOUR);
		files[2].setLastModified(now - 1 * HOUR);
		files[3].setLastModified(now - 2 * HOUR);

		// Four 1000-byte files total 4000, which is over the 2500 limit. f0 is 48 h old, past the
		// 24 h limit, so it goes first, leaving 3000. That is still over, so the oldest survivor,
		// f1 at 3 h, goes next, leaving 2000. f3 (2 h) and f2 (1 h) stay.
		ExternalCache cache = new ExternalCache("trim", 2500, 24 * HOUR);
		// Trimming finishes in the background after construction, so this polls for up to about 3
		// seconds (300 × 10 ms).
		for (int i = 0; i < 300 && (files[0].exists() || files[1].exists()); i++) {
			Thread.sleep(10);
		}
		assertFalse(files[0].exists());
		assertFalse(files[1].exists());
		assertTrue(files[2].exists());
		assertTrue(files[3].exists());
		assertTrue(cache.isExpired(files[0]));
		assertFalse(cache.isExpired(files[3]));
	}

	@Test
	public void keysAreHashedUrlsUnderTheDirectory() throws Exception {
		ExternalCache cache = new ExternalCache("keys", -1, -1);
		String url = "http://127.0.0.1/picture.png";
		assertFalse(cache.hasKey(url));

		// Places the drawable's PNG where the cache expects the entry for this URL's hash.
		Files.copy(Paths.get("src/main/res/drawable/cutter.png"), cache.fileFor(HashUtil.hash(url)).toPath());
		// The test expects surrounding spaces in the key to be ignored.
		assertTrue(cache.hasKey(" " + url + " "));
		assertEquals(48, cache.loadBitmap(url).getWidth());
		assertEquals(new File(Environment.getExternalStorageDirectory(), "keys/" + HashUtil.hash(url)).getPath(),
				cache.resolvedPath(url));
		// A blank URL resolves to no path.
		assertNull(cache.resolvedPath("  "));
	}
}
