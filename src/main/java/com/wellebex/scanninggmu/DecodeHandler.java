/*
 * Decodes on the decode thread: a camera frame arrives as YUV bytes with its width and height, and
 * a chosen picture arrives as a Bitmap. Each is wrapped as a luminance source, binarized and read,
 * and the outcome is posted to the activity's handler. Failed frames and failed pictures get
 * different messages, so the scanning loop can either ask for another frame or report that no code
 * was found.
 */
package com.wellebex.scanninggmu;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

/**
 * 在解码线程中识别：decode 为摄像头预览帧，decode_withoutrec 为选取的图片(Bitmap)；
 * 结果发回扫码界面的CaptureActivityHandler
 */
final class DecodeHandler extends Handler {

    private final ScanningGMUActivity activity;
    private final MultiFormatReader multiFormatReader = new MultiFormatReader();
    private final MultiFormatReader stillImageReader = new MultiFormatReader();

    DecodeHandler(ScanningGMUActivity activity, Map<DecodeHintType, Object> hints) {
        this.activity = activity;
        multiFormatReader.setHints(hints);
        // 图片不限时间，尽量识别
        Map<DecodeHintType, Object> stillHints = new EnumMap<DecodeHintType, Object>(hints);
        stillHints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        stillImageReader.setHints(stillHints);
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.decode) {
            LuminanceSource source = CameraManager.get().buildLuminanceSource((byte[]) message.obj, message.arg1, message.arg2);
            Result result = decode(multiFormatReader, source);
            reply(result != null ? R.id.decode_succeeded : R.id.decode_failed, result);
        } else if (message.what == R.id.decode_withoutrec) {
            Bitmap bitmap = (Bitmap) message.obj;
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // getPixels fills one ARGB int per pixel, row by row, with the stride equal to the
            // width.
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            Result result = decode(stillImageReader, new RGBLuminanceSource(width, height, pixels));
            reply(result != null ? R.id.decode_succeeded : R.id.decode_local_failed, result);
        } else if (message.what == R.id.quit) {
            // Ends Looper.loop in DecodeThread.run, letting the thread finish.
            Looper.myLooper().quit();
        }
    }

    private Result decode(MultiFormatReader reader, LuminanceSource source) {
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException re) {
            return null;
        } finally {
            // Reset runs after both success and failure, so each image starts with a fresh reader.
            reader.reset();
        }
    }

    private void reply(int what, Result result) {
        Handler handler = activity.getHandler();
        // When the activity has no handler, the result is dropped.
        if (handler != null) {
            Message.obtain(handler, what, result).sendToTarget();
        }
    }
}
