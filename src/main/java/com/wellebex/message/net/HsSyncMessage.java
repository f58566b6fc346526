/*
 * Value holder pairing a comm message with the error value reported for it; both start null until
 * their setters are called.
 */
package com.wellebex.message.net;

import com.wellebex.message.HsCommMessage;
import com.wellebex.message.interfaces.IH5Session;

public class HsSyncMessage {
    
    private HsCommMessage mMessage;
    
    private IH5Session.MessageErrors mErrors;

    public HsCommMessage getMessage() {
        return mMessage;
    }

    public void setMessage(HsCommMessage message) {
        this.mMessage = message;
    }

    public IH5Session.MessageErrors getErrors() {
        return mErrors;
    }

    public void setErrors(IH5Session.MessageErrors errors) {
        this.mErrors = errors;
    }

}
