/*
 * Calls LightJSBridgePlugin through HybridPages.call on a page opened fresh for each test. Each
 * test compares the returned JavaScript with what HybridPages.answer builds from a callback id, a
 * success flag, a status number, a payload and a last flag. Routed actions are also checked for
 * the intents they start on the page. Errors are checked for their status and error code: a
 * missing parameter, an unknown module, an unknown plugin, and a missing permission.
 */
package com.wellebex.plugin;

import static com.wellebex.hybrid.HybridPages.answer;
import static com.wellebex.hybrid.HybridPages.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.util.Base64;

import com.wellebex.hybrid.HybridPages;
import com.wellebex.hybrid.HybridPages.Page;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A page's calls through LightJSBridgePlugin: routing, answers, SystemJSAPI and MediaJSAPI. */
@RunWith(RobolectricTestRunner.class)
public class LightJSBridgeTest {

    private Page page;

    @Before
    public void setUp() throws Exception {
        page = HybridPages.open("page");
    }

    @Test
    public void openUrlIsRoutedToSystemJsapiAndAnsweredUnderTheCallId() {
        // The action names the module and the method, and the arguments are a JSON array holding
        // one object.
        String js = call(page, "LightJSBridgePlugin", "system.openURL", "cb1", "[{\"url\":\"http://127.0.0.1/doc\"}]");

        // Success is answered under the caller's id cb1, with status 1 and result "success".
        assertEquals(answer("cb1", true, 1, "{\"data\":{\"result\":\"success\"}}", true), js);
        // openURL starts an ACTION_VIEW intent whose data is the given URL.
        Intent view = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1/doc", view.getDataString());
    }

    @Test
    public void errorsReachThePage() {
        // A missing url gives status 5 with error code 10005, while an empty appId gives error
        // code 10000.
        assertEquals(answer("cb2", false, 5, "{\"info\":{\"errorcode\":\"10005\",\"errormessage\":\"Param error, see doc for more info\"}}", true),
                call(page, "LightJSBridgePlugin", "system.openURL", "cb2", "[{}]"));
        assertEquals(answer("cb3", false, 5, "{\"info\":{\"errorcode\":\"10000\",\"errormessage\":\"Param error, see doc for more info\"}}", true),
                call(page, "LightJSBridgePlugin", "system.appPreview", "cb3", "[{\"appId\":\"\"}]"));
        // a module this app does not have, and a plugin config.xml does not name
        assertEquals(answer("cb4", false, 3, "\"Invalid action\"", false),
                call(page, "LightJSBridgePlugin", "chat.send", "cb4", "[{}]"));
        // An unknown plugin is answered with status 2 and "Class not found", with the last flag
        // false.
        assertEquals(answer("cb5", false, 2, "\"Class not found\"", false),
                call(page, "NoSuchPlugin", "any", "cb5", "[]"));
    }

    @Test
    public void appPreviewStartsThePreviewWithTheApp() {
        String js = call(page, "LightJSBridgePlugin", "system.appPreview", "cb1", "[{\"appId\":\"a1\",\"appName\":\"Quotes\"}]");

        assertEquals(answer("cb1", true, 1, "{\"data\":{\"result\":\"success\"}}", true), js);
        Intent preview = shadowOf(page).getNextStartedActivity();
        assertEquals("android.intent.action.startAppPreview", preview.getAction());
        assertEquals("a1", preview.getStringExtra("appId"));
        assertEquals("Quotes", preview.getStringExtra("appName"));
        // An appIcon the page did not pass arrives as an empty string.
        assertEquals("", preview.getStringExtra("appIcon"));
    }

    @Test
    public void recordingNeedsThePermission() {
        // RECORD_AUDIO has not been granted in this test, so startRecord fails with status 5.
        assertEquals(answer("cb1", false, 5, "{\"info\":{\"errorcode\":\"10000\",\"errormessage\":\"lack audio record permission\"}}", true),
                call(page, "LightJSBridgePlugin", "media.audio.startRecord", "cb1", "[{}]"));
    }

    @Test
    public void recordingIsSentToTheStartCallWhenStopped() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        call(page, "LightJSBridgePlugin", "media.audio.startRecord", "start", "[{\"duration\":\"5\"}]");
        // the microphone's bytes, where the recorder was told to write them
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "data/mediaAudioRecordFile.aac");
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[]{1, 2, 3});
        out.close();

        String js = call(page, "LightJSBridgePlugin", "media.audio.stopRecord", "stop", "[{}]");

        String base64 = Base64.encodeToString(new byte[]{1, 2, 3}, Base64.DEFAULT);
        // The recording is answered under the start call's id "start", not "stop". Base64 with
        // DEFAULT flags ends in a newline ({1,2,3} gives "AQID" plus a newline), and that newline
        // appears escaped as \n inside the JS string.
        assertEquals(answer("start", true, 1, "{\"data\":{\"result\":\"" + base64.replace("\n", "\\n") + "\"}}", true), js);
        // A second stop, with no recording under way, fails under its own id.
        assertTrue(call(page, "LightJSBridgePlugin", "media.audio.stopRecord", "again", "[{}]").contains("'again',false"));
    }
}
