/*
 * Runs UpdateAndCheckService's check, update, full update and asset copy against a local
 * UpdateServer that serves a per-test copy of the stub www folder. Results arrive through the
 * listener in any order of threads and are queued in events; next() waits for the next one, and
 * error codes are compared as plain numbers. check() compares the installed files under
 * filesDir/data with the server's manifest, and update() or fullUpdate() then installs the
 * server's files. assertSameFile proves an install by comparing bytes.
 */
package com.wellebex.hybrid.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import replacement.UpdateServer;

/** Check, update and full update of the www resources against the update server replacement. */
@RunWith(RobolectricTestRunner.class)
public class UpdateAndCheckServiceTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Holds both kinds of result in arrival order: an HsCheckUpdateException for an error and a
     * String message for a success. A blocking queue lets the test wait on results the service
     * delivers from its own thread.
     */
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<Object>();
    private final Context app = RuntimeEnvironment.getApplication();
    private File serverWww;
    private UpdateServer server;

    @Before
    public void setUp() throws Exception {
        // Every test gets its own copy of the server's files, so the edits made in the first test
        // never reach the others.
        serverWww = temp.newFolder("www");
        new HsFileTool().copy("stubs/servers/replacement/www", serverWww.getPath());
        server = new UpdateServer(serverWww);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private UpdateAndCheckService service(String manifest) {
        // Progress is ignored; only errors and successes are queued.
        UpdateAndCheckService service = new UpdateAndCheckService(app, null, new HsCheckUpdateServiceListener() {
            @Override
            public void onError(HsCheckUpdateException e) {
                events.add(e);
            }

            @Override
            public void onSuccess(String msg) {
                events.add(msg);
            }

            @Override
            public void onProgress(long uploaded, long total) {
            }
        });
        // Each service gets the manifest URL under test and both update URLs on the same server,
        // so a test can blank any one of them.
        service.setMainfestURL(manifest);
        service.setUpdateURL(server.url("/update"));
        service.setFullUpdateURL(server.url("/full"));
        return service;
    }

    private Object next() throws InterruptedException {
        // poll returns null after 10 seconds without a result, and assertNotNull then fails the
        // test instead of letting it hang.
        Object event = events.poll(10, TimeUnit.SECONDS);
        assertNotNull(event);
        return event;
    }

    private int nextCode() throws InterruptedException {
        // Throws ClassCastException if the next result is a success string rather than an error.
        return ((HsCheckUpdateException) next()).getCode();
    }

    private void assertSameFile(String path) throws Exception {
        // The server's bytes must equal the installed copy's bytes, found under filesDir/data with
        // the same relative path.
        assertArrayEquals(Files.readAllBytes(new File(serverWww, path).toPath()),
                Files.readAllBytes(new File(app.getFilesDir(), "data/" + path).toPath()));
    }

    @Test
    public void checkThenUpdateBringsTheServersFiles() throws Exception {
        UpdateAndCheckService first = service(server.url("/manifest"));
        first.check();
        assertEquals(8194, nextCode()); // nothing local yet: the whole package is due
        first.update();
        assertEquals("更新成功!", next());
        assertSameFile("index.html");
        assertSameFile("js/app.js");

        // A new service instance sees that the installed files match the manifest, so nothing is
        // due.
        service(server.url("/manifest")).check();
        assertEquals("无更新内容!", next());

        // Changing both files on the server makes the manifest differ from the installed copy, so
        // the next check reports the package as due again.
        Files.write(new File(serverWww, "index.html").toPath(), "<html>v2</html>".getBytes("UTF-8"));
        Files.write(new File(serverWww, "js/app.js").toPath(), "var v = 2;".getBytes("UTF-8"));
        UpdateAndCheckService third = service(server.url("/manifest"));
        third.check();
        assertEquals(8194, nextCode());
        third.update();
        assertEquals("更新成功!", next());
        assertSameFile("index.html");
        assertSameFile("js/app.js");
    }

    @Test
    public void fullUpdateAloneInstallsThePackage() throws Exception {
        // fullUpdate is called without any check first.
        service(server.url("/manifest")).fullUpdate();
        assertEquals("更新成功!", next());
        assertSameFile("js/app.js");
    }

    @Test
    public void errorsEndTheirStep() throws Exception {
        // With no manifest URL, the check fails at once with 4097.
        service(null).check();
        assertEquals(4097, nextCode());

        UpdateAndCheckService noUrls = service(null);
        noUrls.setUpdateURL(null);
        noUrls.setFullUpdateURL(null);
        noUrls.update();
        assertEquals(4098, nextCode());

        service(server.url("/missing")).check(); // answered 404: tried again getRetryTime() times
        // Exactly three errors with code 0 are expected, and then a second of silence shows that
        // no fourth try follows.
        for (int i = 0; i < 3; i++) {
            assertEquals(0, nextCode());
        }
        assertNull(events.poll(1, TimeUnit.SECONDS));

        // Once the server is stopped the connection fails, and the check reports 12289.
        server.stop();
        service(server.url("/manifest")).check();
        assertEquals(12289, nextCode());
    }

    @Test
    public void bundledWwwIsCopiedOnce() throws Exception {
        UpdateAndCheckService service = service(server.url("/manifest"));
        service.copyAssetsFile(app);
        File copy = new File(app.getFilesDir(), "data/hybrid-API.js");
        InputStream asset = app.getAssets().open("www/hybrid-API.js");
        assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(copy.toPath()));
        asset.close();

        // The copy is overwritten by hand; the second copyAssetsFile must leave it alone, because
        // the copy is made only once.
        Files.write(copy.toPath(), "updated".getBytes("UTF-8"));
        service.copyAssetsFile(app);
        assertEquals("updated", new String(Files.readAllBytes(copy.toPath()), "UTF-8"));
        // copyAssetsFile reports nothing to the listener.
        assertTrue(events.isEmpty());
    }
}
