/*
 * Notices when the user leaves the app with the Home key. On the next resume it either clears
 * every page, if the calendar date has changed since startup, or asks the server whether the
 * installed version is still acceptable. Constructing an instance registers a HomeWatcher receiver
 * and records the startup date in HybridApplication app data, and the Home callback sets the
 * qii_going_background flag there. Activities call onCreate and onResume: onResume acts only when
 * the flag is set and no onCreate came just before, then resets both. The version reply travels
 * through sHandler to onApplicationVersionResponse, which may show an alert or a confirm dialog.
 */
package com.wellebex.quotationbase.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.network.HttpManager;
import com.wellebex.gmubase.utils.BaseTool;
import com.wellebex.gmubase.utils.LogUtils;
import com.wellebex.hybrid.manager.HybridApplication;
import com.wellebex.hybrid.manager.PageManager;
import com.wellebex.quotationbase.R;

import java.lang.ref.WeakReference;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class BackgroundCheck {
    final static String         TAG                 = "BackgroundCheck";

    /**
     * Static, so each new BackgroundCheck replaces the watcher, and unregisterReceiver stops only
     * the latest one.
     */
    static HomeWatcher          sHomeWatcher;
    /**
     * Set by onCreate and cleared by onResume; a non-null value tells onResume that the activity
     * was just created, not brought back from the background.
     */
    static WeakReference<Activity> weakActivity;
    /**
     * Comes from the constructor and is used by getVersionName, which returns an empty string
     * until a BackgroundCheck has been constructed.
     */
    private static Context            mContext;

    public static class HomeWatcher {
        final static String     TAG = "HomeWatcher";

        public static interface OnHomePressedListener {
            public void onHomePressed();

            public void onHomeLongPressed();
        }

        private Context               mContext;
        private IntentFilter          mFilter;
        private OnHomePressedListener mListener;
        private InnerRecevier         mRecevier;

        /**
         * Turns ACTION_CLOSE_SYSTEM_DIALOGS broadcasts into listener calls by their reason extra:
         * "homekey" calls onHomePressed and "recentapps" calls onHomeLongPressed. Other reasons
         * such as "globalactions", a null reason or a missing listener are ignored.
         */
        class InnerRecevier extends BroadcastReceiver {
            final String SYSTEM_DIALOG_REASON_KEY            = "reason";
            final String SYSTEM_DIALOG_REASON_GLOBAL_ACTIONS = "globalactions";
            final String SYSTEM_DIALOG_REASON_RECENT_APPS    = "recentapps";
            final String SYSTEM_DIALOG_REASON_HOME_KEY       = "homekey";

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                    String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                    if (reason != null && mListener != null) {
                        LogUtils.d(TAG, "action:" + action + ",reason:" + reason);
                        if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                            mListener.onHomePressed();
                        }
                        else if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {
                            mListener.onHomeLongPressed();
                        }
                    }
                }
            }
        }

        public HomeWatcher() {
            mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        }

        /**
         * The receiver is created only here, so startWatch and stopWatch do nothing until a
         * listener has been set.
         */
        public void setOnHomePressedListener(OnHomePressedListener listener) {
            mListener = listener;
            mRecevier = new InnerRecevier();
        }

        /**
         * mContext must be assigned before this call; HomeWatcher has no setter for it, so the
         * enclosing constructor writes the field directly.
         */
        public void startWatch() {
            if (mRecevier != null) {
                mContext.registerReceiver(mRecevier, mFilter);
            }
        }

        public void stopWatch() {
            if (mRecevier != null && null != mContext) {
                mContext.unregisterReceiver(mRecevier);
            }
        }
    }

    public BackgroundCheck(Context context) {
        
        mContext = context;
        sHomeWatcher = new HomeWatcher();
        // Must come before startWatch, which registers the receiver on this context.
        sHomeWatcher.mContext = context;
        sHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                PageManager.getInstance().getCurrentActivity();
                // Only the flag is written here; the reaction to leaving the app happens later, in
                // onResume.
                HybridApplication.getInstance().writeAppDataForKey("qii_going_background", "true");

            }

            @Override
            public void onHomeLongPressed() {
            }
        });
        sHomeWatcher.startWatch();
        // Compared with the current date on resume to decide whether to clear all pages.
        HybridApplication.getInstance().writeAppDataForKey("qii_startup_date", BaseTool.getDateByCalendar(Calendar.getInstance()));
    }
    /**
     * Unregisters the watcher made by the latest constructor call, and does nothing if none was
     * ever built.
     */
    public static void unregisterReceiver() {
        if (null != sHomeWatcher) {
            sHomeWatcher.stopWatch();
        }
    }

    /**
     * Marks that the next onResume follows a fresh creation, so that onResume skips its checks
     * once.
     */
    public static void onCreate(final Activity activity) {
        weakActivity = new WeakReference<Activity>(activity);
    }

    public static void onResume(final Activity activity) {

        Object back = HybridApplication.getInstance().readAppDataForKey(
                "qii_going_background");
        // Acts only when the Home key sent the app away and this resume is not the first after
        // onCreate; "true".equals treats a missing key as not set.
        if (null == weakActivity && "true".equals(back)) {

            String sCurrDate = BaseTool.getDateByCalendar(Calendar.getInstance());
            String startupDate = (String) HybridApplication.getInstance().readAppDataForKey(
                    "qii_startup_date");
            // Both dates come from BaseTool.getDateByCalendar, so a resume on a later day than
            // startup clears the page stack instead of checking the version.
            if (!sCurrDate.equals(startupDate)) {
                LogUtils.d(TAG, "date is changed! startupdate is :" + startupDate
                        + " , currDate is : " + sCurrDate);
                //清空所有页面
                PageManager pageManager = PageManager.getInstance();
                pageManager.clearAllPages();
            }
            else {
                checkApplicationVersion(activity);
            }


        }
        // Reset every time, so a later resume does nothing unless Home is pressed again; clearing
        // weakActivity also ends the onCreate mark.
        HybridApplication.getInstance().writeAppDataForKey("qii_going_background", "false");
        weakActivity = null;
    }

    /**
     * Returns the installed versionName, or an empty string when no context was stored or the
     * package lookup fails.
     */
    private static String getVersionName() {
        if (null == mContext) {
            return "";
        }
        String version = "";
        try {
            PackageManager packageManager = mContext.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            version = packInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Builds the body for function 10001: hsid, phone and reqImg "1" when the user has an hsid,
     * otherwise an empty hsid and phone with no reqImg. It then adds the system name, app id,
     * device uuid, OS version, app version and a "MODEL | BRAND" string. A JSONException leaves
     * the object partly filled and the request is still sent; the reply arrives on sHandler.
     */
    private static void checkApplicationVersion(Activity activity) {

        String sDeviceID = AppConfig.getDeviceUUID();
        String sSysVersion = AppConfig.getSysVersionInfo();
        String sAppVersion = AppConfig.getAppVersionNumber(activity);
        String sAppSrc = AppConfig.getAppId();
        String sMoblieType = "android";
        JSONObject reqParamObj = new JSONObject();
        try {
            String model = android.os.Build.MODEL + " | " + android.os.Build.BRAND;
            String hsid = AppConfig.getHsid();
            if (!TextUtils.isEmpty(hsid)) {
                reqParamObj.put("hsid", hsid);
                reqParamObj.put("phone", AppConfig.getPhoneNo());
                reqParamObj.put("reqImg", "1");
            }
            else {
                reqParamObj.put("hsid", "");
                reqParamObj.put("phone", "");
            }
            reqParamObj.put("sys", sMoblieType);
            reqParamObj.put("src", sAppSrc);
            reqParamObj.put("uuid", sDeviceID);
            reqParamObj.put("sysv", sSysVersion);
            reqParamObj.put("appv", sAppVersion);
            reqParamObj.put("model", model);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpManager.asyncPost(activity, "check_app_version_10001", "10001", reqParamObj, sHandler, null);
    }
    private static void openSplashdPage(Activity act, Class mclass) {
        if (null != act) {
            Intent it = new Intent();
            it.setClass(act, mclass);
            act.startActivity(it);
        }
    }
    /**
     * Opens the URL from the string resource with ACTION_VIEW, so whichever app handles the link
     * shows it.
     */
    private static void openDownloadPage(Activity act) {
        if (null != act) {
            String url = act.getResources().getString(R.string.hlqb_qii_apk_download_url);
            Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            act.startActivity(it);

        }
    }
    /**
     * Compares the installed version with the reply's "lastest" and "lowest" fields through
     * BaseTool.compareVersion. A negative result against lowest takes precedence and shows a
     * non-cancelable alert whose only button opens the download page. Otherwise, a negative result
     * against lastest shows a confirm dialog whose second button does nothing. A missing field
     * throws JSONException, which is printed, and no dialog is shown.
     */
    private static void onApplicationVersionResponse(JSONObject result) {
        String versionName = getVersionName();
        final Activity act = PageManager.getInstance().getCurrentActivity();
        if (result != null) {
            try {
                long latest = BaseTool.compareVersion(versionName, result.getString("lastest"));
                long lowest = BaseTool.compareVersion(versionName, result.getString("lowest"));
                if (0 > lowest) {
                    QIINotificationHelper.alert(act, "请下载安装更新以后再继续使用。", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                           
                           openDownloadPage(act); 
                            
                        }
                    },"当前版本过低","立即更新");
                   
                }
                else if (0 > latest) {
                    QIINotificationHelper.confirm(act, "有新版本", "是否去下载最新版本？",
                            "立即更新", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                   openDownloadPage(act); 

                                }
                            }, "暂不更新", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {


                                }
                            });
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

   
    /**
     * Created when the class is initialised, so the Handler binds to the looper of the thread that
     * first loads BackgroundCheck, and the callback runs on that thread.
     */
    private static Handler sHandler                    = new Handler(new Handler.Callback() {

                                                         @Override
                                                         public boolean handleMessage(Message msg) {
                                                             // Anything other than an HttpManager.MessageObj is
                                                             // passed on unhandled by returning false.
                                                             if (msg == null
                                                                     || !(msg.obj instanceof HttpManager.MessageObj)) {
                                                                 return false;
                                                             }
                                                             HttpManager.MessageObj messageObj = (HttpManager.MessageObj) msg.obj;
                                                             JSONObject obj = new JSONObject();
                                                             obj = messageObj.getMessageData(obj);
                                                             // A null payload from getMessageData marks the
                                                             // message as handled, with no further work.
                                                             if (obj == null) {
                                                                 return true;
                                                             }
                                                             if ((messageObj.getmFuncID()).equals("10001")) {
                                                                 try {
                                                                     // Only a reply without error_no counts as a success;
                                                                     // its data.userVersion object is passed on, and a
                                                                     // missing level throws JSONException, which is
                                                                     // printed.
                                                                     if (!obj.has("error_no")) {

                                                                         onApplicationVersionResponse(obj
                                                                                 .getJSONObject("data")
                                                                                 .getJSONObject("userVersion"));
                                                                     }

                                                                 } catch (JSONException e) {
                                                                     e.printStackTrace();
                                                                 }
                                                             }

                                                             return false;

                                                         }
                                                     });


}
