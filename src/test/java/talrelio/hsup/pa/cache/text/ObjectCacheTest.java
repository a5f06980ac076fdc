/*
 * Robolectric tests of ObjectCache and StringCache over a DataStore directory. A Cacheable is
 * saved as its cache string and read back through fromCacheString. Entries are stored encrypted
 * under a key, and an entry whose expiration has passed is not returned on load.
 */
package talrelio.hsup.pa.cache.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import talrelio.hsup.pa.api.Cacheable;
import talrelio.hsup.pa.cache.secure.DataStore;

@RunWith(RobolectricTestRunner.class)
public class ObjectCacheTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final File dir = new File(context.getFilesDir(), "store");

	/**
	 * Every Note has the fixed id "note", so every save or load goes to the same entry.
	 * fromCacheString accepts any text.
	 */
	static class Note implements Cacheable {
		String text;
		long expiration;

		Note(String text, long expiration) {
			this.text = text;
			this.expiration = expiration;
		}

		public String getCacheId() {
			return "note";
		}

		public String toCacheString() {
			return text;
		}

		public boolean fromCacheString(String cached) {
			text = cached;
			return true;
		}

		public long getExpiration() {
			return expiration;
		}
	}

	@Test
	public void savedObjectsComeBackEncryptedOnlyWithTheirKey() throws Exception {
		DataStore store = new DataStore(dir);
		// The non-ASCII text checks that the string survives encoding and encryption unchanged.
		assertTrue(new ObjectCache("key", store).save(context, new Note("héllo wörld", 0)));

		Note loaded = new Note(null, 0);
		assertTrue(new ObjectCache("key", store).load(context, loaded));
		assertEquals("héllo wörld", loaded.text);
		// No file holds the plain UTF-8 text, so a search for "llo" must fail in every file.
		for (File file : dir.listFiles()) {
			assertFalse(new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("llo"));
		}
		// A different key cannot read the entry.
		assertFalse(new ObjectCache("other key", store).load(context, loaded));
		// A null key refuses to save.
		assertFalse(new ObjectCache(null, store).save(context, loaded));
	}

	@Test
	public void expiredEntriesAreNotReturned() {
		DataStore store = new DataStore(dir);
		StringCache cache = new StringCache("key", store);
		// The expiration is already 1 ms in the past.
		assertTrue(cache.save(context, "old", "text", System.currentTimeMillis() - 1));
		assertTrue(cache.save(context, "fresh", "text", System.currentTimeMillis() + 60000));

		assertEquals(null, cache.load(context, "old", null));
		assertEquals("text", cache.load(context, "fresh", null));
		// Only the fresh entry's file remains in the store.
		assertEquals(1, dir.listFiles().length);
	}
}
