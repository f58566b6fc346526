/*
 * Stand-in for the old WeChat open SDK (com.tencent.mm.sdk), which no registry serves (only its
 * successor, com.tencent.mm.opensdk, as an aar). Written from this project's callers, with only the
 * members they use. WeChat is a sign-in and share service: this stand-in reaches no WeChat; an
 * answer exists only when the intent it is handed carries one (see WXAPIFactory).
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class SendAuth {

    /** the answer to a sign-in request (type 1, as WXEntryActivity tests) */
    public static class Resp extends BaseResp {
        public static final int TYPE = 1;

        public String code;

        @Override
        public int getType() {
            return TYPE;
        }
    }
}
