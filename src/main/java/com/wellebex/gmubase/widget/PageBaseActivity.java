/*
 * Base activity for GMU pages that builds the page shell, styles the title bar from configuration
 * and reports page and app lifecycle events. onCreate wraps a GMUBaseLayout inside the base
 * layout's content area and reads the page's GmuConfig from the intent extras. It then styles the
 * header from the main config merged with the page config, resolves transition animations, and
 * calls the subclass hooks onSetContentView and onInitPage in that order. Header buttons keep
 * their action strings in view tags, and clicks send them to GmuManager.openGmu or to a pop menu.
 * Lifecycle overrides report page open and close to the analytics singletons, and the static
 * GmuManager.isAppBacked flag decides when an app session starts or ends. A tappable search header
 * can be put in the title bar, swapped for an editable search header, and restored.
 */
package com.wellebex.gmubase.widget;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.gmubase.Interface.ISearchHeaderCallBack;
import com.wellebex.gmubase.R;
import com.wellebex.gmubase.buryingPoint.BuryingPointTool;
import com.wellebex.gmubase.buryingPoint.InformationCollection;
import com.wellebex.gmubase.manager.GmuConfig;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.utils.AntiHijackingUtil;
import com.wellebex.gmubase.utils.GlobalLayoutForSoftInputDisplayedAdapter;
import com.wellebex.gmubase.utils.GmuUtils;
import com.wellebex.gmubase.utils.ImageTool;
import com.wellebex.gmubase.utils.LogUtils;
import com.wellebex.gmubase.utils.ResUtil;
import com.wellebex.gmubase.widget.bean.SparseParcelableArray;
import com.wellebex.hybrid.manager.HybridCore;
import com.wellebex.hybrid.page.BaseActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * GMU 基本页面类. 请所有的新页面都从这个类继承.
 */

public abstract class PageBaseActivity extends BaseActivity {

    /**
     * Page configuration taken from the "bundle_key_gmu_config" intent extra in onCreate; stays
     * null when the intent lacks that key, so readers below check it first.
     */
    protected GmuConfig mGmuConfig;
    /**
     * The "inputParams" entry of mGmuConfig; save2GmuConfig re-reads it after changing the title
     * so both stay in step.
     */
    protected JSONObject mInputParam;
    protected GMUBaseLayout mLayout;
    /**
     * Null until registerGestureChangeActivity runs; while null, dispatchTouchEvent skips gesture
     * handling entirely.
     */
    protected GestureDetector mGestureDetector;
    /**
     * Receives every onActivityResult call after the superclass has handled it.
     */
    protected IActivityEvent mIActivityEvent = null;

    /**
     * Search header settings; filled either by save2GmuConfig("search") or, when still null, from
     * a navigation bar title item of type "search".
     */
    protected JSONObject searchJsonObject = null;
    /**
     * Set only by save2GmuConfig when a non-null search config arrives; makes
     * applyGmuConfigForTitleBar build the custom title view even when a title exists.
     */
    private boolean mIsCustomForceCfg = false;    //是否客户强制配置UI
    /**
     * The four animation fields share one encoding: 0 means use the built-in slide animation,
     * Integer.MIN_VALUE means the config said "null" (no animation), and any other value is an
     * anim resource id resolved by ResUtil.getAnimId.
     */
    private int animIn = 0;
    private int animOut = 0;
    private int prepage_animOut = 0;
    private int nextpage_animIn = 0;
    /**
     * Counts result-expecting activity starts still waiting for a result: raised in
     * startActivityForResult and lowered in onActivityResult, both only when requestCode is not
     * -1.
     */
    private int mStartedActivityCount;
    public final GmuConfig getGMUConfig() {
        return mGmuConfig;
    }

    /**
     * 自定界面使用该方法获取mGmuConfig的JSONObject配置属性，用于配置控件属性。
     * 例如如果自定义界面一个EditText，使用如下代码获取line布局的配置数据来做相应的设置：
     * .
     * JSONObject inputjson = getGMUInputParam();
     * if(inputjson!=null) {
     * JSONObject jump = inputjson.optJSONObject("line");
     * if (jump != null) {//key 为“line”是本例子中EditText布局的名称
     * String inputtype = jump.optString("inputtype");//该处只是列举获取其中一个属性值的获取，还有其他属性参考规范
     * if (inputtype != null) {
     * 此处可以做设置等操作
     * }
     * }
     * }
     *
     * @return
     */
    public final JSONObject getGMUInputParam() {
        return mInputParam;
    }

    /**
     * Called once from onCreate with mLayout's content view as container, after the title bar and
     * animations are set and before onInitPage.
     */
    protected abstract void onSetContentView(Context context, ViewGroup container);

    /**
     * Runs immediately after onSetContentView, so the page's views already exist; the soft input
     * adapter is registered only after this returns.
     */
    protected abstract void onInitPage();

    public GMUBaseLayout getmLayout() {
        return mLayout;
    }

    public void setmLayout(GMUBaseLayout mLayout) {
        this.mLayout = mLayout;
    }

