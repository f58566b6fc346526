/*
 * Stand-in for the JPush Android SDK (cn.jpush.android.api), a push service no registry serves as a
 * jar. Written from this project's callers, with only the members they use. It reaches no server:
 * it keeps what the app gives it (debug mode, alias, tags, the stopped flag) and the registration id
 * that the push service assigns, and hands the intents the service receives to the app's receivers
 * (receive). Alias and tags are answered at once, with code 0 once kept.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

import java.util.Set;

public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    private static boolean sDebug;
    private static boolean sInit;
    private static boolean sStopped;
    private static String sRegistrationID = "";
    private static String sAlias;
    private static Set<String> sTags;

    public static void setDebugMode(boolean debug) {
        sDebug = debug;
    }

    public static void init(Context context) {
        sInit = true;
    }

    /**
     * @return the id the push service assigned, "" before it did
     */
    public static String getRegistrationID(Context context) {
        return sRegistrationID;
    }

    public static void stopPush(Context context) {
        sStopped = true;
    }

    public static void resumePush(Context context) {
        sStopped = false;
    }

    public static boolean isPushStopped(Context context) {
        return sStopped;
    }

    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        sAlias = alias;
        // This stub answers at once with code 0; the JPush SDK answers later, once its server has
        // replied, with a code from that reply.
        callback.gotResult(0, sAlias, sTags);
    }

    public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
        sTags = tags;
        callback.gotResult(0, sAlias, sTags);
    }

    /**
     * What the service does with an intent from the push server: keeps a registration id, drops
     * messages and notifications while stopped, and broadcasts the rest to the app's receivers.
     */
    public static void receive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_REGISTRATION_ID.equals(action)) {
            sRegistrationID = intent.getStringExtra(EXTRA_REGISTRATION_ID);
        } else if (sStopped && (ACTION_MESSAGE_RECEIVED.equals(action) || ACTION_NOTIFICATION_RECEIVED.equals(action))) {
            return;
        }
        context.sendBroadcast(new Intent(intent).setPackage(context.getPackageName()));
    }
}
