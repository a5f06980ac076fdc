/*
 * Resolves a request for the local server's /file, with its size and checksum, twice through
 * FileCacheManager: first with a callback that reports the background download, then with none
 * once it has ended. DeviceStatusAction then runs on the same test host.
 */
package talrelio.hsup.pa;

import android.os.Environment;

import java.io.File;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import talrelio.hsup.pa.api.DownloadCallback;
import talrelio.hsup.pa.bridge.ActionsTest;
import talrelio.hsup.pa.bridge.action.device.DeviceStatusAction;
import talrelio.hsup.pa.cache.FileCacheManager;
import talrelio.hsup.pa.cache.storage.CombinedCache;
import talrelio.hsup.pa.model.ResourceRequest;

/**
 * The README's example of the library (not a test; run with -Dtest=Example): resolves a file from
 * a local server through FileCacheManager and CombinedCache, then runs a page-host action.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

	@Test
	public void run() throws Exception {
		// Robolectric's internal storage has no free space; the cache uses external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActionsTest.Host host = new ActionsTest.Host();
		// The server is closed by try-with-resources before the device action runs.
		try (LocalServer server = new LocalServer()) {
			ResourceRequest request = new ResourceRequest(server.url("/file"), server.payload.length,
					"01d38d0b07d34629cbec532a58c214e8", true);
			// Counted down by either callback, so await returns after success or failure alike.
			final CountDownLatch done = new CountDownLatch(1);
			File file = FileCacheManager.getInstance().resolveFile(host.getApplicationContext(),
					CombinedCache.getInstance(), request, new DownloadCallback() {
						public void onStored(ResourceRequest request, File file) {
							System.out.println("downloaded and stored: " + file);
							done.countDown();
						}

						public void onFailed(ResourceRequest request) {
							System.out.println("download failed");
							done.countDown();
						}
					});
			// What the first call returns is printed before the download is known to be done.
			System.out.println("first call: " + file);
			done.await();
			// Made after the latch, so the download has ended one way or the other before this
			// call.
			file = FileCacheManager.getInstance().resolveFile(host.getApplicationContext(),
					CombinedCache.getInstance(), request, null);
			System.out.println("second call: " + file);
		}
		// The action gets the same host and an empty JSON object.
		JSONObject result = new DeviceStatusAction().run(host, new JSONObject());
		System.out.println("DeviceStatusAction: " + result);
	}
}