    /**
     * 设置页面的横竖屏，如果不设置默认竖屏
     */
    public void setScreenOritention() {
        // onCreate calls this right after super.onCreate, before any view is built, so an override
        // takes effect before the first layout.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Gets the literal "click" when the tappable search header is pressed, and the full current
     * text after each edit in the editable search header.
     */
    private ISearchHeaderCallBack searchHeaderContentCallBack = null;

    /**
     * 设置搜索框回调
     *
     * @param iSearchHeaderCallBack
     */
    public void setSearchHeaderContentCallBack(ISearchHeaderCallBack iSearchHeaderCallBack) {
        searchHeaderContentCallBack = iSearchHeaderCallBack;
    }

    /**
     * 初始化自定搜索框，显示在标题栏。
     * action 参数见 openpage.
     */
    public void initCustomSearchHeader(JSONObject customSearchHearConfigJSONObject) {

        // These stay null when no config is given; TextUtils.isEmpty treats null and "" alike, so
        // the branches below behave the same either way.
        String iconName = null;
        String backgroundColor = null;
        String placeholderText = "";
        String placeholderTextColor = null;
        String action = null;

        if (customSearchHearConfigJSONObject != null) {
            iconName = customSearchHearConfigJSONObject.optString("icon", "");
            backgroundColor = customSearchHearConfigJSONObject.optString("backgroundColor", "");
            placeholderText = customSearchHearConfigJSONObject.optString("placeholderText", "");
            placeholderTextColor = customSearchHearConfigJSONObject.optString("placeholderTextColor", "");
            action = customSearchHearConfigJSONObject.optString("action", "");
        }

        // Inflated without a parent; it is attached only when handed to the header at the end of
        // this method.
        View customSerachInitHeader = View.inflate(this, R.layout.hlgb_search_custom_init_header, null);
        final TextView searchInitEditText = (TextView) customSerachInitHeader.findViewById(R.id.searchInitEditText);
        ImageView searchInitImageView = (ImageView) customSerachInitHeader.findViewById(R.id.searchInitImageView);

        //使用文本框方式
        searchInitEditText.setFocusable(false);
        searchInitEditText.setFocusableInTouchMode(false);

        if (!TextUtils.isEmpty(iconName)) {
            try {
                // The icon name maps to an asset path, e.g. "search" becomes
                // gmu/gmu_icon/search.png; if opening fails, the trace is printed and the image
                // view keeps whatever the layout gave it.
                InputStream input = getAssets().open(String.format("gmu/gmu_icon/%s.png", iconName));
                if (input != null) {
                    BitmapDrawable bd = new BitmapDrawable((Resources) null, BitmapFactory.decodeStream(input));
                    searchInitImageView.setImageDrawable(bd);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // With no icon configured, the icon slot is hidden rather than left empty.
            searchInitImageView.setVisibility(View.GONE);
        }

        // Rounded background with an 8-pixel corner radius; the color falls back to #eeeeee, and a
        // malformed color string makes Color.parseColor throw IllegalArgumentException out of this
        // method.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(8);
        if (!TextUtils.isEmpty(backgroundColor)) {
            drawable.setColor(Color.parseColor(backgroundColor));
        } else {
            drawable.setColor(Color.parseColor("#eeeeee"));
        }
        customSerachInitHeader.setBackgroundDrawable(drawable);

        //根据宿主配置来动态设置参数
        searchInitEditText.setText(placeholderText);

        if (!TextUtils.isEmpty(placeholderTextColor)) {
            searchInitEditText.setTextColor(Color.parseColor(placeholderTextColor));
        }

        if (!TextUtils.isEmpty(action)) {
        }

        // Copied into a final local because action is reassigned above and the anonymous listener
        // can only capture an effectively final variable.
        final String finalAction = action;
        searchInitEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is told about the tap first; the configured action, if any, is then
                // opened through GmuManager.
                if (searchHeaderContentCallBack != null) {
                    searchHeaderContentCallBack.searchOnClick("click");
                }

                if (!TextUtils.isEmpty(finalAction)) {
                    GmuManager.getInstance().openGmu(PageBaseActivity.this, finalAction);
                }
            }
        });

        // Replaces the header's title area, so the search box sits between the header buttons.
        getHeader().setCustomTitleView(customSerachInitHeader);
    }


