/*
 * Static helpers that turn a URL, an asset icon, a Base64 string or a content URI into a Bitmap,
 * and a Bitmap into Base64. The loaders catch IOException, print the stack trace and return null,
 * so callers must handle a null result; BitmapFactory also returns null for bytes it cannot
 * decode.
 */
package com.wellebex.gmubase.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片工具：网络图片、gmu图标、base64互转(不含"base64://"前缀)、按大小采样读取
 */
public class ImageTool {

    /**
     * 同步下载图片，失败时返回null
     */
    public static Bitmap getImageFromUrl(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Five seconds to connect and ten to read; a timeout surfaces as an IOException and
            // yields null.
            conn.setConnectTimeout(5 * 1000);
            conn.setReadTimeout(10 * 1000);
            InputStream in = conn.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * gmu/gmu_icon/下的png图标，不存在时返回null
     */
    public static Bitmap getImageFromGmuIconFolder(Context context, String name) {
        try {
            // The name is given without its extension: "star" opens gmu/gmu_icon/star.png from the
            // app assets.
            InputStream in = context.getAssets().open(String.format("gmu/gmu_icon/%s.png", name));
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String bitmapToBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 is ignored; NO_WRAP keeps the result on one line
        // with no newlines.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    public static Bitmap base64ToBitmap(String base64Data) {
        // DEFAULT decoding also accepts input that contains line breaks.
        byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * 读取uri指向的图片，按2的幂采样使宽高不小于maxWidth/maxHeight中的一边，失败时返回null
     */
    public static Bitmap decodeUriAsBitmap(Context context, Uri uri, int maxWidth, int maxHeight) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the image size; no pixel memory is allocated.
            options.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int sample = 1;
            // Doubles the sample while one more halving would still keep both sides at or above
            // the limits; a 4000x3000 image with limits 1000x1000 stops at 2 and decodes to about
            // 2000x1500, because 3000/4 is below 1000.
            while (options.outWidth / (sample * 2) >= maxWidth && options.outHeight / (sample * 2) >= maxHeight) {
                sample *= 2;
            }
            options.inSampleSize = sample;
            options.inJustDecodeBounds = false;
            in = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
