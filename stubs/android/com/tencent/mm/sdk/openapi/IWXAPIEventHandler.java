/*
 * Stand-in for the old WeChat open SDK (com.tencent.mm.sdk), which no registry serves (only its
 * successor, com.tencent.mm.opensdk, as an aar). Written from this project's callers, with only the
 * members they use. WeChat is a sign-in and share service: this stand-in reaches no WeChat; an
 * answer exists only when the intent it is handed carries one (see WXAPIFactory).
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
