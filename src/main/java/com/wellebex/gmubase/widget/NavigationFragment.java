/*
 * Shows a row of tab buttons in the header's title area and hosts one child page per tab in a
 * content container below it. onInitPage reads the tab titles, actions and header colors from the
 * page configuration. Each time the page becomes visible, onVisible rebuilds the buttons,
 * highlights the saved tab and shows or opens that tab's page. Child pages are stored in mPageList
 * under a key built from page id, class name and tab title, so a tab switch hides the old page and
 * then shows a stored page or opens a new one through GmuManager. A local broadcast receiver
 * rebuilds the buttons when badge settings in AppConfig change.
 */
package com.wellebex.gmubase.widget;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.gmubase.R;
import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.manager.IGMUPage;
import com.wellebex.gmubase.utils.ResUtil;
import com.wellebex.hybrid.layout.NavBarLayout;
import com.wellebex.hybrid.manager.HybridCore;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Switching tabs, visibility changes and closing all act on the child pages kept in mPageList
 * rather than on views owned by this fragment.
 */
public class NavigationFragment extends PageBaseFragment implements IGMUPage {

    private NavBarLayout mHeader;

    private LinearLayout mContent;

    private LinearLayout mBtnContainer;

    private LinearLayout mainLayout;

    /**
     * Key is getPageId() + class name + "." + tab title; values come from
     * GmuManager.getOnlyCreatePage(), and hide and remove loops skip null values.
     */
    private HashMap<String, Fragment> mPageList;

    /**
     * Selected tab index, used both for mTitles/mActions and for the child views of mBtnContainer.
     * The click listener updates it only after onHeaderButtonClick returns, so during that call it
     * still names the previous tab.
     */
    private int mCurrentPageIndex = 0;

    /**
     * Key of the current tab's child page, set in onVisible.
     */
    private String pageid;

    /**
     * mTitles and mActions are parallel arrays rebuilt by initButtons, with at most five entries.
     */
    private String[] mTitles;

    private String[] mActions;

    /**
     * Badge views indexed like the tabs; six slots but initButtons never uses more than five, and
     * entries survive button rebuilds.
     */
    private BadgeRedView[] mRedPointView;

    /**
     * Screen density that scales dp sizes to pixels; it stays 1 until onCreateContentView reads
     * the display metrics.
     */
    private float DP = 1;

    /**
     * Selected-tab text color; SELECTTEXTC, DEFAULTTEXTC and TINTBGC can be replaced by the
     * style's "head" colors in parserGmuConfig.
     */
    private int SELECTTEXTC = Color.DKGRAY;

    private int DEFAULTTEXTC = Color.WHITE;

    private int TINTBGC = Color.WHITE;

    private GradientDrawable mBtnContainerBg;// 整体背景图片

    private GradientDrawable mLeftSelectBg;// 选中第一个的背景图片

    private GradientDrawable mRightSelectBg;// 选中最后一个的背景图片

    /**
     * Null when the configuration has no "tab" array or parsing fails, in which case initButtons
     * adds no buttons.
     */
    private JSONArray mNaviButtonConfig;// 按钮集合的配置信息

