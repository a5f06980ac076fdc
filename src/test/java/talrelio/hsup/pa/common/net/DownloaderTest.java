/*
 * Robolectric tests of Downloader and HttpHelper against a LocalServer. Downloader writes into a
 * CacheEntry file, resumes from that file's existing length with a Range header, and returns 0 on
 * success or a numeric error code. HttpHelper returns the response body as a string, but only for
 * a successful status.
 */
package talrelio.hsup.pa.common.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import talrelio.hsup.pa.LocalServer;
import talrelio.hsup.pa.cache.storage.InternalCacheStorage;
import talrelio.hsup.pa.model.CacheEntry;

@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Each test gets a new instance, so every test starts with this entry named "download" in
	 * internal storage.
	 */
	private final CacheEntry entry = new CacheEntry(context, "download", InternalCacheStorage.getInstance());

	@Test
	public void downloadsAFileAfresh() throws Exception {
		try (LocalServer server = new LocalServer()) {
			assertEquals(0, Downloader.download(context, "p", entry, server.url("/file"), null, 1));
			// The target starts empty, so no Range header is sent.
			assertNull(server.lastRange);
			assertArrayEquals(server.payload, Files.readAllBytes(entry.getFile().toPath()));
		}
	}

	@Test
	public void resumesWhatTheTargetAlreadyHolds() throws Exception {
		try (LocalServer server = new LocalServer()) {
			// The first 20000 bytes are already present, so the request asks for "bytes=20000-"
			// and the rest is appended.
			Files.write(entry.getFile().toPath(), Arrays.copyOf(server.payload, 20000));
			assertEquals(0, Downloader.download(context, "p", entry, server.url("/file"), null, 1));
			assertEquals("bytes=20000-", server.lastRange);
			assertArrayEquals(server.payload, Files.readAllBytes(entry.getFile().toPath()));

			// A server that ignores the range and gives no length sends the whole file again.
			Files.write(entry.getFile().toPath(), Arrays.copyOf(server.payload, 20000));
			// /stream ignores the range, so appending would duplicate the first 20000 bytes. The
			// file must end up holding exactly the payload.
			assertEquals(0, Downloader.download(context, "p", entry, server.url("/stream"), null, 1));
			assertArrayEquals(server.payload, Files.readAllBytes(entry.getFile().toPath()));
		}
	}

	@Test
	public void anErrorStatusAndNoNetworkGiveTheirCodes() throws Exception {
		try (LocalServer server = new LocalServer()) {
			// A missing resource gives error code 6.
			assertEquals(6, Downloader.download(context, "p", entry, server.url("/missing"), null, 3));
			ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
			shadowOf(manager).setActiveNetworkInfo(null);
			// With no active network, the result is code 7 and no request reaches the server, as
			// the zero count below confirms.
			assertEquals(7, Downloader.download(context, "p", entry, server.url("/file"), null, 3));
			assertEquals(0, server.fileRequests.get());
		}
	}

	@Test
	public void httpHelperGivesTheBodyOfA2xxOnly() throws Exception {
		try (LocalServer server = new LocalServer()) {
			// /echo replies with the method and the body. A GET has no body, which leaves a
			// trailing space.
			assertEquals("GET ", HttpHelper.fetchString(context, server.url("/echo")));
			// The form is URL-encoded, so the space in "b c" travels as '+'.
			assertEquals("POST a=b+c", HttpHelper.fetchForm(context, server.url("/echo"),
					Collections.singletonList(new BasicNameValuePair("a", "b c"))));
			// A non-2xx response gives null, not the error body.
			assertNull(HttpHelper.fetchString(context, server.url("/missing")));
		}
	}
}
