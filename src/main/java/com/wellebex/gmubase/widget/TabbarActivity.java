/*
 * Hosts a bottom tab bar whose tabs come from the "tab" array in the GMU config, and opens the
 * matching GMU page in the content area when a tab is chosen. onInitPage builds one Bundle per
 * tab, and later steps look tabs up in those bundles by index. A tab change opens a page through
 * GmuManager, and the bar is restyled only when that call returns 0. A return of -12 stores the
 * tab index until an "onLoginSuccess" message arrives. A splash overlay and a pending "jumpto"
 * preference are handled at start-up and whenever the window regains focus.
 */
package com.wellebex.gmubase.widget;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.wellebex.gmubase.R;
import com.wellebex.gmubase.buryingPoint.BuryingPointTool;
import com.wellebex.gmubase.buryingPoint.InformationCollection;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.utils.GmuUtils;
import com.wellebex.gmubase.utils.ResUtil;
import com.wellebex.hybrid.manager.HybridCore;
import com.wellebex.hybrid.widget.FragmentGroup;
import com.wellebex.hybrid.widget.TabBarButton;
import com.wellebex.hybrid.widget.TabBarGroup;

import java.io.IOException;
import java.net.URI;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabbarActivity extends GMUBaseActivity implements FragmentGroup.ITabBarCallback {

    //framework中切换时栈中fragment的tag
    public static final String FRAGMENT_ON_ACTIVITY_RESULT_TAG = "fragmentOnActivityResultTag";
    /**
     * One bundle per shown tab, indexed like the tab bar's child buttons; stays null until
     * onInitPage finds a non-empty "tab" config.
     */
    private Bundle[] mGmuBundles;
    private Object[] mGmuObjects;
    private String mPageId;
    /**
     * Number of tabs in use: the smaller of the config length and the number of buttons in the
     * layout.
     */
    private int mMenusLength;
    private int highLightColor = 0xFF838383; //选中颜色
    private int normalColor = 0xFFE81F1F; //未选中颜色
    //启动占位图
    private View mOverlayView;
    private Handler postDelayHandler = new Handler();

    //当原页未登陆返回未登陆ErrorCode时，记录点击菜单的序列号index临时存储数据；在收到登陆成功消息时删除
    private int switchTempIndex = -1;

    public TabbarActivity() {
        mGmuBundles = null;
        mGmuObjects = null;
        mPageId = null;
        mMenusLength = 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Zero resource ids turn off the activity transition animation.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onSetContentView(Context context, ViewGroup root) {
        // The tab bar layout goes into the base layout's footer, so getTabBarGroup can find it by
        // id afterwards.
        View.inflate(this, R.layout.activity_tabbar, mLayout.getFooter());
        // The overlay is built only when the input parameter carries this key; dismissOverlayView
        // removes it again.
        if (mInputParam != null && mInputParam.has("splash_overlay_webview_till_load_finish")) {
            mOverlayView = new ImageView(context);
            mOverlayView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mOverlayView.setBackgroundDrawable(ResUtil.getDrawable(context, "splash_bg"));
            getBaseLayout().addView(mOverlayView, 0);
        }
    }

    @Override
    protected void onInitPage() {
        TabBarGroup tabBar = this.getTabBarGroup();
        tabBar.setOnCheckedChangeListener( this);

        // A bad colour string makes Color.parseColor throw, and a "menu" value that isn't an
        // object makes optJSONObject return null. Both are caught here, so the default colours
        // stay.
        try {
            JSONObject style = this.mGmuConfig.getStyle();
            if(null != style && style.has("menu")) {
                String str = style.optJSONObject("menu").optString("titleSelectedColor");
                if(!TextUtils.isEmpty(str)) {
                    this.highLightColor = Color.parseColor(str);
                }

                str = style.optJSONObject("menu").optString("titleColor");
                if(!TextUtils.isEmpty(str)) {
                    this.normalColor = Color.parseColor(str);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        JSONArray config = null;

        try {
            config = this.mGmuConfig.getConfig().getJSONArray("tab");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // With a missing or empty "tab" array nothing below runs, so the bundles stay null and no
        // tab gets checked.
        if(null != config && config.length() != 0) {
            this.mMenusLength = config.length();
            int buttonCount = tabBar.getChildCount();
            // For example, 6 configured tabs and 5 buttons in the layout give 5 tabs, and the
            // sixth entry is ignored.
            if(this.mMenusLength > buttonCount) {
                this.mMenusLength = buttonCount;
            }

            int bkColor = this.mGmuConfig.getStyleColor("menu", "backgroundColor");
            if (bkColor != Integer.MIN_VALUE)
            tabBar.setBackgroundColor(bkColor);
            // The screen width is split evenly, e.g. 1080 px across 4 tabs gives 270 px per
            // button.
            int buttonWidth = this.getResources().getDisplayMetrics().widthPixels / this.mMenusLength;
            this.mGmuBundles = new Bundle[this.mMenusLength];
            this.mGmuObjects = new Object[this.mMenusLength];

            int i;
            JSONObject jsonObject;
            int selectIndex;
            for(i = 0; i < this.mMenusLength; ++i) {
                this.mGmuObjects[i] = null;
                jsonObject = config.optJSONObject(i);
                // The bundle comes from GmuManager for the tab's action, and the title and icon
                // keys added here are read back by updateTabBarSelection. The "bundle_key_gmu_url"
                // read elsewhere is not set here, so it must already be in the returned bundle.
                this.mGmuBundles[i] = GmuManager.getInstance().getGmuBundle(jsonObject.optString("action"));
                this.mGmuBundles[i].putString("bundle_key_gmu_title", jsonObject.optString("title"));
                this.mGmuBundles[i].putString("bundle_key_gmu_icon", jsonObject.optString("icon"));
                this.mGmuBundles[i].putString("bundle_key_gmu_selected_icon", jsonObject.optString("icon_sel"));
                this.mGmuBundles[i].putBoolean("bundle_key_need_cache", true);
                TabBarButton button = (TabBarButton)tabBar.getChildAt(i);
                button.setText(jsonObject.optString("title"));
                // The first tab starts highlighted before setChecked picks the real selection.
                if(i == 0) {
                    button.setTextColor(this.highLightColor);
                } else {
                    button.setTextColor(this.normalColor);
                }

                button.setWidth(buttonWidth);
            }

            // 8 is View.GONE, so buttons beyond the configured tabs take no space.
            for(i = this.mMenusLength; i < buttonCount; ++i) {
                tabBar.getChildAt(i).setVisibility(8);
            }

            int color = this.mGmuConfig.getStyleColor("menu", "backgroundColor");
            if (color != Integer.MIN_VALUE) {
            ((View)tabBar.getParent()).setBackgroundColor(color);
            tabBar.setBackgroundColor(color);
            }
            // A single tab needs no switching, so the bar and its separator line are hidden.
            if(this.mMenusLength == 1) {
                tabBar.setVisibility(8);
                this.findViewById( R.id.framework_tab_bar_sep_line).setVisibility(8);
            }

            // "selectIndex" picks the first tab. With 3 tabs, "2" selects tab 2, while "3", "-1"
            // or a non-numeric string fall back to tab 0.
            try {
                if(this.mInputParam != null) {
                    String selectIndexString = this.mInputParam.optString("selectIndex", "");
                    if(!TextUtils.isEmpty(selectIndexString)) {
                        selectIndex = Integer.parseInt(selectIndexString);
                        if(selectIndex >= 0 && selectIndex <= this.mMenusLength - 1) {
                            tabBar.setChecked(selectIndex);
                        } else {
                            tabBar.setChecked(0);
                        }
                    } else {
                        tabBar.setChecked(0);
                    }
                } else {
                    tabBar.setChecked(0);
                }
            } catch (NumberFormatException e) {
                tabBar.setChecked(0);
            }

            // The analytics event always uses the first tab's title, whichever tab selectIndex
            // chose.
            if(config.length() > 0) {
                try {
                    jsonObject = config.getJSONObject(0);
                    String name = jsonObject.optString("title", "");
                    BuryingPointTool.getInstance().appEventBuryingPoint(this,name);
                } catch (JSONException e) {
                    e.printStackTrace();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            if(mOverlayView != null) {
                // The id uses the same pattern as beforeTabChange (class name, ".", title, index),
                // e.g. "...TabbarActivity.Home0", so this finds the first tab's page.
                String pageId = getClass().getName() + "." + mGmuBundles[0].getString("bundle_key_gmu_title") + 0;

                Object page = HybridCore.getInstance().getPageManager().getPage(pageId) ;
                // 如果是webview启动占位图要比其他的加载过程更长一些
                if(page instanceof CommonWebFragment) {
                    // A web page gets 3000 ms before the overlay is removed; any other page type
                    // removes it at once.
                    mOverlayView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissOverlayView();
                        }
                    }, 3000);
                } else {
                    dismissOverlayView();
                }
            }
        }
    }

    @Override
    public Object onMessage(String id, Object data) {
        // 登录成功后切换到原页
        if("onLoginSuccess".equalsIgnoreCase(id) && switchTempIndex>=0) {
            updateTabBarSelection(switchTempIndex);
            switchTempIndex = -1;
        }

        return null;
    }

    private void dismissOverlayView() {
        getBaseLayout().removeView(mOverlayView);
        mOverlayView = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public TabBarGroup getTabBarGroup() {
        return (TabBarGroup) findViewById( R.id.framework_tab_bar);
    }

    /**
     * 切换到指定的Tab
     */
    public void switchTab(int index) {
        if (index < getTabBarGroup().getChildCount() && index >= 0) {
            getTabBarGroup().setChecked(index);
        }
    }


    @TargetApi(17)
    @Override
    public boolean beforeTabChange(int lastId, int currentId) {
        // Finds the index of the newly checked button among the shown tabs; an id outside them
        // leaves item at -1 and nothing is opened.
        TabBarButton button;
        int item = -1;
        for (int i = 0; i < mMenusLength; i++) {
            button = (TabBarButton) getTabBarGroup().getChildAt(i);
            int id = button.getId();
            if (id == currentId) {
                item = i;
            }
        }

        int ret = -1;
        if (item != -1) {
            String mCurrentAction = mGmuBundles[item].getString("bundle_key_gmu_title");
            String pageId = this.getClass().getName() + "." + mCurrentAction + item;
            String action = mGmuBundles[item].getString("bundle_key_gmu_url");

            try {
                JSONObject object = new JSONObject();
                object.put("containerId", mLayout.getContent().getId());
                object.put("pageid", pageId);
                // The page opens in the content container under the per-tab page id. Only a return
                // of 0 updates the bar below, and -12 keeps the old selection while the index is
                // stored for onMessage.
                ret = GmuManager.getInstance().openGmu(getActivity(), action, object, mGmuBundles[item]);
                if(ret == -12) {
                    // 需要登录，记录点击的菜单序号，登录成功后再切换
                    switchTempIndex = item;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if(ret == 0){
            updateTabBarSelection(item);
        }

        return false;
    }

    //根据index更新当前TabBar状态及图标
    private void updateTabBarSelection(int item){
        // Resets every tab to its normal colour and icon, then highlights the given index. A tab
        // without a configured icon falls back to an asset name, e.g. selected tab 2 without
        // "icon_sel" uses "menu_2_sel". An icon is applied only if gmu/gmu_icon/<name>.png exists
        // in the assets.
        final TabBarGroup tabBar = getTabBarGroup();

        TabBarButton button;
        for(int i = 0; i < this.mMenusLength; ++i) {
            button = (TabBarButton)tabBar.getChildAt(i);
            // A missing button ends the whole method, which also skips the temporary disabling
            // below.
            if(button == null) {
                return;
            }

            button.setTextColor(normalColor);
            String title = this.mGmuBundles[i].getString("bundle_key_gmu_title");
            button.setText(title);
            String iconName = null;
            if(i == item) {
                button.setTextColor(highLightColor);
                if(TextUtils.isEmpty(this.mGmuBundles[i].getString("bundle_key_gmu_selected_icon"))) {
                    iconName = "menu_" + i + "_sel";
                } else {
                    iconName = this.mGmuBundles[i].getString("bundle_key_gmu_selected_icon");
                }

                String action = mGmuBundles[i].getString("bundle_key_gmu_url");

                try {
                    //底部菜单埋点
                    BuryingPointTool.getInstance().appEventBuryingPoint(this, title);
                    //触发事件埋点
                    if (InformationCollection.getInstance() != null) {
                        //埋点上传数据
                        HashMap<String, String> eventObject = new HashMap<>();
                        eventObject.put("分类", "点击事件");
                        eventObject.put("名称", "点击菜单");

                        if (action != null && action.startsWith("http")) {
                            InformationCollection.getInstance().sendEvent("enter_web_" + i, eventObject);
                        } else {
                            URI uri = URI.create(action);
                            String authority = uri.getAuthority();
                            String fragment = uri.getFragment();
                            if (fragment != null && !TextUtils.isEmpty(fragment)) {
                                InformationCollection.getInstance().sendEvent("enter_" + authority + "_" + fragment, eventObject);
                            } else {
                                InformationCollection.getInstance().sendEvent("enter_" + authority, eventObject);
                            }
                        }
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            } else if(TextUtils.isEmpty(this.mGmuBundles[i].getString("bundle_key_gmu_icon"))) {
                iconName = "menu_" + i;
            } else {
                iconName = this.mGmuBundles[i].getString("bundle_key_gmu_icon");
            }

            if(checkGmuIconExist(iconName)) {
                Drawable drawable = GmuUtils.getDrawable(this.getActivity(), GmuManager.getInstance().getGMUIconDirectory(iconName));
                if(drawable != null) {
                    // Despite their names, top and bottom are the icon's width (26 dp) and height
                    // (25 dp) in pixels.
                    int top = GmuUtils.dip2px(this.getApplicationContext(), 26.0F);
                    int bottom = GmuUtils.dip2px(this.getApplicationContext(), 25.0F);
                    drawable.setBounds(0, 0, top, bottom);
                    button.setCompoundDrawables((Drawable)null, drawable, (Drawable)null, (Drawable)null);
                }
            }
        }

        // All tab buttons are disabled for 300 ms after a switch, so a quick second tap cannot
        // start another change while this one settles.
        for(int i = 0; i < mMenusLength; ++i) {
            button = (TabBarButton)tabBar.getChildAt(i);
            button.setEnabled(false);
            button.setClickable(false);
        }

        this.postDelayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for(int i = 0; i < mMenusLength; ++i) {
                    TabBarButton tabButton = (TabBarButton)tabBar.getChildAt(i);
                    tabButton.setEnabled(true);
                    tabButton.setClickable(true);
                }
            }
        }, 300L);
    }


    @Override
    public void afterTabChanged(FragmentGroup group) {
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result goes first to the fragment stored under the shared tag, then to the base
        // activity.
        Fragment fragment = getFragmentManager().findFragmentByTag(FRAGMENT_ON_ACTIVITY_RESULT_TAG);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Lists the asset folder on every call and matches "<name>.png" exactly; an IOException counts
     * as not found.
     */
    private boolean checkGmuIconExist(String gmuIconName) {
        String iconPath = "gmu/gmu_icon";

        try {
            String[] names = this.getAssets().list(iconPath);
            int size = names.length;

            for (int i = 0; i < size; i++) {

                if (names[i].equals(gmuIconName + ".png")) {
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 打开jumpto或指定url对应的menu页面，不在菜单中时直接打开对应GMU
     */
    private void openJumpPage(@Nullable String action) {

        // With no action, it reads a pending "jumpto" address from the "gmu" preferences. A tab
        // with that URL is selected; otherwise the GMU is opened directly. With an action, the
        // same tab match is done without the preferences.
        SharedPreferences pref = getSharedPreferences("gmu", Context.MODE_PRIVATE);

        if (TextUtils.isEmpty(action)) {
            if (pref != null) {
                String jumpto = pref.getString("jumpto", "");
                if (!TextUtils.isEmpty(jumpto)) {
                    for (int i = 0; i < mMenusLength; i++) {
                        if (jumpto.equals(mGmuBundles[i].getString("bundle_key_gmu_url"))) {
                            getTabBarGroup().setChecked(i);
                            // Cleared before returning, because the return skips the clearing at
                            // the end of the method.
                            pref.edit().putString("jumpto", "").apply();
                            return;
                        }
                    }
                    GmuManager.getInstance().openGmu(this, jumpto);
                    //保证不重复跳转
                    SharedPreferences.Editor edit = pref.edit();
                    edit.putString("jumpto", "");
                    edit.apply();
                }
            }
        } else if (!TextUtils.isEmpty(action)) {
            for (int i = 0; i < mMenusLength; i++) {
                if (action.equals(mGmuBundles[i].getString("bundle_key_gmu_url"))) {
                    getTabBarGroup().setChecked(i);
                    return;
                }
            }
            GmuManager.getInstance().openGmu(this, action);
        }

        // Reached when no tab matched or nothing was pending; the key is cleared again and the
        // splash overlay removed. A matching tab returns earlier and leaves the overlay to
        // onInitPage's timer.
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("jumpto", "");
        edit.apply();

        dismissOverlayView();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // The window can regain focus many times, e.g. after returning from another activity, so a
        // pending jump is checked each time.
        if (hasFocus) {
            openJumpPage(null);
        }
    }

}
