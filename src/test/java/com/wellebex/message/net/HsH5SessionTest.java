/*
 * Drives an IH5Session against a local QuoteServer and checks what the session reports, in order.
 * Each test builds a session with newSession and passes a callback that adds every event to the
 * shared events queue. The test reads the events back one by one with next(), so the assertions
 * follow the order the session emits them. The first test covers connecting, template sync, login,
 * an update of user info, a message with no answer, and destroy. The second covers a port with no
 * listener, a rejected login, and a registration followed by a login that succeeds.
 */
package com.wellebex.message.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wellebex.message.ZlibUtils;
import com.wellebex.message.interfaces.IH5Session;
import com.wellebex.message.interfaces.IH5Session.MessageErrors;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import replacement.QuoteServer;

public class HsH5SessionTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Callbacks add results here and next() takes them off. A blocking queue lets next() wait up
	 * to 5 s for the next entry.
	 */
	final BlockingQueue<Object> events = new LinkedBlockingQueue<>();

	/** A session as ConnectionManager.initSession sets it up, timeout 1 s. */
	IH5Session newSession(int port) throws Exception {
		// The nanoTime suffix gives the session a different name on each call, even for the same
		// port.
		IH5Session session = HsSessionManager.createSession("127.0.0.1_" + port + "_" + System.nanoTime());
		NetworkAddr address = new NetworkAddr();
		address.setServerIP("127.0.0.1");
		address.setServerPort(port);
		session.getSessionSettings().setNetworkAddr(address);
		// The path ends with a slash because the synced template is later looked for directly
		// under the root, named h5_protocol_template plus IP plus port.
		session.getSessionSettings().setTemplatePath(tmp.getRoot() + "/");
		// The timeout is kept short so that the unanswered 1003 message reports MSG_TIMEOUT well
		// within next()'s 5 s wait.
		session.getSessionSettings().setTimeout(1);
		return session;
	}

	Object next() throws InterruptedException {
		// This returns null if nothing arrives in 5 s. A missing event then fails the next
		// assertEquals instead of blocking the test.
		return events.poll(5, TimeUnit.SECONDS);
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// The condition is polled up to 50 times, 100 ms apart, about 5 s in all, and then
		// asserted one last time.
		for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
		assertTrue(condition.getAsBoolean());
	}

	@Test(timeout = 30000)
	public void sessionSyncsLogsInAnswersTimesOutBeatsAndCloses() throws Exception {
		try (QuoteServer server = new QuoteServer(0)) {
			IH5Session session = newSession(server.getPort());
			session.initiate((event, info, s) -> {
				events.add(event);
				if (event == SessionEvents.TEMPLATE_SYNC_SUCCESS) {
					// Login is started from the sync event. The session's own LOGIN_SUCCESS event
					// arrives first and this callback's result map second, which is the order the
					// assertions expect.
					s.loginByUser("", "", (result, s2) -> events.add(result));
				}
			});
			assertEquals(SessionEvents.CONNECTED_SUCCESS, next());
			assertEquals(SessionEvents.TEMPLATE_SYNC_SUCCESS, next());
			File template = new File(tmp.getRoot(), "h5_protocol_template127.0.0.1" + server.getPort());
			try (FileInputStream in = new FileInputStream(template)) {
				// The template is stored zlib-compressed, so it is decompressed before it is
				// compared byte for byte with the server's template file.
				assertArrayEquals(Files.readAllBytes(new File(QuoteServer.TEMPLATE).toPath()), ZlibUtils.decompress(in));
			}
			assertEquals(SessionEvents.LOGIN_SUCCESS, next());
			assertEquals("{\"user\":\"\",\"level\":\"XSHGL1\"}", ((HashMap<?, ?>) next()).get("auth_string"));
			assertEquals(IH5Session.SessionStatus.INITIATED, session.getStatus());

			// The test itself has sent nothing with function 1003, so this waits for the session
			// to send one on its own.
			waitFor(() -> server.received.contains(1003));

			HashMap<String, String> info = new HashMap<>();
			info.put("nickname", "li");
			session.updateUserInfo(info, (result, s) -> events.add(result));
			assertEquals(info, next());

			// This handler returns false and never uses its answer parameter. The test expects
			// MSG_TIMEOUT for the message that follows.
			server.handlers.put(1003, (request, answer, client) -> false);
			session.sendMessage(session.createMessage(3, 1003, 0), (error, msg) -> events.add(error));
			assertEquals(MessageErrors.MSG_TIMEOUT, next());

			session.destroy();
			assertEquals(IH5Session.SessionStatus.DESTROY, session.getStatus());
			waitFor(server.clients::isEmpty);
			// The 300 ms pause comes after the client list first empties, so a reconnect after
			// destroy would show up in the second check.
			Thread.sleep(300);
			assertTrue("no reconnection after destroy", server.clients.isEmpty());
		}
	}

	@Test(timeout = 30000)
	public void refusedConnectionAndCredentialsAreReported() throws Exception {
		int closedPort;
		// A server is opened and closed only to get a port number that then has no listener.
		try (QuoteServer server = new QuoteServer(0)) {
			closedPort = server.getPort();
		}
		IH5Session refused = newSession(closedPort);
		refused.initiate((event, info, s) -> events.add(event));
		assertEquals(SessionEvents.CONNECTED_FAIL, next());
		refused.destroy();

		try (QuoteServer server = new QuoteServer(0)) {
			server.level2Users.add("bob");
			IH5Session session = newSession(server.getPort());
			session.initiate((event, info, s) -> events.add(event));
			assertEquals(SessionEvents.CONNECTED_SUCCESS, next());
			assertEquals(SessionEvents.TEMPLATE_SYNC_SUCCESS, next());
			// The login callback adds String.valueOf(result), so a null result is recorded as the
			// text "null".
			session.loginByUser("bob", "secret", (result, s) -> events.add(String.valueOf(result)));
			assertEquals(SessionEvents.UNAME_OR_PWD_ERROR, next());
			assertEquals("callback without result", "null", next());
			session.registerUser("bob", "secret", new HashMap<>(), (result, s) -> events.add(result));
			// Registration answers with an empty map. The same credentials then log in, and bob's
			// auth string shows level XSHGL2.
			assertEquals(new HashMap<>(), next());
			session.loginByUser("bob", "secret", (result, s) -> events.add(result));
			assertEquals(SessionEvents.LOGIN_SUCCESS, next());
			assertTrue(((HashMap<?, ?>) next()).get("auth_string").toString().contains("XSHGL2"));
			session.destroy();
		}
	}
}
