/*
 * Serves as the bridge between JavaScript and the image picker. chooseImage reads options from a
 * JSON object, then on the main thread builds an ImageAcquisition and shows its menu. Results come
 * back through the static send methods. Each one encodes the image as Base64 (bitmaps first as
 * JPEG at quality 90) and passes a JSONObject to the shared plugin callback. Failures are reported
 * with code "20204". setPluginCallback must run before any result arrives; without it, the
 * single-image methods do nothing.
 */
package com.wellebex.imageacquisition.JSAPI;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.wellebex.JSAPI.IPluginCallback;
import com.wellebex.hybrid.manager.HybridApplication;
import com.wellebex.imageacquisition.dao.ImageAcquisition;
import com.wellebex.imageacquisition.mutilimagechoose.model.ImageBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LightJSAPI {

	/**
	 * Static, so every instance and the static senders share one callback, and the last value set
	 * wins.
	 */
	private static IPluginCallback mPluginCallback = null;
	
	public static void setPluginCallback(IPluginCallback pluginCallback) {
		mPluginCallback = pluginCallback;
	}

	public void chooseImage(final JSONObject param) 
	{
		// 切换到主线程发起图片选取
		Handler mainHander = new Handler(Looper.getMainLooper());
		// Posted to the main looper because building and showing the action sheet is UI work, and
		// Android requires UI work on the main thread.
		mainHander.post(new Runnable()
		{
			@Override
			public void run() 
			{
				// Built with a null AcquisitionInterface, so its results reach JavaScript only
				// through the static send methods below.
				ImageAcquisition imageAcquisition = new ImageAcquisition(null);
				
				// 拍摄照片的宽高比
				if(param != null && param.has("aspectXY"))
				{
					try
					{
						String aspectXY = param.getString("aspectXY");
						// For "4:3", pos is 1, giving aspect 4 and 3. A value with no colon, or
						// starting with one such as ":3", fails pos > 0 and leaves the aspect
						// unset.
						int pos = aspectXY.indexOf(":");
						if(pos > 0)
						{
							int aspectx = Integer.parseInt(aspectXY.substring(0, pos));
							int aspecty = Integer.parseInt(aspectXY.substring(pos+1));
							imageAcquisition.setAspect(aspectx, aspecty);
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
					catch (NumberFormatException e)
					{
						e.printStackTrace();
					}
				}
				
				// 拍摄照片的最大边长度尺寸
				if(param != null && param.has("maxWidth"))
				{
					try
					{
						int maxWidth = param.getInt("maxWidth");
						// Runs after setAspect on purpose, because setMaxSideLength derives the
						// height from the aspect already stored.
						imageAcquisition.setMaxSideLength(maxWidth);
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
				// 是否对照片裁剪后再返回结果数据
				if(param != null && param.has("cropPhoto"))
				{
					try
					{
					    boolean isCropPhoto = param.getBoolean("cropPhoto");
					    imageAcquisition.setCropPhote(isCropPhoto);
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
				// 如果是多选图片的话，图片的最大张数
				if(param != null && param.has("maxCount"))
				{
					try
					{
					    int maxCount = param.getInt("maxCount");
					    // Negative counts are ignored, and the default of 9 is kept.
					    if(maxCount >= 0)
					    	imageAcquisition.setMaxCount(maxCount);
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
				
				// 图片选取方式的限制，可选:camera,album,camera_mutil-album,mutil-album
				String pickType = null;
				// optString gives an empty string when the key is absent, which showPhotoMenu
				// treats as the default camera-plus-album menu.
				if(param != null)
					pickType = param.optString("imagePickType");
				
				imageAcquisition.showPhotoMenu(HybridApplication.getInstance().getPageManager().getCurrentActivity(), pickType); 
				
			}
		});

	}
	
	/**
	 * 发送Bitmap的数据结果给JS
	 * @param bmp
	 */
	public static void sendBitmapResult(Bitmap bmp, int maxWidth, int maxHeight)
	{
		if(mPluginCallback != null)
		{
			try
			{
				ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
				// Scaling happens only when a positive maxWidth is given and either side exceeds
				// its bound; otherwise the bitmap is compressed at its own size.
				if(maxWidth > 0 && (bmp.getWidth() > maxWidth || bmp.getHeight() > maxHeight))
				{
					Bitmap tmpBitmap = getResizeBmp(bmp, maxWidth, maxHeight);
					tmpBitmap.compress(CompressFormat.JPEG, 90, byteStream);
					// Only the scaled copy is recycled here; the caller's bmp is left intact,
					// because handleOnActivityResult passes the same bitmap on to its
					// AcquisitionInterface.
					if(!tmpBitmap.isRecycled())
					{
						tmpBitmap.recycle();
						System.gc();
					}
				}
				else
				{
					bmp.compress(CompressFormat.JPEG, 90, byteStream);
				}

				// Base64.DEFAULT wraps the output with line breaks, so JavaScript receives a
				// multi-line string.
				String encodeString = new String(Base64.encode(byteStream.toByteArray(), Base64.DEFAULT));
				JSONObject resultObj = new JSONObject();
				resultObj.put("result", encodeString);
				mPluginCallback.sendSuccessInfoJavascript(resultObj);
				
				byteStream.close();
			}
			catch(Exception ex)
			{
				mPluginCallback.sendFailInfoJavascript(null, "20204", ex.getMessage());
				ex.printStackTrace();
			}
		}
	}
	
	
	/**
	 * 读取图片文件内容，以Base64发送给JS
	 * @param filePath
	 */
	public static void sendFileResult(String filePath)
	{

		if(mPluginCallback != null && filePath != null)
		{
			try
			{
				File file = new File(filePath);
				FileInputStream fis = new FileInputStream(file);
				// The buffer is sized to the file length, so the whole image goes out as one
				// Base64 string under "result".
				byte[] bt = new byte[(int)file.length()];
				fis.read(bt);
				fis.close();

				String encodeString = new String(Base64.encode(bt, Base64.DEFAULT));
				JSONObject resultObj = new JSONObject();
				resultObj.put("result", encodeString);
				mPluginCallback.sendSuccessInfoJavascript(resultObj);
			}
			catch(Exception ex)
			{
				mPluginCallback.sendFailInfoJavascript(null, "20204", ex.getMessage());
				ex.printStackTrace();
			}
		}
	}
	
	
	/**
	 * 对图片按最大宽高进行比例缩放
	 * @param bmp
	 * @param maxWidth
	 * @param maxHeight
	 * @return
	 */
	private static Bitmap getResizeBmp(Bitmap bmp, int maxWidth, int maxHeight)
	{
		if(bmp != null)
		{
			int width = bmp.getWidth();
			int height = bmp.getHeight();
			// The smaller of the two ratios is used so that both sides fit. For example, 1500x2000
			// with bounds 750x1344 gives ratios 0.5 and 0.672, so scale is 0.5 and the result is
			// 750x1000.
			float scaleW = maxWidth / (width * 1.0f);
			float scaleH = maxHeight / (height * 1.0f);
			float scale = Math.min(scaleW, scaleH);
			if(scale != 1.0f)
			{
				int newWidth = (int)(width * scale);
				int newHeight = (int)(height * scale);
				// Each side is clamped to at least one pixel. For example, a 2000x10 image scaled
				// by 0.05 would otherwise get a height of 0.
				if(newWidth <= 0) newWidth = 1;
				if(newHeight <= 0) newHeight = 1;
				bmp = Bitmap.createScaledBitmap(bmp, newWidth, newHeight, true);
			}
		}
		return bmp;
	}
	
	public static void sendMultiSelectedPhotosResult(ArrayList<ImageBean> list, int maxWidth, int maxHeight){
		try{
			JSONObject resultObj = new JSONObject();
			JSONObject configObj = new JSONObject();
			JSONArray array=new JSONArray();
			for(int i = 0;i<list.size();i++){
				Bitmap bmp=list.get(i).getBitmap();
				// Recycled bitmaps are skipped without adding an entry, so the array can be
				// shorter than the list.
				if(!bmp.isRecycled()) {
					ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
					if(maxWidth > 0 && (bmp.getWidth() > maxWidth || bmp.getHeight() > maxHeight)) {
						bmp = getResizeBmp(bmp, maxWidth, maxHeight);
						bmp.compress(CompressFormat.JPEG, 90, byteStream);
					}
					else{
						bmp.compress(CompressFormat.JPEG, 90, byteStream);
					}
					String encodeString = new String(Base64.encode(byteStream.toByteArray(), Base64.DEFAULT));
					array.put(encodeString);
					// Recycles the bitmap that was just encoded, which is the scaled copy when
					// resizing happened.
					bmp.recycle();
					System.gc();
				}
			}
			resultObj.put("imageBase64",array);
			if(mPluginCallback != null){
				mPluginCallback.sendSuccessInfoJavascript(resultObj);
				// The shared list is cleared only after a successful send, or in the catch block
				// below.
				list.clear();
			}
		}
		catch(Exception ex)
		{
			if(mPluginCallback != null)
				mPluginCallback.sendFailInfoJavascript(null, "20204", ex.getMessage());
			list.clear();
			ex.printStackTrace();
		}
	}

}
