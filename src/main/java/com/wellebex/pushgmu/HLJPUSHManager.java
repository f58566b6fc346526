/*
 * Adapts the JPush SDK to IHLPushManager. initPushService keeps the application context and starts
 * the SDK, and the SDK calls in the other methods reuse that context, so it must run first.
 * registerPush reads the registration ID from the SDK and caches it, and getRegistrationID returns
 * that cached value, which stays null until registerPush has run. Incoming pushes reach the app
 * through MyReceiver's static callback, while alias and tag results come back as a Bundle holding
 * only the status code.
 */
package com.wellebex.pushgmu;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.wellebex.gmubase.Interface.HLPushReceiveCallBack;
import com.wellebex.gmubase.Interface.HLPushRegisterCallBack;
import com.wellebex.gmubase.Interface.IHLPushManager;

import java.util.Set;

public class HLJPUSHManager implements IHLPushManager {
    private String tag = "JPUSH";
    private Context mContext;

    @Override
    public void initPushService(Context context) {
        // This implementation ignores the resource id, so 0 is passed.
        initPushService(context, 0);
    }

    @Override
    public void initPushService(Context context, int ResId) {
        // Keeping the application context means an Activity passed in is not held for the
        // manager's lifetime.
        mContext = context.getApplicationContext();
        // Debug mode is switched on for every build.
        JPushInterface.setDebugMode(true);
        JPushInterface.init(mContext);
    }

    @Override
    public void registerPush(HLPushRegisterCallBack c) {
        // Each call overwrites the cached ID that getRegistrationID returns.
        registrationID = JPushInterface.getRegistrationID(mContext);
        // An empty ID is passed on as an empty string, so either way the callback gets the SDK's
        // value.
        if (registrationID.isEmpty()) {
            if (c != null)
                c.onResult("");
        } else {
            if (c != null)
                c.onResult(registrationID);
        }
    }

    @Override
    public void setReceivePushCallBack(HLPushReceiveCallBack c) {
        MyReceiver.setCallBack(c);
    }

    @Override
    public String getRegistrationID() {
        return registrationID;
    }

    @Override
    public void stopPushService() {
        JPushInterface.stopPush(mContext);
    }

    @Override
    public void startPushService() {
        JPushInterface.resumePush(mContext);
    }

    @Override
    public boolean isStop() {
        return JPushInterface.isPushStopped(mContext);
    }

    @Override
    public void setAlias(String alias, final HLPushReceiveCallBack c) {
        // Only the SDK's result code i reaches the caller, under STATUS_CODE; the alias text and
        // tag set passed back are dropped.
        JPushInterface.setAlias(mContext, alias, new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {
                Bundle mBundle = new Bundle();
                mBundle.putInt(HLPushManager.STATUS_CODE, i);
                if (c != null) {
                    c.onResult(mBundle);
                }
            }
        });
    }

    @Override
    public void setTags(Set<String> tags, final HLPushReceiveCallBack c) {
        JPushInterface.setTags(mContext, tags, new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {
                Bundle mBundle = new Bundle();
                mBundle.putInt(HLPushManager.STATUS_CODE, i);
                if (c != null) {
                    c.onResult(mBundle);
                }
            }
        });
    }

    private IntentFilter filter;

    /**
     * Written only by registerPush.
     */
    private String registrationID;
}
