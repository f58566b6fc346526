/*
 * Checks how web widget pages are served. Opening a widget host's URL fetches that widget's
 * package from the UpdateServer and unpacks it under files/data/<id>, and later loads of the
 * widget's URLs are mapped to those files. setUp writes the config key server.h5update as the
 * update server's /h5/ address before the test starts the app. A widget for which the update
 * server has no package is placed in the manager's black names, and the session count stays at
 * one.
 */
package com.wellebex.h5update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.wellebex.application.base.Phone;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.widget.CommonWebFragment;
import com.wellebex.hybrid.manager.HybridCore;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import replacement.AppServer;
import replacement.UpdateServer;

/** Web widgets (<id>.lightyy.com): their resource packages from the update server, served from files/data/<id>/. */
@RunWith(RobolectricTestRunner.class)
public class H5ResourceUpdateTest {

    private AppServer server;
    private UpdateServer update;

    @Before
    public void setUp() throws Exception {
        server = new AppServer();
        update = new UpdateServer();
        Phone.useServers(server);
        HybridCore.getInstance().writeConfig("server.h5update", update.url("/h5/"));
    }

    @After
    public void tearDown() {
        server.close();
        update.stop();
    }

    @Test
    public void aWidgetsPackageIsInstalledAndServedLocallyAndAnUnknownWidgetIsRefused() throws Exception {
        H5ResourceUpdateSessionManager manager = H5ResourceUpdateSessionManager.getInstance();
        File installed = new File(RuntimeEnvironment.getApplication().getFilesDir(), "data/quotenews");
        Activity main = Phone.start();

        // opening a widget's page fetches and unpacks its package
        String url = "http://quotenews.lightyy.com/index.html?code=600570";
        // openGmu returns 0 for this URL.
        assertEquals(0, GmuManager.getInstance().openGmu(main, url));
        Phone.follow();
        // The test checks the unpacked file only after the quotenews session has appeared.
        Phone.waitFor(() -> manager.isCorrespondingSessionInSessionManager("quotenews"));
        assertTrue(new File(installed, "js/news.js").isFile());

        // then its pages are served from its files
        CommonWebFragment page = Phone.webPages().get(0);
        page.loadUrl(url);
        // The query string is kept on the local file URL, and verifyURLMatch keeps a #fragment the
        // same way. Subpaths such as js/news.js map one to one under the installed directory.
        assertEquals("file://" + installed + "/index.html?code=600570", shadowOf(page.getWebView()).getLastLoadedUrl());
        assertEquals(installed + "/index.html#top", manager.verifyURLMatch("quotenews", "http://quotenews.lightyy.com/index.html#top"));
        assertEquals(installed + "/js/news.js", manager.verifyURLMatch("quotenews", "http://quotenews.lightyy.com/js/news.js"));

        // a widget the server has no package for is black-listed
        page.loadUrl("http://nosuch.lightyy.com/index.html");
        // The unknown widget's URL is loaded unchanged from the network, and only quotenews holds
        // a session.
        assertEquals("http://nosuch.lightyy.com/index.html", shadowOf(page.getWebView()).getLastLoadedUrl());
        Phone.waitFor(() -> manager.isInBlackNames("nosuch"));
        assertEquals(1, manager.getH5ResourceUpdateSessionCount());
    }
}
