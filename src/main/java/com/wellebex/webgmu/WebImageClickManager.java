/*
 * Handles a tap on a web image. ImageClick starts a background decode of the image for a QR code
 * and at the same time shows a menu offering save to album, plus share when any share key is
 * configured. Static fields carry state between the steps: decodeImage sets result and isQR,
 * saveMyBitmap sets file, and initAdapter sets flag. When a QR code is found the menu is rebuilt
 * on the UI thread with a recognize entry added. Taps are dispatched by position, shifted by one
 * when share is shown.
 */
package com.wellebex.webgmu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.utils.ImageTool;
import com.wellebex.hybrid.manager.HybridApplication;
import com.wellebex.hybrid.manager.PageManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class WebImageClickManager {

	/**
	 * Last image written by saveMyBitmap; reset to null on each click, so save and share do
	 * nothing until the background work writes a new file.
	 */
	private static File file;
	private static ArrayAdapter<String> adapter;
	private static Handler handler = null;
	/**
	 * Written by the background decode and read when the menu is refreshed.
	 */
	private static boolean isQR;
	private static com.google.zxing.Result result;
	/**
	 * True when share heads the menu, which shifts every other entry one position down.
	 */
	private static Boolean flag = false;
	private static CustomDialog mCustomDialog;
	private static JSONObject mAppIdConfig;

	public static void ImageClick(JSONObject image) {
		try {
			String url = image.getString("image");
			// The no-argument Handler binds to the calling thread's Looper, so ImageClick must run
			// on a Looper thread such as the UI thread; the menu refresh and the share call are
			// posted here.
			handler = new Handler();
			file = null;
			// The decode and the dialog run at the same time: the dialog first appears without the
			// recognize entry and gains it once decoding finishes.
			new MyAsyncTask().execute(url);
			showDialog(url);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static class MyAsyncTask extends AsyncTask<String, Void, String> {

		Runnable runnableUi = new Runnable() {

			@Override
			public void run() {
				// Rebuilt from scratch in the same order initAdapter uses, so positions match
				// onItemClick; with share that gives share 0, save 1, recognize 2.
				if (isQR) {
					adapter.clear();
					if (flag) {
						adapter.add("分享");
						adapter.add("保存到相册");
						adapter.add("识别图中二维码");
					} else {
						adapter.add("保存到相册");
						adapter.add("识别图中二维码");
					}
				}
				adapter.notifyDataSetChanged();
			}
		};

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			new Thread() {
				@Override
				public void run() {
					if (isQR) {
						handler.post(runnableUi);
					}
				}
			}.start();

		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// Errors are only logged; the return value is not used, and onPostExecute reads
				// the static isQR instead.
				decodeImage(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	private static Bitmap base64ToBitmap(String base64Data) {
		byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	private static boolean decodeImage(String sUrl) {
		// Inline PNG data URIs are decoded directly after removing the prefix; any other URL goes
		// through getBitmap, which also saves the image.
		if (sUrl.startsWith("data:image/png;base64,")) {
			Bitmap bitmap = ImageTool.base64ToBitmap(sUrl.replace("data:image/png;base64,", ""));
			// Saved so file points at the image for the save-to-album and share actions.
			saveMyBitmap(bitmap, System.currentTimeMillis() + "code");
			result = DecodeImage.handleQRCodeFormBitmap(bitmap);
		} else {
			result = DecodeImage.handleQRCodeFormBitmap(getBitmap(sUrl));
		}
		if (result == null) {
			isQR = false;
		} else {
			isQR = true;
		}
		return isQR;
	}

	public static void destoryDialog() {
		// 界面退出时关闭dialog
		if (mCustomDialog != null) {
			mCustomDialog.dismiss();
		}
	}

	public static Bitmap getBitmap(String sUrl) {
		HybridApplication.getInstance().getPageManager()
				.getCurrentActivity();

		Bitmap bitmap;
		if (sUrl.startsWith("file://")) {
			try {
				String newUrl = sUrl.substring(7);
				File f = new File(newUrl);
				FileInputStream fin = new FileInputStream(f);
				bitmap = BitmapFactory.decodeStream(fin);
				saveMyBitmap(bitmap, System.currentTimeMillis() + "code");
				return bitmap;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

		} else {
			try {
				URL url = new URL(sUrl);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setConnectTimeout(5 * 1000);
				conn.setRequestMethod("GET");
				if (conn.getResponseCode() == 200) {
					InputStream inputStream = conn.getInputStream();
					bitmap = BitmapFactory.decodeStream(inputStream);
					saveMyBitmap(bitmap, System.currentTimeMillis() + "code");
					return bitmap;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Bitmap存为图片
	 *
	 * @param mBitmap
	 */
	public static void saveMyBitmap(Bitmap mBitmap, String bitName) {
		FileOutputStream fOut = null;
		// Named from the current time in milliseconds plus "code", with a .jpg suffix, in the
		// external storage root; file is assigned before opening, so it holds this path even if
		// the write fails.
		file = new File(Environment.getExternalStorageDirectory() + "/"
				+ bitName + ".jpg");
		try {
			fOut = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		try {
			if (fOut != null && mBitmap != null) {
				// Written as JPEG at quality 100; nothing is written when the stream could not be
				// opened or the bitmap is null.
				mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
				fOut.flush();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fOut != null) {
				try {
					fOut.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private static void showDialog(final String url) {

		final Context ctx = HybridApplication.getInstance().getPageManager().getCurrentActivity();

		// 更新ListView内容
		initAdapter(ctx);
		// 初始化dialog
		mCustomDialog = new CustomDialog(ctx) {
			@Override
			public void initViews() {
				ListView mListView = (ListView) findViewById(R.id.lv_dialog);
				mListView.setAdapter(adapter);
				mListView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// Each position maps to the entry the adapter holds at that index
								// for the current flag value.
								if (flag) {
									switch (position) {
									case 0:
										sendToFriends(ctx, url);
										closeDialog();
										break;
									case 1:
										saveImageToGallery(ctx);
										closeDialog();
										break;
									case 2:
										goIntent(ctx);
										closeDialog();
										break;
									}

								} else {
									switch (position) {
									case 0:
										saveImageToGallery(ctx);
										closeDialog();
										break;
									case 1:
										goIntent(ctx);
										closeDialog();
										break;
									}
								}
							}
						});

			}
		};
		mCustomDialog.show();
	}

	private static void initAdapter(Context context) {

		// ListView填充数据
		adapter = new ArrayAdapter<String>(context, R.layout.item_dialog);
		try {
			// Share is offered when any of four app-key entries in the share config is non-empty;
			// an exception here is logged and the save entry is still added.
			mAppIdConfig = GmuManager.getInstance()
					.parseGmuConfig("share", null, null).getConfig();
			if ((mAppIdConfig.has("wechat_appKey")
					&& mAppIdConfig.getString("wechat_appKey").length() > 0)
					|| (mAppIdConfig.has("weibo_appKey") && mAppIdConfig
							.getString("weibo_appKey").length() > 0)
					|| (mAppIdConfig.has("qq_appId") && mAppIdConfig.getString(
							"qq_appId").length() > 0)
					|| (mAppIdConfig.has("dingtalk_appKey") && mAppIdConfig
							.getString("dingtalk_appKey").length() > 0)) {
				adapter.add("分享");
				flag = true;
			} else {
				flag = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		adapter.add("保存到相册");
	}

	private static void sendToFriends(final Context context, final String url) {
		PageManager.getInstance().getCurrentActivity();
		new Intent(Intent.ACTION_SEND);
		// Sharing proceeds only after an image file has been saved, which means the background
		// decode has already stored the picture.
		if (file != null && Uri.parse(file.getAbsolutePath()) != null) {
			new Thread() {
				@Override
				public void run() {
					// The thumbnail is fetched off the UI thread, then the share manager is found
					// and called by reflection on the handler's thread; if the class is absent, a
					// toast is shown instead.
					final Bitmap photoBmp = netPicToBmp(url);
					handler.post(new Runnable() {
						@Override
						public void run() {
							try {
								Class<?> manager = Class
										.forName("com.wellebex.sharegmu.manager.ShareManager");
								// 得单例模式生成的实例
								Method getInstanceMethod = manager.getMethod("getInstance");
								Object instance = getInstanceMethod.invoke(null);

								// 调用实例中的方法
								Method setShareParamsMethod = manager.getMethod(
										"setShareParams", Context.class, String.class,
										String.class, String.class, Bitmap.class);
								setShareParamsMethod.invoke(instance, context, "", url, "",
										photoBmp);
								Method showShareDialogMethod = manager
										.getMethod("showShareDialog");
								showShareDialogMethod.invoke(instance);

							} catch (ClassNotFoundException e) {
								Toast.makeText(context, "请加载分享组件才能进行分享",
										Toast.LENGTH_SHORT).show();
								e.printStackTrace();
							} catch (Exception e) {
							}
						}
					});
				}
			}.start();
		}
	}

	public static Bitmap netPicToBmp(String src) {
		Bitmap bitmap = null;
		try {
			if (!src.startsWith("file://")) {
				URL url = new URL(src);
				HttpURLConnection urlcon = (HttpURLConnection) url
						.openConnection();
				urlcon.setDoInput(true);
				urlcon.connect();
				InputStream is = urlcon.getInputStream();
				Bitmap myBitmap = BitmapFactory.decodeStream(is);

				final float newWidth = 200;
				final float newHeigth = 200;

				int width = myBitmap.getWidth();
				int height = myBitmap.getHeight();

				float scaleWidth = newWidth / width;
				float scaleHeigth = newHeigth / height;

				Matrix matrix = new Matrix();
				// 设置矩形转换参数
				matrix.postScale(scaleWidth, scaleHeigth);
				// 生成缩略图
				Bitmap resizeBmp = Bitmap.createBitmap(myBitmap, 0, 0, width,
						height, matrix, true);

				return resizeBmp;
			} else {
				try {
					String newUrl = src.substring(7);
					File f = new File(newUrl);
					FileInputStream fin = new FileInputStream(f);
					bitmap = BitmapFactory.decodeStream(fin);
					saveMyBitmap(bitmap, System.currentTimeMillis() + "code");
					return bitmap;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		} catch (IOException e) {
		}
		return null;
	}

	/**
	 * Does nothing until an image has been saved; otherwise it inserts that file into the media
	 * store with the title "code" and broadcasts a media scan for its path.
	 */
	public static void saveImageToGallery(Context context) {
		if (file == null) {
			return;
		}
		try {
			MediaStore.Images.Media.insertImage(context.getContentResolver(),
					file.getAbsolutePath(), "code", null);

			context.sendBroadcast(new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
							+ file)));
			Toast.makeText(context, "保存图片成功", Toast.LENGTH_SHORT).show();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	public static void goIntent(Context context) {
		// Only decoded text starting with "http" is opened as a GMU; any other QR content is
		// ignored.
		Uri uri = Uri.parse(result.toString());
		if (result.toString().startsWith("http")) {
			GmuManager.getInstance().openGmu(context, uri.toString(), null, null);
		}
	}
}
