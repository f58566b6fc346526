/*
 * Wraps the platform Camera in one shared instance: openDriver opens it and attaches the preview
 * surface, startPreview and stopPreview track a previewing flag, and frame and focus requests
 * answer through Handler messages. Each request is skipped unless the camera is open and
 * previewing, so callers need no checks.
 */
package com.wellebex.scanninggmu;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * 摄像头管理：打开、预览、取一帧预览数据交给解码线程、自动对焦。
 * 摄像头是设备，这里只调用系统的Camera接口；没有摄像头时各方法什么也不做。
 */
public final class CameraManager {

    private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

    private static CameraManager cameraManager;

    private final Context context;
    private Camera camera;
    private boolean previewing;

    private CameraManager(Context context) {
        this.context = context;
    }

    /**
     * Replaces the instance only when none exists or the current one has no open camera, so an
     * open camera is kept; the application context is stored rather than the caller's.
     */
    public static void init(Context context) {
        if (cameraManager == null || cameraManager.camera == null) {
            cameraManager = new CameraManager(context.getApplicationContext());
        }
    }

    /**
     * Null until init has run.
     */
    public static CameraManager get() {
        return cameraManager;
    }

    /**
     * 打开摄像头并把预览画面输出到holder
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        // A second call while the camera is open does nothing and leaves the first surface
        // attached.
        if (camera == null) {
            camera = Camera.open();
            // Camera.open returns null when the device has no back-facing camera.
            if (camera == null) {
                throw new IOException("no camera");
            }
            camera.setPreviewDisplay(holder);
            // 竖屏显示预览
            if (context.getResources().getConfiguration().orientation
                    == android.content.res.Configuration.ORIENTATION_PORTRAIT) {
                camera.setDisplayOrientation(90);
            }
        }
    }

    public void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            // Drops the pending frame callback and cancels focusing before the preview stops.
            camera.setOneShotPreviewCallback(null);
            camera.cancelAutoFocus();
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * 取下一帧预览数据，以 message(obj=数据, arg1=宽, arg2=高) 发给handler
     */
    public void requestPreviewFrame(final Handler handler, final int message) {
        if (camera != null && previewing) {
            // The callback is one-shot, so each further frame must be requested again, as the
            // decode_failed path in CaptureActivityHandler does.
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    Camera.Size size = camera.getParameters().getPreviewSize();
                    handler.obtainMessage(message, size.width, size.height, data).sendToTarget();
                }
            });
        }
    }

    /**
     * 对焦完成后隔一段时间再发message，由handler决定是否继续对焦
     */
    public void requestAutoFocus(final Handler handler, final int message) {
        if (camera != null && previewing) {
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    // Sent whether or not focusing succeeded, after a 1.5 s pause.
                    handler.sendEmptyMessageDelayed(message, AUTO_FOCUS_INTERVAL_MS);
                }
            });
        }
    }

    /**
     * 预览数据(YUV)取中间的正方形取景区域
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        // Crops a centred square 5/8 of the shorter side, in raw frame coordinates. Example:
        // 1280x720 gives side 450, left 415, top 135.
        int side = Math.min(width, height) * 5 / 8;
        return new PlanarYUVLuminanceSource(data, width, height,
                (width - side) / 2, (height - side) / 2, side, side, false);
    }
}
