/*
 * Reads three scripts from the app's assets as UTF-8 strings once, when the class is first used,
 * through HybridCore's context; a script that cannot be read becomes an empty string.
 */
package com.wellebex.webgmu;

import com.wellebex.hybrid.manager.HybridCore;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 页面加载完成后注入的脚本(assets/www下)：
 * hybrid-API.js(cordova桥)、lightJS.js(LightJSBridge)、image-longPress.js(长按图片)
 */
public class JSFileConstants {

    public static String HybridAPIJS = read("www/hybrid-API.js");

    public static String lightJS = read("www/lightJS.js");

    public static String imageLongPress = read("www/image-longPress.js");

    private static String read(String path) {
        try {
            InputStream in = HybridCore.getInstance().getContext().getAssets().open(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            in.close();
            // All bytes are collected before decoding, so a multi-byte character split across two
            // buffers still decodes correctly.
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
