/*
 * Broadcast receiver that routes JPush and Hs push intents by action. Registration, custom
 * message, notification-received and rich-push broadcasts are forwarded whole to the static
 * HLPushReceiveCallBack that the managers install. An Hs registration ID is instead stored through
 * HsPushInterface. Notification clicks from both SDKs share one flow: the extras JSON is parsed
 * for "url". Then the app is relaunched with the url stored under "jumpto" in the "gmu"
 * SharedPreferences, or an http url is opened through GmuManager. Otherwise the bundle goes to the
 * callback's onAction when the app's process is in the foreground, else the current activity is
 * brought forward.
 */
package com.wellebex.pushgmu;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.wellebex.gmubase.Interface.HLPushReceiveCallBack;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.hybrid.manager.PageManager;
import com.wellebex.push.HsPushInterface;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
    private String tag = "PUSH.Receiver";
    /**
     * Static because Android builds a new receiver object for each broadcast; while it is null,
     * results are dropped after logging.
     */
    private static HLPushReceiveCallBack mRC;

    public static void setCallBack(HLPushReceiveCallBack c) {
        mRC = c;
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // An intent without extras is ignored entirely, not even logged.
        if (null != bundle) {

            Log.d(tag, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

            // The whole bundle is forwarded, so the callback reads the ID from
            // EXTRA_REGISTRATION_ID itself.
            if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
                String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
                Log.d(tag, "[MyReceiver] 接收Registration Id : " + regId);
                if (mRC != null)
                    mRC.onResult(bundle);

            } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
                Log.d(tag, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
                if (mRC != null) {
                    mRC.onResult(bundle);
                }
            } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
                Log.d(tag, "[MyReceiver] 接收到推送下来的通知");
                // The notification id is only logged; the callback gets the full bundle.
                int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
                Log.d(tag, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
                if (mRC != null)
                    mRC.onResult(bundle);
            } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                Log.d(tag, "[MyReceiver] 用户点击打开了通知");
                JSONObject extObj = null;
                String url = "";
                try {
                    // When EXTRA_EXTRA is missing, the JSONObject constructor gets null and throws
                    // NullPointerException, which is caught below; extObj then stays null and url
                    // stays "".
                    extObj = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    // optString returns "" when there is no "url" key, which skips the redirect
                    // branch.
                    url = extObj.optString("url");
                } catch (JSONException | NullPointerException e) {
                    Log.d(tag, "推送中不含gmu协议！");
                }
                try {
                    // A null current activity is taken to mean the app is not running, so it is
                    // relaunched with the url.
                    Activity ca = PageManager.getInstance().getCurrentActivity();
                    if (extObj != null && !TextUtils.isEmpty(url)) {
                        if (ca == null) {//app不在运行了,启动MainActivity
                            startMainActivity(context, url);
                            return;
                        } else {//app已经运行了，直接打开新的页面
                            // The "http" prefix also matches "https" urls.
                            if (url.startsWith("http")) {//打开gmu
                                GmuManager.getInstance().openGmu(ca, url);
                                return;
                            } else if (url.startsWith("www.")) {//错误协议头
                                // After this log the flow continues to the foreground check below,
                                // with the url still set.
                                Log.e(tag, "[MyReceiver] 用户设置了错误的协议头：www，网页必须以http或https开头！");
                            } else if (url.startsWith("gmu")) {
                            }
                        }
                    }

                    //点击的时候，如果当前栈顶activity不是应用内的activity，把相应的界面放到最上面
                    if (isTopActivity(ca)) {
                        if (mRC != null)
                            mRC.onAction(bundle);//用户处理
                    } else {
                        // With ca null, isTopActivity returns false and ca.getIntent throws
                        // NullPointerException; the catch below then relaunches the app.
                        resumeCurrentActivity(ca, url);
                    }

                } catch (NullPointerException e) {
                    // Any NullPointerException in the block ends in a relaunch, with url possibly
                    // "".
                    startMainActivity(context, url);
                }
            } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
                Log.d(tag, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
                if (mRC != null)
                    mRC.onResult(bundle);
            } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
                // Connection changes are only logged; the callback is not told.
                boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
                Log.w(tag, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else if ("android.intent.action.Wellebex.REGISTRATION".equals(intent.getAction())) {
                // The Hs registration ID is stored through HsPushInterface; unlike the JPush case,
                // the callback is not invoked.
                String regId = bundle.getString("shared_m1_register_id");
                HsPushInterface.setRegistrationID(regId);
                Log.d(tag, "[MyReceiver] 接收Registration Id : " + regId);
            } else if ("android.intent.action.WellebexPush".equals(intent.getAction())) {
                Log.d(tag, "[jx MyReceiver] 用户点击打开了通知");
                Log.e(tag, "intent_notification_id=" + bundle.getString("intent_notification_id"));
                Log.e(tag, "intent_notification_title=" + bundle.getString("intent_notification_title"));
                Log.e(tag, "intent_notification_message=" + bundle.getString("intent_notification_message"));
                Log.e(tag, "intent_notification_url=" + bundle.getString("intent_notification_url"));

                JSONObject extObj = null;
                String url = "";
                try {
                    // A missing or empty extras string ends handling: no navigation and no
                    // callback.
                    String extStr = bundle.getString("intent_notification_extra");
                    if (TextUtils.isEmpty(extStr)) {
                        Log.d(tag, "不是url内容！");
                        return;
                    }

                    // extStr is non-empty here, so only JSONException needs catching.
                    extObj = new JSONObject(extStr);
                    url = extObj.optString("url");
                } catch (JSONException e) {
                    Log.d(tag, "推送中不含gmu协议！");
                }

                try {
                    Activity ca = PageManager.getInstance().getCurrentActivity();

                    // From here the flow matches the JPush click branch step for step.
                    if (extObj != null && !TextUtils.isEmpty(url)) {
                        if (ca == null) {
                            startMainActivity(context, url);
                            return;
                        } else {//app已经运行了，直接打开新的页面
                            if (url.startsWith("http")) {//打开gmu
                                GmuManager.getInstance().openGmu(ca, url);
                                return;
                            } else if (url.startsWith("www.")) {
                                Log.e(tag, "[MyReceiver] 用户设置了错误的协议头：www，网页必须以http或https开头！");
                            } else if (url.startsWith("gmu")) {
                            }
                        }
                    }

                    //点击的时候，如果当前栈顶activity不是应用内的activity，把相应的界面放到最上面
                    if (isTopActivity(ca)) {
                        if (mRC != null)
                            mRC.onAction(bundle);//用户处理
                    } else {
                        resumeCurrentActivity(ca, url);
                    }


                } catch (NullPointerException e) {
                    startMainActivity(context, url);
                }
            } else {
                // Any other action that carries extras is only logged.
                Log.d(tag, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        }
    }

    // 打印所有的 intent extra 数据
    private String printBundle(Bundle bundle) {
        // Builds one "\nkey:..., value:..." line per extra, reading each value with the getter its
        // key needs. Example: EXTRA_EXTRA holding {"url":"a","t":"b"} adds two lines, one with
        // [url - a] and one with [t - b].
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                // An empty extras string adds no line; it is logged and skipped.
                if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
                    Log.i(tag, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // Unparsable extras add no line beyond what was appended before the error.
                    Log.e(tag, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    /**
     * * 判断当前运行的Act是否位于栈顶
     */
    @SuppressWarnings("deprecation")
    private boolean isTopActivity(Activity ca) {
        // True only when a running process named after the activity's package has
        // IMPORTANCE_FOREGROUND; a null activity gives false.
        boolean isTop = false;
        if (ca != null) {
            String cName = ca.getPackageName();
            ActivityManager am = (ActivityManager) ca.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> lstAtyTaskInfo = am.getRunningAppProcesses();
            // An empty process list means no match, so false.
            if (lstAtyTaskInfo.size() == 0)
                return isTop;

            for (ActivityManager.RunningAppProcessInfo arti : lstAtyTaskInfo) {
                if (arti.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && arti.processName.equals(cName)) {
                    isTop = true;
                    break;
                }
            }
        }
        return isTop;
    }

    private void startMainActivity(Context context, String url) {
        // Launch intent for this app's own package, with the flags clearing any existing task so
        // the launcher activity starts fresh; NEW_TASK is required because a receiver context is
        // not an Activity.
        Intent startintent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        startintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // 为mainactivity创建数据
        SharedPreferences sp = context.getSharedPreferences("gmu", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The launched activity finds the target url under "jumpto" in the "gmu" preferences;
        // apply updates the in-memory values at once and writes to disk later.
        editor.putString("jumpto", url);
        editor.apply();

        context.startActivity(startintent);
    }

    private void resumeCurrentActivity(Activity ca, String url) {
        // Reuses the current activity's own intent, reshaped into a MAIN/LAUNCHER intent; setFlags
        // replaces any flags it already had.
        Intent startintent = ca.getIntent();
        startintent.addCategory(Intent.CATEGORY_LAUNCHER);
        startintent.setAction(Intent.ACTION_MAIN);
        startintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // Same "jumpto" hand-off as startMainActivity, so the resumed task can navigate to the
        // url.
        SharedPreferences sp = ca.getSharedPreferences("gmu", ca.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("jumpto", url);
        editor.apply();

        ca.startActivity(startintent);
    }
}
