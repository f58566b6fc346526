/*
 * Callback through which push registration hands back its registration ID.
 */
package com.wellebex.gmubase.Interface;

/**
 * 推送注册结果回调
 */
public interface HLPushRegisterCallBack {
    void onResult(String regId);
}
