/*
 * Runs the bridge actions against Host, a real Robolectric activity whose close and reload answers
 * the test sets, and reads each result's "c" code: 0 for success, 2 for missing arguments and 3
 * where the host refuses or is null. Results under "d" are checked against network, battery, power
 * and memory state set through shadows, and downloads against LocalServer.
 */
package talrelio.hsup.pa.bridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import talrelio.hsup.pa.LocalServer;
import talrelio.hsup.pa.bridge.action.BaseAction;
import talrelio.hsup.pa.bridge.action.device.BackgroundDownloadAction;
import talrelio.hsup.pa.bridge.action.device.DeviceStatusAction;
import talrelio.hsup.pa.bridge.action.device.DownloadAction;
import talrelio.hsup.pa.bridge.action.info.CacheInfoAction;
import talrelio.hsup.pa.bridge.action.info.SystemInfoAction;
import talrelio.hsup.pa.bridge.action.page.CloseWindowAction;
import talrelio.hsup.pa.bridge.action.page.DialogAction;
import talrelio.hsup.pa.bridge.action.page.OpenPageAction;
import talrelio.hsup.pa.bridge.action.page.ReloadPageAction;
import talrelio.hsup.pa.host.BridgeContext;
import talrelio.hsup.pa.storage.LocalStorage;
import talrelio.hsup.pa.storage.SessionStorage;
import talrelio.hsup.pa.widget.PopupDialog;

@RunWith(RobolectricTestRunner.class)
public class ActionsTest {

	/** The page host: a real activity; the window answers as told. */
	public static class Host implements BridgeContext {
		/**
		 * Built with the host, so each test and Example get a fresh activity that has been through
		 * setup.
		 */
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		boolean answer;

		public Context getApplicationContext() {
			return activity.getApplicationContext();
		}

		public Activity getActivity() {
			return activity;
		}

		public boolean closeCurrentWindow() {
			// Close and reload return the one flag, so a test flips both with a single assignment.
			return answer;
		}

		public boolean reloadPage() {
			return answer;
		}

		public void runOnUIThread(Runnable runnable) {
			activity.runOnUiThread(runnable);
		}
	}

	private final Host host = new Host();

	private static int code(JSONObject result) {
		// -1 when the result has no "c", so a missing code never matches an expected one.
		return result.optInt("c", -1);
	}

	private JSONObject run(BaseAction action, String params) throws Exception {
		// A null params string reaches the action as a null JSONObject rather than an empty one.
		return action.run(host, params == null ? null : new JSONObject(params));
	}

	@Test
	public void closeAndReloadGiveTheHostsAnswer() throws Exception {
		host.answer = true;
		assertEquals(0, code(run(new CloseWindowAction(), null)));
		assertEquals(0, code(run(new ReloadPageAction(), null)));
		host.answer = false;
		assertEquals(3, code(run(new CloseWindowAction(), null)));
		assertEquals(3, code(run(new ReloadPageAction(), null)));
		// A null host gives 3 just as a refusing host does.
		assertEquals(3, code(new ReloadPageAction().run(null, null)));
	}

	@Test
	public void openPageStartsTheIntentAndKeepsTheStorage() throws Exception {
		String url = "http://127.0.0.1/page";
		assertEquals(0, code(run(new OpenPageAction(), "{a:'" + url
				+ "', b:{a:'local', b:'session', c:'id7', d:'kind'}, c:4, e:'Title'}")));
		Intent intent = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Activity.class.getName(), intent.getComponent().getClassName());
		assertEquals("Title", intent.getStringExtra("key_title"));
		assertEquals(url, intent.getStringExtra("key_url"));
		assertEquals(4, intent.getIntExtra("key_flags", 0));
		assertEquals("id7", intent.getStringExtra("kbljc"));
		assertEquals("kind", intent.getStringExtra("kbljfu"));
		assertEquals("local", LocalStorage.getInstance().get(url));
		assertEquals("session", SessionStorage.getInstance().get(url));

