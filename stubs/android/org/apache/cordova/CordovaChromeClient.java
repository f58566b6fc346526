/*
 * Stand-in for Apache Cordova Android 3.x (org.apache.cordova), a library no registry serves as a
 * jar, in the modified form this project calls: a page's file input opens a chooser (gallery, or a
 * camera picture stored through MediaStore) with request code 5173 (5174 on Android 5 and later);
 * the host (HybridView.onActivityResult) answers the page's callback. Titles go to postMessage.
 */
package org.apache.cordova;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.io.InputStream;

public class CordovaChromeClient extends WebChromeClient {

    public static final int FILECHOOSER_RESULTCODE = 5173;
    public static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 5174;

    /** Where the camera writes the picture taken from the last chooser. */
    private static Uri sCaptureUri;

    protected CordovaInterface cordova;
    CordovaWebView appView;
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadMessages;

    public CordovaChromeClient(CordovaInterface cordova) {
        this.cordova = cordova;
    }

    public CordovaChromeClient(CordovaInterface ctx, CordovaWebView app) {
        this.cordova = ctx;
        this.appView = app;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        appView.postMessage("onReceivedTitle", title);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        openFileChooser(uploadMsg, acceptType, "");
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        mUploadMessage = uploadMsg;
        startChooser(FILECHOOSER_RESULTCODE);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        mUploadMessages = filePathCallback;
        startChooser(FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
        return true;
    }

    private void startChooser(int requestCode) {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        pick.setType("image/*");
        Intent chooser = Intent.createChooser(pick, "File Chooser");
        try {
            sCaptureUri = cordova.getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, sCaptureUri);
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        } catch (Exception e) {
            sCaptureUri = null;
        }
        cordova.startActivityForResult(null, chooser, requestCode);
    }

    public ValueCallback<Uri> getValueCallback() {
        return mUploadMessage;
    }

    public ValueCallback<Uri[]> getValueCallbackForAndroid5() {
        return mUploadMessages;
    }

    /** @return the picture the camera took for the last chooser, or null when it took none */
    public static Uri getImageContentUri(Context context) {
        Uri uri = sCaptureUri;
        sCaptureUri = null;
        if (uri == null) {
            return null;
        }
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            int first = in == null ? -1 : in.read();
            if (in != null) {
                in.close();
            }
            if (first != -1) {
                return uri;
            }
            context.getContentResolver().delete(uri, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
