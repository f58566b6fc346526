/*
 * Drives single and multiple image acquisition for the current Activity. showPhotoMenu stores the
 * Activity, routes its activity results into handleOnActivityResult, and shows an action sheet
 * whose items depend on the pick type. Taps start the camera, the gallery picker, or
 * AlbumActivity. Camera and gallery results can pass through the system crop into photo_crop.jpg.
 * They are then decoded within mMaxWidth/mMaxHeight, the crop result is rotated by EXIF, and the
 * bitmap goes to LightJSAPI.sendBitmapResult and the optional AcquisitionInterface. If decoding
 * fails, the raw file is sent instead. Setters must be called before showPhotoMenu, and setAspect
 * before setMaxSideLength.
 */
package com.wellebex.imageacquisition.dao;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;

import com.wellebex.gmubase.utils.ImageTool;
import com.wellebex.gmubase.widget.ActionSheet;
import com.wellebex.gmubase.widget.PageBaseActivity;
import com.wellebex.imageacquisition.JSAPI.LightJSAPI;
import com.wellebex.imageacquisition.R;
import com.wellebex.imageacquisition.mutilimagechoose.Bimp;
import com.wellebex.imageacquisition.mutilimagechoose.activity.AlbumActivity;

import java.io.File;
import java.io.IOException;

public class ImageAcquisition 
{
	/**
	 * These default bounds are used until setMaxSideLength replaces them. They cap both the
	 * decoded size and the crop output size.
	 */
	private int mMaxWidth = 750; // 图片最大宽度，单位像素
	private int mMaxHeight = 1344; // 图片最大高度，单位像素
	private int maxCount = 9; // 支持获取图片的最大张数
	/**
	 * A value of zero means no aspect was set, which cropPhoto treats as 1:1 and setMaxSideLength
	 * treats as a square bound.
	 */
	private int mAspectX;
	private int mAspectY;
	private boolean isCropPhoto = true;
	private Activity mAct;
	private ActionSheet mActionSheet;
	/**
	 * Set by createImageFile and read back when the camera result arrives on SDK levels above 23.
	 */
	private String mCurrentPhotoPath;
	private AcquisitionInterface mAcquisitionInterface = null;
	/**
	 * Request codes passed to startActivityForResult; handleOnActivityResult uses them to choose a
	 * branch.
	 */
	public static final int REQUEST_CODE_PHOTOS = 1;
	public static final int REQUEST_CODE_CAMERA = 2;
	public static final int REQUEST_CODE_CROP = 3;
	protected OnClickListener mOnClickListener = new OnClickListener() {
			@Override
			public void onClick(View view) {
				if(view.getId() == R.id.qii_btn_camera)
					handleCameraEvent();
				else if(view.getId() == R.id.qii_btn_photos)
					handlePhotoEvent();
				else if(view.getId() == R.id.qii_btn_photos_mutil) {
					if(mActionSheet != null)
						mActionSheet.dismiss();
					if(mAct != null) {
						// The multi-select listener is created and registered on AlbumActivity
						// only once per instance. AlbumActivity is started without a result code,
						// so its selection comes back through that listener.
						if(albumInterfaceimpl == null) {
							albumInterfaceimpl = new AlbumInterfaceImpl();
							AlbumActivity.setListener(albumInterfaceimpl);
						}
						Intent intent = new Intent(mAct, AlbumActivity.class);
						intent.putExtra("maxCount", maxCount);
						mAct.startActivity(intent);
					}
				}
			}
	};
	
	public interface AcquisitionInterface 
	{
		void sendImageAcquisitionBitmapResult(Bitmap bitmap);
	}
	
