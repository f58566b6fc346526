/*
 * Runs one widget's H5 resource update synchronously on the calling thread. It requests the
 * widget's zip from the update server; on HTTP 200 it saves the zip to the cache, unzips it into
 * the files directory and registers this session with H5ResourceUpdateSessionManager, which also
 * answers URL matching for the widget. Errors are only logged, and a Looper-driven worker thread
 * is shut down when the update ends.
 */
package com.wellebex.h5update;

import android.content.Context;
import android.os.Looper;

import com.wellebex.gmubase.R;
import com.wellebex.gmubase.network.HttpManager;
import com.wellebex.gmubase.utils.LogUtils;
import com.wellebex.hybrid.manager.HybridApplication;
import com.wellebex.hybrid.update.HsFileTool;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 一个组件(widgetID)的H5资源更新：从更新服务器下载资源包(地址+widgetID+".zip")，解压到files/data/widgetID/，
 * 成功后加入H5ResourceUpdateSessionManager；服务器拒绝(404)时组件加入黑名单。
 * 地址取配置项server.h5update，未配置时取R.string.hlgb_web_server_root_resource_update。
 */
public class H5ResourceUpdateSession {

    private static final String TAG = "H5ResourceUpdateSession";

    private final String mWidgetID;

    public H5ResourceUpdateSession(String widgetID) {
        mWidgetID = widgetID;
    }

    public String matchURLResouceWithLocalH5Resources(String url) {
        return H5ResourceUpdateSessionManager.getInstance().getMatchedUrlFromLoaclFiles(mWidgetID, url);
    }

    /**
     * 在调用的线程上下载并安装；线程带Looper时结束后退出它
     */
    public void startH5ResourceUpdateTask() {
        Context context = HybridApplication.getInstance().getContext();
        try {
            String server = HttpManager.getServerAddress("server.h5update", context.getString(R.string.hlgb_web_server_root_resource_update));
            // The id and ".zip" are appended directly, so the server address must end with its
            // path separator.
            HttpURLConnection conn = (HttpURLConnection) new URL(server + mWidgetID + ".zip").openConnection();
            conn.setConnectTimeout(10 * 1000);
            // getResponseCode sends the request; any failure here goes to the catch and is only
            // logged.
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                File zip = new File(context.getCacheDir(), mWidgetID + ".zip");
                HsFileTool fileTool = new HsFileTool();
                String dir = context.getFilesDir().getAbsolutePath() + "/data/" + mWidgetID;
                // Short-circuit order: the zip is unpacked only after it was written, and the
                // session is registered only when both steps succeed.
                if (fileTool.writeToFile(conn.getInputStream(), zip.getAbsolutePath()) && fileTool.unZipFiles(zip.getAbsolutePath(), dir)) {
                    H5ResourceUpdateSessionManager.getInstance().addH5ResourceUpdateSession(mWidgetID, this);
                }
                // The zip is removed whether or not the install worked.
                zip.delete();
            } else if (code == HttpURLConnection.HTTP_NOT_FOUND || code == HttpURLConnection.HTTP_FORBIDDEN) {
                H5ResourceUpdateSessionManager.getInstance().addInvalidateWidgetIDtoBlackName(mWidgetID);
            }
            conn.disconnect();
        } catch (Exception e) {
            LogUtils.e(TAG, "update of %s failed: %s", mWidgetID, e.getMessage());
        } finally {
            Looper looper = Looper.myLooper();
            // Quitting the main looper is not allowed, so only a worker thread's looper is
            // stopped, which ends its loop after this update.
            if (looper != null && looper != Looper.getMainLooper()) {
                looper.quit();
            }
        }
    }
}
