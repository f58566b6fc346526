package com.wellebex.application.base;

import android.app.Activity;
import android.os.Bundle;

import com.wellebex.frameworkgmu.GMUActivity;
import com.wellebex.gmubase.manager.GmuKeys;
import com.wellebex.gmubase.manager.GmuManager;

/**
 * 启动页：打开主GMU(gmu://main，即GMUActivity)后结束
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GmuManager.getInstance().openGmu(this, GmuKeys.PROTOCOL_SCHEMA + GMUActivity.getGMUName());
        finish();
    }
}
