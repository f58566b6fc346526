package com.wellebex.application.base;

import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.network.NetworkManager;
import com.wellebex.hybrid.manager.HybridApplication;
import com.wellebex.hybrid.manager.HybridCore;
import com.wellebex.scanninggmu.ScanningGMUActivity;

import java.lang.reflect.Field;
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
            for (Class<?> c : new Class<?>[]{HybridCore.class, HybridApplication.class, NetworkManager.class}) {
                field(c, "instance").set(null, null);
            }
            ((Map<?, ?>) field(HybridApplication.class, "mMemoryConfig").get(null)).clear();
            ((Map<?, ?>) field(AppConfig.class, "sConfigs").get(null)).clear();
            field(ScanningGMUActivity.DBHelper.class, "instance").set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        GmuManager.isAppBacked = 0;
        super.onCreate();
    }

    private static Field field(Class<?> c, String name) throws NoSuchFieldException {
        Field field = c.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
