/*
 * Keeps a tree of badge markers, shows them on registered views and records which ones the user
 * has touched. Badge entries come from a server reply or from cache files, and parseConfig splits
 * each entry's slash-separated path into BadgeConfig nodes in sBadgeConfigMap. Each node is linked
 * to its parent and counts its distinct children. Wrapper views register per Activity and by badge
 * id, and showBadge draws or removes each one from its node. A touch on a leaf marks it and walks
 * up the parents, and each activity pause writes both structures back to disk.
 */
package com.wellebex.qii.badge;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.wellebex.application.base.CommonApplication;
import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.network.HttpManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as activity lifecycle callbacks, so resuming an activity redraws its badges, pausing
 * saves state and destroying drops its views.
 */
public class HsBadgeManager implements Application.ActivityLifecycleCallbacks {

    static final String BADGE_INFO_FILE = "badge_info_file";
    static final String BADGE_CONFIG_FILE = "badge_config_file";
    /**
     * Shared with the static handler and replaced wholesale when a reply carries a different
     * version.
     */
    static BadgeData sBadgeInfo;
    /**
     * Keyed by a single path segment, so the same segment name in two paths maps to one node.
     */
    static HashMap<String, BadgeConfig> sBadgeConfigMap;

    private static HsBadgeManager sInstance;
    /**
     * Resolved once when the class loads, so the application instance must already exist by then.
     */
    private static final String ABSOLUTE_PATH = CommonApplication.getInstance().getFilesDir().getAbsolutePath() + "/";
    /**
     * Views grouped per activity, used to redraw on resume and to clean up on destroy.
     */
    HashMap<Activity, ArrayList<HsBadgeViewProtocol>> mBadgeViews = new HashMap<>();
    /**
     * Keyed by badge id, so registering a second view with the same id replaces the first here.
     */
    HashMap<String, HsBadgeViewProtocol> mBadgeViewMaps = new HashMap<>();
    /**
     * Handles the reply to the request sent in loadServerBadgeData; anything that isn't a
     * JSONObject with a data object holding version is ignored.
     */
    static Handler mRedPointDataHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.obj instanceof JSONObject){
                JSONObject retObj = (JSONObject) msg.obj;
                if(retObj.has("data")) {
                    retObj = retObj.optJSONObject("data");
                    if(retObj!=null && retObj.has("version")) {
                        // Rebuilds only when nothing is cached or the version differs, and an
                        // equal version keeps the current tree with its touched marks. The new map
                        // drops every isTouch flag from the previous version.
                        if(sBadgeInfo==null || sBadgeInfo.version != retObj.optInt("version")) {
                            sBadgeInfo = new BadgeData();
                            sBadgeConfigMap = new HashMap<>();
                            sBadgeInfo.version = retObj.optInt("version");
                            JSONArray badges = retObj.optJSONArray("badge_config");
                            // With no entries, parseConfig is skipped and the config map stays
                            // empty, so refreshBadges removes every registered badge.
                            if(badges==null || badges.length()==0) {
                                sBadgeInfo.stamps = new BadgeItem[0];
                            } else {
                                int len = badges.length();
                                sBadgeInfo.stamps = new BadgeItem[len];
                                for (int i = 0; i < len; i++) {
                                    BadgeItem item = new BadgeItem();
                                    sBadgeInfo.stamps[i] = item;
                                    JSONObject obj = badges.optJSONObject(i);
                                    item.path = obj.optString("path");
                                    item.style = obj.optString("style");
                                    item.value = obj.optString("value");
                                }
                                parseConfig();
                            }
                            // Redraws every registered view against the new tree.
                            getInstance().refreshBadges();
                        }
                    }
                }
            }
        }
    };
    /**
     * Posts the delayed drawBadge calls from showBadge.
     */
    Handler sHandler = new Handler();

    /**
     * Lazily creates an instance that is not registered for lifecycle callbacks; initBadgeManager
     * replaces it with one that is.
     */
    public static HsBadgeManager getInstance() {
        if (sInstance == null) {
            sInstance = new HsBadgeManager();
        }
        return sInstance;
    }


    /**
     * Replaces any previous instance along with its registered views. Cached data is loaded first
     * so badges can show before the server replies, and ensureBadgeData runs after each load so
     * later code finds neither static field null.
     */
    public static void initBadgeManager(Activity ctx) {
        try {
            sInstance = new HsBadgeManager();
            ctx.getApplication().registerActivityLifecycleCallbacks(sInstance);
            loadLocalBadgeData();//先加载本地缓存的
            ensureBadgeData();//确保对象存在
            loadServerBadgeData();//再加载服务器新的
            ensureBadgeData();//确保对象存在
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private static void ensureBadgeData() {
        if(sBadgeInfo == null) {
            sBadgeInfo = new BadgeData();
        }
        if(sBadgeConfigMap==null) {
            sBadgeConfigMap = new HashMap<>();
        }
    }

    private static void loadServerBadgeData() throws IOException {
        try {
            JSONObject reqParamObj = new JSONObject();
            String src = AppConfig.getAppId();
            reqParamObj.put("src", src);
            // The reply is delivered to mRedPointDataHandler rather than returned here.
            HttpManager.sendPost("170001", reqParamObj, mRedPointDataHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载本地缓存的角标数据
     */
    static void loadLocalBadgeData() {
        // The config file is read only when the info file exists; if reading fails partway, fields
        // already assigned keep their values.
        File file = new File(ABSOLUTE_PATH + BADGE_INFO_FILE);
        if (file.exists()) {
            try {
                FileInputStream fin = new FileInputStream(file);
                ObjectInputStream ois = new ObjectInputStream(fin);
                sBadgeInfo = (BadgeData) ois.readObject();
                fin.close();
                ois.close();
                file = new File(ABSOLUTE_PATH + BADGE_CONFIG_FILE);
                if(file.exists()){
                    fin = new FileInputStream(file);
                    ois = new ObjectInputStream(fin);
                    sBadgeConfigMap = (HashMap<String, BadgeConfig>) ois.readObject();
                    fin.close();
                    ois.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 缓存角标数据到本地
     */
    static void saveBadgeData(String fileName,Object badgeInfo) {
        // Any old file is deleted first, so a null object leaves no file and the next
        // loadLocalBadgeData finds nothing to read.
        File file = new File(fileName);
        if(file.exists()) {
            file.delete();
        }
        if(badgeInfo!=null) {
            try {
                FileOutputStream outputStream = new FileOutputStream(file);
                ObjectOutputStream oos = new ObjectOutputStream(outputStream);
                // BadgeConfig nodes hold parent links and BadgeItem references, so the whole
                // linked tree is written as one object graph.
                oos.writeObject(badgeInfo);
                oos.flush();
                oos.close();
                outputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Example: paths a/b/c and a/b/d are walked from the leaf upwards. For c, nodes c, b and a are
     * created, and b.childCount and a.childCount become 1. For d, b.childCount becomes 2 because d
     * has no parent yet, while a stays at 1 because b already points to a. Each node's badgeItem
     * ends up as the last entry whose path passes through it.
     */
    static void parseConfig() {
        if (sBadgeInfo.stamps != null) {
            for (BadgeItem stamp : sBadgeInfo.stamps) {
                if (!TextUtils.isEmpty(stamp.path)) {
                    String[] keys = stamp.path.split("/");
                    BadgeConfig lastLevel = null;
                    for (int i = keys.length - 1; i >= 0; i--) {
                        String key = keys[i];
                        BadgeConfig thisLevel = newBadgeConfig(key);
                        thisLevel.badgeItem = stamp;
                        if (lastLevel != null) {
                            // Counts a child only the first time it is linked to this parent, so
                            // shared prefixes aren't counted twice.
                            if (lastLevel.parent != thisLevel) {
                                thisLevel.childCount++;
                            }
                            lastLevel.parent = thisLevel;
                        }
                        lastLevel = thisLevel;
                    }
                }
            }
        }
    }

    /**
     * 创建BadgeConfig, 如果原来有，返回原来的，如果原来没有，创建一个
     */
    static BadgeConfig newBadgeConfig(String id) {
        // sBadgeConfigMap must be non-null here; the handler and ensureBadgeData set it.
        BadgeConfig config;
        if(sBadgeConfigMap.containsKey(id)) {
            config = sBadgeConfigMap.get(id);
        } else {
            config = new BadgeConfig();
            config.id = id;
            sBadgeConfigMap.put(id, config);
        }
        return config;
    }

    /**
     * An unregistered key yields a fresh empty list that is not stored; addBadgeView stores it.
     */
    ArrayList<HsBadgeViewProtocol> getBadgeViews(Object key) {
        ArrayList<HsBadgeViewProtocol> result = mBadgeViews.get(key);
        if (result == null) {
            result = new ArrayList<>();
        }
        return result;
    }

    private void refreshBadge(Activity activity) {
        ArrayList<HsBadgeViewProtocol> views = getBadgeViews(activity);
        for (HsBadgeViewProtocol view : views) {
            showBadge(view);
        }
    }

    /**
     * 逐步显示角标
     */
    private void showBadge(final HsBadgeViewProtocol view) {
        // A node shows until it is a touched leaf, so parents marked touched still show while
        // childCount stays above zero. Views that aren't custom drawn are left alone.
        final BadgeConfig config = sBadgeConfigMap.get(view.getBadgeId());
        if (config != null) {
            if (config.childCount == 0 && config.isTouch) {
                //没有子节点，并且被点击过。移除角标
                if (view.isCustomDrawBadge()) {
                    view.removeBadge();
                }
            } else {
                if (view.isCustomDrawBadge()) {
                    // The draw runs 200 ms later on sHandler, while removals happen at once.
                    sHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            view.drawBadge(config.badgeItem);
                        }
                    }, 200);
                }
            }
        } else if (view.isCustomDrawBadge()) {
            //配置中已没有该角标，移除
            view.removeBadge();
        }
    }

    /**
     * 重新显示所有已登记控件的角标
     */
    private void refreshBadges() {
        for (HsBadgeViewProtocol view : mBadgeViewMaps.values()) {
            showBadge(view);
        }
    }

    /**
     * 登记页面中的角标控件(HsBadgeViewWrapper.applyTo)，并按当前配置显示
     */
    void addBadgeView(Activity activity, HsBadgeViewProtocol view) {
        // The view's badge id must already be set, since both showBadge and the id map use it.
        ArrayList<HsBadgeViewProtocol> views = getBadgeViews(activity);
        views.add(view);
        mBadgeViews.put(activity, views);
        mBadgeViewMaps.put(view.getBadgeId(), view);
        // Before a config map exists, the view is only stored and is drawn at the next refresh.
        if (sBadgeConfigMap != null) {
            showBadge(view);
        }
    }

    /**
     * 角标控件被点击：没有子节点的角标标记为已点击并移除，父节点的子节点数减一；
     * 父节点的子节点都被点击后，它的角标也移除
     */
    void touchBadge(String id) {
        // Example: a has child b, and b has children c and d. Touching c marks it and drops b's
        // count from 2 to 1, so b stays shown. Touching d then drops b to 0 and a from 1 to 0,
        // which removes the badges of b and a as well. A node with children, or one already
        // touched, is ignored, so a repeat touch never decrements a parent twice.
        BadgeConfig config = sBadgeConfigMap == null ? null : sBadgeConfigMap.get(id);
        if (config == null || config.isTouch || config.childCount != 0) {
            return;
        }
        config.isTouch = true;
        refreshBadgeView(config.id);
        // Climbs only while the node just updated has no children left.
        while (config.childCount == 0 && config.parent != null) {
            config = config.parent;
            config.childCount--;
            config.isTouch = true;
            refreshBadgeView(config.id);
        }
    }

    private void refreshBadgeView(String id) {
        HsBadgeViewProtocol view = mBadgeViewMaps.get(id);
        if (view != null) {
            showBadge(view);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        refreshBadge(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Writing on every pause keeps touched marks across restarts.
        saveBadgeData(ABSOLUTE_PATH+BADGE_INFO_FILE,sBadgeInfo);
        saveBadgeData(ABSOLUTE_PATH+BADGE_CONFIG_FILE,sBadgeConfigMap);
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Drops the activity's views from both maps so they aren't redrawn after the activity is
        // gone.
        ArrayList<HsBadgeViewProtocol> list = getBadgeViews(activity);
        mBadgeViews.remove(activity);
        if (list!=null && list.size()!=0) {
            for (HsBadgeViewProtocol protocol : list) {
                mBadgeViewMaps.remove(protocol.getBadgeId());
            }
        }
    }

    /**
     * BadgeData 保存所有角标信息，这里的BadgeData 是代表JSON对象
     */
    public static class BadgeData implements Serializable {
        public int version;//版本号
        // 角标样式列表
        public BadgeItem[] stamps;
    }

    /**
     * 一个角标信息，BadgeItem 是数组中的一项
     */
    public static class BadgeItem implements Serializable {
        public String path;//角标路径
        public String style;//样式
        public String value;//角标值
        /**
         * An empty style defaults to STR, and the field itself is rewritten in upper case; a name
         * other than DOT, NUM or STR makes Enum.valueOf throw IllegalArgumentException.
         */
        public HsBadgeStyle getStyle() {
            //默认是 STR
            if (TextUtils.isEmpty(style)) {
                style = "STR";
            }
            style = style.toUpperCase();
            return HsBadgeStyle.valueOf(style);
        }
    }

    /**
     * One node per path segment; parent is null at the root, and childCount counts distinct
     * children whose subtrees aren't yet fully touched.
     */
    public static class BadgeConfig implements Serializable {
        public int childCount;//子节点数
        public String id;//角标id
        public boolean isTouch;//保存到本地
        public BadgeConfig parent;//指向树状结构中的父节点
        public BadgeItem badgeItem;
    }
}
