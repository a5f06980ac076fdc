/*
 * Robolectric tests of how FileCacheManager and CombinedCache resolve a ResourceRequest. A first
 * resolve returns null and starts a download. Its outcome reaches the test thread through the
 * DownloadCallback, which feeds a bounded queue that the tests poll with a timeout. LocalServer
 * counts the requests for its file, so a test can check that several resolves led to exactly one
 * download. The caches are singletons shared by every test, so external storage is mounted before
 * each test runs.
 */
package talrelio.hsup.pa.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import talrelio.hsup.pa.LocalServer;
import talrelio.hsup.pa.api.DownloadCallback;
import talrelio.hsup.pa.cache.storage.CombinedCache;
import talrelio.hsup.pa.cache.storage.ExternalCache;
import talrelio.hsup.pa.cache.storage.InternalCacheStorage;
import talrelio.hsup.pa.model.ResourceRequest;

@RunWith(RobolectricTestRunner.class)
public class FileCacheManagerTest {

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Holds either the stored File or the string "failed", so a poll returns one of two types.
	 * With a capacity of 4, add throws IllegalStateException if more than four results arrive
	 * before being polled.
	 */
	private final BlockingQueue<Object> results = new ArrayBlockingQueue<>(4);
	private final DownloadCallback callback = new DownloadCallback() {
		public void onStored(ResourceRequest request, File file) {
			results.add(file);
		}

		public void onFailed(ResourceRequest request) {
			results.add("failed");
		}
	};

	@Before
	public void mountExternalStorage() {
		// Robolectric's internal storage (/data) has no space, so the cache goes to external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The shared ExternalCache keeps the folder of the first test's storage.
		ExternalCache.getInstance().ensureDirectory();
	}

	/**
	 * Gives the lowercase hex digest, two digits per byte and 32 characters in all. %02x on a
	 * negative Byte adds 256, so a digest byte of -1 becomes "ff", not a longer sign-extended
	 * value.
	 */
	static String md5(byte[] data) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	@Test
	public void resolvesThroughOneDownloadThenFromTheCache() throws Exception {
		try (LocalServer server = new LocalServer()) {
			ResourceRequest request = new ResourceRequest(server.url("/file"), server.payload.length,
					md5(server.payload), true);
			FileCacheManager manager = FileCacheManager.getInstance();

			// Both resolves come before the download finishes, so both return null.
			assertNull(manager.resolveFile(context, CombinedCache.getInstance(), request, callback));
			assertNull(manager.resolveFile(context, CombinedCache.getInstance(), request, callback));
			// Waits up to 10 seconds for the callback. A null here would fail the instanceof check
			// below.
			Object stored = results.poll(10, TimeUnit.SECONDS);
			assertTrue(stored instanceof File);
			assertArrayEquals(server.payload, Files.readAllBytes(((File) stored).toPath()));
			// Two resolves but one request: the test expects the pending download to be shared,
			// not started twice.
			assertEquals(1, server.fileRequests.get());

			// Once the file is stored, resolve returns it at once. The 200 ms poll confirms that
			// no callback fires for this third call.
			assertEquals(stored, manager.resolveFile(context, CombinedCache.getInstance(), request, callback));
			assertNull(results.poll(200, TimeUnit.MILLISECONDS));
		}
	}

	@Test
	public void aDownloadThatFailsItsChecksumIsReportedAndNotKept() throws Exception {
		try (LocalServer server = new LocalServer()) {
			// The checksum is the MD5 of a single zero byte. The downloaded payload is expected to
			// fail it, so the download ends in onFailed.
			ResourceRequest request = new ResourceRequest(server.url("/file"), 0, md5(new byte[1]), true);
			assertNull(FileCacheManager.getInstance().resolveFile(context, CombinedCache.getInstance(),
					request, callback));
			assertEquals("failed", results.poll(10, TimeUnit.SECONDS));
			assertEquals(1, server.fileRequests.get());
			assertNull(CombinedCache.getInstance().getCachedFile(context, request));
			// Neither the finished cache file nor the temporary download entry may remain after
			// the failure.
			assertFalse(CombinedCache.getInstance().openTempEntry(context, request).getFile().exists());
		}
	}

	@Test
	public void cachedFilesThatFailTheChecksumAreDeleted() throws Exception {
		CombinedCache cache = CombinedCache.getInstance();
		ResourceRequest good = new ResourceRequest("http://127.0.0.1/a", 0, md5("abc".getBytes()), true);
		ResourceRequest noChecksum = new ResourceRequest("http://127.0.0.1/a", 0, null, true);
		// The file is written straight into internal storage at the cache key, so no server or
		// download is involved.
		File file = InternalCacheStorage.getInstance().getFile(context, cache.getCacheKey(good));
		Files.write(file.toPath(), "abc".getBytes());

		assertEquals(file, cache.getCachedFile(context, good));
		// The same bytes fail verification against a request with a null checksum.
		assertFalse(cache.verify(context, file, noChecksum));
		// The test expects noChecksum to map to the same file. getCachedFile finds it, fails to
		// verify it and deletes it, which the next line checks.
		assertNull(cache.getCachedFile(context, noChecksum));
		assertFalse(file.exists());
		// A request without a URL cannot be cached, and neither can one whose last flag is false.
		assertFalse(cache.canCache(new ResourceRequest(null, 0, null, true)));
		assertFalse(cache.canCache(new ResourceRequest("http://127.0.0.1/a", 0, null, false)));
	}
}
