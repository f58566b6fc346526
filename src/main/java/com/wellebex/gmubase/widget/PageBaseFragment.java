/*
 * Abstract base fragment that builds a GmuConfig-driven page and styles the host activity's header
 * from that config. onCreateView restores the config and the page flag from saved state or
 * arguments, wraps the subclass content in a GMUBaseLayout, then runs onInitPage and may start a
 * guide overlay. Each time the page becomes visible, applyGmuConfigForTitleBar merges the main app
 * config with this page's config, with the page winning, to set colors, immersive mode, status
 * bar, titles, header buttons and the search header. The save2 methods change mGmuConfig or the
 * search setup, and those changes show on the next visibility. Lifecycle hooks report page and app
 * open and close events through the shared GmuManager.isAppBacked flag.
 */
package com.wellebex.gmubase.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.wellebex.gmubase.Interface.ISearchHeaderCallBack;
import com.wellebex.gmubase.R;
import com.wellebex.gmubase.buryingPoint.BuryingPointTool;
import com.wellebex.gmubase.buryingPoint.InformationCollection;
import com.wellebex.gmubase.manager.GmuConfig;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.utils.GlobalLayoutForSoftInputDisplayedAdapter;
import com.wellebex.gmubase.utils.GuideUtil;
import com.wellebex.gmubase.utils.ImageTool;
import com.wellebex.gmubase.utils.ResUtil;
import com.wellebex.gmubase.widget.bean.SparseParcelableArray;
import com.wellebex.hybrid.manager.HybridCore;
import com.wellebex.hybrid.page.BaseActivity;
import com.wellebex.hybrid.page.BaseFragment;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply onCreateContentView and onInitPage. The fields below are shared between view
 * creation, header styling and header button clicks, so changing one path can affect the others.
 */
public abstract class PageBaseFragment extends BaseFragment {

    /**
     * Search header setup passed to dealCustomTitleView. The save2 methods set it directly, and
     * applyGmuConfigForTitleBar fills it from the page navigation bar only while it is still null.
     */
    protected JSONObject searchJsonObject = null;

    /**
     * Page config restored in onCreateView from "bundle_key_gmu_config". It stays null when
     * neither saved state nor arguments hold that key, so most readers check it for null first.
     */
    protected GmuConfig mGmuConfig;
    /**
     * The "inputParams" section of mGmuConfig. It is read again after a title is saved so that it
     * matches the config.
     */
    protected JSONObject mInputParam;

    /**
     * View returned by onCreateContentView, stored after it was added to the layout's content
     * area.
     */
    protected View mContentView;
    /**
     * The built GMUBaseLayout. While it is non-null, onCreateView returns it instead of building
     * again; onDestroyView sets it back to null.
     */
    protected ViewGroup mContainer;

    protected GMUBaseLayout mLayout;

    public final GmuConfig getGMUConfig(){
        return mGmuConfig;
    }
    public final JSONObject getGMUInputParam(){
        return mInputParam;
    }

    public View getContentView() {
        return mContentView;
    }

    public ViewGroup getContainer() {
        return this.mContainer;
    }

    /**
     * Called after the content view has been attached to the layout, so subclasses can look up
     * their views through findViewById here.
     */
    protected abstract void onInitPage();

