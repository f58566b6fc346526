package com.wellebex.quotationbase;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.wellebex.application.base.Phone;
import com.wellebex.hybrid.manager.HybridCore;
import com.wellebex.quotationbase.datacenter.ConnectionManager;
import com.wellebex.quotationbase.datacenter.OpenAPIManager;

import java.io.Closeable;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import replacement.AppServer;
import replacement.OpenApiServer;
import replacement.QuoteFunctions;
import replacement.QuoteServer;

/**
 * The servers the quote module talks to, on free ports: the quote servers of assets/www/quote_servers.json (the free
 * markets, Level-2, the free markets' backup), the open API and the app server with the quote function numbers; the
 * app's settings point at them.
 */
public class QuoteServers implements Closeable {
	/**
	 * Port 0 takes any free port.
	 */
	public final QuoteServer level1 = new QuoteServer(0);
	public final QuoteServer level2 = new QuoteServer(0);
	public final QuoteServer backup = new QuoteServer(0);
	public final OpenApiServer openApi = new OpenApiServer(0);
	public final AppServer app = new AppServer();
	public final QuoteFunctions functions = new QuoteFunctions(app);

	public QuoteServers() throws Exception {
		// The network is switched on so that the connections are attempted at all.
		Phone.setNetwork(true);
		Phone.useServers(app);
		// The app's server list is stored with these servers' ports.
		HybridCore.getInstance().writeConfig(ConnectionManager.SERVERS_CONFIG, serverList(level1, level2, backup));
		HybridCore.getInstance().writeConfig(OpenAPIManager.SERVER_CONFIG_DATA, openApi.url());
		HybridCore.getInstance().writeConfig(OpenAPIManager.SERVER_CONFIG_OAUTH, openApi.url());
	}

	/** the app's quote server list with the ports of these servers */
	public static String serverList(QuoteServer level1, QuoteServer level2, QuoteServer backup) throws IOException {
		// The path is relative to the module's working directory. Each of the asset's ports is
		// replaced as text, so every occurrence anywhere in the file changes.
		return new String(Files.readAllBytes(Paths.get("src/main/assets/www/quote_servers.json")), StandardCharsets.UTF_8)
				.replace("39601", "" + level1.getPort()).replace("39602", "" + level2.getPort()).replace("39603", "" + backup.getPort());
	}

	/** Waits (at most 10 s) until the condition holds, running what was posted to the main thread meanwhile. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// 200 rounds of 50 ms make the 10 s. Idling the main looper each round lets callbacks
		// posted there run and change the condition.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	@Override
	public void close() throws IOException {
		level1.close();
		level2.close();
		backup.close();
		openApi.close();
		app.close();
	}
}
