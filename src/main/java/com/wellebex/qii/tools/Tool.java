/*
 * Independent static helpers for the version name, exact decimal addition, dp-to-px conversion,
 * the visible screen size, a compact date string, splash bitmap decoding, the debuggable check and
 * building JSON from parallel key/value arrays. Several fall back to
 * CommonApplication.getInstance() for a Context. Caught exceptions become default results such as
 * "", null or false.
 */
package com.wellebex.qii.tools;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

import com.wellebex.application.base.CommonApplication;

import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.Calendar;

import org.json.JSONObject;

public class Tool {
	/**
	 * 获取客户端当前版本名称
	 * @param context 上下文
	 * @return 当前版本名称
	 */
	public static String getVersionName(Context context){
		String versionName = "";
		try {
			PackageManager pm = context.getPackageManager();

			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);

			versionName = pi.versionName;
			// Lowercasing before the check also catches "Alpha"; for example "1.2.0 Alpha" becomes
			// "1.2.0 alpha", then "1.2.0 " after replace, then "1.2.0" after trim.
			versionName = versionName.toLowerCase();
			if (versionName.contains("alpha")) {
				versionName = versionName.replace("alpha", "").trim();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

		return versionName;
	}
	
	public static double add(double value1, double value2) {
		// Building from Double.toString uses the short decimal form, so 0.1 plus 0.2 sums to
		// exactly 0.3 and converts back to 0.3, not 0.30000000000000004.
		BigDecimal b1 = new BigDecimal(Double.toString(value1));
		BigDecimal b2 = new BigDecimal(Double.toString(value2));
		return b1.add(b2).doubleValue();
	}
	
	/**
	 * 根据dp单位的整型值，转成px单位的整型值 px = dp * ( dpi / 160 ) [dpi是像素单位]
	 * 
	 * @param context 应用上下文
	 * @param dpValue dp值
	 * @return 对应的像素值
	 */
	public static int dip2px(Context context, float dpValue) {
		if (context == null) {
			context = CommonApplication.getInstance();
		}

		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5f before truncating rounds non-negative results to the nearest pixel; at
		// density 1.5, 3dp gives 4.5 + 0.5, which becomes 5.
		return (int) (dpValue * scale + 0.5f);
	}
	
	public static Point getScreenSize(Activity activity){
		View mView = activity.getWindow().getDecorView();
		Rect frame = new Rect();
		mView.getWindowVisibleDisplayFrame(frame);
		// Width is the right edge of the visible frame, and height drops the strip above
		// frame.top.
		return new Point(frame.right, frame.bottom-frame.top);
	}
	
	/**
	 * 根据日历实例获取日期
	 */
	public static String getDateByCalendar(Calendar c) {
		int year = c.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, hence the +1 below; month index 2 with day 7 appends "03"
		// and then "07" after the year, giving a yyyyMMdd string.
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);

		String date = String.valueOf(year);
		if ((month + 1) < 10) {
			date += "0";
		}
		date += (month + 1);
		if (day < 10) {
			date += "0";
		}
		return date += day;
	}
	
	/**
	 * 此方法描述的是：专门压缩用于启动页的图片
	 */
	public static Bitmap getPreSplashImageFromDirPlus(Activity activity, String screenName) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		Bitmap bm = null;
		DisplayMetrics dm = new DisplayMetrics();
		try {
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			final int nowWidth = dm.widthPixels;
			final int nowHeigth = dm.heightPixels;

			InputStream in = new FileInputStream(CommonApplication.getInstance().getFilesDir().getAbsolutePath() + "/data/splash/" + screenName);
			// This first pass only fills outWidth and outHeight without allocating pixels, so a
			// second stream is opened for the real decode.
			options.inJustDecodeBounds = true;
			bm = BitmapFactory.decodeStream(in, null, options);

			options.inJustDecodeBounds = false;
			InputStream in2 = new FileInputStream(CommonApplication.getInstance().getFilesDir().getAbsolutePath() + "/data/splash/" + screenName);
			// A screen wider than the image decodes at full size; otherwise the sample size is the
			// integer width ratio, so a 1440-pixel image on a 720-pixel screen gives 2 and a
			// half-size bitmap.
			if (nowWidth > options.outWidth) {
				bm = BitmapFactory.decodeStream(in2);
			} else {
				options.inSampleSize = options.outWidth / nowWidth;
				options.outWidth = nowWidth;
				options.outHeight = nowHeigth;
				options.inPurgeable = true;
				options.inInputShareable = true;
				options.inDither = false;
				bm = BitmapFactory.decodeStream(in2, null, options);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		
		// Null when the splash file cannot be opened or decoding throws.
		return bm;
		
	}

	/**
    * 是否是Debug版，判断当前apk是否是可调试的
    * @return   true:表示可调试  false:表示不可调试
    */
    public static boolean isApkDebugable(){
   	 boolean isDebugable = false;
   	 try {
   		 CommonApplication ctx   = CommonApplication.getInstance();
   		 PackageInfo pkginfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(),  PackageManager.GET_ACTIVITIES);  
   		 if (pkginfo != null) {  
   			 ApplicationInfo info = pkginfo.applicationInfo;  
   			 // True only when the FLAG_DEBUGGABLE bit is set in the application flags; any lookup
   			 // exception leaves the result false.
   			 isDebugable =  (0 != (info.flags & ApplicationInfo.FLAG_DEBUGGABLE));
   		 }
   	 } catch (Exception e) {}
   	return isDebugable;
    }
    
    /**
     * Pairs keys[i] with values[i], and a repeated key keeps the later value. Empty keys give an
     * empty object, while a values array shorter than keys throws inside the try and makes the
     * result null.
     */
    public static JSONObject setCookie(String[] keys, String[] values){
		JSONObject job = null;
		
		try {
			
			job = new JSONObject();
			for (int i = 0; i < keys.length; i++) {
				job.put(keys[i], values[i]);
			}
		} catch (Exception e) {
			e.printStackTrace();
			job = null;
		}
	
		return job;
	}
}
