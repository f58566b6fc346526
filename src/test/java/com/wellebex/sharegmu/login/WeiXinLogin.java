package com.wellebex.sharegmu.login;

/**
 * For the tests: the share GMU's WeChat sign-in (not in this tree), which WXEntryActivity hands the sign-in code to
 * by reflection. It keeps the code.
 */
public class WeiXinLogin {

    /**
     * Static, so a code stays across tests until set again.
     */
    public static String code;

    public static void callBackFromWXEntryActivity(String code) {
        WeiXinLogin.code = code;
    }
}
