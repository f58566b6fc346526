/*
 * Runs ConnectionManager against the three test servers of QuoteServers, level1, level2 and
 * backup, which each test starts and tearDown closes. Each test polls with waitFor until sessions
 * reach INITIATED, then checks which servers were connected, the first requests they received and
 * the market info loaded into QWQuoteBase. One test drops the level1 server and the other toggles
 * the network, and both expect the free markets to end up on the backup server.
 */
package com.wellebex.quotationbase.datacenter;

import static com.wellebex.quotationbase.QuoteServers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.v4.content.LocalBroadcastManager;

import com.wellebex.application.base.Phone;
import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.message.interfaces.IH5Session;
import com.wellebex.quotationbase.QuoteServers;
import com.wellebex.quotationbase.consts.QuoteConstants;
import com.wellebex.quotewidget.item.Market;
import com.wellebex.quotewidget.utils.QWQuoteBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Connecting to the quote servers of the server list, market info, and recovering from drops. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionManagerTest {
	private QuoteServers servers;
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		servers = new QuoteServers();
	}

	@After
	public void tearDown() throws Exception {
		servers.close();
	}

	/**
	 * A missing session counts as not ready, so polling can begin before the manager has made one.
	 */
	private static boolean ready(IH5Session session) {
		return session != null && session.getStatus() == IH5Session.SessionStatus.INITIATED;
	}

	@Test(timeout = 60000)
	public void connectsUntilEachMarketIsCoveredLoadsMarketsAndReplacesADroppedServer() throws Exception {
		// The map is static; clearing it makes the wait for XBHS.HY depend on this run's loading.
		QWQuoteBase.sMarketTypeMap.clear();
		ConnectionManager manager = ConnectionManager.getInstance(app);
		waitFor(() -> ready(manager.getSession("free", "XSHG")) && ready(manager.getSession("charge", "XSHE"))
				&& QWQuoteBase.sMarketTypeMap.containsKey("XBHS.HY"));

		// one session for the free markets, one for Level-2; the backup is not needed
		assertEquals(1, servers.level1.clients.size());
		assertEquals(1, servers.level2.clients.size());
		assertEquals(0, servers.backup.clients.size());
		// Each server is expected to receive requests 1006, 1001 and 2002 first, in this order.
		assertEquals(Arrays.asList(1006, 1001, 2002), servers.level1.received.subList(0, 3));
		assertEquals("1", AppConfig.getConfig("user_level"));
		Market.TypeItem shares = QWQuoteBase.sMarketTypeMap.get("XSHG.ESA");
		assertEquals(1000, shares.getPriceUnit());
		assertEquals(1300, shares.getTradeTimes().get(1).getOpenTime());
		assertEquals("Asia/Shanghai", QWQuoteBase.getMarketTypeTimeZone("XSHE.ESA"));

		// a market no server has: no message, and the sessions stay
		IH5Session free = manager.getSession("free", "XSHG");
		// No session covers XNAS.ES, so no message is made and the existing session is left as it
		// was.
		assertNull(manager.createMessage(3, 3001, 0, "XNAS.ES"));
		assertSame(free, manager.getSession("free", "XSHG"));

		// the free markets' server goes away: its session fails and the backup takes its markets
		servers.level1.close();
		// A ready session alone is not enough: it must be a new object and the backup must have
		// had its three opening requests.
		waitFor(() -> ready(manager.getSession("free", "XSHE")) && manager.getSession("free", "XSHE") != free
				&& servers.backup.received.size() >= 3);
		assertEquals(1, servers.backup.clients.size());
		assertEquals(Arrays.asList(1006, 1001, 2002), servers.backup.received.subList(0, 3));
	}

	@Test(timeout = 60000)
	public void reconnectsWhenTheNetworkComesBack() throws Exception {
		ConnectionManager manager = ConnectionManager.getInstance(app);
		waitFor(() -> ready(manager.getSession("free", "XSHG")));
		IH5Session before = manager.getSession("free", "XSHG");
		List<String> broadcasts = new ArrayList<>();
		// Records, in order, each action of the two quote broadcasts sent through
		// LocalBroadcastManager.
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				broadcasts.add(intent.getAction());
			}
		}, filter(QuoteConstants.REQUEST_ACTIONS, QuoteConstants.RESET_ACTIONS));

		// With the network marked down, the connectivity broadcast leads to exactly one
		// REQUEST_ACTIONS broadcast.
		Phone.setNetwork(false);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor(() -> broadcasts.equals(Arrays.asList(QuoteConstants.REQUEST_ACTIONS)));

		// When the network is back, a RESET_ACTIONS broadcast follows and a new free session is
		// made.
		Phone.setNetwork(true);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor(() -> broadcasts.size() == 2 && ready(manager.getSession("free", "XSHG")) && servers.backup.received.size() >= 3);
		assertEquals(QuoteConstants.RESET_ACTIONS, broadcasts.get(1));
		assertNotSame(before, manager.getSession("free", "XSHG"));
		// within 2 s of the last try the same server is not tried again: the backup takes the free markets
		assertEquals(Arrays.asList(1006, 1001, 2002), servers.backup.received.subList(0, 3));
	}

	/**
	 * Builds one filter from any number of actions.
	 */
	private static IntentFilter filter(String... actions) {
		IntentFilter filter = new IntentFilter();
		for (String action : actions) {
			filter.addAction(action);
		}
		return filter;
	}
}
