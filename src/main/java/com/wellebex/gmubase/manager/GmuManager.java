/*
 * Singleton that turns GMU addresses into running pages. openGmu parses a URL into a GMU name, an
 * optional page id and input parameters. open then resolves the page class from the hybrid
 * framework's template, builds the merged GmuConfig through parseGmuConfig and redirects to the
 * login GMU when required. Otherwise it starts an Activity, hosts a Fragment in the
 * fragment_wrapper Activity, or places the Fragment in a container. GMU file texts are cached per
 * name, and init loads the main config and sets the application context; while no context is set,
 * the HybridCore context is used.
 */
package com.wellebex.gmubase.manager;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.wellebex.gmubase.Interface.IHLPushManager;
import com.wellebex.gmubase.utils.LogUtils;
import com.wellebex.hybrid.manager.HybridCore;
import com.wellebex.hybrid.manager.PageManager;
import com.wellebex.hybrid.manager.TemplateItem;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * GMU管理器：读取gmu配置(assets/gmu/<name>.gmu)，按地址打开GMU。
 * <ul>
 * <li>gmu://name 打开模板(template.xml)中name对应的页面</li>
 * <li>gmu://name?k=v&amp;k2=v2 参数并入inputParams</li>
 * <li>gmu://name#pageid 合并配置中pages下pageid的配置</li>
 * <li>http(s)://... 以startPage打开web GMU</li>
 * </ul>
 * Activity页面直接启动；Fragment页面在inputParams带containerId时放入该容器，否则由fragment_wrapper承载。
 * 配置config.needLogin为true且未登录时打开登录GMU(login)，返回-12。
 */
public class GmuManager {

    private static final String TAG = "GmuManager";

    public static final int RESULT_OK = 0;
    public static final int RESULT_FAIL = -1;
    public static final int RESULT_NEED_LOGIN = -12;

    public static final String GMU_NAME_LOGIN = "login";

    /** 应用是否在后台：0 在后台(再回到前台时发送打开应用的埋点) */
    public static int isAppBacked = 0;

    private static GmuManager instance;

    /**
     * Application context set by init; getContext falls back to the HybridCore context while this
     * is null.
     */
    private Context mContext;
    private GmuConfig mMainGmuConfig;
    /**
     * Latest Fragment newly added by showInContainer; pages that are shown again do not replace
     * it.
     */
    private Fragment mOnlyCreatePage;
    private IHLPushManager mPushManager;
    /**
     * Cache of GMU file texts by name; a null value records that the asset could not be read, so
     * the read is not retried.
     */
    private final HashMap<String, String> mGmuFiles = new HashMap<String, String>();
    private final HashMap<String, Object> mGmuCallbacks = new HashMap<String, Object>();

    public static synchronized GmuManager getInstance() {
        // Lazily created under the class lock, so concurrent first calls share one instance.
        if (instance == null) {
            instance = new GmuManager();
        }
        return instance;
    }

    /**
     * 应用启动时调用：读入主GMU(main)的配置
     */
    public void init(Context context) {
        mContext = context.getApplicationContext();
        // Clearing the cache makes a repeated init reread every GMU file, including main.
        mGmuFiles.clear();
        mMainGmuConfig = parseGmuConfig(GmuKeys.GMU_NAME_MAIN, null, null);
    }

    private Context getContext() {
        return mContext != null ? mContext : HybridCore.getInstance().getContext();
    }

    public GmuConfig getMainGmuConfig() {
        return mMainGmuConfig;
    }

    /**
     * @return gmu/<name>.gmu的内容，不存在时为null
     */
    public JSONObject loadGmuConfig(String name) {
        String text;
        synchronized (mGmuFiles) {
            text = mGmuFiles.get(name);
            // containsKey separates names never read from names cached as null (unreadable), so a
            // missing file is read only once.
            if (text == null && !mGmuFiles.containsKey(name)) {
                text = readAsset(GmuKeys.GMU_FILE_NAME + "/" + name + ".gmu");
                mGmuFiles.put(name, text);
            }
        }
        try {
            // Only the text is cached and a new JSONObject is built on every call, so callers such
            // as parseGmuConfig can change the result without altering later loads.
            return text == null ? null : new JSONObject(text);
        } catch (JSONException e) {
            LogUtils.e(TAG, "gmu/%s.gmu is not valid JSON: %s", name, e.getMessage());
            return null;
        }
    }

