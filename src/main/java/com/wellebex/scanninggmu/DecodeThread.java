/*
 * Owns the thread that decodes images: the constructor builds the hints, run creates a
 * DecodeHandler on this thread's looper, and getHandler lets other threads wait for that handler.
 */
package com.wellebex.scanninggmu;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * 解码线程：在自己的Looper上运行DecodeHandler，识别预览帧或选取的图片
 */
final class DecodeThread extends Thread {

    private final ScanningGMUActivity activity;
    private final Map<DecodeHintType, Object> hints;
    private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
    private Handler handler;

    DecodeThread(ScanningGMUActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        this.activity = activity;
        hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        // The isEmpty check also matters because EnumSet.copyOf throws on an empty collection that
        // is not an EnumSet.
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            // 默认识别二维码及常用一维码
            hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.DATA_MATRIX,
                    BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E,
                    BarcodeFormat.CODE_39, BarcodeFormat.CODE_128, BarcodeFormat.ITF));
        } else {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.copyOf(decodeFormats));
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
    }

    Handler getHandler() {
        try {
            // Blocks until run has created the handler, and the latch makes that handler visible
            // to the caller's thread; if interrupted, it may return null.
            handlerInitLatch.await();
        } catch (InterruptedException ie) {
            // 继续返回当前的handler
        }
        return handler;
    }

    @Override
    public void run() {
        // prepare must come first, because a Handler binds to the looper of the thread that
        // creates it.
        Looper.prepare();
        handler = new DecodeHandler(activity, hints);
        handlerInitLatch.countDown();
        Looper.loop();
    }
}
