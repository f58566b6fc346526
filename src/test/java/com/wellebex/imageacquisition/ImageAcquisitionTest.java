/*
 * Checks the bridge action native.chooseImage from the app's first web page, one pick mode per
 * test: album, camera with crop, and the multi-pick album. Each test starts the app against a
 * replacement AppServer, calls the action with JSON parameters and taps an item in the action
 * sheet dialog. The test then plays the outside app itself, writing a JPEG where the started
 * intent points and answering it with receiveResult. Finally it reads back the JavaScript the page
 * was last sent and decodes the base64 images to check their sizes. NATIVE graphics mode makes
 * Bitmap compress and decode produce real pixels and dimensions.
 */
package com.wellebex.imageacquisition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;

import com.wellebex.application.base.Phone;
import com.wellebex.imageacquisition.mutilimagechoose.Bimp;
import com.wellebex.imageacquisition.mutilimagechoose.activity.AlbumActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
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

/** A page's native.chooseImage: the action sheet's camera, album and multi-pick album, the images sent back as base64. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageAcquisitionTest {

    private AppServer server;
    private Application app;
    private Activity main;
    private WebView page;

    @Before
    public void setUp() throws Exception {
        server = new AppServer();
        // The replacement server is registered before Phone.start(), and the first web page's
        // WebView is kept for the bridge calls and answers.
        Phone.useServers(server);
        app = RuntimeEnvironment.getApplication();
        main = Phone.start();
        page = Phone.webPages().get(0).getWebView();
    }

    @After
    public void tearDown() {
        server.close();
    }

    private static Bitmap picture(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The colour is arbitrary and only the dimensions are checked.
        bitmap.eraseColor(0xff1a7ce6);
        return bitmap;
    }

    private static void write(Bitmap bitmap, OutputStream out) throws Exception {
        // JPEG at quality 90; closing the stream completes the file before anyone reads it.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }

    /** A photo in the phone's gallery. */
    private Uri galleryPicture(int width, int height) throws Exception {
        // Inserting into MediaStore gives a content Uri, and writing the JPEG through it makes a
        // real gallery entry that the album and multi-pick tests find.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "photo.jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        write(picture(width, height), app.getContentResolver().openOutputStream(uri));
        return uri;
    }

    /** The page calls native.chooseImage and the user taps the action sheet's item. */
    private void choose(String params, int item) {
        // The parameters are wrapped in brackets because the bridge takes its arguments as a JSON
        // array.
        Phone.call(page, "LightJSBridgePlugin", "native.chooseImage", "[" + params + "]");
        // item is a view id inside the action sheet, which is the most recently shown dialog.
        ShadowDialog.getLatestDialog().findViewById(item).performClick();
    }

    /** @return what the page was sent */
    private JSONObject answer() throws Exception {
        String js = shadowOf(page).getLastLoadedUrl();
        // The last loaded URL is JavaScript carrying a JSON array, so the text from the first '['
        // to the last ']' is parsed. Element 0 holds the reply and its "data" object holds the
        // result.
        return new JSONArray(js.substring(js.indexOf('['), js.lastIndexOf(']') + 1)).getJSONObject(0).getJSONObject("data");
    }

    private static Bitmap image(String base64) {
        // Base64.DEFAULT accepts line breaks in the text; BitmapFactory returns null if the bytes
        // are not an image.
        byte[] jpeg = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    @Test
    public void anAlbumPictureComesBackResizedToMaxWidth() throws Exception {
        choose("{\"imagePickType\":\"album\",\"cropPhoto\":false,\"maxWidth\":100}", R.id.qii_btn_photos);
        // In album mode the sheet has no camera button, so the lookup finds nothing.
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.qii_btn_camera));
        Intent gallery = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());

        // A 400x200 picture with maxWidth 100 keeps its 2:1 shape: width 100, height 200*100/400 =
        // 50.
        shadowOf(main).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(galleryPicture(400, 200)));

        Bitmap sent = image(answer().getString("result"));
        assertEquals(100, sent.getWidth());
        assertEquals(50, sent.getHeight());
    }

    @Test
    public void aPhotoIsCroppedToTheAspectAndMaxWidth() throws Exception {
        choose("{\"imagePickType\":\"camera\",\"aspectXY\":\"4:3\",\"maxWidth\":400}", R.id.qii_btn_camera);

        // the camera app writes the photo where it is told
        Intent camera = shadowOf(app).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // EXTRA_OUTPUT is where the action asks the camera to write, and the test writes a
        // 1200x1200 photo there.
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        write(picture(1200, 1200), app.getContentResolver().openOutputStream(photo));
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, new Intent());

        // the crop app cuts the photo to the asked aspect and size
        Intent crop = shadowOf(app).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(photo, crop.getData());
        assertEquals(4, crop.getIntExtra("aspectX", 0));
        assertEquals(3, crop.getIntExtra("aspectY", 0));
        Bitmap taken;
        try (InputStream in = app.getContentResolver().openInputStream(crop.getData())) {
            taken = BitmapFactory.decodeStream(in);
        }
        // Acting as the crop app: rows 150 to 1049 give a centred 1200x900 band, which is 4:3, and
        // that band is scaled to the asked outputX and outputY. The image sent to the page is then
        // expected at 400x300.
        Bitmap cropped = Bitmap.createScaledBitmap(Bitmap.createBitmap(taken, 0, 150, 1200, 900),
                crop.getIntExtra("outputX", 0), crop.getIntExtra("outputY", 0), true);
        // The crop result goes to the plain file path of the crop intent's own EXTRA_OUTPUT, not
        // to the photo's Uri.
        write(cropped, new FileOutputStream(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())));
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent());

        Bitmap sent = image(answer().getString("result"));
        assertEquals(400, sent.getWidth());
        assertEquals(300, sent.getHeight());
    }

    @Test
    public void theMultiPickAlbumSendsUpToMaxCountPictures() throws Exception {
        // Three 300x200 pictures give the album grid three items.
        for (int i = 0; i < 3; i++) {
            galleryPicture(300, 200);
        }
        choose("{\"imagePickType\":\"mutil-album\",\"maxCount\":2,\"maxWidth\":100}", R.id.qii_btn_photos_mutil);
        // Phone.follow returns the activity the tap started, here the album.
        AlbumActivity album = (AlbumActivity) Phone.follow();
        GridView grid = (GridView) album.findViewById(R.id.myGrid);
        shadowOf(grid).populateItems();
        assertEquals(3, grid.getCount());

        // With maxCount 2 the third click is refused with a toast, so only the first two items
        // carry the chosen mark.
        for (int i = 0; i < 3; i++) {
            shadowOf(grid).performItemClick(i);
        }
        assertEquals("最多选择2张图片", ShadowToast.getTextOfLatestToast());
        shadowOf(grid).populateItems();
        assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.choosedbt).getVisibility());
        assertEquals(View.GONE, grid.getChildAt(2).findViewById(R.id.choosedbt).getVisibility());
        Button ok = (Button) album.findViewById(R.id.ok_button);
        // The button shows chosen/maximum, 2/2 here.
        assertEquals("完成(2/2)", ok.getText().toString());
        ok.performClick();

        assertTrue(album.isFinishing());
        JSONArray images = answer().getJSONArray("imageBase64");
        assertEquals(2, images.length());
        // Each 300x200 picture is scaled to width 100, so its height is 200*100/300 = 66.67, and
        // the sent image comes back 66 high.
        assertEquals(100, image(images.getString(0)).getWidth());
        assertEquals(66, image(images.getString(1)).getHeight());
        // After sending, the shared static selection list Bimp.tempSelectBitmap is expected to be
        // empty, so a later pick starts with nothing chosen.
        assertTrue(Bimp.tempSelectBitmap.isEmpty());
    }
}
