/*
 * Runs one analytics upload end to end under Robolectric, with a local AnalyticsServer recording
 * what the client sends. The client's upload address is written to the networks-countly
 * preferences before init, and then one event is queued. The test then does by hand what the
 * system would do: it creates the service that init asked to start and broadcasts a connectivity
 * change.
 */
package com.dorvalia.countly;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import replacement.AnalyticsServer;

/**
 * README example of the analytics client: init, one event, the upload to the analytics replacement.
 * mvn -q test-compile exec:java -Dexec.mainClass=com.dorvalia.countly.CountlyExample
 */
public class CountlyExample {

	public static void main(String[] args) {
		// Turns off Robolectric's preinstrumented Android jars before JUnit starts the runner.
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		Result result = JUnitCore.runClasses(Run.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Run {
		@Test
		public void upload() throws Exception {
			// try-with-resources closes the server when the test ends, even on failure.
			try (AnalyticsServer server = new AnalyticsServer(0)) {
				Application app = RuntimeEnvironment.getApplication();
				app.getSharedPreferences("networks-countly", Context.MODE_PRIVATE).edit().putString("url", server.url()).commit();
				NetworksCountly countly = NetworksCountly.getInstance()
						.init(app, "demo", NetworksCountly.SendingStrategyEnum.WHOLE_NETWORK, 1, "readme", false);
				countly.sendEvent("hello", Collections.singletonMap("from", "README"));
				// the phone would run the service that init started, and tell it the network is up
				Robolectric.buildService(NetworksCountlyService.class, shadowOf(app).getNextStartedService()).create();
				app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
				// Idling the main looper runs the queued work, including delivery of the
				// broadcast.
				shadowOf(Looper.getMainLooper()).idle();
				// Waits in 200 ms steps, with no time limit, until the server has recorded an
				// upload.
				while (server.received.isEmpty()) {
					Thread.sleep(200);
				}
				System.out.println("analytics server received: " + server.received.get(0));
			}
		}
	}
}