    /**
     * Swaps the whole header for an editable search bar: it copies the current header color, adds
     * a white rounded input frame, forwards text changes, then focuses the field and toggles the
     * keyboard.
     */
    public void invokeCustomSearchHeader() {
        View customSerachHeader = View.inflate(this, R.layout.hlgb_search_custom_header_clicked, null);
        TextView cancelButton = (TextView) customSerachHeader.findViewById(R.id.cancelButton);
        LinearLayout customSearchLL = (LinearLayout) customSerachHeader.findViewById(R.id.customSearchLL);
        ImageView searchImageView = (ImageView) customSerachHeader.findViewById(R.id.searchImageView);
        EditText searchEditText = (EditText) customSerachHeader.findViewById(R.id.searchEditText);
        LinearLayout searchFrame = (LinearLayout) customSerachHeader.findViewById(R.id.searchFrame);

        // Assumes the header background is a plain ColorDrawable; any other drawable type here
        // makes the cast throw ClassCastException.
        int color = ((ColorDrawable) getHeader().getBackground()).getColor();
        customSearchLL.setBackgroundColor(color);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(8);
        drawable.setColor(Color.parseColor("#ffffff"));

        searchFrame.setBackgroundDrawable(drawable);

        //增加关闭事件
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the normal header, then toggles the soft keyboard, which closes the
                // keyboard opened when the search bar was shown.
                recoverCustomSearchHeader();
                InputMethodManager imm = (InputMethodManager) PageBaseActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0,
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Sends the whole current text after every change, deletions included, so the
                // callback also gets "" when the field is cleared.
                if (searchHeaderContentCallBack != null) {
                    searchHeaderContentCallBack.searchOnClick(s.toString());
                }

                // The search icon acts like a placeholder: shown only while the field is empty.
                if (TextUtils.isEmpty(s.toString())) {
                    searchImageView.setVisibility(View.VISIBLE);
                } else {
                    searchImageView.setVisibility(View.GONE);
                }
            }
        });

        // Converts 47dp to pixels, truncating: density 2.0 gives 94, density 3.0 gives 141, and
        // density 1.5 gives 70.5, which becomes 70.
        DisplayMetrics metric = getResources().getDisplayMetrics();
        float density = metric.density;
        int iHeaderHeight = (int) (density * 47);

        RelativeLayout.LayoutParams cshl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, iHeaderHeight);

        // Installs the search bar as the header; recoverCustomSearchHeader undoes this.
        getBaseLayout().setCustomHeader(customSerachHeader, cshl);

        // Focus is requested only after the view is attached, then toggleSoftInput opens the
        // keyboard if it is hidden.
        searchEditText.setFocusable(true);
        searchEditText.setFocusableInTouchMode(true);
        searchEditText.requestFocus();

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0,
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void recoverCustomSearchHeader() {
        // Asks the base layout to put back the default header that setCustomHeader replaced.
        getBaseLayout().recoverDefaultHear();

    }

    @Override
    public void onCreate(Bundle saveStateBundle) {
        super.onCreate(saveStateBundle);
        setScreenOritention();

        // Class name plus a generated id, so two instances of the same page class report different
        // ids to InformationCollection.
        mPageId = this.getClass().getName() + ResUtil.generateId();
        // mLayout sits inside the base layout's content area; subclass views go into
        // mLayout.getContent(), not into the activity root.
        mLayout = new GMUBaseLayout(this);
        mLayout.setActivity(this);
        getBaseLayout().getContent().addView(mLayout);
        SystemBarSetting.setSystemBar(this, findViewById(android.R.id.content), 0);
        // The default back button is image-only; a gmu/gmu_icon/top_back.png asset replaces this
        // image further down.
        getHeader().getBackBtn().setText("");
        getHeader().getBackBtn().setBackgroundResource(R.drawable.hlgb_top_back);
        // The code below calls getConfig and getStyleColor on this without a null check, so
        // GmuManager must already hold a main config when any page is created.
        GmuConfig mainGmuConfig = GmuManager.getInstance().getMainGmuConfig();

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null && bundle.containsKey("bundle_key_gmu_config")) {
                // The page config is optional; without it mInputParam stays null and the title bar
                // uses the main config and defaults.
                mGmuConfig = bundle.getParcelable("bundle_key_gmu_config");
                if (mGmuConfig != null) {
                    mInputParam = mGmuConfig.getByKey("inputParams");
                }
            }

            // Must run after mLayout and mInputParam are set, because it colors mLayout and reads
            // the title from inputParams.
            applyGmuConfigForTitleBar();
            JSONObject pconfig = mainGmuConfig.getConfig();
            // Animation names come from the main config, and the page's inputParams override them
            // key by key.
            setAnimStyle(pconfig, mInputParam);
            // Applies the opening transition now, while the activity is starting.
            pageIn();
            onSetContentView(this, mLayout.getContent());
            onInitPage();
            // Registered after the subclass has built its content, and only once even if a
            // subclass calls it too.
            registerInputDisplayAdapter();

            // An asset icon named top_back overrides the default back image, and its name is
            // stored on the header.
            if (checkGmuIconExist("top_back")) {
                Drawable drawable = GmuUtils.getDrawable(getActivity(), GmuManager.getInstance().getGMUIconDirectory("top_back"));
                if (drawable != null) {
                    getHeader().getBackBtn().setBackgroundDrawable(drawable);
                    getHeader().getBackBtn().setText(null);
                    getHeader().backButtonDrawableFileName = "top_back";
                }
            }

            //打开页面埋点
            try {
                // The open-page event is sent only when the template parser maps this class name
                // to a key; any exception is swallowed so analytics cannot break page creation.
                String pagename = HybridCore.getInstance().getTemplateParser().getTemplateKeyName(this.getClass().getName());
                if (!TextUtils.isEmpty(pagename)) {
                    BuryingPointTool.getInstance().appOpenPageBuryingPoint(getActivity(), pagename);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Sets the transition for this page opening: the first argument animates this page in, and the
     * second animates the previous page out. An animIn of 0 uses the built-in slide in from the
     * right, Integer.MIN_VALUE leaves the system default untouched, and anything else is a custom
     * id. For example, anim_in "" with prepage_anim_out "null" gives (slide_in_right, 0).
     */
    public void pageIn() {
        if (animIn == 0) {
            if (prepage_animOut == 0)
                overridePendingTransition(R.anim.hlgb_slide_in_right, R.anim.hlgb_slide_out_left);
            else if (prepage_animOut == Integer.MIN_VALUE)
                overridePendingTransition(R.anim.hlgb_slide_in_right, 0);
            else
                overridePendingTransition(R.anim.hlgb_slide_in_right, prepage_animOut);
        } else if (animIn == Integer.MIN_VALUE) {
        } else {
            // With a custom enter animation and no prepage_anim_out, the previous page leaves
            // using this page's own animOut.
            if (prepage_animOut == 0)
                overridePendingTransition(animIn, animOut);
            else if (prepage_animOut == Integer.MIN_VALUE)
                overridePendingTransition(animIn, 0);
            else
                overridePendingTransition(animIn, prepage_animOut);
        }
    }

    /**
     * Mirrors pageIn for closing: the first argument animates the page underneath back in, and the
     * second animates this page out. An animOut of Integer.MIN_VALUE skips the override. With
     * animOut 0, the exit is always slide_out_right, and the enter side follows nextpage_animIn: 0
     * gives slide_in_left, MIN_VALUE gives none, and anything else is that id.
     */
    public void pageOut() {
        if (animOut == 0) {
            if (nextpage_animIn == 0)
                overridePendingTransition(R.anim.hlgb_slide_in_left, R.anim.hlgb_slide_out_right);
            else if (nextpage_animIn == Integer.MIN_VALUE)
                overridePendingTransition(0, R.anim.hlgb_slide_out_right);
            else
                overridePendingTransition(nextpage_animIn, R.anim.hlgb_slide_out_right);
        } else if (animOut == Integer.MIN_VALUE) {

        } else {
            // With a custom exit and no nextpage_anim_in, the page underneath returns using this
            // page's own animIn.
            if (nextpage_animIn == 0)
                overridePendingTransition(animIn, animOut);
            else if (nextpage_animIn == Integer.MIN_VALUE)
                overridePendingTransition(0, animOut);
            else
                overridePendingTransition(nextpage_animIn, animOut);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Opens the page record under mPageId; onPause closes the same id, so every resume and
        // pause pair forms one visit.
        if (InformationCollection.getInstance() != null) {
            InformationCollection.getInstance().onResume(this);
            InformationCollection.getInstance().openPage(mPageId, null);
        }

        try {
            // An isAppBacked value of 0 means the app was backgrounded, as set in onStop. Setting
            // it to 1 first makes only one resume start a new session id and send the app-open and
            // client-info events; failures are ignored.
            if (GmuManager.isAppBacked == 0) {
                GmuManager.isAppBacked = 1;
                BuryingPointTool.getInstance().sessionID = UUID.randomUUID().toString();
                BuryingPointTool.getInstance().appOpenBuryingPoint(this);
                BuryingPointTool.getInstance().appClientInfoBuryingPoint(this);
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onPause() {

        // The page record is closed before super.onPause so the analytics calls run while the
        // activity is still in its resumed state.
        if (InformationCollection.getInstance() != null) {
            InformationCollection.getInstance().onPause(this);
            InformationCollection.getInstance().closePage(mPageId, null);
        }

        super.onPause();
    }

    @Override
    public void finish() {
        // pageOut must follow super.finish because overridePendingTransition only affects a
        // transition that has just been requested.
        super.finish();
        pageOut();

        // Detaches the soft input listener early and clears the field, so onDestroy skips a second
        // removal.
        if (mLayout != null && mSoftInputAdapter != null) {
            getBaseLayout().getViewTreeObserver().removeOnGlobalLayoutListener(mSoftInputAdapter);
            mSoftInputAdapter = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // When the check reports that the activity on display is not one of this app's, a long
        // centered toast warns the user to take care.
        boolean issafe = AntiHijackingUtil.getInstance(this).checkActivity();
        if (!issafe) {
            Toast toast = Toast.makeText(getApplicationContext(), "当前显示的不是本程序内的页面！请谨慎操作！", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();

        }

        try {
            // When another of the app's activities is still in front, the app stays marked as
            // active.
            if (GmuManager.isAppForeground(this)) {
                GmuManager.isAppBacked = 1;
            } else {
                // Only the first stop after the app leaves the foreground flips the flag to 0 and
                // sends a single app-close event, on a new thread; later stops see 0 and do
                // nothing.
                if (GmuManager.isAppBacked != 0) {
                    GmuManager.isAppBacked = 0;
                    Thread t = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                BuryingPointTool.getInstance().appCloseBuryingPoint();
                            } catch (Exception e) {

                            }
                        }
                    });
                    t.start();
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tells the registered page lifecycle callbacks that this page is gone.
        getPageLifecycleCallbacks().onPageDestroyed(this);

        try {
            // Close-page event, sent under the same template key rule and exception swallowing as
            // the open-page event in onCreate.
            String pagename = HybridCore.getInstance().getTemplateParser().getTemplateKeyName(this.getClass().getName());
            if (!TextUtils.isEmpty(pagename)) {
                BuryingPointTool.getInstance().appClosePageBuryingPoint(getActivity(), pagename);
            }
        } catch (Exception e) {
        }

        if (mLayout != null && mSoftInputAdapter != null) {

            // removeOnGlobalLayoutListener exists only from API 16; older versions need the
            // earlier method name.
            if (Build.VERSION.SDK_INT >= 16 /* Build.VERSION_CODES.JELLY_BEAN */) {
                getBaseLayout().getViewTreeObserver()
                        .removeOnGlobalLayoutListener(mSoftInputAdapter);
            } else {
                getBaseLayout().getViewTreeObserver()
                        .removeGlobalOnLayoutListener(mSoftInputAdapter);
            }

            mSoftInputAdapter = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded before the counter update, so the listener still sees isStartedActivity as
        // true for this result.
        if (mIActivityEvent != null)
            mIActivityEvent.onActivityResult(requestCode, resultCode, data);
        // Matches the increment in startActivityForResult, which skips requestCode -1.
        if (requestCode != -1) {
            --mStartedActivityCount;
        }
    }

    public void setIActivityEvent(IActivityEvent Event) {
        this.mIActivityEvent = Event;
    }

    /**
     * The Interface IActivityEvent.
     */
    public interface IActivityEvent {
        /**
         * On activity result.
         *
         * @param requestCode the request code
         * @param resultCode  the result code
         * @param data        the data
         */
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    /**
     * Applies navigation bar settings from both configs, with the page config winning over the
     * main config. It sets the colors, the title and subtitle, header visibility, immersive mode
     * and status bar tint, the left and right buttons, and the search title.
     */
    private void applyGmuConfigForTitleBar() {

        // Fallback colors. getStyleColor returns Integer.MIN_VALUE for a missing key, so each
        // override happens only when a real color is configured. For example, a main background
        // color with no page background color leaves the main one.
        int mainbgColor = Color.RED;
        int maintitleColor = Color.WHITE;
        int maintitleButtonColor = Color.WHITE;

        GmuConfig mainGmuConfig = GmuManager.getInstance().getMainGmuConfig();
        if (mainGmuConfig != null) {
            int clr = mainGmuConfig.getStyleColor("navigationbar", "backgroundColor");
            if (clr != Integer.MIN_VALUE) {
                mainbgColor = clr;
            }
            clr = mainGmuConfig.getStyleColor("navigationbar", "titleColor");
            if (clr != Integer.MIN_VALUE) {
                maintitleColor = clr;
            }
            clr = mainGmuConfig.getStyleColor("navigationbar", "titleButtonColor");
            if (clr != Integer.MIN_VALUE) {
                maintitleButtonColor = clr;
            }
        }

        if (mGmuConfig != null) {
            int clc = mGmuConfig.getStyleColor("navigationbar", "backgroundColor");
            if (clc != Integer.MIN_VALUE) {
                mainbgColor = clc;
            }
            clc = mGmuConfig.getStyleColor("navigationbar", "titleColor");
            if (clc != Integer.MIN_VALUE) {
                maintitleColor = clc;
            }
            clc = mGmuConfig.getStyleColor("navigationbar", "titleButtonColor");
            if (clc != Integer.MIN_VALUE) {
                maintitleButtonColor = clc;
            }
        }
        getHeader().setBackgroundColor(mainbgColor);
        getHeader().setTitleColor(maintitleColor);
        getHeader().setButtonColor(maintitleButtonColor);

        // The page background color comes only from the main config's "standard" style, never from
        // the page config.
        int bkColor = mainGmuConfig.getStyleColor("standard", "backgroundColor");
        if (bkColor != Integer.MIN_VALUE) {
            mLayout.setBackgroundColor(bkColor);
        }

        boolean isUseCustomTitleView = false;

        if (mInputParam != null) {
            // optString returns "" for a missing key, so an absent title falls back to the
            // "bundle_key_gmu_title" intent extra.
            String title = mInputParam.optString("title");
            if (title == null || title.isEmpty()) {
                Bundle tmp = getIntent().getExtras();
                if (tmp != null && tmp.containsKey("bundle_key_gmu_title")) {
                    title = tmp.getString("bundle_key_gmu_title");
                }
            }
            if (!TextUtils.isEmpty(title)) {
                setTitle(title);
            }
            String subtitle = mInputParam.optString("subtitle", "");

            getHeader().setSecondTitle(subtitle);

            // A custom title view is used when there is neither a title nor a subtitle, or when
            // the page has no inputParams at all.
            if (TextUtils.isEmpty(title) && TextUtils.isEmpty(subtitle)) {
                isUseCustomTitleView = true;
            }
        } else {
            isUseCustomTitleView = true;
        }


        JSONObject mainNavBar = mainGmuConfig.getNavigationBar();
        JSONObject navBar = null;

        if (mGmuConfig != null) {
            navBar = mGmuConfig.getNavigationBar();
        }

        //优先控件配置值显示
        if (navBar != null && navBar.has("show")) {
            boolean bShow = navBar.optBoolean("show");
            getHeader().setVisibility(bShow ? View.VISIBLE : View.GONE);
            getBaseLayout().getfillEmptyPostionView().setVisibility(bShow ? View.VISIBLE : View.GONE);
        } else if (mainNavBar != null && mainNavBar.has("show")) {
            boolean bShow = mainNavBar.optBoolean("show");
            getHeader().setVisibility(bShow ? View.VISIBLE : View.GONE);
            getBaseLayout().getfillEmptyPostionView().setVisibility(bShow ? View.VISIBLE : View.GONE);
        }

        // Above API 17, immersive mode comes from the page config, then the main config, then
        // defaults to off; at API 17 and below it is always on.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {

            if (navBar != null && navBar.has("immersiveMode")) {
                boolean bimmersivemode = navBar.optBoolean("immersiveMode");
                setImmersiveMode(bimmersivemode);
            } else {
                if (mainGmuConfig.getNavigationBar() != null && mainGmuConfig.getNavigationBar().has("immersiveMode")) {
                    boolean bimmersivemode = mainGmuConfig.getNavigationBar().optBoolean("immersiveMode");
                    setImmersiveMode(bimmersivemode);
                } else {

                    setImmersiveMode(false);
                }
            }

            boolean bDisableSystemBarTint;
            if (navBar != null && navBar.has("disableSystemBarTint")) {
                bDisableSystemBarTint = navBar.optBoolean("disableSystemBarTint");
            } else if (mainNavBar != null && mainNavBar.has("disableSystemBarTint")) {
                bDisableSystemBarTint = mainNavBar.optBoolean("disableSystemBarTint");
            } else {
                // Tinting is disabled by default, so the status bar stays black unless some config
                // sets disableSystemBarTint to false, which gives it the header color.
                bDisableSystemBarTint = true;
            }

            if (!bDisableSystemBarTint) {
                setStausBarColor(mainbgColor);
            } else {
                setStausBarColor(Color.BLACK);
            }

        } else {
            setImmersiveMode(true);
        }

        // Button settings come only from the page's navigation bar; the main config's buttons are
        // not read.
        if (navBar != null) {
            JSONObject leftBtnConfig = navBar.optJSONObject("left_item");
            if (leftBtnConfig != null) {
                Button btn = getHeader().getLeftBtn1();

                // Without an icon, the title text is shown if present; with neither, the button's
                // visibility is left unchanged.
                String icon = leftBtnConfig.optString("icon");
                if (TextUtils.isEmpty(icon)) {
                    String text = leftBtnConfig.optString("title");
                    if (!TextUtils.isEmpty(text)) {
                        btn.setVisibility(View.VISIBLE);
                        btn.setText(text);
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
                            InputStream input = getActivity().getApplicationContext().getAssets()
                                    .open(String.format("gmu/gmu_icon/%s.png", icon));
                            Drawable img = new BitmapDrawable(null, BitmapFactory.decodeStream(input));
                            btn.setBackgroundDrawable(img);
                            getHeader().leftButton1DrawableFileName = icon;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A missing asset icon hides the button instead of showing an empty one.
                        btn.setVisibility(View.GONE);
                    }
                }
                // The click handlers open this tag. A missing action becomes "", which is still a
                // non-null tag.
                btn.setTag(leftBtnConfig.optString("action"));
            }

            JSONObject rightBtnConfig = navBar.optJSONObject("right_item");
            if (rightBtnConfig != null) {
                Button btn = getHeader().getRightBtn1();

                String icon = rightBtnConfig.optString("icon");
                if (TextUtils.isEmpty(icon)) {
                    String text = rightBtnConfig.optString("title");
                    if (!TextUtils.isEmpty(text)) {
                        btn.setVisibility(View.VISIBLE);
                        btn.setText(text);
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
                            InputStream input = getActivity().getApplicationContext().getAssets()
                                    .open(String.format("gmu/gmu_icon/%s.png", icon));
                            Drawable img = new BitmapDrawable(null, BitmapFactory.decodeStream(input));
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

            // Runs only when save2GmuConfig has not already set a search config, which therefore
            // takes priority.
            if (searchJsonObject == null) {
                //表示没有被强制自定义,走第三逻辑,先判断内部样式
                try {
                    JSONObject titleItem = navBar.optJSONObject("title");
                    if (titleItem != null) {
                        String typeValue = titleItem.optString("type", "");

                        if (!TextUtils.isEmpty(typeValue)) {
                            if ("search".equals(typeValue)) {
                                // search优先,并把样式的配置合并进来
                                searchJsonObject = titleItem.optJSONObject("search");

                                if (searchJsonObject != null) {
                                    if (mGmuConfig != null && mGmuConfig.getStyle() != null) {
                                        JSONObject styleNavigationConfig = mGmuConfig.getStyle().optJSONObject("navigationbar");
                                        if (styleNavigationConfig != null) {
                                            //获取样式的search配置
                                            JSONObject styleNavigationSearchConfig = styleNavigationConfig.optJSONObject("search");
                                            // Each style key is copied as a string and overwrites
                                            // the same key in the search config. When the style
                                            // has no "search" object, the resulting
                                            // NullPointerException is caught, and the unmerged
                                            // search config is kept.
                                            Iterator<String> iterator = styleNavigationSearchConfig.keys();
                                            while (iterator.hasNext()) {
                                                String key = iterator.next();
                                                String value = styleNavigationSearchConfig.optString(key, "");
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

            // Builds the custom title view only when the page has no title, or when a forced
            // search config has been set.
            if (isUseCustomTitleView || mIsCustomForceCfg) {
                dealCustomTitleView(searchJsonObject);
            }

        }
    }

    /**
     * A non-null search config installs the tappable search header; null puts back the default
     * title view.
     */
    private void dealCustomTitleView(JSONObject searchJsonObject) {
        //当前标题是否是采用自定义样式，一个是没有采用标题，没有采用第三级的配置值
        if (searchJsonObject != null) {

            //属性强制采用自定义
            if (getHeader() != null) {
                initCustomSearchHeader(searchJsonObject);
            }
        } else {
            if (getHeader() != null) {
                getHeader().recoverDefaultTitleView();
            }
        }


    }

    /**
     * 左边按钮事件，打开按钮tag中的action
     *
     * @param v
     */
    @Override
    public void onLeft2ButtonClicked(View v) {
        // The tag holds the action string set in applyGmuConfigForTitleBar; any non-null tag, even
        // "", is passed to openGmu.
        if (v.getTag() != null) {
            String action = v.getTag().toString();
            GmuManager.getInstance().openGmu(getActivity(), action);
        }
    }

    @Override
    public void onLeft1ButtonClicked(View v) {
        // Both left buttons share one handler.
        onLeft2ButtonClicked(v);
    }

    @Override
    public void onRight1ButtonClicked(View v) {
        // Both right buttons share one handler.
        onRight2ButtonClicked(v);
    }

    @Override
    public void onRight2ButtonClicked(View v) {
        if (v.getTag() != null) {
            String action = v.getTag().toString();
            if (!TextUtils.isEmpty(action) && action.startsWith("gmu://")) {
                GmuManager.getInstance().openGmu(getActivity(), action);
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(action);
                    String type = jsonObject.optString("type");
                    if ("popMenus".equals(type)) {
                        // Show pop menu.
                        String position = jsonObject.optString("position");
                        // The menu style comes from the page config's "popMenus" style, and the
                        // red point markers come from a separate view tag.
                        JSONObject style = mGmuConfig.getStyle().optJSONObject("popMenus");
                        JSONArray items = jsonObject.optJSONArray("items");
                        Bundle bundle = new Bundle();
                        bundle.putString("position", position);
                        bundle.putString("style", style != null ? style.toString() : "");
                        bundle.putString("items", items != null ? items.toString() : "");
                        bundle.putSparseParcelableArray("redPoints", (SparseParcelableArray) v.getTag(R.id.tag_red_point));

                        MenuDialogFragment popUpMenu = new MenuDialogFragment();
                        popUpMenu.setArguments(bundle);
                        // Shown with the platform FragmentManager, not a support library one,
                        // under the tag "popMenus".
                        popUpMenu.show(getActivity().getFragmentManager(), "popMenus");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获得Footer布局
     */
    @Override
    public LinearLayout getFooter() {
        // Returns the footer of the inner GMU layout rather than any footer of the base layout.
        return mLayout.getFooter();
    }

    /**
     * 手势左滑事件
     *
     * @return true if we consumed the event
     */
    protected boolean startLeftActivity() {
        // Default does nothing and returns false, so the fling is not consumed; subclasses
        // override it to switch pages.
        LogUtils.d(getClass().getName(), "startLeftActivity");
        return false;
    }

    /**
     * 手势右滑事件
     *
     * @return true if we consumed the event
     */
    protected boolean startRightActivity() {
        LogUtils.d(getClass().getName(), "startRightActivity");
        return false;
    }

    /**
     * Used only after registerGestureChangeActivity creates a detector with it.
     */
    protected GestureDetector.OnGestureListener mGestureChangeActivityListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // 页面左右切换事件
            boolean r = false;
            LogUtils.d(getClass().getName(), "GestureDetector.OnGestureListener, MotionEvent is : " + e1.getAction());
            // Only mostly-horizontal flings count. With 1000 px/s as the threshold, velocityX 1500
            // calls startLeftActivity, -1200 calls startRightActivity, and 800 or a mostly
            // vertical fling returns false.
            if (Math.abs(velocityX) < Math.abs(velocityY)) {

            } else {
                if (velocityX > 1000) {// 手势左滑切换
                    // 点击事件由本页面切换到左侧页面.
                    r = startLeftActivity();

                } else if (velocityX < -1000) {// 手势右滑切换
                    // 点击事件由本页面切换到右侧页面.
                    r = startRightActivity();
                }
            }
            return r;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Scrolls are never consumed, so ordinary scrolling reaches the views.
            return false;
        }
    };

    // 基类实现手势滑动切换Activity功能.
    protected void registerGestureChangeActivity() {
        // Subclasses must call this themselves; otherwise no fling gestures are detected.
        mGestureDetector = new GestureDetector(this,
                mGestureChangeActivityListener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A fling consumed by the detector is swallowed here and never reaches the view tree.
        if (mGestureDetector != null && mGestureDetector.onTouchEvent(ev)) {
            return true;
        } else {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                // Stores the raw screen coordinates of the latest touch-down for later reads
                // through the getters below.
                mLastTouchDownY = (int) ev.getRawY();
                mLastTouchDownX = (int) ev.getRawX();
            }
            return super.dispatchTouchEvent(ev);
        }
    }

    private int mLastTouchDownY = 0;
    private int mLastTouchDownX = 0;

    public int getLastTouchDownX() {
        return mLastTouchDownX;
    }

    public int getLastTouchDownY() {
        return mLastTouchDownY;
    }

    /**
     * Scans the gmu/gmu_icon asset folder for an exact file name match; for example, "top_back"
     * matches top_back.png. A listing failure counts as not found.
     */
    private boolean checkGmuIconExist(String icon) {
        String folder = "gmu/gmu_icon";
        try {
            String[] names = getAssets().list(folder);
            int size = names.length;
            for (int i = 0; i < size; ++i) {
                if (names[i].equals(icon + ".png")) {
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isStartedActivity() {
        // True while at least one result-expecting activity started from this page has not yet
        // returned a result.
        return mStartedActivityCount != 0;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // A plain startActivity also arrives here with requestCode -1, so only starts that expect
        // a result are counted.
        super.startActivityForResult(intent, requestCode, options);

        if (requestCode != -1) {
            ++mStartedActivityCount;
        }
    }

    /**
     * Resolves the four animation names into the animation fields. Missing names become 0
     * (built-in default), the text "null" becomes Integer.MIN_VALUE (no animation), and other
     * names are looked up as anim resources. When page_config is null, nothing is read, not even
     * inputParam.
     */
    private void setAnimStyle(JSONObject page_config, JSONObject inputParam) {
        if (page_config != null) {
            String animInid = page_config.optString("anim_in");
            String animOutid = page_config.optString("anim_out");
            String animInid2 = page_config.optString("nextpage_anim_in");
            String animOutid2 = page_config.optString("prepage_anim_out");

            // A key present in the page's inputParams replaces the main config's value, even when
            // the new value is "".
            if (inputParam != null && inputParam.has("anim_in")) {
                animInid = inputParam.optString("anim_in");
            }
            if (inputParam != null && inputParam.has("anim_out")) {
                animOutid = inputParam.optString("anim_out");
            }
            if (inputParam != null && inputParam.has("nextpage_anim_in")) {
                animInid2 = inputParam.optString("nextpage_anim_in");
            }
            if (inputParam != null && inputParam.has("prepage_anim_out")) {
                animOutid2 = inputParam.optString("prepage_anim_out");
            }

            if (animInid.equals("null")) {
                animIn = Integer.MIN_VALUE;
            } else if (animInid.equals("")) {
                animIn = 0;
            } else {
                animIn = ResUtil.getAnimId(this, animInid);
            }
            if (animOutid.equals("null")) {
                animOut = Integer.MIN_VALUE;
            } else if (animOutid.equals("")) {
                animOut = 0;
            } else {
                animOut = ResUtil.getAnimId(this, animOutid);
            }

            if (animInid2.equals("null")) {
                nextpage_animIn = Integer.MIN_VALUE;
            } else if (animInid2.equals("")) {
                nextpage_animIn = 0;
            } else {
                nextpage_animIn = ResUtil.getAnimId(this, animInid2);
            }
            if (animOutid2.equals("null")) {
                prepage_animOut = Integer.MIN_VALUE;
            } else if (animOutid2.equals("")) {
                prepage_animOut = 0;
            } else {
                prepage_animOut = ResUtil.getAnimId(this, animOutid2);
            }
        }
    }

    /**
     * Created once by registerInputDisplayAdapter and set back to null when finish or onDestroy
     * detaches it.
     */
    private GlobalLayoutForSoftInputDisplayedAdapter mSoftInputAdapter = null;

    public GlobalLayoutForSoftInputDisplayedAdapter getSoftInputAdapter() {
        return mSoftInputAdapter;
    }

    public void registerInputDisplayAdapter() {
        // Repeat calls do nothing once the adapter exists. If mLayout is null, the adapter is
        // created but never attached.
        if (mSoftInputAdapter == null) {

            mSoftInputAdapter = new GlobalLayoutForSoftInputDisplayedAdapter(this);
            if (mLayout != null) {
                mLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                        getSoftInputAdapter());
            }
        }
    }

    /**
     * Stores one title bar setting into mGmuConfig by key; unknown keys are ignored. It only
     * stores values and does not touch the header itself.
     */
    public void save2GmuConfig(String key, Object value) {
        if (key == null) {
            // Logs the literal text "null is null", because key is null in this branch.
            Log.e("PageBaseActivity", key + " is null");
        } else if (mGmuConfig == null) {
            Log.e("PageBaseActivity", "mGmuConfig is null");
        } else {
            if (key.equals("title")) {
                mGmuConfig.setStringValue("inputParams", "title", value);
                mInputParam = mGmuConfig.getByKey("inputParams");
            } else if (key.equals("backgroundColor")) {
                // The value must be a String here; other types make this cast throw.
                mGmuConfig.setStringValue("style", "navigationbar", "backgroundColor", (String) value);
            } else if (key.equals("left_item")) {
                mGmuConfig.setStringValue("navigationbar", "left_item", value);
            } else if (key.equals("right_item")) {
                mGmuConfig.setStringValue("navigationbar", "right_item", value);
            } else if (key.equals("search")) {
                //有搜索框配置时强制采用自定义标题
                searchJsonObject = (JSONObject)value;
                if (value == null) {
                    mIsCustomForceCfg = false;
                    searchJsonObject = null;
                } else {
                    mIsCustomForceCfg = true;
                    searchJsonObject = (JSONObject)value;
                }
            }
        }
    }

}
