/*
 * Static helpers for lenient integer parsing, picking a typeface from a style name, formatting
 * time and dates, reading app and OS versions, comparing dotted version strings and reading the
 * debuggable flag. compareVersion uses processArrayLength to pad the shorter version with zero
 * segments before comparing segment by segment.
 */
package com.wellebex.gmubase.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 公共小方法<br>
 *
 */
public class BaseTool {

    public BaseTool() {
    }


	/**
	 * Null, blank or a bare "0x" returns nDefault. Example: " 0x12 " is trimmed to "0x12" and
	 * gives 12, while "0x1a" or "abc" fails to parse and returns nDefault.
	 */
	public static int stringToInt(String numberStr,int nDefault)
	    {
	    	if(numberStr==null || numberStr.trim().length()==0)
	    	{
	    		return nDefault;
	    	}
	    	numberStr = numberStr.trim().toLowerCase();
	    	if( numberStr.length()==0 ||  numberStr.equals("0x"))
	    	{
	    		return nDefault;
	    	}
	    	
	    	int ret = nDefault;
	        try
	        {
	        	if(numberStr.startsWith("0x"))
	        	{
	        		// "0x"前缀后的部分按10进制解析
	        		ret = Integer.parseInt(numberStr.substring(2), 10);
	        	}
	        	else
	        	{
	        		ret = Integer.parseInt(numberStr);
	        	}
	        }catch(Exception ex)
	        {
	        	
	        }
	        
	        return ret;	    	
	    }
	
    /**
     * Exact "bold" or "italic" is matched ignoring case, but the combined check uses
     * case-sensitive contains. So "bold-italic" gives BOLD_ITALIC, "Bold Italic" gives NORMAL, and
     * a null argument throws.
     */
    public static Typeface getTypefaceByString(String strStyle) {
        Typeface.defaultFromStyle(Typeface.NORMAL);
        Typeface typeface = null;

        if( strStyle.equalsIgnoreCase( "bold" ) )
        {
            typeface = Typeface.defaultFromStyle( Typeface.BOLD );

        } else if( strStyle.equalsIgnoreCase( "italic" ) )
        {
            typeface = Typeface.defaultFromStyle( Typeface.ITALIC );

        } else if( strStyle.contains( "bold" ) && strStyle.contains( "italic" ) )
        {
            typeface = Typeface.defaultFromStyle( Typeface.BOLD_ITALIC );

        } else
        {
            typeface = Typeface.defaultFromStyle( Typeface.NORMAL );

        }
        return typeface;
    }
    
    /**
     * Builds a new formatter on each call and returns month-day and 24-hour time, e.g. "03-07
     * 14:05:09".
     */
    public static String getCurrentTime(){
	    SimpleDateFormat sdf = new SimpleDateFormat(
				"MM-dd HH:mm:ss", Locale.CHINA);
		return sdf.format(new Date());
	}

	/**
	 * Returns the year followed by a two-digit month and day with no separators. Calendar.MONTH is
	 * zero-based, so index 2 becomes "03", and day 7 becomes "07".
	 */
	public static String getDateByCalendar(Calendar calendar){
		int year = calendar.get(Calendar.YEAR);
		int mouth = calendar.get(Calendar.MONTH)+1;
		int day = calendar.get(Calendar.DATE);

        String strMaxDate = String.valueOf(year);
        if ( mouth < 10 ){
            strMaxDate += "0";
        }
        strMaxDate += mouth;
        if ( day < 10 ){
            strMaxDate += "0";
        }
        strMaxDate += day;
        return strMaxDate;
	}

	/**
	 * 获取本apk的版本号
	 * @param ctx
	 * @return
	 */
	public static String getAppVersionNumber(Context ctx){
        // Returns an empty string if the package lookup throws.
        PackageManager packageManager = ctx.getPackageManager();
        String versionName="";
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(ctx.getPackageName(),0);
            versionName = packInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
		return versionName;
	}

	/**
	 * 获取当前系统版本号
	 * @return
	 */
	public static String getSysVersionInfo(){
		// The API level as a string, read from the legacy Build.VERSION.SDK field.
		return Build.VERSION.SDK;
	}

	public static long compareVersion(String version1,String version2){
		long ret = 0;
		if(TextUtils.isEmpty(version1)&&TextUtils.isEmpty(version2)){
			return 0;
		}
		if(TextUtils.isEmpty(version1)){
			return -1;
		}
		if(TextUtils.isEmpty(version2)){
			return 1;
		}
		String[] version1Array = version1.split("\\.");
		String[] version2Array = version2.split("\\.");
		int maxLength = Math.max(version1Array.length, version2Array.length);
		version1Array = processArrayLength(version1Array, maxLength);
		version2Array = processArrayLength(version2Array, maxLength);
		for(int i = 0;i<maxLength;i++){
			int v1 = 0;
			int v2 = 0;
			try {
				v1 = Integer.parseInt(version1Array[i]);
				v2 = Integer.parseInt(version2Array[i]);
			} catch (Exception e) {
				LogUtils.d("Tool", String.format("version parse error. %s  \t %s", version1, version2));
				return 0;
			}

			if(v1>v2){
				return 1;
			}else if(v1<v2){
				return -1;
			}
		}
		return ret;
	}

	/**
	 * Pads a copy to toLength with "0" segments and returns src itself when it is already that
	 * long or longer.
	 */
	static String[] processArrayLength(String[] src,int toLength){
		if(src.length<toLength){
			String[] dst = new String[toLength];
			System.arraycopy(src, 0, dst, 0, src.length);
			for(int i = src.length;i<toLength;i++){
				dst[i] = "0";
			}
			src = dst;
		}

		return src;
	}

	/**
	 * 判断Apk是否可调试
	 * @param context
	 * @return
	 */
	public static boolean isApkDebugable(Context context) {
		// Reads FLAG_DEBUGGABLE from the package's ApplicationInfo and returns false if the lookup
		// fails.
		try {
			PackageInfo pkginfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(),
							PackageManager.GET_ACTIVITIES);
			if (pkginfo != null) {
				ApplicationInfo info = pkginfo.applicationInfo;
				return (((info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0));
			}
		} catch (Exception e) {

		}
		return false;
	}
}
