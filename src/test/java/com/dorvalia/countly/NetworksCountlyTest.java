/*
 * Checks that the analytics client stores events locally and keeps them through a failed upload:
 * the local server first answers 500, and the stored rows may disappear only after it switches to
 * 200. The six calls between onResume and onPause must leave seven rows in a fixed type order. The
 * uploaded form must carry the app key, the platform and the package name.
 */
package com.dorvalia.countly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.util.Collections;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import replacement.AnalyticsServer;

@RunWith(RobolectricTestRunner.class)
public class NetworksCountlyTest {

	/**
	 * Polls up to 100 times at 100 ms, about 10 s, then asserts once more, so a condition that
	 * never held fails the test instead of passing silently.
	 */
	static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
		assertTrue(condition.getAsBoolean());
	}

	/**
	 * The 30 s limit bounds the whole test, including its two waits of up to 10 s each.
	 */
	@Test(timeout = 30000)
	public void eventsAreStoredThenUploadedAndKeptUntilTheServerTakesThem() throws Exception {
		try (AnalyticsServer server = new AnalyticsServer(0)) {
			// Set before any upload, so every attempt is refused until it is changed below.
			server.status = 500;
			Application app = RuntimeEnvironment.getApplication();
			app.getSharedPreferences("networks-countly", Context.MODE_PRIVATE).edit().putString("url", server.url()).commit();

			// no strategy given: the service must still start, uploading over any network every second
			NetworksCountly countly = NetworksCountly.getInstance().init(app, "demo", null, 1, "store", false);
			// init must already have asked to start the service, even with a null strategy.
			Intent started = shadowOf(app).getNextStartedService();
			assertEquals(NetworksCountlyService.class.getName(), started.getComponent().getClassName());

			countly.onResume(app);
			countly.openPage("quote");
			countly.sendEvent("buy", 3, Collections.singletonMap("code", "600570"));
			countly.sendUserInfo("u1", "li", 30, NetworksCountly.MALE, null);
			countly.closePage("quote");
			countly.onPause(app);
			NetworksCountlyStore store = new NetworksCountlyStore(app, "demo");
			// Six calls produce seven stored rows, in the type order checked below.
			assertEquals(7, store.select(100).size());

			Robolectric.buildService(NetworksCountlyService.class, started).create();
			app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			shadowOf(Looper.getMainLooper()).idle();

			// Returns at the first upload, which the server refused; its form is still inspected.
			waitFor(() -> !server.received.isEmpty());
			Map<String, String> form = server.received.get(0);
			assertEquals("demo", form.get("appKey"));
			assertEquals("android", form.get("platform"));
			assertEquals(app.getPackageName(), form.get("secretCode"));
			JSONArray events = new JSONArray(form.get("event"));
			assertEquals(7, events.length());
			String[] types = { "CLIENT", "RUNTIME", "PAGE", "INCIDENT", "USERINFO", "PAGE", "RUNTIME" };
			for (int i = 0; i < types.length; i++) {
				assertEquals(types[i], events.getJSONObject(i).getString("type"));
			}
			assertEquals("AppOpen", events.getJSONObject(1).getString("pageId"));
			assertEquals("600570", events.getJSONObject(3).getJSONObject("other").getString("code"));
			assertEquals("u1", events.getJSONObject(4).getString("userId"));
			// Row 5, the second PAGE row, carries mode 1.
			assertEquals(1, events.getJSONObject(5).getInt("mode"));
			// Checked while the server still answers 500, so nothing may have been deleted.
			assertEquals("failed upload keeps the rows", 7, store.select(100).size());

			server.status = 200;
			// With 200, a later upload must succeed and empty the store, and the last request must
			// carry all seven events.
			waitFor(() -> store.select(100).isEmpty());
			assertEquals(7, new JSONArray(server.received.get(server.received.size() - 1).get("event")).length());
		}
	}
}
