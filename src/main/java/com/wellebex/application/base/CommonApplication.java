/*
 * Application entry point that wires up the hybrid framework, the GMU manager, push and background
 * tracking during onCreate; the static instance lets other code reach the running Application.
 */
package com.wellebex.application.base;

import com.wellebex.gmubase.buryingPoint.BuryingPointTool;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.hybrid.app.SingletonManagerApplication;
import com.wellebex.hybrid.manager.AssetsManager;
import com.wellebex.hybrid.manager.HybridCore;
import com.wellebex.pushgmu.HLPushManager;
import com.wellebex.quotationbase.utils.BackgroundCheck;

/**
 * 应用：启动混合框架和GMU管理器(读入main.gmu)，把包内的www拷到files/data/下(网页和配置从那里读取)，
 * 按meta-data选用推送并交给GMU管理器
 */
public class CommonApplication extends SingletonManagerApplication {

    private static CommonApplication instance;

    public static CommonApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the rest of start-up, so getInstance is usable by anything the following
        // calls trigger.
        instance = this;
        HybridCore.initHybridFramework(this);
        try {
            // A failed copy is only printed, so start-up still continues.
            AssetsManager.copyAssetFiles(getAssets(), "www", getFilesDir().getAbsolutePath() + "/data");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after the hybrid framework is initialized; the push manager is attached before
        // initPushService is called with the application icon resource id.
        GmuManager.getInstance().init(this);
        GmuManager.getInstance().setPushManager(HLPushManager.getInstance(this));
        HLPushManager.initPushService(getApplicationInfo().icon);
        new BackgroundCheck(this);
        BuryingPointTool.getInstance().prepareAppCloseBuryingPointInfo(this);
    }
}
