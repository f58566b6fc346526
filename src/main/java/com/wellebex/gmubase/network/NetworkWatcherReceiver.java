/*
 * Broadcast receiver that, on each received intent, asks ConnectivityManager for the active
 * network and reports it to the single registered callback as connected or disconnected, along
 * with its type name. Nothing happens until setNetworlStateCallBack supplies a callback.
 */
package com.wellebex.gmubase.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态接收器：连接变化时通知回调
 */
public class NetworkWatcherReceiver extends BroadcastReceiver {

    private NetWorlStateCallBack mCallBack;

    public void setNetworlStateCallBack(NetWorlStateCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mCallBack == null) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            mCallBack.onConnect(info.getTypeName());
        } else {
            // With no active network there is no type name, so an empty string is passed.
            mCallBack.onDisConnect(info == null ? "" : info.getTypeName());
        }
    }
}
