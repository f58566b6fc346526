/*
 * Launcher activity that only starts the badge manager, opens the main GMU through GmuManager and
 * then finishes.
 */
package com.wellebex.application.base;

import android.app.Activity;
import android.os.Bundle;

import com.wellebex.frameworkgmu.GMUActivity;
import com.wellebex.gmubase.manager.GmuKeys;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.qii.badge.HsBadgeManager;

/**
 * 启动页：启动角标管理(取服务器的角标配置)，打开主GMU(gmu://main，即GMUActivity)后结束
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HsBadgeManager.initBadgeManager(this);
        GmuManager.getInstance().openGmu(this, GmuKeys.PROTOCOL_SCHEMA + GMUActivity.getGMUName());
        // Finishing removes this launcher from the back stack, so going back from the main GMU
        // does not return to it.
        finish();
    }
}
