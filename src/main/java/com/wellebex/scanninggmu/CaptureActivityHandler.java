/*
 * Runs the scanning loop on the UI thread: it starts the decode thread and the preview, sends
 * camera frames to the decode thread, and on decode_failed asks for another frame. The state field
 * gates auto-focus, which re-arms only in PREVIEW, so focusing stops after a success or after
 * quitSynchronously.
 */
package com.wellebex.scanninggmu;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.Vector;

/**
 * 扫码界面的消息处理：启动解码线程和预览，接收解码结果并交给ScanningGMUActivity
 */
public final class CaptureActivityHandler extends Handler {

    private enum State {
        PREVIEW, SUCCESS, DONE
    }

    private final ScanningGMUActivity activity;
    final DecodeThread decodeThread;
    private State state;

    public CaptureActivityHandler(ScanningGMUActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        this.activity = activity;
        decodeThread = new DecodeThread(activity, decodeFormats, characterSet);
        decodeThread.start();
        // Set to SUCCESS so that restartPreviewAndDecode below goes ahead and moves to PREVIEW.
        state = State.SUCCESS;
        // 摄像头未打开时（如识别相册图片）预览与取帧不做任何事
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.auto_focus) {
            if (state == State.PREVIEW) {
                CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
            }
        } else if (message.what == R.id.decode_succeeded) {
            state = State.SUCCESS;
            // Leaves state at SUCCESS, so the next auto_focus message does not request focusing
            // again.
            activity.handleDecode((Result) message.obj, null);
        } else if (message.what == R.id.decode_failed) {
            // 本帧未识别，继续取下一帧
            state = State.PREVIEW;
            CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
        } else if (message.what == R.id.decode_local_failed) {
            Toast.makeText(activity, "未识别到二维码", Toast.LENGTH_LONG).show();
            activity.decodeLocalFail();
        }
    }

    public void quitSynchronously() {
        state = State.DONE;
        CameraManager.get().stopPreview();
        // Asks the decode looper to quit, waits at most 500 ms for the thread, then drops result
        // messages still queued on this handler.
        Message.obtain(decodeThread.getHandler(), R.id.quit).sendToTarget();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // 继续退出
        }
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
        removeMessages(R.id.decode_local_failed);
    }

    private void restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
            CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
            activity.drawViewfinder();
        }
    }
}