	/**
	 * 设置图片的最大边长宽度尺寸，单位像素，默认宽度为750像素
	 * @param width 宽度
	 */
	public void setMaxSideLength(int width)
	{
		mMaxWidth = width;
		// For example, a width of 600 with aspect 3:4 gives a height of 600*4/3 = 800. Without an
		// aspect, the height equals the width.
		if(mAspectX > 0 && mAspectY > 0)
			mMaxHeight = (mMaxWidth * mAspectY) / mAspectX;
		else
			mMaxHeight = mMaxWidth;
	}
	
	
	/**
	 * 设置拍摄照片是否需要裁剪处理，默认裁剪
	 * @param crop 是否裁剪图片
	 */
	public void setCropPhote(boolean crop)
	{
		isCropPhoto = crop;
	}
	
	/**
	 * 设置支持获取图片的最大张数
	 * @param count 张数
	 */
	public void setMaxCount(int count)
	{
		maxCount = count;
	}
	
	/**
	 * 设置拍摄照片时裁剪框的宽高比例
	 * @param x
	 * @param y
	 */
	public void setAspect(int x, int y)
	{
		mAspectX = x;
		mAspectY = y;
	}
	
	public ImageAcquisition(AcquisitionInterface Interface)
	{
		mAcquisitionInterface = Interface;
	}
	
	/**
	 * 显示图片选取菜单
	 * @param act 
	 * @param imageType 图片选取方式
	 */
	public void showPhotoMenu(Activity act, String imageType)
	{
		// All later handlers use mAct, so this method must run before any menu item or activity
		// result is handled. Results are routed here only when the Activity is a PageBaseActivity.
		mAct = act;
		// 将Activity的回调事件交给本类处理
		if(mAct instanceof PageBaseActivity)
		{
			((PageBaseActivity)mAct).setIActivityEvent(new PageBaseActivity.IActivityEvent() {
				@Override
				public void onActivityResult(int requestCode, int resultCode, Intent data) 
				{
					handleOnActivityResult(requestCode, resultCode, data);
				}
			});
		}
		
		// The sheet is built once per instance, so an imageType passed on a later call is ignored.
		// An unrecognised type produces a sheet with no items.
		if(mActionSheet == null)
		{
			mActionSheet = new ActionSheet(act);
			if(TextUtils.isEmpty(imageType))
			{
				mActionSheet.addActionItem(mActionSheet.new ActionItem("拍照", R.id.qii_btn_camera, mOnClickListener));
				mActionSheet.addActionItem(mActionSheet.new ActionItem("从手机相册选择", R.id.qii_btn_photos, mOnClickListener));
			}
			else if("camera_mutil-album".equalsIgnoreCase(imageType))
			{
				mActionSheet.addActionItem(mActionSheet.new ActionItem("拍照", R.id.qii_btn_camera, mOnClickListener));
				mActionSheet.addActionItem(mActionSheet.new ActionItem("多选相册", R.id.qii_btn_photos_mutil, mOnClickListener));
			}
			else if("camera".equalsIgnoreCase(imageType))
			{
				mActionSheet.addActionItem(mActionSheet.new ActionItem("拍照", R.id.qii_btn_camera, mOnClickListener));
			}
			else if("album".equalsIgnoreCase(imageType))
			{
				mActionSheet.addActionItem(mActionSheet.new ActionItem("从手机相册选择", R.id.qii_btn_photos, mOnClickListener));
			}
			else if("mutil-album".equalsIgnoreCase(imageType))
			{
				mActionSheet.addActionItem(mActionSheet.new ActionItem("多选相册", R.id.qii_btn_photos_mutil, mOnClickListener));
			}
		}
		mActionSheet.show();
		
		// Clears leftover capture and crop files from an earlier pick.
		new File(getPhotoPath()).delete();
		new File(getPhotoCropPath()).delete();
	}
	private File createImageFile() throws IOException {
		String imageFileName = getPhotoPath();
		int pos = imageFileName.indexOf("file://");
		if(pos > -1)
			imageFileName = imageFileName.substring(pos+7);
		File image = new File(imageFileName);
		image.createNewFile();
		mCurrentPhotoPath = imageFileName;
		return image;
	}