    /**
     * Header buttons taken from the NavBarLayout in onCreateContentView and exposed through the
     * getters below.
     */
    private Button mBackBtn, mLeftBtn1, mLeftBtn2, mRightBtn1, mRightBtn2;

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag is the tab index set in initButtons. mCurrentPageIndex must be updated after
            // the call, because onHeaderButtonClick compares against and hides the previous tab.
            int index = (Integer) v.getTag();
            onHeaderButtonClick(v, index, mTitles[index], mActions[index]);
            mCurrentPageIndex = index;
        }
    };

    /**
     * Builds the page layout: the inflated main layout holds the content container, and the button
     * container is placed as the header's centered custom title.
     */
    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mHeader = this.getHeader();
        mContent = new LinearLayout(getActivity());
        // This id is passed to every opened child page as "containerId" in its extra parameters.
        mContent.setId(ResUtil.generateId());

        mainLayout = (LinearLayout) inflater.inflate(R.layout.hlgb_navigation_fr, null);
        mBtnContainer = new LinearLayout(getActivity());
        // Six slots, one more than the five-tab limit applied in initButtons.
        mRedPointView = new BadgeRedView[6];

        mBtnContainer.setBackgroundResource(R.drawable.simulation_headerbg);
        mBtnContainer.setOrientation(LinearLayout.HORIZONTAL);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mHeader.setCustomTitleView(mBtnContainer, lp);
        mHeader.setClickable(true);
        mBtnContainer.setClickable(true);
        LinearLayout.LayoutParams lpl = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Weight 1 lets the content container take the height left over by the inflated layout's
        // other children.
        lpl.weight = 1;
        mainLayout.addView(mContent, lpl);

        // DP is later used for tab sizes in initButtons and for corner radii and stroke width in
        // createBackground.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        DP = dm.density;

        mBackBtn = mHeader.getBackBtn();
        mLeftBtn1 = mHeader.getLeftBtn1();
        mLeftBtn2 = mHeader.getLeftBtn2();
        mRightBtn1 = mHeader.getRightBtn1();
        mRightBtn2 = mHeader.getRightBtn2();
        return mainLayout;
    }

    @Override
    protected void onInitPage() {

        // onVisible and onHeaderButtonClick read mPageList and mNaviButtonConfig, so both are set
        // up here.
        mPageList = new HashMap<String, Fragment>();
        mNaviButtonConfig = parserGmuConfig();

    }

    @Override
    public void onInVisible() {
        // Child pages are separate fragments, so they are hidden explicitly before the base class
        // handles the visibility change.
        hideAllFragments();
        super.onInVisible();
    }

    /**
     * <p>
     * Description: Receive Redpoint update Broadcast if the redpoint is for
     * current page,change the redview status
     * </p>
     * 
     */
    public class RedpointBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context c, Intent bIntent) {
            // "showbadge" holds a value whose part after the last underscore is parsed as an
            // integer and passed to initButtons; for "tab_2" the argument is 2.
            if (bIntent.getAction().equalsIgnoreCase("change.navi.redpoint")) {
                if (AppConfig.getConfig("showbadge") != null
                        && !TextUtils.isEmpty(AppConfig.getConfig("showbadge"))) {
                    initButtons(
                            mNaviButtonConfig,
                            Integer.parseInt(AppConfig.getConfig("showbadge").substring(
                                    AppConfig.getConfig("showbadge").lastIndexOf("_") + 1)));
                    changeBtnStatus(mCurrentPageIndex);
                    // Records this page's id under "pageidForbadge" plus the first tab title,
                    // which lets onVisible reapply the badges when this same page is shown again.
                    AppConfig
                            .setConfig("pageidForbadge" + mTitles[0], NavigationFragment.this.getPageId());
                }

            }
        }

    }

    /**
     * Created on the first register call and reused afterwards.
     */
    private RedpointBroadcastReceiver redpointBroadcastReceiver;

    /**
     * <p>
     * Description: register the broadcast
     * </p>
     */
    @SuppressWarnings("deprecation")
    private void register() {
        // A receiver that is already registered is unregistered first, so repeated onVisible calls
        // leave a single registration instead of duplicate deliveries.
        if (redpointBroadcastReceiver == null) {
            redpointBroadcastReceiver = new RedpointBroadcastReceiver();
        } else {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(redpointBroadcastReceiver);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("change.navi.redpoint");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(redpointBroadcastReceiver,
                filter);
    }

    @Override
    public void onDestroy() {
        // LocalBroadcastManager needs a context, so unregistering is skipped when the fragment is
        // no longer attached to an activity.
        if (redpointBroadcastReceiver != null && getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(redpointBroadcastReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onVisible() {
      
        super.onVisible();
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The button container is set again as the header's title view each time the page becomes
        // visible.
        mHeader.setCustomTitleView(mBtnContainer, lp);
        // Buttons are rebuilt from the saved configuration with -1 as the index argument, then the
        // saved tab is highlighted.
        initButtons(mNaviButtonConfig, -1);
        changeBtnStatus(mCurrentPageIndex);
        try {
            // Example key: page id "P1" and tab "News" give
            // "P1com.wellebex.gmubase.widget.NavigationFragment.News".
            pageid = getPageId() + this.getClass().getName() + "." + mTitles[mCurrentPageIndex];

            // Add the broadcast register
            register();

            // Badges are reapplied only when the receiver last stored this page's id for the same
            // first tab title.
            if (AppConfig.getConfig("pageidForbadge" + mTitles[0]) != null
                    && AppConfig.getConfig("pageidForbadge" + mTitles[0]).equals(getPageId())) {
                if (AppConfig.getConfig("showbadge") != null
                        && !TextUtils.isEmpty(AppConfig.getConfig("showbadge"))) {
                    initButtons(
                            mNaviButtonConfig,
                            Integer.parseInt(AppConfig.getConfig("showbadge").substring(
                                    AppConfig.getConfig("showbadge").lastIndexOf("_") + 1)));
                    changeBtnStatus(mCurrentPageIndex);
                }
            }
            JSONObject extraParam = new JSONObject();
            extraParam.put("containerId", mContent.getId());
            extraParam.put("pageid", pageid);

            Bundle argument = new Bundle();
            argument.putBoolean("bundle_key_need_cache", this.isCached());
            argument.putBoolean("bundle_key_in_navi", true);
            argument.putBoolean("bundle_key_is_page", false);
            // The navigation page id comes from the "pageid" input parameter when one is given,
            // and otherwise from this page's own id.
            if (this.getGMUInputParam() != null && this.getGMUInputParam().has("pageid")) {
                argument.putString("bundle_key_navi_pageid", this.getGMUInputParam()
                        .optString("pageid"));
            } else {
                argument.putString("bundle_key_navi_pageid", getPageId());
            }
            FragmentManager fragmentManager = this.getFragmentManager();
            FragmentTransaction trans = fragmentManager.beginTransaction();
            // A stored page is only shown again; otherwise the tab's action is opened through
            // GmuManager and the page it reports is stored under the same key.
            if (mPageList.containsKey(pageid)) {
                trans.show(mPageList.get(pageid));
                trans.commitAllowingStateLoss();
            } else {
                GmuManager.getInstance().openGmu(getActivity(), mActions[mCurrentPageIndex],
                        extraParam, argument);
                mPageList.put(
                        getPageId() + this.getClass().getName() + "."
                                + mTitles[mCurrentPageIndex],
                        GmuManager.getInstance().getOnlyCreatePage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the "tab" array and optional header colors; any exception, such as a missing "tab" key
     * or a color string that Color.parseColor rejects, is caught, which leaves the later steps
     * undone and the default colors in place.
     */
    private JSONArray parserGmuConfig() {
        JSONArray tab = null;
        try {
            if (mGmuConfig != null) {
                tab = mGmuConfig.getConfig().getJSONArray("tab");
                JSONObject style = mGmuConfig.getStyle();
                if (style != null) {
                    if (style.has("head")) {
                        JSONObject head = style.optJSONObject("head");
                        if (head != null) {
                            if (head.has("tintColor")) {
                                TINTBGC = Color.parseColor(head.optString("tintColor"));
                            }

                            if (head.has("textColor")) {
                                DEFAULTTEXTC = Color.parseColor(head.optString("textColor"));
                            }

                            if (head.has("selectedTextColor")) {
                                SELECTTEXTC = Color.parseColor(head.optString("selectedTextColor"));
                            }
                        }
                    }

                    if (style.has("content")) {

                    }
                    // The rounded backgrounds are built only when a style object exists; otherwise
                    // mLeftSelectBg and mRightSelectBg stay null and changeBtnStatus uses drawable
                    // resources.
                    createBackground();
                    if (mBtnContainerBg != null) {
                        mBtnContainer.setBackgroundDrawable(mBtnContainerBg);
                    }
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return tab;
    }

    /**
     * Clears the button container and adds one wrapped TextView per tab, reading each tab's badge
     * state from AppConfig.
     */
    private void initButtons(JSONArray tab, int index) {
        if (mBtnContainer != null) {
            mBtnContainer.removeAllViews();
        }

        if (tab != null) {
            try {
                // Tabs beyond the fifth are dropped. Width per tab is 120 dp for one or two tabs,
                // 90 for three, 70 for four and 60 for five, always 34 dp high; at density 2 with
                // three tabs each slot is 180 x 68 px.
                int size = tab.length() > 5 ? 5 : tab.length();
                mTitles = new String[size];
                mActions = new String[size];
                LinearLayout.LayoutParams lp;
                if (size <= 2) {
                    lp = new LinearLayout.LayoutParams((int) (120 * DP), (int) (34 * DP));

                } else if (size == 3) {
                    lp = new LinearLayout.LayoutParams((int) (90 * DP), (int) (34 * DP));
                } else if (size == 4) {
                    lp = new LinearLayout.LayoutParams((int) (70 * DP), (int) (34 * DP));
                } else {
                    lp = new LinearLayout.LayoutParams((int) (60 * DP), (int) (34 * DP));
                }
                lp.gravity = Gravity.CENTER_VERTICAL;
                RelativeLayout.LayoutParams relaparams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                relaparams.addRule(RelativeLayout.CENTER_IN_PARENT);

                for (int i = 0; i < size; i++) {
                    JSONObject tmp = tab.getJSONObject(i);
                    // A tab without "title" leaves null in both arrays and adds no view.
                    if (tmp != null && tmp.has("title")) {
                        mTitles[i] = tmp.optString("title");
                        mActions[i] = tmp.optString("action");

                        TextView tv = new TextView(getActivity());
                        RelativeLayout rela = new RelativeLayout(getActivity());
                        // The index tag is what the click listener reads back as the tab index.
                        tv.setTag(i);
                        tv.setSingleLine();
                        tv.setEllipsize(TruncateAt.valueOf("END"));
                        if (size <= 2) {
                            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
                        } else if (size == 3) {
                            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
                        } else if (size == 4) {
                            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
                        } else {
                            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
                        }
                        tv.setText(mTitles[i]);
                        tv.setGravity(Gravity.CENTER);
                        tv.setBackgroundDrawable(null);
                        tv.setTextColor(DEFAULTTEXTC);
                        tv.setOnClickListener(mOnClickListener);
                        // The padding values are raw pixels and are not scaled by DP.
                        tv.setPadding(6, 6, 12, 6);

                        // Each TextView sits centered inside its own RelativeLayout, and
                        // changeBtnStatus sets the selection background on that wrapper.
                        rela.addView(tv, relaparams);
                        if (mBtnContainer != null) {
                            mBtnContainer.addView(rela, lp);
                        }

                        // The per-tab key "showbadge" + i controls the badge: a value starting
                        // with "hiden" hides an existing badge, and any other non-empty value
                        // creates a new one.
                        if (!TextUtils.isEmpty(AppConfig.getConfig("showbadge" + i))) {
                            if (AppConfig.getConfig("showbadge" + i).startsWith("hiden")) {
                                if (mRedPointView[i] != null) {
                                    mRedPointView[i].setVisibility(View.GONE);
                                    // Replacing the stored page id with "hiden" stops onVisible's
                                    // id match, so the badges are not reapplied for this page.
                                    AppConfig.setConfig("pageidForbadge" + mTitles[0], "hiden");
                                }

                            } else {

                                // After setTargetView, changeBtnStatus also accepts wrappers whose
                                // first child is a FrameLayout holding the TextView.
                                mRedPointView[i] = new BadgeRedView(getActivity());
                                mRedPointView[i].setTargetView(tv);

                                mRedPointView[i].setBackground(3, Color.parseColor("#ff0000"));
                                mRedPointView[i].setText("1");
                                mRedPointView[i].setTextColor(Color.parseColor("#ff0000"));
                                mRedPointView[i].setVisibility(View.VISIBLE);
                            }

                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

    }

    /**
     * Scales a bitmap to 14 dp high, keeping its aspect ratio with a width of at least 1; at
     * density 2 a 100 x 56 bitmap gets scale 0.5 and becomes 50 x 28.
     */
    @SuppressWarnings("unused")
	private Bitmap getResizeBmp(Bitmap bmp) {
        if (bmp != null) {
            int width = bmp.getWidth();
            int height = bmp.getHeight();
            int baseheight = (int) (14 * getResources().getDisplayMetrics().density);
            float scale = (float) baseheight / (height * 1.0f);
            if (scale != 1.0f) {
                width = (int) (width * scale);
                width = width > 0 ? width : 1;
                bmp = Bitmap.createScaledBitmap(bmp, width, baseheight, true);
            }
        }

        return bmp;
    }

    /**
     * Clears the background and resets the text color of the tab at mCurrentPageIndex, then
     * highlights the tab at index, so it must run before mCurrentPageIndex is updated.
     */
    private void changeBtnStatus(int index) {
        RelativeLayout currentbtn = (RelativeLayout) mBtnContainer.getChildAt(mCurrentPageIndex);

        if (currentbtn.getChildAt(0) instanceof TextView) {
            TextView text = (TextView) currentbtn.getChildAt(0);
            if (text != null) {
                currentbtn.setBackgroundDrawable(null);
                text.setTextColor(DEFAULTTEXTC);
            }
        } else {
            FrameLayout framelaout = (FrameLayout) currentbtn.getChildAt(0);

            TextView text = (TextView) framelaout.getChildAt(0);
            if (text != null) {
                currentbtn.setBackgroundDrawable(null);
                text.setTextColor(DEFAULTTEXTC);
            }
        }

        RelativeLayout btn = (RelativeLayout) mBtnContainer.getChildAt(index);
        if (btn != null) {
            // The first tab gets left-rounded corners and the last gets right-rounded ones, while
            // middle tabs get a flat tint fill; with a single tab, index 0 takes the first-tab
            // branch.
            if (index == 0) {
                if (mLeftSelectBg == null) {
                    btn.setBackgroundResource(R.drawable.simulation_headerbtnbgleft);
                } else {

                    btn.setBackgroundDrawable(mLeftSelectBg);
                }
            } else if (index == mBtnContainer.getChildCount() - 1) {
                if (mRightSelectBg == null) {
                    btn.setBackgroundResource(R.drawable.simulation_headerbtnbgright);
                } else {
                    btn.setBackgroundDrawable(mRightSelectBg);
                }
            } else {
                ColorDrawable bgd = new ColorDrawable(TINTBGC);
                btn.setBackgroundDrawable(bgd);
            }

            if (btn.getChildAt(0) instanceof TextView) {
                TextView text = (TextView) btn.getChildAt(0);
                text.setTextColor(SELECTTEXTC);
            } else {

                // When a badge is attached, the wrapper's first child is a FrameLayout whose first
                // child is the TextView.
                FrameLayout framelaout = (FrameLayout) btn.getChildAt(0);

                TextView text = (TextView) framelaout.getChildAt(0);
                text.setTextColor(SELECTTEXTC);
            }

        }
    }

    /**
     * Does nothing when the tapped tab is already selected. Otherwise it hides the old tab's page
     * and then shows or opens the new tab's page.
     */
    public void onHeaderButtonClick(View v, int index, String title, String action) {

        if (mCurrentPageIndex != index) {
            changeBtnStatus(index);
            // mCurrentPageIndex still holds the old tab here, so this key points to the page being
            // hidden.
            String pageId = getPageId() + this.getClass().getName() + "."
                    + mTitles[mCurrentPageIndex];
            HybridCore.getInstance().getPageManager();
            FragmentManager fragmentManager = this.getFragmentManager();
            FragmentTransaction trans = fragmentManager.beginTransaction();
            trans.hide(mPageList.get(pageId));

            pageId = getPageId() + this.getClass().getName() + "." + title;
            try {
                JSONObject extraParam = new JSONObject();
                extraParam.put("containerId", mContent.getId());
                extraParam.put("pageid", pageId);

                Bundle argument = new Bundle();
                argument.putBoolean("bundle_key_need_cache", this.isCached());
                argument.putBoolean("bundle_key_in_navi", true);
                argument.putBoolean("bundle_key_is_page", false);
                if (this.getGMUInputParam() != null && this.getGMUInputParam().has("pageid")) {
                    argument.putString("bundle_key_navi_pageid", this.getGMUInputParam()
                            .optString("pageid"));
                } else {
                    argument.putString("bundle_key_navi_pageid", getPageId());
                }

                if (mPageList.containsKey(pageId)) {
                    trans.show(mPageList.get(pageId));
                    trans.commitAllowingStateLoss();

                } else {
                    // The hide is committed on its own here, since the new page is added through
                    // openGmu rather than through this transaction.
                    trans.commitAllowingStateLoss();
                    GmuManager.getInstance().openGmu(getActivity(), action, extraParam, argument);
                    mPageList.put(pageId, GmuManager.getInstance().getOnlyCreatePage());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A single transaction hides every stored child page; commitAllowingStateLoss lets it commit
     * even after the activity has saved its state.
     */
    private void hideAllFragments() {
        FragmentManager fragmentManager = this.getFragmentManager();
        FragmentTransaction trans = fragmentManager.beginTransaction();
        for (Fragment tmp : mPageList.values()) {
            if (tmp != null) {
                trans.hide(tmp);
            }
        }
        trans.commitAllowingStateLoss();
    }

    /**
     * Removes every stored child page in one transaction.
     */
    private void destroyAllFragments() {
        FragmentManager fragmentManager = this.getFragmentManager();
        FragmentTransaction trans = fragmentManager.beginTransaction();
        for (Fragment tmp : mPageList.values()) {
            if (tmp != null) {
                trans.remove(tmp);
            }
        }
        trans.commitAllowingStateLoss();
    }

    /**
     * Inside a FragmentWrapperActivity the whole activity is made invisible. Otherwise a cached
     * page is only hidden, while an uncached one is detached, which tears down its view.
     */
    @Override
    public void hideGmu() {
        Activity activity = this.getActivity();
        if (activity != null) {
            if (activity instanceof FragmentWrapperActivity) {
                activity.setVisible(false);
            } else {
                FragmentManager fragmentManager = this.getFragmentManager();
                FragmentTransaction trans = fragmentManager.beginTransaction();
                if (this.isCached()) {
                    trans.hide(this);
                } else {
                    trans.detach(this);
                }

                trans.commit();
            }
        }
    }

    /**
     * Inside a FragmentWrapperActivity the activity finishes. Otherwise the child pages are
     * removed in their own transaction before this fragment is removed.
     */
    @Override
    public void closeGmu() {
        Activity activity = this.getActivity();
        if (activity != null) {
            if (activity instanceof FragmentWrapperActivity) {
                activity.finish();
            } else {
                FragmentManager fragmentManager = activity.getFragmentManager();
                FragmentTransaction trans = fragmentManager.beginTransaction();
                destroyAllFragments();
                trans.remove(this);
                trans.commit();
            }
        }
    }

    /**
     * @return the mBackBtn
     */
    public Button getBackBtn() {
        // The header button getters return null until onCreateContentView has run.
        return mBackBtn;
    }

    /**
     * @return the mLeftBtn1
     */
    public Button getLeftBtn1() {
        return mLeftBtn1;
    }

    /**
     * @return the mLeftBtn2
     */
    public Button getLeftBtn2() {
        return mLeftBtn2;
    }

    /**
     * @return the mRightBtn1
     */
    public Button getRightBtn1() {
        return mRightBtn1;
    }

    /**
     * @return the mRightBtn2
     */
    public Button getRightBtn2() {
        return mRightBtn2;
    }

    /***
     * 导航页面初始化背景资源
     */
    private void createBackground() {

        if (TINTBGC == Integer.MIN_VALUE) {
            TINTBGC = Color.WHITE;
        }

        // The container gets a 1.5 dp outline in the tint color with 5 dp corners and no fill
        // color.
        mBtnContainerBg = new GradientDrawable();

        mBtnContainerBg.setStroke((int) (1.5 * DP), TINTBGC);

        mBtnContainerBg.setCornerRadius(5 * DP);

        mLeftSelectBg = new GradientDrawable();
        mLeftSelectBg.setColor(TINTBGC);
        // GradientDrawable radii come in pairs for top-left, top-right, bottom-right and
        // bottom-left, so only the left corners are rounded here; at density 3 the radius is 15
        // px.
        float[] cornersl = { 5 * DP, 5 * DP, 0, 0, 0, 0, 5 * DP, 5 * DP };
        mLeftSelectBg.setCornerRadii(cornersl);

        mRightSelectBg = new GradientDrawable();
        mRightSelectBg.setColor(TINTBGC);
        // The mirror layout rounds only the top-right and bottom-right corners.
        float[] cornersr = { 0, 0, 5 * DP, 5 * DP, 5 * DP, 5 * DP, 0, 0 };
        mRightSelectBg.setCornerRadii(cornersr);

    }

    @Override
    public Map<String, String> outputParams() {
        // Returns a new empty map on each call.
        return new HashMap<String, String>();
    }

    @Override
    public void onBackButtonClicked(View v) {
        // The back press goes to the current tab's page, and only when that page is a
        // CommonWebFragment; otherwise nothing happens.
        String pageid = getPageId() + this.getClass().getName() + "." + mTitles[mCurrentPageIndex];
        Fragment tmp = mPageList.get(pageid);
        if(tmp instanceof CommonWebFragment){
            ((CommonWebFragment)tmp).onBackButtonClicked(getBackBtn());
        }
    }
}
