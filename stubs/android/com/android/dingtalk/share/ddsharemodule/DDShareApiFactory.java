/*
 * Stand-in for the DingTalk share SDK (com.android.dingtalk.share.ddsharemodule), which no registry
 * serves. Written from this project's callers, with only the members they use. DingTalk is a share
 * service: this stand-in reaches no DingTalk; an answer exists only when the intent it is handed
 * carries one (see DDShareApiFactory).
 */
package com.android.dingtalk.share.ddsharemodule;

import android.content.Context;
import android.content.Intent;

import com.android.dingtalk.share.ddsharemodule.message.BaseResp;

public class DDShareApiFactory {

    /** int extra of DingTalk's answer intent: the share's result; no answer without it */
    public static final String EXTRA_ERR_CODE = "dd_resp_err_code";

    public static IDDShareApi createDDShareApi(Context context, String appId) {
        return new IDDShareApi() {
            @Override
            public boolean handleIntent(Intent intent, IDDAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                BaseResp resp = new BaseResp();
                resp.mErrCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
