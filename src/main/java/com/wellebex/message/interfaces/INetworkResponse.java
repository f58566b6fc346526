/*
 * Callback receiving the error code and reply packet for a sent message.
 */
package com.wellebex.message.interfaces;

import com.wellebex.message.HsCommMessage;

public interface INetworkResponse {
    public void handleMessage(IH5Session.MessageErrors errors, HsCommMessage resp);
}
