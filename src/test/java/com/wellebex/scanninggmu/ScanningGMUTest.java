/*
 * Tests the scanner under Robolectric with native graphics, feeding it pictures written into the
 * MediaStore from the test server and handed back as a simulated gallery result. Each test gets a
 * new server, registered with Phone in setUp and closed in tearDown, and the camera permission is
 * granted up front. Each test calls Phone.start before opening the scanner, from the menu or from
 * a page's qrcode.scan call. The pick helper then supplies a picture and waits for the scanner to
 * finish or start another activity, which Phone.follow takes up.
 */
package com.wellebex.scanninggmu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.wellebex.application.base.Phone;
import com.wellebex.gmubase.widget.CommonWebFragment;
import com.wellebex.megmu.MeGMUTest;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import replacement.AppServer;

/** Scanning pictures from the gallery: the result page, its label and link, the history; a page's qrcode.scan and qrcode.gen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanningGMUTest {

    /**
     * Replaced in every setUp, so no test sees another test's server.
     */
    private AppServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new AppServer();
        Phone.useServers(server);
        app = RuntimeEnvironment.getApplication();
        // Granted before each test, ahead of the scanner activity that every scanning test opens.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        // Closing here lets the next setUp start its own server cleanly.
        server.close();
    }

    /** A picture in the phone's gallery, fetched from the server (its QR codes are drawn there). */
    private Uri galleryPicture(String path) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "picture.png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // The returned content URI is where the downloaded bytes are written next, and it is what
        // pick hands back.
        Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // Both streams are closed by try-with-resources even if the copy throws.
        try (InputStream in = new URL(server.url(path)).openStream(); OutputStream out = app.getContentResolver().openOutputStream(uri)) {
            out.write(in.readAllBytes());
        }
        return uri;
    }

    private Uri qrPicture(String text) throws Exception {
        // The text is URL-encoded so spaces and Chinese characters survive as a query value; for
        // example "first" becomes /web/qr.png?text=first.
        return galleryPicture("/web/qr.png?text=" + URLEncoder.encode(text, "UTF-8"));
    }

    private static ScanningGMUActivity openScanner() throws Exception {
        // The cast fails the test if the "扫一扫" menu item opens a different activity.
        return (ScanningGMUActivity) MeGMUTest.openFromMeMenu("扫一扫");
    }

    /** Taps the scanner's album item and picks the picture in the gallery app; waits until the scanner is done. */
    private void pick(ScanningGMUActivity scanner, Uri picture) throws Exception {
        scanner.findViewById(R.id.QiiCommonInteractItem).performClick();
        Intent gallery = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // Delivers the picture URI as if the gallery app had returned RESULT_OK for the pick
        // intent.
        shadowOf(scanner).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picture));
        // The scanner ends in one of two ways, finishing itself or starting another activity, so
        // the wait accepts either; peek leaves that activity queued for Phone.follow.
        Phone.waitFor(() -> scanner.isFinishing() || shadowOf(app).peekNextStartedActivity() != null);
    }

    private static String text(Activity activity, int id) {
        // Assumes the view with this id is a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aGalleryPictureIsDecodedOntoTheResultPageWhichLabelsItAndOpensItsLink() throws Exception {
        String link = server.url("/web/page.html");
        Phone.start();
        ScanningGMUActivity scanner = openScanner();
        assertEquals("扫一扫", scanner.getHeader().getTitle().toString());

        pick(scanner, qrPicture(link));
        QRCodeResultActivity result = (QRCodeResultActivity) Phone.follow();
        assertEquals(link, text(result, R.id.ScanBarCodeShowTV02));
        // A new scan has no label until one is saved.
        assertEquals("", text(result, R.id.qii_qr_code_label));

        result.findViewById(R.id.qii_qr_code_add_link).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.qii_qr_code_input)).setText("官网");
        dialog.findViewById(R.id.qii_qr_code_save).performClick();
        assertEquals("官网", text(result, R.id.qii_qr_code_label));
        // The label is also expected in the database for this link, as returned by getRowId(link,
        // 1).
        assertEquals("官网", ScanningGMUActivity.DBHelper.getInstance(app).getRowId(link, 1));

        result.findViewById(R.id.qii_qr_code_open_link).performClick();
        Phone.follow();
        CommonWebFragment web = Phone.webPages().get(0);
        // The open-link button leads to the first web page loading exactly the scanned link.
        assertEquals(link, Phone.pageLoaded(web));
    }

    @Test
    public void theHistoryListsOpensAndDeletesTheScans() throws Exception {
        Phone.start();
        ScanningGMUActivity scanner = openScanner();
        pick(scanner, qrPicture("first"));
        Phone.follow();
        // Going back returns to the same scanner, so it can pick again.
        Phone.back();
        pick(scanner, qrPicture("second"));
        Phone.follow();
        Phone.back();

        scanner.getHeader().getRightBtn1().performClick();
        QRCodeHistoryActivity history = (QRCodeHistoryActivity) Phone.follow();
        ListView list = (ListView) history.findViewById(R.id.refresh_list);
        shadowOf(list).populateItems();
        assertEquals(2, list.getCount());
        // findViewById returns the first matching row, so the newest scan, "second", is expected
        // on top.
        assertEquals("second", text(history, R.id.OrCodeTv));

        shadowOf(list).performItemClick(1);
        QRCodeResultActivity result = (QRCodeResultActivity) Phone.follow();
        assertEquals("first", text(result, R.id.ScanBarCodeShowTV02));
        // For text that is not a link, such as "first", the open-link button is expected to be
        // gone.
        assertEquals(View.GONE, result.findViewById(R.id.qii_qr_code_open_link).getVisibility());
        Phone.back();

        // Deletes row 0, which holds "second", leaving only "first".
        list.getChildAt(0).findViewById(R.id.CanDeleteRefreshLvSwipeItemTrashIv).performClick();
        shadowOf(list).populateItems();
        assertEquals(1, list.getCount());
        assertEquals("first", text(history, R.id.OrCodeTv));
        history.getHeader().getRightBtn1().performClick();
        // The header button clears the whole history; idling lets that finish before the count is
        // checked.
        Phone.idle();
        assertEquals(0, list.getCount());
        assertTrue(history.findViewById(R.id.empty).isShown());
    }

    @Test
    public void aPictureWithoutACodeIsToldAndClosesTheScanner() throws Exception {
        Phone.start();
        ScanningGMUActivity scanner = openScanner();

        // The icon holds no QR code, so the scanner should report that and close instead of
        // showing a result page.
        pick(scanner, galleryPicture("/web/icon.png"));

        assertTrue(scanner.isFinishing());
        assertEquals("未识别到二维码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPagesScanIsAnsweredToThePageAndALaterScanFromTheAppShowsTheResultPage() throws Exception {
        Phone.start();
        CommonWebFragment home = Phone.webPages().get(0);
        Phone.call(home.getWebView(), "LightJSBridgePlugin", "qrcode.scan", "[{}]");
        ScanningGMUActivity scanner = (ScanningGMUActivity) Phone.follow();
        // Opened for a page, the scanner hides its header.
        assertFalse(scanner.getHeader().isShown());

        pick(scanner, qrPicture("600570"));
        assertTrue(scanner.isFinishing());
        // The page receives a success callback with id 'cb', status 1 and the decoded text as
        // data.result.
        assertEquals("javascript:cordova.callbackFromNative('cb',true,1,[{\"data\":{\"result\":\"600570\"}}],true);",
                shadowOf(home.getWebView()).getLastLoadedUrl());
        // Moves on from the finished scanner before scanning from the menu.
        Phone.follow();

        pick(openScanner(), qrPicture("600571"));
        // A later menu scan goes to the result page again, so the earlier page request did not
        // carry over.
        assertTrue(Phone.follow() instanceof QRCodeResultActivity);
    }

    @Test
    public void aPageGetsTheQrCodeOfItsTextAsBase64() throws Exception {
        Phone.start();
        CommonWebFragment home = Phone.webPages().get(0);

        String js = Phone.call(home.getWebView(), "LightJSBridgePlugin", "qrcode.gen", "[{\"desc\":\"恒生 600570\",\"size\":\"400\"}]");
        // Cuts the argument array out of the returned JavaScript, from the first '[' to the last
        // ']'; the first element's data.result holds the Base64 PNG.
        String result = new JSONArray(js.substring(js.indexOf('['), js.lastIndexOf(']') + 1)).getJSONObject(0).getJSONObject("data").getString("result");
        byte[] png = Base64.decode(result, Base64.NO_WRAP);
        Bitmap code = BitmapFactory.decodeByteArray(png, 0, png.length);
        // The test expects 200 pixels wide even though size asked for "400".
        assertEquals(200, code.getWidth());
        int[] pixels = new int[200 * 200];
        code.getPixels(pixels, 0, 200, 0, 0, 200, 200);
        // ARGB pixels become luminance, then a binarized image that ZXing can read.
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(200, 200, pixels)));
        // Decoding the image must give back the exact desc text, Chinese characters included.
        assertEquals("恒生 600570", new QRCodeReader().decode(image).getText());

        // Without size, the call is expected to fail with status 5 and error code 20204.
        assertTrue(Phone.call(home.getWebView(), "LightJSBridgePlugin", "qrcode.gen", "[{\"desc\":\"x\"}]").contains("'cb',false,5,[{\"info\":{\"errorcode\":\"20204\""));
    }
}
