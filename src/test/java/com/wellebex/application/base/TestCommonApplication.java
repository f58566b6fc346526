package com.wellebex.application.base;

import android.support.v4.content.LocalBroadcastManager;

import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.h5update.H5ResourceUpdateSessionManager;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.network.NetworkManager;
import com.wellebex.hybrid.manager.HybridApplication;
import com.wellebex.hybrid.manager.HybridCore;
import com.wellebex.pushgmu.HLPushManager;
import com.wellebex.pushgmu.MyReceiver;
import com.wellebex.qii.badge.HsBadgeManager;
import com.wellebex.quotationbase.RealtimeFactory;
import com.wellebex.quotationbase.datacenter.ConnectionManager;
import com.wellebex.quotationbase.datacenter.DBCacheManager;
import com.wellebex.quotationbase.datacenter.DataCenterFactory;
import com.wellebex.quotationbase.datacenter.OpenAPIManager;
import com.wellebex.quotationbase.datacenter.QiiSessionItem;
import com.wellebex.quotationbase.utils.ApplicationTool;
import com.wellebex.quotewidget.utils.QWColorUtils;
import com.wellebex.quotewidget.utils.QWTimer;
import com.wellebex.scanninggmu.ScanningGMUActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The app's Application in the tests (robolectric.properties): Robolectric keeps static fields from one test to the
 * next, while each test is a new start of the app's process. So what the process held is dropped first (the framework
 * singletons, the memory configs, the scan history's database, the network watcher bound to the previous
 * Application), then the app starts.
 */
public class TestCommonApplication extends CommonApplication {

    @Override
    public void onCreate() {
        try {
            // With the singletons dropped, their getInstance() builds new ones bound to this
            // Application. This must happen before super.onCreate(), which starts the app through
            // them.
            for (Class<?> c : new Class<?>[]{HybridCore.class, HybridApplication.class, NetworkManager.class}) {
                field(c, "instance").set(null, null);
            }
            ((Map<?, ?>) field(HybridApplication.class, "mMemoryConfig").get(null)).clear();
            ((Map<?, ?>) field(AppConfig.class, "sConfigs").get(null)).clear();
            field(ScanningGMUActivity.DBHelper.class, "instance").set(null, null);
            dropQuoteModule();
            // push, badges and widget resources of the previous process
            field(HLPushManager.class, "mHLPushManager").set(null, null);
            field(HLPushManager.class, "PUSH_KIND").set(null, -1);
            field(MyReceiver.class, "mRC").set(null, null);
            ((Map<?, ?>) field(H5ResourceUpdateSessionManager.class, "H5ResourceUpdateSessionHashMap").get(null)).clear();
            ((List<?>) field(H5ResourceUpdateSessionManager.class, "inValidateWidgetsArrayList").get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the app's start instead of letting state from the
            // previous test leak in.
            throw new IllegalStateException(e);
        }
        // Reset before the start, like the other process state above.
        GmuManager.isAppBacked = 0;
        super.onCreate();
        try {
            // the badges (HsBadgeManager finds its folder through the app when first used)
            for (String name : new String[]{"sInstance", "sBadgeInfo", "sBadgeConfigMap"}) {
                // Cleared after super.onCreate(), so the next use of HsBadgeManager builds them
                // again through this Application.
                field(HsBadgeManager.class, name).set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** the price colours before a screen sets those of main.gmu */
    private static final int[] PRICE_COLORS = {QWColorUtils.COLOR_RED, QWColorUtils.COLOR_GREEN, QWColorUtils.COLOR_WHITE};

    /**
     * the quote module's connections (closed), data centre, open API token, cache, snapshots, timer, my stocks, local
     * broadcast receivers and price colours
     */
    private static void dropQuoteModule() throws ReflectiveOperationException {
        if (ConnectionManager.sQiiSessionItemMaps != null) {
            // Iterates over a copy, so a destroy() that changes the map cannot break the loop. A
            // null map means there is nothing to close.
            for (QiiSessionItem item : new ArrayList<>(ConnectionManager.sQiiSessionItemMaps.values())) {
                item.destroy();
            }
        }
        field(ConnectionManager.class, "mInstance").set(null, null);
        field(DataCenterFactory.class, "sH5DataCenter").set(null, null);
        field(OpenAPIManager.class, "instance").set(null, null);
        field(OpenAPIManager.class, "sToken").set(null, null);
        field(DBCacheManager.class, "mdb").set(null, null);
        field(QWTimer.class, "instance").set(null, null);
        // runtimeConfig belongs to the ApplicationTool instance, not the class, so it is cleared
        // on that instance.
        field(ApplicationTool.class, "runtimeConfig").set(ApplicationTool.getInstance(), null);
        field(LocalBroadcastManager.class, "mInstance").set(null, null);
        // Set again on each start, because a screen from the previous test may have changed them.
        QWColorUtils.setPriceColor(PRICE_COLORS[0], PRICE_COLORS[1], PRICE_COLORS[2]);
        RealtimeFactory.realtimeHashMap.clear();
        RealtimeFactory.codeAndTypeLinkedList.clear();
    }

    /**
     * Declared fields only, not inherited ones; private ones become accessible.
     */
    private static Field field(Class<?> c, String name) throws NoSuchFieldException {
        Field field = c.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
