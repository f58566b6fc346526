/*
 * Callback pair that a network watcher invokes on connection and on disconnection.
 */
package com.wellebex.gmubase.network;

/**
 * 网络状态变化回调，参数为网络类型名称(如WIFI、MOBILE)
 */
public interface NetWorlStateCallBack {
    void onConnect(String netType);

    void onDisConnect(String netType);
}
