/*
 * Stand-in for the old WeChat open SDK (com.tencent.mm.sdk), which no registry serves (only its
 * successor, com.tencent.mm.opensdk, as an aar). Written from this project's callers, with only the
 * members they use. WeChat is a sign-in and share service: this stand-in reaches no WeChat; an
 * answer exists only when the intent it is handed carries one (see WXAPIFactory).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {

    /** int extra of WeChat's answer intent: the request type answered (1: sign-in), no answer without it */
    public static final String EXTRA_TYPE = "wx_resp_type";
    /** int extra: the result, one of BaseResp.ErrCode */
    public static final String EXTRA_ERR_CODE = "wx_resp_err_code";
    /** String extra: the sign-in code of an answered sign-in */
    public static final String EXTRA_CODE = "wx_resp_code";

    /**
     * App id and checkSignature are ignored here; the WeChat SDK keeps the id and can check
     * WeChat's signature.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
                    return false;
                }
                final int type = intent.getIntExtra(EXTRA_TYPE, 0);
                BaseResp resp;
                if (type == SendAuth.Resp.TYPE) {
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = intent.getStringExtra(EXTRA_CODE);
                    resp = auth;
                } else {
                    resp = new BaseResp() {
                        @Override
                        public int getType() {
                            return type;
                        }
                    };
                }
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
