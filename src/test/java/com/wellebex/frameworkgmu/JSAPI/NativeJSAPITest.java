/*
 * Calls the native.* actions of the LightJSBridgePlugin on the home tab's page and checks their
 * answers. The call helper wraps one JSON argument object in an array and prefixes the action with
 * "native."; data reads the answer's data object and error reads info.errorcode. The tests cover
 * device info, scoped storage, the clipboard, fetching URLs, back and close, contacts read from a
 * registered ContentProvider, and the image menu with QR recognition and saving. Error answers
 * appear as 10000 or 10005, depending on the action and on whether an argument is missing or
 * empty.
 */
package com.wellebex.frameworkgmu.JSAPI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.webkit.WebView;
import android.widget.ListView;

import com.wellebex.application.base.Phone;
import com.wellebex.gmubase.widget.CommonWebFragment;
import com.wellebex.gmubase.widget.FragmentWrapperActivity;
import com.wellebex.hybrid.manager.HybridCore;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import replacement.AppServer;

/** A page's native.* actions (NativeJSAPI, WebImageClickManager) and their error answers. */
@RunWith(RobolectricTestRunner.class)
public class NativeJSAPITest {

    private AppServer server;
    /**
     * The WebView of the first page after start, the home tab; most tests call actions on it.
     */
    private WebView page;

