/*
 * Bridges JavaScript calls to QR features: scan opens the scanning GMU with its navigation bar
 * hidden and registers this object as the scan result callback, and gen encodes the "desc" text as
 * a QR image and returns it as Base64 PNG. Both paths answer through one static plugin callback,
 * wrapping the value as {"result": ...}. setPluginCallback must run before a result can be
 * delivered, and whichever instance set the callback last receives every result.
 */
package com.wellebex.scanninggmu.JSAPI;

import android.graphics.Bitmap;
import android.util.Base64;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.wellebex.JSAPI.IPluginCallback;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.hybrid.manager.HybridApplication;
import com.wellebex.scanninggmu.IScanningGMUCallback;
import com.wellebex.scanninggmu.ScanningGMUActivity;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LightJSAPI implements IScanningGMUCallback{

	/**
	 * Static so the static sendQRCodeResult can reach it; while null, gen and sendQRCodeResult do
	 * nothing at all.
	 */
	private static IPluginCallback mPluginCallback = null;
	/**
	 * Key put with the value "true" into the scanning GMU's input parameters, marking the scan as
	 * started from JavaScript.
	 */
	public static String JSON_KEY_START_FROM_JS = "start_from_js";

	public void setPluginCallback(IPluginCallback callback) {
		mPluginCallback = callback;
	}

	public void scan(JSONObject param) {
		try {
			//跳转到敞口调用扫码gmu
			JSONObject inputParams = new JSONObject();
			JSONObject naviBarObject = new JSONObject();
			naviBarObject.put("show", "false");
			inputParams.put("navigationbar", naviBarObject);
			inputParams.put(JSON_KEY_START_FROM_JS, "true");
			// Registered before the GMU opens so the scan result can come back through
			// scanResultCallback on this instance.
			ScanningGMUActivity.setScanningResultCallback(this);
			GmuManager.getInstance().openGmu(HybridApplication.getInstance().getPageManager().getCurrentActivity(), "gmu://scanning", inputParams, null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void gen(JSONObject param) {
		if (mPluginCallback != null) {
			try {
				String text = param.getString("desc");
				String size = param.getString("size");

				// The requested size is halved to get the pixel side: size "400" gives a 200 by
				// 200 matrix and bitmap. A non-numeric size throws and is reported through the
				// fail callback.
				int widthPix = Integer.parseInt(size)/2;
				int heightPix = widthPix;
				Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
				// UTF-8 hint so text outside ASCII is encoded correctly.
				hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
				BitMatrix bitMatrix = new QRCodeWriter().encode(text,
						BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
				// Row-major ARGB buffer indexed y * widthPix + x: set modules become opaque black,
				// unset ones opaque white.
				int[] pixels = new int[widthPix * heightPix];
				for (int y = 0; y < heightPix; y++) {
					for (int x = 0; x < widthPix; x++) {
						if (bitMatrix.get(x, y)) {
							pixels[y * widthPix + x] = 0xff000000;
						} else {
							pixels[y * widthPix + x] = 0xffffffff;
						}

					}
				}
				Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix,
						Bitmap.Config.ARGB_8888);
				bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix,
						heightPix);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
				byte[] restu = baos.toByteArray();
				// NO_WRAP keeps the Base64 text on one line so it can go into the JSON value as
				// is.
				String rr = new String(Base64.encode(restu, Base64.NO_WRAP));
				JSONObject result = new JSONObject();
				result.put("result", rr);
				mPluginCallback.sendSuccessInfoJavascript(result);
			} catch (Exception e) {
				// Any failure, including a missing "desc" or "size" key or an encoding error, is
				// reported with the exception message.
				mPluginCallback.sendFailInfoJavascript(null, "20204", e.getMessage());
				e.printStackTrace();
			}
		}
	}

	/**
	 * Called for each scan result; wraps the text as {"result": text} and sends it as success.
	 */
	static public void sendQRCodeResult(String result){
		if (mPluginCallback != null) {
			try {
				JSONObject resultObject = new JSONObject();
				resultObject.put("result", result);
				mPluginCallback.sendSuccessInfoJavascript(resultObject);
			} catch (Exception e) {
				e.printStackTrace();
				mPluginCallback.sendFailInfoJavascript(null, "20204", e.getMessage());
			}
		}
	}

	@Override
	public void scanResultCallback(String obj) {
		sendQRCodeResult(obj);
	}

}
