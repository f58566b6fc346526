package com.wellebex.message.interfaces;

import com.wellebex.message.HsCommMessage;

/**
 * 服务器推消息处理函数
 */
public interface INetworkServerPush {
    /**
     * 定义服务器业务推送处理函数
     * @param iCode       服务器应答错误码
     * @param resp        通信协议包
     * @param h5Session   推送消息的Session
     */
    void handleMessage(IH5Session.MessageErrors iCode, HsCommMessage resp, IH5Session h5Session);
}
