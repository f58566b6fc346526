/*
 * Stand-in for the DingTalk share SDK (com.android.dingtalk.share.ddsharemodule), which no registry
 * serves. Written from this project's callers, with only the members they use. DingTalk is a share
 * service: this stand-in reaches no DingTalk; an answer exists only when the intent it is handed
 * carries one (see DDShareApiFactory).
 */
package com.android.dingtalk.share.ddsharemodule.message;

public class BaseResp {
    public int mErrCode;
}
