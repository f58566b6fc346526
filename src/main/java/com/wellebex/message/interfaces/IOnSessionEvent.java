/*
 * Callback told of session state changes, such as a connection failing after its retries.
 */
package com.wellebex.message.interfaces;

import com.wellebex.message.net.SessionEvents;

/**
 * Session的状态变化处理函数,用于处理连接状态等Session状态
 * onEvent的实现不能阻塞整个线程，尽快返回
 */
public interface IOnSessionEvent {
    public void onEvent(SessionEvents resultinfo, String msginfo, IH5Session session);
}
