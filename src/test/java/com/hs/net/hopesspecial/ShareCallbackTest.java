/*
 * Checks the callback activities of the two share SDKs. Each alias declared under the app's id
 * must point at its real class, and each activity, started with an intent shaped like the SDK's
 * answer, must finish and show the toast for its result code. CODES and TOLD are parallel arrays:
 * TOLD[i] is the toast expected for CODES[i]. Only the latest toast is checked after each launch.
 */
package com.hs.net.hopesspecial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.hs.net.hopesspecial.ddshare.DDShareActivity;
import com.hs.net.hopesspecial.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.wellebex.sharegmu.login.WeiXinLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The answers of WeChat and DingTalk, which they send to the activities named after the applicationId. */
@RunWith(RobolectricTestRunner.class)
public class ShareCallbackTest {

    private static final int[] CODES = {0, -1, -2, -3, -4, -5};
    private static final String[] TOLD = {"分享成功", "分享失败", "操作取消", "发送失败", "权限阻止", "暂不支持"};

    /**
     * Returns the targetActivity of the alias with this full name; an unknown name throws
     * NameNotFoundException and fails the test.
     */
    private static String target(String alias) throws PackageManager.NameNotFoundException {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), alias), 0).targetActivity;
    }

    @Test
    public void weChatsSignInCodeIsHandedOnAndEachShareResultIsTold() throws Exception {
        assertEquals(WXEntryActivity.class.getName(), target("com.yunyong.nsfe.uline.prod.wxapi.WXEntryActivity"));

        // Type 1 with an OK result and a code: the code is stored in WeiXinLogin.code, and the
        // null toast check holds because this is the test's first launch.
        Activity signIn = Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra(WXAPIFactory.EXTRA_TYPE, 1)
                .putExtra(WXAPIFactory.EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK).putExtra(WXAPIFactory.EXTRA_CODE, "081aBc9")).setup().get();
        assertEquals("081aBc9", WeiXinLogin.code);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(signIn.isFinishing());

        for (int i = 0; i < CODES.length; i++) {
            // Type 2 results are told by toast, one launch per code; e.g. code -2 must show
            // TOLD[2].
            Activity share = Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra(WXAPIFactory.EXTRA_TYPE, 2)
                    .putExtra(WXAPIFactory.EXTRA_ERR_CODE, CODES[i])).setup().get();
            assertEquals(TOLD[i], ShadowToast.getTextOfLatestToast());
            assertTrue(share.isFinishing());
        }
    }

    @Test
    public void dingTalksShareResultsAreTold() throws Exception {
        assertEquals(DDShareActivity.class.getName(), target("com.yunyong.nsfe.uline.prod.ddshare.DDShareActivity"));

        for (int i = 0; i < CODES.length; i++) {
            // This activity gets only the result code, with no type extra.
            Activity share = Robolectric.buildActivity(DDShareActivity.class, new Intent().putExtra(DDShareApiFactory.EXTRA_ERR_CODE, CODES[i])).setup().get();
            assertEquals(TOLD[i], ShadowToast.getTextOfLatestToast());
            assertTrue(share.isFinishing());
        }
    }
}