    /**
     * Must return a non-null view, because the base class sets layout params on it and adds it to
     * the container itself. The subclass should therefore not attach it to the container.
     */
    protected abstract View onCreateContentView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState);


    /**
     * Set by the save2 methods when a non-null search object is given. It makes
     * dealCustomTitleView run even when the page has a title or subtitle.
     */
    private boolean mIsCustomForceCfg = false; // 调用端强制设置了搜索框标题

    /**
     * Restores the config and page state, then builds the wrapper layout, inserts the subclass
     * content and runs onInitPage. Finally it checks whether the main config turns on a guide
     * overlay for this template.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        super.onCreateView(inflater,container,savedInstanceState);
        // A second call before onDestroyView reuses the existing container rather than building a
        // second one.
        if (mContainer != null) {
            return mContainer;
        }else{
            // On first creation there is no saved state, so the arguments bundle is read under the
            // same keys that onSaveInstanceState writes.
            if (savedInstanceState == null) {
                savedInstanceState = getArguments();
            }

            if (savedInstanceState != null && savedInstanceState.containsKey("bundle_key_gmu_config")) {
                mGmuConfig = savedInstanceState.getParcelable("bundle_key_gmu_config");
                if (mGmuConfig != null) {
                    mInputParam = mGmuConfig.getByKey("inputParams");
                }
            }
            // When no flag is stored, the fragment is treated as a full page. Only full pages
            // style the header.
            if(savedInstanceState !=null && savedInstanceState.containsKey("bundle_key_is_page")) {
                isPage = savedInstanceState.getBoolean("bundle_key_is_page");
            }else{
                isPage = true;
            }
            setIsPage(isPage);
            // Embedded fragments (isPage false) report onPageDestroyed to the page lifecycle
            // callbacks at once, during creation.
            if(!isPage){
                getPageLifecycleCallbacks().onPageDestroyed(this);
            }

            // optString returns "" for a missing "pageid", so the empty check below also covers
            // that case. The fallback is the class name plus ResUtil.generateId(). onResume and
            // onPause report this id.
            if(mInputParam != null){
                mPageId = mInputParam.optString("pageid");
            }
            if(mPageId == null || mPageId.isEmpty()){
                mPageId = getClass().getName()+ ResUtil.generateId();
            }
            // The layout gets the activity before use. The subclass content then fills the
            // layout's content area through MATCH_PARENT LinearLayout params.
            GMUBaseLayout layout = new GMUBaseLayout(getActivity());
            layout.setActivity(getActivity());
            mContainer = layout;

            mContentView = onCreateContentView(inflater, layout.getContent(),savedInstanceState);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mContentView.setLayoutParams(params);
            layout.getContent().addView(mContentView);

            onInitPage();

            // 如果有必要，启动guide引导
            GmuConfig config = GmuManager.getInstance().getMainGmuConfig();
            // Scans the "enableGuidePage" array of the main config. getString throws JSONException
            // for an entry missing gmuName or guideView, and the catch below prints it and ends
            // the scan. The first entry whose gmuName equals this fragment's template name and
            // whose guideView is non-empty starts the guide, then the loop breaks.
            try {
                JSONObject configJson = config.getConfig();
                if (configJson != null && configJson.has("enableGuidePage")) {
                    // 判断当前页面是否配置了引导页
                    for (int i = 0; i < configJson.optJSONArray("enableGuidePage").length(); i++) {
                        String gmuName = configJson.optJSONArray("enableGuidePage").optJSONObject(i).getString("gmuName");
                        String guideView = configJson.optJSONArray("enableGuidePage").optJSONObject(i).getString("guideView");
                        if (getTemplateGMUName() != null && !getTemplateGMUName().equals("") && getTemplateGMUName().equals(gmuName) &&
                                !guideView.equals("")) {
                            // The exact display height picks the drawable. A display 1776 pixels
                            // high gets guide_1776, and any other height, such as 1920, gets
                            // guide.
                            final DisplayMetrics metric = new DisplayMetrics();
                            this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
                            guideUtil = GuideUtil.getInstance();
                            // 屏幕高度为1776的手机用另外一张引导页面
                            if(metric.heightPixels == 1776) {
                                guideUtil.initGuide(getActivity(), R.drawable.guide_1776, R.drawable.iknow);
                            }
                            else
                                guideUtil.initGuide(getActivity(), R.drawable.guide, R.drawable.iknow);
                            break;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return mContainer;
        }
    }



    /**
     * Writes the config and the page flag under the keys that onCreateView reads first, so a
     * recreated fragment keeps both.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("bundle_key_gmu_config",mGmuConfig);
        outState.putBoolean("bundle_key_is_page", isPage);
    }

    /**
     * Runs only inside a BaseActivity. Colors start at red background and white title and buttons,
     * then main config values override them, then page config values override those.
     * Integer.MIN_VALUE from getStyleColor means "not configured". For example, main blue and page
     * unset gives blue, while page green gives green.
     */
    private void applyGmuConfigForTitleBar(){
        if(getActivity() instanceof BaseActivity){
            int mainbgColor = Color.RED;
            int maintitleColor=Color.WHITE;
            int maintitleButtonColor=Color.WHITE;
            GmuConfig mconfig = GmuManager.getInstance().getMainGmuConfig();
            {
                if(mconfig != null) {
                    int clr = mconfig.getStyleColor("navigationbar", "backgroundColor");
                    if(clr != Integer.MIN_VALUE) mainbgColor = clr;
                    clr = mconfig.getStyleColor("navigationbar","titleColor");
                    if(clr != Integer.MIN_VALUE) maintitleColor = clr;
                    clr = mconfig.getStyleColor("navigationbar", "titleButtonColor");
                    if(clr != Integer.MIN_VALUE) maintitleButtonColor = clr;
                }
            }
            {
                if (mGmuConfig != null) {
                    int clc = mGmuConfig.getStyleColor("navigationbar", "backgroundColor");
                    if(clc != Integer.MIN_VALUE) mainbgColor = clc;
                    clc = mGmuConfig.getStyleColor("navigationbar","titleColor");
                    if(clc != Integer.MIN_VALUE) maintitleColor = clc;
                    clc = mGmuConfig.getStyleColor("navigationbar", "titleButtonColor");
                    if(clc != Integer.MIN_VALUE) maintitleButtonColor = clc;
                }
            }
            getHeader().setBackgroundColor(mainbgColor);
            getHeader().setTitleColor(maintitleColor);
            getHeader().setButtonColor(maintitleButtonColor);
            {
                // Navigation bar sections from both configs. For each setting below, the page
                // section (gheader) is checked before the main one (mheader).
                JSONObject mheader = null;
                if (mconfig != null) {
                    mheader = mconfig.getNavigationBar();
                }
                JSONObject gheader = null;
                if (mGmuConfig != null) {
                    gheader = mGmuConfig.getNavigationBar();
                }
                // Android 4.3及以上按配置决定沉浸式与状态栏颜色，以下版本始终启用沉浸式
                if(Build.VERSION.SDK_INT > 17){
                    // Immersive mode comes from the page config, else the main config, else it is
                    // false.
                    if (gheader != null && gheader.has("immersiveMode")) {
                        setImmersiveMode(gheader.optBoolean("immersiveMode"));
                    }
                    else if (mheader != null && mheader.has("immersiveMode")) {
                        setImmersiveMode(mheader.optBoolean("immersiveMode"));
                    }
                    else {
                        setImmersiveMode(false);
                    }
                	// The tint flag defaults to true, which gives a black status bar. Only an
                	// explicit false in either config paints the status bar with the resolved
                	// background color.
                	boolean bDisableSystemBarTint = true;
                    if (gheader != null && gheader.has("disableSystemBarTint")) {
                        bDisableSystemBarTint = gheader.optBoolean("disableSystemBarTint");
                    }
                    else if (mheader != null && mheader.has("disableSystemBarTint")) {
                        bDisableSystemBarTint = mheader.optBoolean("disableSystemBarTint");
                    }
                    
                    if(!bDisableSystemBarTint){
                    	setStausBarColor(mainbgColor);
                    }else{
                    	setStausBarColor(Color.BLACK);
                    }
                }
                else{
                    setImmersiveMode(true);
                }

                // needCheckTitle is true when there are no input params or when both title and
                // subtitle are empty. In that case the title view mode is reset further down.
                boolean needCheckTitle = false;
                if(mInputParam != null){
                    // A title in the input params wins. An empty one falls back to the
                    // "bundle_key_gmu_title" argument, and if both are empty setTitle is not
                    // called.
                    String titleS = mInputParam.optString("title");
                    if(titleS == null || titleS.isEmpty()){
                        Bundle tmp = getArguments();
                        if(tmp != null && tmp.containsKey("bundle_key_gmu_title")){
                            titleS = tmp.getString("bundle_key_gmu_title");
                        }
                    }
                    if(!TextUtils.isEmpty(titleS)) {
                        setTitle(titleS);
                    }

                    String subtitle = mInputParam.optString("subtitle","");
                    if(!TextUtils.isEmpty(subtitle)){
                        getHeader().setSecondTitle(subtitle);
                    }

                    if(TextUtils.isEmpty(titleS)&&TextUtils.isEmpty(subtitle)){
                        needCheckTitle = true;
                    }
                }
                else{
                    needCheckTitle = true;
                }
                // For full pages only, a "show" flag hides or shows the header together with the
                // activity's filler view, so both follow the same setting. If neither config has
                // "show", visibility is left as it is.
                if(isPage) {
                    // header显示
                    if (gheader != null && gheader.has("show")) {
                        boolean bShow = gheader.optBoolean("show");
                        getHeader().setVisibility(bShow ? View.VISIBLE : View.GONE);
                        if(getActivity() instanceof BaseActivity){
                            ((BaseActivity) getActivity()).getBaseLayout().getfillEmptyPostionView().setVisibility(bShow ? View.VISIBLE : View.GONE);
                        }
                    }
                    else if (mheader != null && mheader.has("show")) {
                        boolean bShow = mheader.optBoolean("show");
                        getHeader().setVisibility(bShow ? View.VISIBLE : View.GONE);
                        if(getActivity() instanceof BaseActivity){
                            ((BaseActivity) getActivity()).getBaseLayout().getfillEmptyPostionView().setVisibility(bShow ? View.VISIBLE : View.GONE);
                        }
                    }
                }

                if (gheader != null) {
                    JSONObject leftBtnConfig = gheader.optJSONObject("left_item");
                    if (getHeader() != null && leftBtnConfig != null) {
                        Button btn = getHeader().getLeftBtn1();
                        String icon = leftBtnConfig.optString("icon");
                        if (TextUtils.isEmpty(icon)) {
                            String text = leftBtnConfig.optString("title");
                            if (!TextUtils.isEmpty(text)) {
                                btn.setVisibility(View.VISIBLE);
                                btn.setText(text);
                                btn.setBackgroundDrawable(null);
                            }
                        } else {
                            btn.setVisibility(View.VISIBLE);
                            btn.setText("");
                            try {
                                if (icon.startsWith("base64://")) {
                                    Bitmap bitmap = ImageTool.base64ToBitmap(icon.substring("base64://".length()));
                                    Drawable drawable = new BitmapDrawable(bitmap);
                                    btn.setBackgroundDrawable(drawable);
                                    getHeader().leftButton1DrawableFileName = null;
                                } else {
                                    InputStream input = getActivity().getApplicationContext().getAssets().open(String.format("gmu/gmu_icon/%s.png", icon));
                                    Drawable img = new BitmapDrawable(BitmapFactory.decodeStream(input));
                                    btn.setBackgroundDrawable(img);
                                    getHeader().leftButton1DrawableFileName = icon;
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                btn.setVisibility(View.GONE);
                            }
                        }
                        // The action string, or "" when absent, becomes the tag that
                        // onLeft1ButtonClicked forwards to openGmu.
                        btn.setTag(leftBtnConfig.optString("action"));
                    }

                    // Same rules as above, applied to left_item2 and the second left button.
                    JSONObject leftBtn2Config = gheader.optJSONObject("left_item2");
                    if (getHeader() != null && leftBtn2Config != null) {
                        Button btn = getHeader().getLeftBtn2();
                        String icon = leftBtn2Config.optString("icon");
                        if (TextUtils.isEmpty(icon)) {
                            String text = leftBtn2Config.optString("title");
                            if (!TextUtils.isEmpty(text)) {
                                btn.setVisibility(View.VISIBLE);
                                btn.setText(text);
                                btn.setBackgroundDrawable(null);
                            }
                        } else {
                            btn.setVisibility(View.VISIBLE);
                            btn.setText("");
                            try {
                                if (icon.startsWith("base64://")) {
                                    Bitmap bitmap = ImageTool.base64ToBitmap(icon.substring("base64://".length()));
                                    Drawable drawable = new BitmapDrawable(bitmap);
                                    btn.setBackgroundDrawable(drawable);
                                    getHeader().leftButton2DrawableFileName = null;
                                } else {
                                    InputStream input = getActivity().getApplicationContext().getAssets().open(String.format("gmu/gmu_icon/%s.png", icon));
                                    Drawable img = new BitmapDrawable(BitmapFactory.decodeStream(input));
                                    btn.setBackgroundDrawable(img);
                                    getHeader().leftButton2DrawableFileName = icon;
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                btn.setVisibility(View.GONE);
                            }
                        }
                        btn.setTag(leftBtn2Config.optString("action"));
                    }

                    // Same rules, applied to right_item and the first right button. Its tag is
                    // read by onRight2ButtonClicked.
                    JSONObject rightBtnConfig = gheader.optJSONObject("right_item");
                    if (getHeader() != null && rightBtnConfig != null) {
                        Button btn = getHeader().getRightBtn1();
                        String icon = rightBtnConfig.optString("icon");
                        if (TextUtils.isEmpty(icon)) {
                            String text = rightBtnConfig.optString("title");
                            if (!TextUtils.isEmpty(text)) {
                                btn.setVisibility(View.VISIBLE);
                                btn.setText(text);
                                btn.setBackgroundDrawable(null);
                            }
                        } else {
                            btn.setVisibility(View.VISIBLE);
                            btn.setText("");
                            try {
                                if (icon.startsWith("base64://")) {
                                    Bitmap bitmap = ImageTool.base64ToBitmap(icon.substring("base64://".length()));
                                    Drawable drawable = new BitmapDrawable(bitmap);
                                    btn.setBackgroundDrawable(drawable);
                                    getHeader().rightButton1DrawableFileName = null;
                                } else {
                                    InputStream input = getActivity().getApplicationContext().getAssets().open(String.format("gmu/gmu_icon/%s.png", icon));
                                    Drawable img = new BitmapDrawable(BitmapFactory.decodeStream(input));
                                    btn.setBackgroundDrawable(img);
                                    getHeader().rightButton1DrawableFileName = icon;
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                btn.setVisibility(View.GONE);
                            }
                        }
                        btn.setTag(rightBtnConfig.optString("action"));
                    }

                    // Same rules, applied to right_item2 and the second right button.
                    JSONObject rightBtn2Config = gheader.optJSONObject("right_item2");
                    if (getHeader() != null && rightBtn2Config != null) {
                        Button btn = getHeader().getRightBtn2();
                        String icon = rightBtn2Config.optString("icon");
                        if (TextUtils.isEmpty(icon)) {
                            String text = rightBtn2Config.optString("title");
                            if (!TextUtils.isEmpty(text)) {
                                btn.setVisibility(View.VISIBLE);
                                btn.setText(text);
                                btn.setBackgroundDrawable(null);
                            }
                        } else {
                            btn.setVisibility(View.VISIBLE);
                            btn.setText("");
                            try {
                                if (icon.startsWith("base64://")) {
                                    Bitmap bitmap = ImageTool.base64ToBitmap(icon.substring("base64://".length()));
                                    Drawable drawable = new BitmapDrawable(bitmap);
                                    btn.setBackgroundDrawable(drawable);
                                    getHeader().rightButton2DrawableFileName = null;
                                } else {
                                    InputStream input = getActivity().getApplicationContext().getAssets().open(String.format("gmu/gmu_icon/%s.png", icon));
                                    Drawable img = new BitmapDrawable(BitmapFactory.decodeStream(input));
                                    btn.setBackgroundDrawable(img);
                                    getHeader().rightButton2DrawableFileName = icon;
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                btn.setVisibility(View.GONE);
                            }
                        }
                        btn.setTag(rightBtn2Config.optString("action"));
                    }
                }
                // 调用端未设置搜索框时，读取导航栏配置中的搜索框
                if(searchJsonObject == null) {

                    // Only a title item of type "search" supplies the object. Keys from the page
                    // style's navigationbar.search are then copied in as strings and overwrite
                    // same-named keys. Any exception is printed, and searchJsonObject keeps what
                    // was assigned or merged up to that point.
                    try {
                        if (gheader != null) {
                            JSONObject titleItem = gheader.optJSONObject("title");
                            if (titleItem != null) {
                                String typeValue = titleItem.optString("type", "");
                                if (!TextUtils.isEmpty(typeValue)) {
                                    if ("search".equals(typeValue)) {
                                        searchJsonObject = titleItem.optJSONObject("search");
                                        // 合并样式配置中的搜索框属性
                                        if(searchJsonObject != null && mGmuConfig != null && mGmuConfig.getStyle() != null ){
                                            JSONObject styleNavigationConfig = mGmuConfig.getStyle().optJSONObject("navigationbar");
                                            if(styleNavigationConfig != null){
                                                JSONObject styleNavigationSearchConfig = styleNavigationConfig.optJSONObject("search");
                                                Iterator<String> iterator = styleNavigationSearchConfig.keys();
                                                while (iterator.hasNext()) {
                                                    String key = iterator.next();
                                                    String value = styleNavigationSearchConfig.optString(key,"");
                                                    searchJsonObject.put(key, value);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                //needCheckTitle 页面title为空的情况下需要重置标题的显示模式
                if(gheader != null && (needCheckTitle || mIsCustomForceCfg)) {
                    // This also needs the page navigation bar to exist. Without it, neither an
                    // empty title nor a forced search setup changes the title view.
                    dealCustomTitleView(searchJsonObject);
                }
            }
        }
    }

    /**
     * Handed to the activity only inside dealCustomTitleView. It must therefore be set before the
     * page becomes visible to take effect.
     */
    private ISearchHeaderCallBack searchHeaderContentCallBack = null;
    /**
     * A non-null search object makes a PageBaseActivity build a custom search header for full
     * pages that have a header. A null object restores the default title view instead.
     */
    private void dealCustomTitleView(JSONObject searchJsonObject) {
        // 处理自定义的标题栏模式
        // 当前只有一个选择模式
        if (searchJsonObject != null) {
            if (getActivity() instanceof PageBaseActivity && isPage) {
                if (getHeader() != null) {
                    ((PageBaseActivity) getActivity()).initCustomSearchHeader(searchJsonObject);
                    ((PageBaseActivity) getActivity()).setSearchHeaderContentCallBack(searchHeaderContentCallBack);
                }
            }
        } else {
            if(isPage) {
                if (getHeader() != null) {
                    getHeader().recoverDefaultTitleView();
                }
            }
        }
    }

     public void setSearchHeaderContentCallBack(ISearchHeaderCallBack iSearchHeaderCallBack){
         searchHeaderContentCallBack = iSearchHeaderCallBack;
     }
     
     /**
      * Searches only the subclass content view, not the header. It returns null before
      * onCreateView has run.
      */
     public View findViewById(int id){
         if(mContentView != null) return mContentView.findViewById(id);
         return null;
     }
    
    
     /**
      * Looks up the template key for this class name through HybridCore's template parser. Guide
      * matching and page open and close events use this key.
      */
     public String getTemplateGMUName() {
        return HybridCore.getInstance().getTemplateParser().getTemplateKeyName(this.getClass().getName());
    }
    
    /**
     * Detaching the children and clearing the field makes the next onCreateView build a new layout
     * instead of reusing this one.
     */
    @Override
    public void onDestroyView() {
        if(mContainer != null){
            mContainer.removeAllViews();
            mContainer = null;
        }
        super.onDestroyView();
    }

    /**
     * False for embedded fragments. It gates header styling, header visibility, the search header
     * and the title reset in onInVisible.
     */
    private boolean isPage = true;
    /**
     * Assigned only when a guide was started in onCreateView.
     */
    private GuideUtil guideUtil = null;

    /**
     * Sends an open-page event when the template name is non-empty. Any exception is swallowed, so
     * tracking cannot break the lifecycle.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try{
            String pageName = HybridCore.getInstance().getTemplateParser().getTemplateKeyName(this.getClass().getName());
            if(!TextUtils.isEmpty(pageName)){
                BuryingPointTool.getInstance().appOpenPageBuryingPoint(getActivity(), pageName);
            }
        }catch(Exception e){
        }
    }

    /**
     * The matching close-page event, sent after super.onDestroy under the same non-empty-name
     * rule.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try{
            String pageName = HybridCore.getInstance().getTemplateParser().getTemplateKeyName(this.getClass().getName());
            if(!TextUtils.isEmpty(pageName)){
                BuryingPointTool.getInstance().appClosePageBuryingPoint(getActivity(), pageName);
            }
        }catch(Exception e){
        }
    }

    /**
     * openPage here pairs with closePage in onPause, both using mPageId. A 0 in isAppBacked marks
     * the app as backgrounded. The change from 0 to 1 sends the app-open and client-info events
     * once for each return to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (InformationCollection.getInstance() != null) {
            InformationCollection.getInstance().onResume(getActivity());
            InformationCollection.getInstance().openPage(mPageId, null);
        }
        try{
            if(GmuManager.isAppBacked == 0){
                GmuManager.isAppBacked = 1;
                BuryingPointTool.getInstance().appOpenBuryingPoint(getActivity());
                BuryingPointTool.getInstance().appClientInfoBuryingPoint(getActivity());
            }
        }catch(Exception e){
        }
    }

    /**
     * While the app is still in the foreground, the flag stays 1. Otherwise only the first stop
     * after it was non-zero sets it to 0 and sends appClose on a new thread. For example, when two
     * fragments stop as the app goes to the background, the first sends the event and the second
     * sees 0 and skips it.
     */
    @Override
    public void onStop() {
        super.onStop();
        try{
            // 判断应用是否切前台
            if(GmuManager.isAppForeground(getActivity())){
                GmuManager.isAppBacked = 1;
            }
            else if(GmuManager.isAppBacked != 0){
                GmuManager.isAppBacked = 0;
                /**
                 * 产生 appClose 埋点
                 * */
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            BuryingPointTool.getInstance().appCloseBuryingPoint();
                        } catch (Exception e) {
                        }
                    }
                });
                thread.start();
            }
        }catch(Exception e){
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (InformationCollection.getInstance() != null) {
            InformationCollection.getInstance().onPause(getActivity());
            InformationCollection.getInstance().closePage(mPageId, null);
        }
    }

    /**
     * Uses a local broadcast only. The intent is dropped without notice when the fragment has no
     * activity.
     */
    public void sendBroadcast(Intent intent){
        Activity act = getActivity();
        if (act != null) {
            LocalBroadcastManager.getInstance(act).sendBroadcast(intent);
        }
    }

    /**
     * Both left buttons pass their tag straight to openGmu, whatever form the tag has.
     */
    @Override
    public void onLeft2ButtonClicked(View v) {
        if (v.getTag() != null) {
            String action = v.getTag().toString();
            GmuManager.getInstance().openGmu(getActivity(), action);
        }
    }
    @Override
    public void onLeft1ButtonClicked(View v) {
        onLeft2ButtonClicked(v);
    }

    @Override
    public void onRight1ButtonClicked(View v) {
        onRight2ButtonClicked(v);
    }

    @Override
    public void onRight2ButtonClicked(View v) {
        if (v.getTag() != null) {
            String action = v.getTag().toString();
            if(!TextUtils.isEmpty(action) && action.startsWith("gmu://")){
                GmuManager.getInstance().openGmu(getActivity(), action);
            }else{
                try{
                    JSONObject jsonObject = new JSONObject(action);
                    String type = jsonObject.optString("type");
                    if("popMenus".equals(type)){
                        String position = jsonObject.optString("position");
                        JSONObject style = mGmuConfig.getStyle().optJSONObject("popMenus");
                        JSONArray items = jsonObject.optJSONArray("items");
                        
                        Bundle bundle = new Bundle();
                        bundle.putString("position", position);
                        bundle.putString("style",style != null? style.toString():"");
                        bundle.putString("items", items != null? items.toString():"");
                        bundle.putSparseParcelableArray("redPoints", (SparseParcelableArray) v.getTag(R.id.tag_red_point));
                        
                        MenuDialogFragment popUpMenu = new MenuDialogFragment();
                        popUpMenu.setArguments(bundle);
                        popUpMenu.show(getActivity().getFragmentManager(), "popMenus");
                    }
                }catch(JSONException e){
                    e.printStackTrace();
                }
            }
            
        }
    }

    /**
     * Applying the header here, on every visibility, is what makes changes made through the save2
     * methods appear.
     */
    @Override
    public void onVisible() {
        super.onVisible();
        if(isPage){
            applyGmuConfigForTitleBar();
        }
    }

    @Override
    public void onInVisible() {
        // Restores the default title view before super, so a custom search header does not stay
        // after this page is hidden. The soft keyboard is then hidden for the focused view.
        if (isPage) {
            if (getHeader() != null) {
                getHeader().recoverDefaultTitleView();
            }
        }
        super.onInVisible();
        InputMethodManager imm = (InputMethodManager)this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm.isActive()){
            View currentFocudView = this.getActivity().getCurrentFocus();
            if(currentFocudView != null){
                imm.hideSoftInputFromWindow(currentFocudView.getWindowToken(), 0);
            }
        }
    }

    /**
     * 获得guide页的view
     */
    public View GetGuidePage(){
        // Returns null in this base class.
        return null;
    }

    /**
     * Delegates to the activity when it is a PageBaseActivity. Otherwise it returns null, so
     * callers must check the result.
     */
    public GlobalLayoutForSoftInputDisplayedAdapter getSoftInputAdapter(){
        Activity fathor  = getActivity();
        if(fathor instanceof PageBaseActivity){
            return ((PageBaseActivity) fathor).getSoftInputAdapter();
        }
        else{
            return null;
        }
    }

    /**
     * Does nothing when the activity is not a PageBaseActivity.
     */
    public void registerInputDisplayAdapter(){
        if(getActivity() instanceof PageBaseActivity){
            ((PageBaseActivity) getActivity()).registerInputDisplayAdapter();
        }
    }

    /**
     * Records a header change in mGmuConfig, which the next applyGmuConfigForTitleBar call
     * applies. A null key or null config only logs, and unknown keys are ignored. backgroundColor
     * needs a String value. Button keys fill the first slot while it is empty, else the second, so
     * a third left_item call overwrites left_item2. "search" with a JSONObject forces the custom
     * search header, and null clears it.
     */
    public void save2GmuConfig(String key, Object vaule) {
        if (key == null) {
            Log.e("PageBaseFragment", key + " is null");
        } else if (mGmuConfig == null) {
            Log.e("PageBaseFragment", "mGmuConfig is null");
        } else if (key.equals("title")) {
            mGmuConfig.setStringValue("inputParams", "title", vaule);
            mInputParam = mGmuConfig.getByKey("inputParams");
        } else if (key.equals("backgroundColor")) {
            mGmuConfig.setStringValue("style", "navigationbar", "backgroundColor", (String)vaule);
        } else if (key.equals("left_item")) {
            if (mGmuConfig.getStringValue("navigationbar", "left_item") == null)
                mGmuConfig.setStringValue("navigationbar", "left_item", vaule);
            else
                mGmuConfig.setStringValue("navigationbar", "left_item2", vaule);

        } else if (key.equals("right_item")) {
            if (mGmuConfig.getStringValue("navigationbar", "right_item") == null)
                mGmuConfig.setStringValue("navigationbar", "right_item", vaule);
            else
                mGmuConfig.setStringValue("navigationbar", "right_item2", vaule);

        } else if (key.equals("search")) {
            if(vaule == null){
                mIsCustomForceCfg = false;
                searchJsonObject = null;
            }else{
                mIsCustomForceCfg = true;
                searchJsonObject = (JSONObject) vaule;
            }
        }
    }

    /**
     * 移除按钮配置时使用，已有第二个按钮时优先作用于第二个按钮
     */
    public void save2RemoveGmuConfig(String key, Object vaule) {
        if (key == null) {
            Log.e("PageBaseFragment", key + " is null");
        } else if (mGmuConfig == null) {
            Log.e("PageBaseFragment", "mGmuConfig is null");
        } else if (key.equals("title")) {
            mGmuConfig.setStringValue("inputParams", "title", vaule);
            mInputParam = mGmuConfig.getByKey("inputParams");
        } else if (key.equals("backgroundColor")) {
            mGmuConfig.setStringValue("style", "navigationbar", "backgroundColor", (String)vaule);
        } else if (key.equals("left_item")) {
            if(mGmuConfig.getStringValue("navigationbar", "left_item2") != null)
                mGmuConfig.setStringValue("navigationbar", "left_item2", vaule);
            else
                mGmuConfig.setStringValue("navigationbar", "left_item", vaule);

        } else if (key.equals("right_item")) {
            if(mGmuConfig.getStringValue("navigationbar", "right_item2") != null)
                mGmuConfig.setStringValue("navigationbar", "right_item2", vaule);
            else
                mGmuConfig.setStringValue("navigationbar", "right_item", vaule);

        } else if (key.equals("search")) {
            if(vaule == null){
                mIsCustomForceCfg = false;
                searchJsonObject = null;
            }else{
                mIsCustomForceCfg = true;
                searchJsonObject = (JSONObject) vaule;
            }
        }
    }

}
