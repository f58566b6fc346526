import android.app.Activity;
import android.view.View;

import com.wellebex.application.base.CommonApplication;
import com.wellebex.application.base.Phone;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.widget.CommonWebFragment;
import com.wellebex.hybrid.manager.HybridCore;
import com.wellebex.quotationbase.QuoteServers;
import com.wellebex.quotationbase.datacenter.DataCenterFactory;
import com.wellebex.quotewidget.utils.QWQuoteBase;

import java.io.File;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import replacement.AppServer;
import replacement.OpenApiServer;
import replacement.QuoteFunctions;
import replacement.QuoteServer;
import replacement.UpdateServer;

/**
 * The app's start (README): mvn -q test-compile exec:java [-Dgmu=gmu://name?k=v#pageid]
 * <p>
 * Starts the server replacements on 127.0.0.1 (the quote servers and the open API; the app server for function
 * numbers, analytics and web pages; the update server for the web widgets' packages), then runs {@link Run} under Robolectric: the phone launches the manifest's launcher and the activities
 * it starts, the app's settings point at the replacements (each system property app.setting.KEY becomes the setting
 * KEY), the screen's texts are printed and drawn to target/app-start.png; -Dgmu then opens that GMU from the running
 * app (target/app-gmu.png). Modules add their server handlers and settings in {@link #main}.
 */
public class AppStart {

    public static void main(String[] args) throws Exception {
        // Set before any Robolectric runner exists, so the Android classes are instrumented at run
        // time rather than taken from preinstrumented jars.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        AppServer app = new AppServer();
        // the quote servers of assets/www/quote_servers.json (the free markets, Level-2, the backup), the open API
        QuoteServer level1 = new QuoteServer(0), level2 = new QuoteServer(0), backup = new QuoteServer(0);
        OpenApiServer openApi = new OpenApiServer(0);
        new QuoteFunctions(app);
        // These properties must be set before Run starts, because its loop copies each
        // app.setting.KEY into the settings.
        System.setProperty("app.setting.server.url", app.functionUrl());
        System.setProperty("app.setting.server.stats", app.statsUrl());
        UpdateServer update = new UpdateServer();
        System.setProperty("app.setting.server.h5update", update.url("/h5/"));
        System.setProperty("app.setting.quote.servers", QuoteServers.serverList(level1, level2, backup));
        System.setProperty("app.setting.quote.openapi.server", openApi.url());
        System.setProperty("app.setting.quote.openapi.oauth", openApi.url());
        System.out.println("app server " + app.url("/") + ", quote servers 127.0.0.1:" + level1.getPort() + ", "
                + level2.getPort() + ", " + backup.getPort() + ", open API " + openApi.url());

        // Run executes in this JVM, so it sees the system properties above and reaches the servers
        // started here.
        Result result = JUnitCore.runClasses(Run.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.out.println("the app server received " + app.requests().size() + " requests, " + app.stats().size() + " of them analytics");
        // The exit code is 0 only when Run passed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(application = CommonApplication.class)
    public static class Run {

        @Test
        public void run() throws Exception {
            // Each app.setting.KEY becomes setting KEY before the phone starts, e.g.
            // app.setting.server.url becomes server.url, so the app uses the replacements from its
            // first launch.
            for (String name : System.getProperties().stringPropertyNames()) {
                if (name.startsWith("app.setting.")) {
                    HybridCore.getInstance().writeConfig(name.substring("app.setting.".length()), System.getProperty(name));
                }
            }
            Activity top = Phone.start();
            show(top, "app-start");
            String gmu = System.getProperty("gmu");
            // Without -Dgmu, or with it empty, only the start screen is shown.
            if (gmu != null && !gmu.isEmpty()) {
                // as a user would, wait until the quote connection has the market tables, then open the GMU and let
                // its first answers arrive
                DataCenterFactory.getDataCenter(top);
                // The data center's return value is not kept; waiting on sMarketItem stops the GMU
                // from opening before the market tables exist.
                QuoteServers.waitFor(() -> !QWQuoteBase.sMarketItem.isEmpty());
                System.out.println("open " + gmu + ": " + GmuManager.getInstance().openGmu(top, gmu));
                Activity page = Phone.follow();
                // For two seconds pending work is run every 50 ms, so the GMU's first answers are
                // handled before the screenshot.
                for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; Thread.sleep(50)) {
                    Phone.idle();
                }
                show(page, "app-gmu");
            }
        }

        private static void show(Activity activity, String name) throws Exception {
            View window = activity.getWindow().getDecorView();
            for (CommonWebFragment page : Phone.webPages()) {
                System.out.println("web page " + Phone.pageLoaded(page));
            }
            System.out.println("screen " + activity.getClass().getName() + ": " + Phone.texts(window));
            System.out.println("drawn to " + Phone.screenshot(activity, new File("target/" + name + ".png")));
        }
    }
}
