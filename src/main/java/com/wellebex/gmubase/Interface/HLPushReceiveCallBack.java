/*
 * Callback that receives push outcomes as Bundles, used by IHLPushManager's alias, tag and
 * message-listener methods.
 */
package com.wellebex.gmubase.Interface;

import android.os.Bundle;

/**
 * 推送接收回调接口
 * @see IHLPushManager
 */
public interface HLPushReceiveCallBack {
    public void onResult(Bundle bundle);
    public void onAction(Bundle bundle);
}
