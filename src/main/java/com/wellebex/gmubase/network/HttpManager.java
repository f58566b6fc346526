/*
 * Client for numbered-function requests to the application server. post does one blocking JSON
 * POST, and asyncPost and sendPost each run post on a new thread and report through a Handler.
 * asyncPost reports both success and failure wrapped in MessageObj, while sendPost reports only
 * success, with the raw JSON. The server URL is resolved on every call from HybridCore config,
 * falling back to a string resource.
 */
package com.wellebex.gmubase.network;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.wellebex.gmubase.R;
import com.wellebex.gmubase.utils.LogUtils;
import com.wellebex.hybrid.manager.HybridCore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用服务器的功能号请求：POST 服务器地址?funcNo=功能号，请求体为参数JSON，应答为JSON
 * (成功时带data，出错时带error_no、error_info)。
 * 服务器地址取配置项server.url(HybridCore的持久配置)，未配置时取R.string.hlgb_web_server_root。
 */
public class HttpManager {

    private static final String TAG = "HttpManager";

    /** 服务器地址的配置项 */
    public static final String SERVER_CONFIG_KEY = "server.url";

    /** 请求成功 */
    public static final int MSG_REQUEST_SUCCESS = 1024;
    /** 请求出错(网络异常) */
    public static final int MSG_REQUEST_ERROR = 1025;

    /**
     * 请求结果：功能号、请求时的标记、应答
     */
    public static class MessageObj {
        private final String mFuncID;
        private final String mUserInfo;
        private final JSONObject mData;

        public MessageObj(String funcID, String userInfo, JSONObject data) {
            mFuncID = funcID;
            mUserInfo = userInfo;
            mData = data;
        }

        public String getmFuncID() {
            return mFuncID;
        }

        public String getUserInfo() {
            return mUserInfo;
        }

        /**
         * 把应答的内容放入obj并返回它；没有应答时返回null
         */
        public JSONObject getMessageData(JSONObject obj) {
            // A MessageObj without a response returns null without touching obj.
            if (mData == null) {
                return null;
            }
            if (obj == null) {
                obj = new JSONObject();
            }
            try {
                // A shallow copy of top-level keys: keys already in obj are overwritten, and
                // nested objects are shared rather than copied.
                Iterator<String> keys = mData.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    obj.put(key, mData.get(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return obj;
        }
    }

    /**
     * @return 配置项key的地址，未配置时为defaultAddress
     */
    public static String getServerAddress(String key, String defaultAddress) {
        String address = null;
        try {
            address = HybridCore.getInstance().readConfig(key);
        } catch (NullPointerException e) {
            LogUtils.e(TAG, "framework not started");
        }
        // An empty configured value also counts as not configured.
        return TextUtils.isEmpty(address) ? defaultAddress : address;
    }

    public static String getServerUrl() {
        String defaultUrl = null;
        try {
            defaultUrl = HybridCore.getInstance().getContext().getString(R.string.hlgb_web_server_root);
        } catch (NullPointerException e) {
            LogUtils.e(TAG, "framework not started");
        }
        return getServerAddress(SERVER_CONFIG_KEY, defaultUrl);
    }

    /**
     * 同步GET，忽略应答
     */
    public static void syncGet(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
            // The body is read fully and discarded; any failure, including HTTP errors thrown by
            // getInputStream, is only logged.
            readAll(conn.getInputStream());
            conn.disconnect();
        } catch (Exception e) {
            LogUtils.e(TAG, "GET %s failed: %s", url, e.getMessage());
        }
    }

    /**
     * 同步发送功能号请求
     *
     * @return 服务器的应答
     */
    public static JSONObject post(String funcNo, JSONObject params) throws IOException, JSONException {
        String server = getServerUrl();
        HttpURLConnection conn = (HttpURLConnection) new URL(server + (server.contains("?") ? "&" : "?")
                + "funcNo=" + URLEncoder.encode(funcNo, "UTF-8")).openConnection();
        conn.setConnectTimeout(10 * 1000);
        conn.setReadTimeout(15 * 1000);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        OutputStream out = conn.getOutputStream();
        // A null params object sends {} as the body.
        out.write((params == null ? "{}" : params.toString()).getBytes("UTF-8"));
        out.close();
        int code = conn.getResponseCode();
        // Status 400 and above is read from the error stream, which may be null, so the server's
        // message can be put into the IOException.
        InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
        String body = in == null ? "" : readAll(in);
        conn.disconnect();
        if (code >= 400) {
            throw new IOException("HTTP " + code + " " + body);
        }
        // A body that is not a JSON object, including an empty body, throws JSONException.
        return new JSONObject(body);
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        // Bytes are collected first and decoded once, so UTF-8 characters split across 4096-byte
        // reads stay intact.
        while ((len = in.read(buffer)) > 0) {
            bos.write(buffer, 0, len);
        }
        in.close();
        return bos.toString("UTF-8");
    }

    /**
     * 异步发送功能号请求，结果以Message交给handler：
     * what为1024(成功)时obj为带应答的MessageObj，1025(出错)时应答为{"RequestNetworkException":原因}
     *
     * @param activity 发起请求的页面
     * @param userInfo 请求的标记，随结果返回
     * @param extra    未用
     */
    public static void asyncPost(Activity activity, final String userInfo, final String funcNo, final JSONObject params,
                                 final Handler handler, Object extra) {
        // Each call starts its own thread, so responses may arrive in any order; userInfo and
        // funcID in MessageObj tell them apart.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                try {
                    msg.obj = new MessageObj(funcNo, userInfo, post(funcNo, params));
                    msg.what = MSG_REQUEST_SUCCESS;
                } catch (Exception e) {
                    LogUtils.e(TAG, "request %s failed: %s", funcNo, e.getMessage());
                    JSONObject error = new JSONObject();
                    try {
                        // String.valueOf turns a null exception message into "null", so the key is
                        // present even then; org.json removes a key when put with null.
                        error.put("RequestNetworkException", String.valueOf(e.getMessage()));
                    } catch (JSONException ignored) {
                    }
                    msg.obj = new MessageObj(funcNo, userInfo, error);
                    msg.what = MSG_REQUEST_ERROR;
                }
                // With a null handler the result is dropped; otherwise the message is handled on
                // the handler's own thread.
                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * 异步发送功能号请求，成功时把应答(JSONObject)作为msg.obj交给handler
     */
    public static void sendPost(final String funcNo, final JSONObject params, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject result = post(funcNo, params);
                    if (handler != null) {
                        handler.sendMessage(handler.obtainMessage(MSG_REQUEST_SUCCESS, result));
                    }
                } catch (Exception e) {
                    // Failures are only logged; unlike asyncPost, the handler never hears about
                    // them.
                    LogUtils.e(TAG, "request %s failed: %s", funcNo, e.getMessage());
                }
            }
        }).start();
    }
}