    @Before
    public void setUp() throws Exception {
        server = new AppServer();
        Phone.useServers(server);
        Phone.start();
        page = Phone.webPages().get(0).getWebView();
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Example: call("version", "{}") sends native.version with "[{}]" and returns the parsed
     * answer.
     */
    private JSONObject call(String action, String args) throws Exception {
        return Phone.answer(Phone.call(page, "LightJSBridgePlugin", "native." + action, "[" + args + "]"));
    }

    /**
     * Throws a JSONException when the answer has no data object, so a success check also fails on
     * an error answer.
     */
    private JSONObject data(String action, String args) throws Exception {
        return call(action, args).getJSONObject("data");
    }

    /**
     * Reads the error code as a string, such as "10000".
     */
    private String error(String action, String args) throws Exception {
        return call(action, args).getJSONObject("info").getString("errorcode");
    }

    @Test
    public void deviceAndAppInfo() throws Exception {
        JSONObject info = data("getSystemInfo", "{}");
        assertEquals("Android", info.getString("platform"));
        assertEquals("1.0.1", info.getString("version"));
        // getSystemInfo and getUDID report the same device id.
        assertEquals(data("getUDID", "{}").getString("UDID"), info.getString("UDID"));
        assertEquals("1.0.1", data("version", "{}").getString("version"));
    }

    @Test
    public void dataIsWrittenReadAndDeletedPerDomainAndScope() throws Exception {
        // Without a domain, the value is stored as config under key and scope joined by an
        // underscore, so color with scope quote becomes color_quote, as the readConfig check below
        // shows; the memory domain keeps a separate value for the same key.
        data("writeData", "{\"key\":\"color\",\"value\":{\"up\":\"red\"},\"scope\":\"quote\"}");
        data("writeData", "{\"key\":\"color\",\"value\":\"blue\",\"scope\":\"quote\",\"domain\":\"memory\"}");
        assertEquals("red", data("readData", "{\"key\":\"color\",\"scope\":\"quote\"}").getJSONObject("result").getString("up"));
        assertEquals("blue", data("readData", "{\"key\":\"color\",\"scope\":\"quote\",\"domain\":\"memory\"}").getString("result"));
        assertEquals("{\"up\":\"red\"}", HybridCore.getInstance().readConfig("color_quote"));

        // deleting from memory keeps the file's value
        data("deleteData", "{\"key\":\"color\",\"scope\":\"quote\",\"domain\":\"memory\"}");
        // A deleted memory value answers 10005, while the stored config value is still read.
        assertEquals("10005", error("readData", "{\"key\":\"color\",\"scope\":\"quote\",\"domain\":\"memory\"}"));
        assertEquals("red", data("readData", "{\"key\":\"color\",\"scope\":\"quote\"}").getJSONObject("result").getString("up"));
        data("deleteData", "{\"key\":\"color\",\"scope\":\"quote\"}");
        assertEquals("", HybridCore.getInstance().readConfig("color_quote"));

        // A missing key answers 10000, while an empty key answers 10005.
        assertEquals("10000", error("writeData", "{\"value\":1}"));
        assertEquals("10005", error("writeData", "{\"key\":\"\",\"value\":1}"));
        assertEquals("10000", error("readData", "{}"));
        assertEquals("10000", error("deleteData", "{}"));
    }

    @Test
    public void clipboardKeepsTheText() throws Exception {
        data("setClipBoardContent", "{\"value\":\"600570\"}");
        assertEquals("600570", data("getClipBoardContent", "{}").getString("result"));
        // An empty value answers 10005, while a missing value answers 10000.
        assertEquals("10005", error("setClipBoardContent", "{\"value\":\"\"}"));
        assertEquals("10000", error("setClipBoardContent", "{}"));
    }

    @Test
    public void fetchUrlReturnsTheServersAnswer() throws Exception {
        // The answer carries the response's MIME type and its body as a string in result.
        JSONObject fetched = data("fetchURL", "{\"url\":\"" + server.url("/web/quote.json") + "\"}");
        assertEquals("application/json", fetched.getString("MIMEType"));
        assertEquals("恒生电子", new JSONObject(fetched.getString("result")).getString("name"));
        // For fetchURL, a missing url answers 10005, while an address the server does not have
        // answers 10000.
        assertEquals("10005", error("fetchURL", "{}"));
        assertEquals("10000", error("fetchURL", "{\"url\":\"" + server.url("/web/none.json") + "\"}"));
    }

    @Test
    public void backAndCloseLeaveThePage() throws Exception {
        // Tab 0 is made current before news opens from whatever activity is on top.
        Phone.call(page, "LightJSBridgePlugin", "native.switchTab", "[{\"index\":0}]");
        com.wellebex.gmubase.manager.GmuManager.getInstance().openGmu(Phone.top(), "gmu://web#news");
        Phone.follow();
        CommonWebFragment news = Phone.webPages().get(0);
        // back with number 1 leaves news and returns to the tab screen, as close does below.
        assertEquals("success", Phone.answer(Phone.call(news.getWebView(), "LightJSBridgePlugin", "native.back", "[{\"number\":1}]"))
                .getJSONObject("data").getString("result"));
        assertTrue(Phone.follow() instanceof com.wellebex.frameworkgmu.GMUActivity);

        com.wellebex.gmubase.manager.GmuManager.getInstance().openGmu(Phone.top(), "gmu://web#news");
        Phone.follow();
        Phone.call(Phone.webPages().get(0).getWebView(), "LightJSBridgePlugin", "native.close", "[{}]");
        assertTrue(Phone.follow() instanceof com.wellebex.frameworkgmu.GMUActivity);
    }

    /** the phone's contacts */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Ignores the uri, projection, selection and order, and always returns one contact
            // row.
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER});
            cursor.addRow(new Object[]{"Li", "13800000000"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void contactsAreReadFromThePhone() throws Exception {
        // Before the provider is registered, getContactInfo answers 10000.
        assertEquals("10000", error("getContactInfo", "{}"));
        ProviderInfo info = new ProviderInfo();
        info.authority = ContactsContract.AUTHORITY;
        // Registering under ContactsContract.AUTHORITY makes the app's contacts query reach the
        // Contacts class above.
        Robolectric.buildContentProvider(Contacts.class).create(info);
        Phone.call(page, "LightJSBridgePlugin", "native.getContactInfo", "[{}]");
        // This answer is read from the last URL the WebView's shadow recorded as loaded, not
        // through Phone.answer.
        String answer = org.robolectric.Shadows.shadowOf(page).getLastLoadedUrl();
        assertTrue(answer, answer.contains("{\"contactName\":\"Li\",\"contactTelphone\":\"13800000000\"}"));
    }

    /**
     * The ListView of the most recently shown dialog, which holds the image action menu.
     */
    private static ListView imageMenu() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return (ListView) dialog.findViewById(com.wellebex.webgmu.R.id.lv_dialog);
    }

    /**
     * NATIVE graphics mode makes Robolectric produce real bitmap pixels, which the PNG encoding
     * below and reading the QR code need.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imageActionRecognisesTheQrCodeAndSavesThePicture() throws Exception {
        String target = server.url("/web/page.html");
        // The picture address carries the target page, URL-encoded, in its text parameter;
        // choosing the QR item must open exactly that page.
        Phone.call(page, "LightJSBridgePlugin", "native.imageAction", "[{\"image\":\"" + server.url("/web/qr.png?text=" + URLEncoder.encode(target, "UTF-8")) + "\"}]");
        // share (the app's share config has keys), save, and the QR code found in the picture
        Phone.waitFor(() -> imageMenu().getAdapter().getCount() == 3);
        assertEquals("识别图中二维码", imageMenu().getAdapter().getItem(2));
        // Position 2 is the QR item, the third entry.
        imageMenu().performItemClick(null, 2, 2);
        assertTrue(Phone.follow() instanceof FragmentWrapperActivity);
        assertEquals(target, Phone.pageLoaded(Phone.webPages().get(0)));

        // a picture in the page itself (base64) is saved to the gallery
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8x8 blank bitmap encoded as PNG and sent inline as a data URI, so no server request
        // is involved.
        android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        Phone.call(Phone.webPages().get(0).getWebView(), "LightJSBridgePlugin", "native.imageAction",
                "[{\"image\":\"data:image/png;base64," + android.util.Base64.encodeToString(png.toByteArray(), android.util.Base64.NO_WRAP) + "\"}]");
        Phone.waitFor(() -> imageMenu() != null);
        // Position 1 is the save item; Phone.idle lets the save finish before the toast is read.
        imageMenu().performItemClick(null, 1, 1);
        Phone.idle();
        assertEquals("保存图片成功", ShadowToast.getTextOfLatestToast());
    }
}
