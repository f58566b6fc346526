/*
 * Passes the text decoded from a scan back to its caller.
 */
package com.wellebex.scanninggmu;

/**
 * 扫码结果回调：扫码组件把识别出的文本交给调用方（JS或其他GMU）
 */
public interface IScanningGMUCallback {

    void scanResultCallback(String result);
}