    private String readAsset(String path) {
        try {
            InputStream in = getContext().getAssets().open(path);
            // The buffer is sized from available() and filled in a loop, since one read may return
            // fewer bytes than asked; a -1 ends the loop early and only the bytes read are
            // decoded.
            byte[] data = new byte[in.available()];
            int length = 0;
            while (length < data.length) {
                int read = in.read(data, length, data.length - length);
                if (read < 0) {
                    break;
                }
                length += read;
            }
            in.close();
            return new String(data, 0, length, "UTF-8");
        } catch (Exception e) {
            // Any failure, including a missing asset, yields null, which loadGmuConfig caches.
            return null;
        }
    }

    /**
     * 合并配置：gmu文件，其pages中pageId的配置，以及并入inputParams的参数
     */
    public GmuConfig parseGmuConfig(String name, String pageId, JSONObject inputParams) {
        JSONObject json = loadGmuConfig(name);
        if (json == null) {
            json = new JSONObject();
        }
        try {
            JSONArray pages = json.optJSONArray(GmuKeys.JSON_KEY_PAGES);
            // Every page whose pageId matches is merged over the file's top level in array order,
            // so later matches win on conflicting keys.
            if (!TextUtils.isEmpty(pageId) && pages != null) {
                for (int i = 0; i < pages.length(); i++) {
                    JSONObject page = pages.optJSONObject(i);
                    if (page != null && pageId.equals(page.optString(GmuKeys.JSON_KEY_PAGE_ID))) {
                        merge(json, page);
                    }
                }
            }
            // These three sections are created when missing or not objects, so open's later
            // getConfig and getInputParams calls have an object to read.
            for (String key : new String[]{GmuKeys.JSON_KEY_INPUT_PARAMS, GmuKeys.JSON_KEY_CONFIG, GmuKeys.JSON_KEY_STYLE}) {
                if (json.optJSONObject(key) == null) {
                    json.put(key, new JSONObject());
                }
            }
            if (inputParams != null) {
                // Caller parameters are merged last, so they override inputParams from the file or
                // page; e.g. file {"inputParams":{"a":1,"b":2}} with {"b":3} gives {"a":1,"b":3}.
                merge(json.getJSONObject(GmuKeys.JSON_KEY_INPUT_PARAMS), inputParams);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new GmuConfig(json);
    }

    /** 把from的内容合并到to：两边都是对象的键逐层合并，其余覆盖 */
    private static void merge(JSONObject to, JSONObject from) throws JSONException {
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = from.get(key);
            // Only an object merged into an object recurses; arrays, scalars and objects landing
            // on a non-object are put whole, replacing the old value.
            if (value instanceof JSONObject && to.optJSONObject(key) != null) {
                merge(to.getJSONObject(key), (JSONObject) value);
            } else {
                to.put(key, value);
            }
        }
    }

    public String getGMUIconDirectory(String iconName) {
        return GmuKeys.GMU_FILE_NAME + "/gmu_icon/" + iconName + ".png";
    }

    /**
     * 菜单项打开GMU所用的bundle
     */
    public Bundle getGmuBundle(String url) {
        Bundle bundle = new Bundle();
        bundle.putString(GmuKeys.BUNDLE_KEY_GMU_URL, url);
        return bundle;
    }

    /**
     * 最近一次放入容器而新建的Fragment页面
     */
    public Fragment getOnlyCreatePage() {
        return mOnlyCreatePage;
    }

    public int openGmu(Context context, String url) {
        return openGmu(context, url, null, null);
    }

    /**
     * 按地址打开GMU
     *
     * @param extra 并入inputParams的参数(如containerId、pageid)
     * @param args  页面的附加bundle
     * @return 0 成功；-12 需要登录(已打开登录GMU)；-1 地址或GMU无效
     */
    public int openGmu(Context context, String url, JSONObject extra, Bundle args) {
        if (TextUtils.isEmpty(url)) {
            return RESULT_FAIL;
        }
        JSONObject params = new JSONObject();
        String name;
        String pageId = null;
        try {
            // Web URLs open the web-page GMU with the full URL as startPage; no query parsing is
            // done for them.
            if (url.startsWith("http://") || url.startsWith("https://")) {
                name = GmuKeys.GMU_NAME_WEB_PAGE;
                params.put(GmuKeys.JSON_KEY_START_PAGE, url);
            } else if (url.startsWith(GmuKeys.PROTOCOL_SCHEMA)) {
                String rest = url.substring(GmuKeys.PROTOCOL_SCHEMA.length());
                // Example: the schema plus "quote?code=600570&name=A%20B#detail" yields params
                // code="600570" and name="A B", pageId "detail" and name "quote".
                int query = rest.indexOf('?');
                if (query >= 0) {
                    String queryString = rest.substring(query + 1);
                    String tail = "";
                    int fragment = queryString.indexOf('#');
                    if (fragment >= 0) {
                        // A # inside the query string is cut off and reattached after the name, so
                        // the page-id step below still finds it.
                        tail = queryString.substring(fragment);
                        queryString = queryString.substring(0, fragment);
                    }
                    for (String pair : queryString.split("&")) {
                        int eq = pair.indexOf('=');
                        // Pairs without '=' or with an empty key are skipped; values are
                        // URL-decoded but keys are not, and a repeated key keeps its last value.
                        if (eq > 0) {
                            params.put(pair.substring(0, eq), Uri.decode(pair.substring(eq + 1)));
                        }
                    }
                    rest = rest.substring(0, query) + tail;
                }
                int hash = rest.indexOf('#');
                if (hash >= 0) {
                    pageId = rest.substring(hash + 1);
                    rest = rest.substring(0, hash);
                }
                // One trailing slash is dropped, so "main/" and "main" name the same GMU.
                name = rest.endsWith("/") ? rest.substring(0, rest.length() - 1) : rest;
            } else {
                LogUtils.e(TAG, "can't open '%s'", url);
                return RESULT_FAIL;
            }
            if (extra != null) {
                // extra is merged after the query parameters and overrides them on equal keys.
                merge(params, extra);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return RESULT_FAIL;
        }
        return open(context, name, pageId, params, args, url);
    }

    /**
     * 按名称与pageId打开GMU
     */
    public int openGmu(Context context, String gmuName, String pageId, JSONObject extra, Bundle args) {
        // The rebuilt URL carries only the name and page id; extra is passed directly rather than
        // as a query.
        String url = GmuKeys.PROTOCOL_SCHEMA + gmuName + (TextUtils.isEmpty(pageId) ? "" : "#" + pageId);
        return open(context, gmuName, pageId, extra, args, url);
    }

    private int open(Context context, String name, String pageId, JSONObject params, Bundle args, String url) {
        TemplateItem template = HybridCore.getInstance().getTemplateParser().getTemplate(name);
        Class<?> clazz = null;
        try {
            // An unknown template name and a class that cannot be loaded both end in RESULT_FAIL
            // below.
            clazz = template == null ? null : Class.forName(template.getClassname());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        if (clazz == null) {
            LogUtils.e(TAG, "undefined gmu '%s' (%s)", name, url);
            return RESULT_FAIL;
        }
        GmuConfig config = parseGmuConfig(name, pageId, params);
        if (config.getConfig().optBoolean("needLogin") && !AppConfig.checkLoginAuth(context)) {
            // The target name, page id, parameters as JSON text and original bundle go into the
            // login GMU's bundle, and the caller gets RESULT_NEED_LOGIN whatever the login open
            // returns.
            Bundle login = new Bundle();
            login.putString("targetGmuName", name);
            login.putString("targetPageId", pageId);
            login.putString("targetExtraParams", params == null ? null : params.toString());
            login.putBundle("targetArguments", args);
            open(context, GMU_NAME_LOGIN, null, null, login, GmuKeys.PROTOCOL_SCHEMA + GMU_NAME_LOGIN);
            return RESULT_NEED_LOGIN;
        }

        // Copying args leaves the caller's bundle untouched; template extras are added after it,
        // then config, URL and page id, so each later put wins on equal keys.
        Bundle bundle = args == null ? new Bundle() : new Bundle(args);
        bundle.putAll(template.getBundle());
        bundle.putParcelable(GmuKeys.BUNDLE_KEY_GMU_CONFIG, config);
        bundle.putString(GmuKeys.BUNDLE_KEY_GMU_URL, url);
        // The page id is read from inputParams under the bundle page-id key, not from the # part
        // of the URL, and is only put when non-empty.
        String pageid = config.getInputParams().optString(GmuKeys.BUNDLE_KEY_PAGE_ID);
        if (!TextUtils.isEmpty(pageid)) {
            bundle.putString(GmuKeys.BUNDLE_KEY_PAGE_ID, pageid);
        }
        if (context == null) {
            // A null context falls back to the application context, which then needs
            // FLAG_ACTIVITY_NEW_TASK below and rules out container display.
            context = getContext();
        }

        if (Fragment.class.isAssignableFrom(clazz)) {
            int containerId = config.getInputParams().optInt(GmuKeys.JSON_KEY_CONTAINER_ID);
            // Container display needs a non-zero containerId and an Activity context; otherwise
            // the fragment is hosted by the fragment_wrapper Activity.
            if (containerId != 0 && context instanceof Activity) {
                return showInContainer((Activity) context, clazz, containerId, pageid, bundle);
            }
            TemplateItem wrapper = HybridCore.getInstance().getTemplateParser().getTemplate(GmuKeys.FRAGMENT_WRAPPER);
            if (wrapper == null) {
                LogUtils.e(TAG, "fragment_wrapper is not defined in template.xml");
                return RESULT_FAIL;
            }
            // The wrapper receives the real fragment class name; wrapper template extras are added
            // afterwards and win over earlier keys of the same name.
            bundle.putString(GmuKeys.BUNDLE_KEY_FRAGMENT_CLASS, template.getClassname());
            bundle.putAll(wrapper.getBundle());
            try {
                clazz = Class.forName(wrapper.getClassname());
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                return RESULT_FAIL;
            }
        } else if (!Activity.class.isAssignableFrom(clazz)) {
            LogUtils.e(TAG, "%s is neither an activity nor a fragment", clazz.getName());
            return RESULT_FAIL;
        }
        Intent intent = new Intent(context, clazz);
        intent.putExtras(bundle);
        // Starting an activity from a non-Activity context requires a new task on Android.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return RESULT_OK;
    }

    /**
     * 在容器中显示页面：已创建的(同pageid)显示出来，否则新建；容器中的其他页面隐藏
     */
    private int showInContainer(Activity activity, Class<?> clazz, int containerId, String pageid, Bundle bundle) {
        PageManager pageManager = HybridCore.getInstance().getPageManager();
        // A page already known to PageManager for this page id and class is shown again instead of
        // a new fragment being created.
        Object created = pageManager.pageIsCreated(pageid, clazz);
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        for (int i = 0; i < pageManager.getPageCount(); i++) {
            Object page = pageManager.getPageAt(i);
            // Only visible fragments of this activity in the same container are hidden; getId of a
            // fragment added to a container is that container's id.
            if (page instanceof Fragment && page != created && ((Fragment) page).getActivity() == activity
                    && ((Fragment) page).getId() == containerId && !((Fragment) page).isHidden()) {
                transaction.hide((Fragment) page);
            }
        }
        if (created instanceof Fragment) {
            transaction.show((Fragment) created);
        } else {
            try {
                Fragment fragment = (Fragment) clazz.newInstance();
                fragment.setArguments(bundle);
                transaction.add(containerId, fragment);
                mOnlyCreatePage = fragment;
            } catch (Exception e) {
                e.printStackTrace();
                // Returning here skips the commit, so the hide steps queued above are not applied
                // either.
                return RESULT_FAIL;
            }
        }
        // commitAllowingStateLoss does not throw when the activity has already saved its state;
        // the change may then be lost on restore.
        transaction.commitAllowingStateLoss();
        return RESULT_OK;
    }

    public IHLPushManager getPushManager() {
        return mPushManager;
    }

    public void setPushManager(IHLPushManager pushManager) {
        mPushManager = pushManager;
    }

    /**
     * GMU对外的回调(如扫码结果)，按GMU名称登记
     */
    public Object getGMUCallback(String gmuName) {
        return mGmuCallbacks.get(gmuName);
    }

    public void setGMUCallback(String gmuName, Object callback) {
        mGmuCallbacks.put(gmuName, callback);
    }

    /**
     * 把文本中的${key}替换为配置中key的值(如${user.uid})，没有时为空
     */
    public String replaceParamsForString(String text) {
        if (text == null) {
            return null;
        }
        // Example: "id=${user.uid}" becomes "id=" plus the readConfig value for user.uid, or the
        // memory-config value when that is empty, or nothing.
        Matcher matcher = Pattern.compile("\\$\\{([^}]+)\\}").matcher(text);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            String key = matcher.group(1);
            String value = HybridCore.getInstance().readConfig(key);
            if (TextUtils.isEmpty(value)) {
                value = HybridCore.getInstance().readMemoryConfig(key);
            }
            // quoteReplacement stops $ and backslashes in values from being read as group
            // references.
            matcher.appendReplacement(result, Matcher.quoteReplacement(value == null ? "" : value));
        }
        matcher.appendTail(result);
        return result.toString();
    }

    /**
     * 应用是否在前台
     */
    public static boolean isAppForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Only the process named exactly like the package is checked; a null list or no
                // match counts as background.
                if (process.processName.equals(context.getPackageName())) {
                    return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }
}