		assertEquals(0, code(run(new OpenPageAction(), "{a:'" + url + "'}")));
		assertFalse(shadowOf(host.activity).getNextStartedActivity().hasExtra("kbljc"));
		assertEquals(2, code(run(new OpenPageAction(), "{e:'Title'}")));
	}

	@Test
	public void dialogShowsTheTitleAndPageAtTheWorkedOutSize() throws Exception {
		// a is the page id, also the LocalStorage key for b.a; b.c and b.d give title and url; d
		// gives left 10 and top 20.
		run(new DialogAction(), "{a:'p1', b:{a:'kept', c:'Title', d:'http://127.0.0.1/page'}, d:{a:10, b:20}}");
		PopupDialog dialog = (PopupDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		ViewGroup content = dialog.findViewById(android.R.id.content);
		ViewGroup layout = (ViewGroup) content.getChildAt(0);
		assertEquals("Title", ((TextView) layout.getChildAt(0)).getText().toString());
		assertEquals("http://127.0.0.1/page", shadowOf((WebView) layout.getChildAt(1)).getLastLoadedUrl());
		assertEquals("kept", LocalStorage.getInstance().get("p1"));

		int w = host.activity.getResources().getDisplayMetrics().widthPixels;
		int h = host.activity.getResources().getDisplayMetrics().heightPixels;
		float d = host.activity.getResources().getDisplayMetrics().density;
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		assertEquals(Gravity.LEFT | Gravity.TOP, params.gravity);
		// Width is the screen width less the left offset and 20 dp, height the screen height less
		// the top offset and 20 dp: on a 320-pixel-wide screen at density 1, width is 320 - 10 -
		// 20 = 290.
		assertArrayEquals(new int[] {10, 20, (int) (w - 10 - 20 * d), (int) (h - 20 - 20 * d)},
				new int[] {params.x, params.y, params.width, params.height});

		run(new DialogAction(), "{a:'p2', b:{c:'Title'}}");
		params = ShadowDialog.getLatestDialog().getWindow().getAttributes();
		// Without d the gravity is CENTER, which PopupDialog.show gives only for negative left and
		// top, and the size keeps 20 dp on each side.
		assertEquals(Gravity.CENTER, params.gravity);
		assertEquals((int) (w - 40 * d), params.width);
		assertEquals((int) (h - 40 * d), params.height);

		ShadowDialog.reset();
		// A missing page id gives 3 and shows no dialog; reset clears the last dialog so the null
		// check means something.
		assertEquals(3, code(run(new DialogAction(), "{b:{c:'Title'}}")));
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void statusAndInfoReadTheDevice() throws Exception {
		JSONObject status = run(new DeviceStatusAction(), null).getJSONObject("d");
		// With nothing set, status d is 0 and system info e is false; both change once the state
		// below is set.
		assertEquals(0, status.getInt("d"));
		assertFalse(run(new SystemInfoAction(), null).getJSONObject("d").getBoolean("e"));

		Context context = host.getApplicationContext();
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		// The type name is set on the field directly so status b reads WIFI.
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
		// Sent sticky, so the battery state can be read back after the broadcast without a
		// receiver having been registered.
		context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
				.putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB));
		shadowOf(context.getSystemService(PowerManager.class)).setIsInteractive(false);
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		memory.availMem = 123456;
		shadowOf(context.getSystemService(ActivityManager.class)).setMemoryInfo(memory);

		status = run(new DeviceStatusAction(), null).getJSONObject("d");
		// Compared as a string, so the keys must also be inserted in this order.
		assertEquals("{\"a\":1,\"b\":\"WIFI\",\"c\":1,\"d\":1,\"e\":0}", status.toString());
		JSONObject system = run(new SystemInfoAction(), null).getJSONObject("d");
		assertTrue(system.getLong("b") > 0);
		assertEquals(123456, system.getLong("c"));
		assertFalse(system.getBoolean("d"));
		assertTrue(system.getBoolean("e"));
		JSONObject cache = run(new CacheInfoAction(), null).getJSONObject("d");
		assertEquals(context.getCacheDir().getAbsolutePath(), cache.getString("a"));
		// b is the data directory's total space, not the cache directory's.
		assertEquals(Environment.getDataDirectory().getTotalSpace(), cache.getLong("b"));
		assertTrue(cache.getLong("c") > 0);
	}

	@Test
	public void downloadsArriveWhereTheArgumentsName() throws Exception {
		File dir = host.activity.getFilesDir();
		File large = new File(dir, "large.bin");
		try (LocalServer server = new LocalServer()) {
			// large.bin starts with the payload's first 20000 bytes and must end as the whole
			// payload.
			Files.write(large.toPath(), Arrays.copyOf(server.payload, 20000));
			assertEquals(0, code(run(new DownloadAction(), "{a:'" + server.url("/file") + "', c:'" + dir
					+ "/sub', d:'file.bin'}")));
			assertEquals(0, code(run(new BackgroundDownloadAction(), "{a:'" + server.url("/file") + "', c:'"
					+ large + "', d:2, e:1}")));
			File file = new File(dir, "sub/file.bin");
			// Polls up to 500 rounds of 10 ms until both files together hold two payloads' worth
			// of bytes.
			for (int i = 0; i < 500 && (file.length() + large.length() < 2 * server.payload.length); i++) {
				Thread.sleep(10);
			}
			assertArrayEquals(server.payload, Files.readAllBytes(file.toPath()));
			assertArrayEquals(server.payload, Files.readAllBytes(large.toPath()));
			assertEquals(2, server.fileRequests.get());
		}
	}

	@Test
	public void downloadRefusesMissingArgumentsAndContext() throws Exception {
		assertEquals(2, code(run(new DownloadAction(), "{c:'/tmp', d:'f'}")));
		assertEquals(2, code(run(new DownloadAction(), "{a:'http://127.0.0.1/', d:'f'}")));
		assertEquals(2, code(run(new DownloadAction(), "{a:'http://127.0.0.1/', c:'/tmp'}")));
		// A null host gives 3 ahead of the missing arguments, which would otherwise give 2.
		assertEquals(3, code(new DownloadAction().run(null, new JSONObject())));
		assertEquals(3, code(new BackgroundDownloadAction().run(null, new JSONObject())));
	}
}