	/**
	 * Finds the MediaStore row whose DATA column equals the file's absolute path and builds its
	 * content URI from the row id. If there is no row, it inserts one when the file exists, and
	 * returns null otherwise.
	 */
	public static Uri getImageContentUri(Context context, File imageFile) {
		String filePath = imageFile.getAbsolutePath();
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID },
				MediaStore.Images.Media.DATA + "=? ",
				new String[] { filePath }, null);
		if (cursor != null && cursor.moveToFirst()) {
			int id = cursor.getInt(cursor
					.getColumnIndex(MediaStore.MediaColumns._ID));
			Uri baseUri = Uri.parse("content://media/external/images/media");
			return Uri.withAppendedPath(baseUri, "" + id);
		} else {
			if (imageFile.exists()) {
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DATA, filePath);
				return context.getContentResolver().insert(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			} else {
				return null;
			}
		}
	}

	private void handleCameraEvent()
	{
		mActionSheet.dismiss();
		// isSdCardMounted returns true when external storage is not mounted, so the camera is not
		// launched in that case.
		if(isSdCardMounted())
		{
			// 外部存储未挂载时不调用相机
			return;
		}
		else
		{
			// 调用相机
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			Uri photoURI;
			if (Build.VERSION.SDK_INT > 23) {
				File photoFile = null;
				try {
					photoFile = createImageFile();
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
				photoURI = FileProvider.getUriForFile(
						mAct,
						mAct.getPackageName() + ".provider",
						photoFile);

				intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);


			} else {
				photoURI = Uri.parse(getPhotoPath());
				intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
			}
			mAct.startActivityForResult(intent, REQUEST_CODE_CAMERA);
		}
	}
	private void handlePhotoEvent()
	{
		mActionSheet.dismiss();
		
		// 调用相册
		Intent intent =  new Intent(Intent.ACTION_PICK, null);
		// Limits the picker to images on external storage, and the result returns under
		// REQUEST_CODE_PHOTOS.
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		mAct.startActivityForResult(intent, REQUEST_CODE_PHOTOS);
	}
	
	/**
	 * 在同一个Activity这里统一管理各种回调事件
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void handleOnActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Results other than RESULT_OK are ignored in every branch, so cancelling sends nothing to
		// JavaScript.
		if(requestCode == REQUEST_CODE_PHOTOS)
		{
			if(resultCode == mAct.RESULT_OK)
			{
				if(isCropPhoto)
				{
					// Cropping defers the result: it arrives again later under REQUEST_CODE_CROP.
					cropPhoto(data.getData());
				}
				else
				{
					Bitmap bmp = decodeUriAsBitmap(data.getData());
					if(bmp != null)
					{
						LightJSAPI.sendBitmapResult(bmp, mMaxWidth, mMaxHeight);
						if(mAcquisitionInterface != null)
							mAcquisitionInterface.sendImageAcquisitionBitmapResult(bmp);
					}
					else
					{
						// When decoding fails, the raw file is sent instead, but only if its path
						// lies outside the app's data directory.
						String pickedPath = data.getData().getPath();
						if(!isInAppDataDir(pickedPath))
							LightJSAPI.sendFileResult(pickedPath);
						if(mAcquisitionInterface != null)
							mAcquisitionInterface.sendImageAcquisitionBitmapResult(null);
					}
				}
			}
		}
		else if(requestCode == REQUEST_CODE_CAMERA)
		{
			if(resultCode == mAct.RESULT_OK)
			{
				Uri photoUri;
				String path;
				// 7.0及以上使用FileProvider 方式content://
				// 7.0以下直接通过file路径可以获得
				if (Build.VERSION.SDK_INT > 23) {
					// Depends on mCurrentPhotoPath having been set by handleCameraEvent on this
					// same instance.
					photoUri = FileProvider.getUriForFile(mAct, mAct.getPackageName() + ".provider", new File(mCurrentPhotoPath));
					path = mCurrentPhotoPath;
				} else {
					photoUri = Uri.parse(getPhotoPath());
					path = Environment.getExternalStorageDirectory() + "/photo.jpg";

				}
				if (isCropPhoto)
				{
					cropPhoto(photoUri);
				}
				else
				{

					Bitmap bmp = decodeUriAsBitmap(photoUri);
					if(bmp != null)
					{
						LightJSAPI.sendBitmapResult(bmp, mMaxWidth, mMaxHeight);
						if(mAcquisitionInterface != null)
							mAcquisitionInterface.sendImageAcquisitionBitmapResult(bmp);
					}
					else{
						LightJSAPI.sendFileResult(path);
						if(mAcquisitionInterface != null)
							mAcquisitionInterface.sendImageAcquisitionBitmapResult(null);
					}
				}
			}
		}
		else if(requestCode == REQUEST_CODE_CROP)
		{
			if(resultCode == mAct.RESULT_OK && data != null)
			{
				// 根据exif信息对图片进行旋转处理
				int nDegree = getBitmapDegree(getPhotoCropPath());
				Bitmap bmp = decodeUriAsBitmap(Uri.parse(getPhotoCropPath()));
				if(bmp != null)
				{
					if(nDegree != 0)
						bmp = rotateBitmapByDegree(bmp, nDegree);
					LightJSAPI.sendBitmapResult(bmp, mMaxWidth, mMaxHeight);
					if(mAcquisitionInterface != null)
						mAcquisitionInterface.sendImageAcquisitionBitmapResult(bmp);
				}
				else
				{
					// Fallback that sends the raw crop file when it cannot be decoded.
					LightJSAPI.sendFileResult(Environment.getExternalStorageDirectory() + "/photo_crop.jpg");
					if(mAcquisitionInterface != null)
						mAcquisitionInterface.sendImageAcquisitionBitmapResult(null);
				}
			}	
		}
	}
	
	private boolean isInAppDataDir(String path)
	{
		if(path == null)
			return false;
		try
		{
			// Canonical paths resolve links and ".." before comparing. Appending the separator
			// keeps a sibling such as /data/data/appx from matching a data directory of
			// /data/data/app.
			String dataDir = new File(mAct.getApplicationInfo().dataDir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
		}
		catch (IOException e)
		{
			// If a path cannot be resolved, it counts as inside the data directory, so no file is
			// sent.
			return true;
		}
	}
	
	private int getBitmapDegree(String path) 
	{
	    int degree = 0;
	    try
	    {
	    	String fixedPath = path;
	    	if(path.startsWith("file://"))
	    		fixedPath = path.substring(7);
	        ExifInterface exifInterface = new ExifInterface(fixedPath);
	        int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
	        // Only the three rotation tags map to a degree; every other orientation, and any
	        // IOException, leaves 0.
	        switch (orientation)
	        {
	            case ExifInterface.ORIENTATION_ROTATE_90:
	                degree = 90;
	                break;
	            case ExifInterface.ORIENTATION_ROTATE_180:
	                degree = 180;
	                break;
	            case ExifInterface.ORIENTATION_ROTATE_270:
	                degree = 270;
	                break;
	        }
	    } 
	    catch (IOException e)
	    {
	        e.printStackTrace();
	    }
	    return degree;
	}
	
	/**
	 * 根据旋转角度对图片进行旋转
	 * @param bm
	 * @param degree
	 * @return
	 */
	public static Bitmap rotateBitmapByDegree(Bitmap bm, int degree) 
	{
	    Bitmap returnBm = null;
	    // On OutOfMemoryError the original bitmap is returned unrotated. The original is recycled
	    // only when a new rotated bitmap actually replaced it.
	    Matrix matrix = new Matrix();
	    matrix.postRotate(degree);
	    try
	    {
	        returnBm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
	    } 
	    catch (OutOfMemoryError e)
	    {
	    }
	    if(returnBm == null)
	    	returnBm = bm;
	    if(bm != returnBm)
	    	bm.recycle();
	    return returnBm;
	}

	/**
	 * 图片压缩
	 * @param uri 图片地址
	 * @return Bitmap 根据maxSideLength压缩过的图
	 */
	private Bitmap decodeUriAsBitmap(Uri uri)
	 {
	        // 未设置最大宽高时使用屏幕的宽高
	        int screenWidth, screenHeight;
	        // Both max sizes must be positive to be used; otherwise the screen's pixel size
	        // becomes the decode bound.
	        if(mMaxWidth > 0 && mMaxHeight > 0)
	        {
	        	screenWidth = mMaxWidth;
	        	screenHeight = mMaxHeight;
	        }
	        else
	        {
		        DisplayMetrics dm = new DisplayMetrics();
		        mAct.getWindowManager().getDefaultDisplay().getMetrics(dm);
		        screenWidth = dm.widthPixels;
		        screenHeight = dm.heightPixels;
	        }
	        return ImageTool.decodeUriAsBitmap(mAct, uri, screenWidth, screenHeight);
	 }
	
	private boolean isSdCardMounted()
	{
		// Returns true when the state is anything other than MEDIA_MOUNTED.
		String state = Environment.getExternalStorageState();
		if(state.equals(Environment.MEDIA_MOUNTED) == false)
			return true;
		else
			return false;
	}
	
	/**
	 * 获取当前路径<br>
	 * 默认路径：sd卡的根目录/photo.jpg
	 * @return String 路径
	 */
	public String getPhotoPath() {
		return "file://" + Environment.getExternalStorageDirectory() + "/photo.jpg";
	}
	
	/**
	 * 获取裁剪后的路径<br>
	 * 默认路径：sd卡的根目录/photo_crop.jpg
	 * @return String 路径
	 */
	public String getPhotoCropPath()
	{
		// The fixed target the crop app writes to, which the REQUEST_CODE_CROP branch reads back.
		return "file://" + Environment.getExternalStorageDirectory() + "/photo_crop.jpg";
	}
	
	/**
	 * 照片剪切
	 * @param uri
	 */
	public void cropPhoto(Uri uri) 
	{
	        Intent intent = new Intent("com.android.camera.action.CROP");
	        intent.setDataAndType(uri, "image/*");
	        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	        intent.putExtra("crop", "true");
	        // Without both aspect values positive, the crop box defaults to 1:1.
	        if(mAspectX > 0 && mAspectY > 0)
	        {
		        intent.putExtra("aspectX", mAspectX);
		        intent.putExtra("aspectY", mAspectY);
	        }
	        else
	        {
		        intent.putExtra("aspectX", 1);
		        intent.putExtra("aspectY", 1);
	        }
	        if(mMaxWidth > 0 && mMaxHeight > 0)
	        {
		        // The output size is set to the current max bounds, so the crop app scales its
		        // result to mMaxWidth by mMaxHeight.
		        intent.putExtra("outputX", mMaxWidth);
		        intent.putExtra("outputY", mMaxHeight);
	        }
	        intent.putExtra("scale", true);
	        intent.putExtra("scaleUpIfNeeded", true);
	        // With return-data false, the crop app writes to the EXTRA_OUTPUT file rather than
	        // returning the bitmap in the Intent.
	        intent.putExtra("return-data", false);
	        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse(getPhotoCropPath()));
		    mAct.startActivityForResult(intent, REQUEST_CODE_CROP);
	}

	public String getCurrentPhotoPath() {
		return mCurrentPhotoPath;
	}
	// 多选图片相关
	private AlbumInterfaceImpl albumInterfaceimpl = null;

	// 多选图片接口回调方法
	class AlbumInterfaceImpl implements AlbumActivity.AlbumInterface {
		@Override
		public void onReceivedSelectedPhotos() {
			// Bimp.tempSelectBitmap is the shared static list that sendMultiSelectedPhotosResult
			// clears after sending.
			LightJSAPI.sendMultiSelectedPhotosResult(Bimp.tempSelectBitmap,mMaxWidth,mMaxHeight);
		}
	}
}
