/*
 * Checks that a file chooser opened by the page's web chrome client starts an ACTION_CHOOSER
 * activity for result. The result passed back through HybridView.onActivityResult must reach the
 * page's ValueCallback as a one-element Uri array. The request code is taken from the started
 * intent, so the test does not depend on its value.
 */
package com.wellebex.hybrid.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

import com.wellebex.hybrid.HybridPages;
import com.wellebex.hybrid.HybridPages.Page;

import org.apache.cordova.CordovaWebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** HybridView as the host of its web view: a page's file input goes through an activity for result. */
@RunWith(RobolectricTestRunner.class)
public class HybridViewTest {

    @Test
    public void chosenFileReachesThePage() throws Exception {
        Page page = HybridPages.open("page");
        CordovaWebView webView = page.hybridView.getWebView();
        // A one-slot holder, because the anonymous callback can only write through an effectively
        // final variable.
        final Uri[][] chosen = new Uri[1][];

        webView.getWebChromeClient_2().onShowFileChooser(webView, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                chosen[0] = value;
            }
        }, null);
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());

        Uri picture = Uri.parse("content://media/external/images/media/7");
        // The picked Uri is carried as the result intent's data.
        page.hybridView.onActivityResult(started.requestCode, Activity.RESULT_OK, new Intent().setData(picture));
        assertArrayEquals(new Uri[]{picture}, chosen[0]);
    }
}
