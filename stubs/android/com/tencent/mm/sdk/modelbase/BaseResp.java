/*
 * Stand-in for the old WeChat open SDK (com.tencent.mm.sdk), which no registry serves (only its
 * successor, com.tencent.mm.opensdk, as an aar). Written from this project's callers, with only the
 * members they use. WeChat is a sign-in and share service: this stand-in reaches no WeChat; an
 * answer exists only when the intent it is handed carries one (see WXAPIFactory).
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    /** the results, with the values DDShareActivity gives the same outcomes */
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
        int ERR_SENT_FAILED = -3;
        int ERR_AUTH_DENIED = -4;
        int ERR_UNSUPPORT = -5;
    }

    public int errCode;

    public abstract int getType();
}
