/*
 * Hosts a bottom tab bar whose tabs each open a GMU page into the activity's content container.
 * onInitPage picks the menu list from configuration, fills one bundle per tab in mGmuBundles,
 * styles the buttons and checks tab 0. Tab changes arrive at beforeTabChange, which opens the page
 * through GmuManager and, on success, has updateTabBarSelection restyle the buttons. Pending jumps
 * from the "jumpto" preference or from push messages go through openJumpPage, which checks a
 * matching tab or opens the address directly. A tab blocked by a login check is kept in
 * switchTempIndex until onMessage sees "onLoginSuccess", and an optional splash overlay covers the
 * layout until the first page is ready.
 */
package com.wellebex.frameworkgmu;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.gmubase.Interface.HLPushReceiveCallBack;
import com.wellebex.gmubase.buryingPoint.BuryingPointTool;
import com.wellebex.gmubase.buryingPoint.InformationCollection;
import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.manager.GmuConfig;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.utils.GmuUtils;
import com.wellebex.gmubase.utils.ResUtil;
import com.wellebex.gmubase.widget.CommonWebFragment;
import com.wellebex.gmubase.widget.GMUBaseActivity;
import com.wellebex.hybrid.manager.HybridCore;
import com.wellebex.hybrid.widget.FragmentGroup;
import com.wellebex.hybrid.widget.TabBarButton;
import com.wellebex.hybrid.widget.TabBarGroup;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ITabBarCallback so the tab bar can route check changes to beforeTabChange and
 * afterTabChanged; onInitPage registers this activity as the group's listener.
 */
public class GMUActivity extends GMUBaseActivity implements FragmentGroup.ITabBarCallback {

	/**
	 * Tag of the fragment that receives forwarded onActivityResult calls.
	 */
	public static final String FRAGMENT_ON_ACTIVITY_RESULT_TAG = "fragmentOnActivityResultTag";

	private View mOverlayView;
	/**
	 * One bundle per active tab, indexed like the tab bar's children, holding the url, title and
	 * icon keys. Stays null when no menu is found, which is harmless because every loop over it
	 * stops at mMenusLength.
	 */
	private Bundle[] mGmuBundles = null;
	private Object[] mGmuObjects = null;
	private String mPageId = null;
	/**
	 * Number of active tabs, capped at the tab bar's child count. While it is 0, the loops in
	 * beforeTabChange, openJumpPage and updateTabBarSelection do nothing.
	 */
	private int mMenusLength = 0;
	/**
	 * Defaults for the selected and unselected title colors, replaced by the style's menu
	 * titleSelectedColor and titleColor when those parse.
	 */
	private int highLightColor = 0xff838383;
	private int normalColor = 0xffe81f1f;
	/**
	 * Created with the activity, so the 300 ms re-enable of the tab buttons runs on this handler's
	 * thread.
	 */
	private Handler postDelayHandler = new Handler();
	private static GmuConfig homepageGmuConfig = null;
	protected PopupWindow tabbarPopupWindow;
	protected ListView tabbarPopupWindowListView;
	protected PopupItemAdapter tabbarPopupWindowAdapter = null;
	/**
	 * Popup width in dp. It also sets each row's width, and the positioning code compares the
	 * anchor's width with it.
	 */
	private int TabbarPopupWindowWidthDP = 110;
	/**
	 * Height in dp of one popup row. Multiplied by the row count, it gives how far above the
	 * anchor the popup is drawn.
	 */
	private int TabbarPopupWindowItemWidthDP = 50;
	/**
	 * Index of a tab whose opening failed the login check (-1 when none), applied once login
	 * succeeds.
	 */
	private int switchTempIndex = -1;

	/**
	 * Lists the asset folder gmu/gmu_icon and looks for iconName plus ".png". For example,
	 * "menu_0_sel" matches "menu_0_sel.png". An IOException while listing counts as not found.
	 */
	private boolean checkGmuIconExist(String iconName) {
		try {
			String[] fileList = getAssets().list("gmu" + "/" + "gmu_icon");
			for (String file : fileList) {
				if (file.equals(iconName + ".png")) {
					return true;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return false;
	}

	public static String getGMUName() {
		return "main";
	}

	/**
	 * Finds the tab index whose button id equals newCheckId by scanning the active buttons, then
	 * opens that tab's page into the content container. The tab bar is restyled only when openGmu
	 * returns 0.
	 */
	@Override
	@TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
	public boolean beforeTabChange(int oldCheckId, int newCheckId) {

		int checkIndex = -1;
		for (int index = 0; index < mMenusLength; index++) {
			TabBarButton button = (TabBarButton) getTabBarGroup().getChildAt(
					index);
			if (button.getId() == newCheckId) {
				checkIndex = index;
			}
		}

		int result = -1;
		if (checkIndex != -1) {
			String title = mGmuBundles[checkIndex]
					.getString("bundle_key_gmu_title");
			// Page id of the form class name, ".", title, index. A tab titled Home at index 0
			// gives "com.wellebex.frameworkgmu.GMUActivity.Home0"; onInitPage rebuilds the same
			// form to look up the first page.
			String gmuPageId = getClass().getName() + "." + title + checkIndex;
			String url = mGmuBundles[checkIndex]
					.getString("bundle_key_gmu_url");

			try {
                result = GmuManager.getInstance().openGmu(getActivity(),
                        url,
                        new JSONObject().put("containerId", mLayout.getContent().getId()).put("pageid", gmuPageId),
                        mGmuBundles[checkIndex]);
                // -12: login check failed, switch the tab after login succeeds
                if(result == -12) {
                    switchTempIndex = checkIndex;
                }
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// When no button matched, result stays -1, so neither the styling nor the pending index
		// changes.
		if (result == 0) {
			updateTabBarSelection(checkIndex);
		}

		// Returns false on every path; the selection's look is applied through
		// updateTabBarSelection instead.
		return false;
	}

	/**
	 * Handles a jump target. An empty page means a pending "jumpto" address from the "gmu"
	 * preferences; otherwise page is an explicit address from a push. A target equal to a tab's
	 * url checks that tab and returns early, without reaching the overlay dismissal at the end.
	 * Any other target is opened as a separate GMU.
	 */
	private void openJumpPage(@android.support.annotation.Nullable String page) {
		SharedPreferences sp = getSharedPreferences("gmu", Context.MODE_PRIVATE);
		if(TextUtils.isEmpty(page) ){
			if(sp != null ){
				String jumpurl = sp.getString("jumpto", "");
				if (!TextUtils.isEmpty(jumpurl)) {
					for (int index = 0; index < mMenusLength; index++) {

						String url = mGmuBundles[index]
								.getString("bundle_key_gmu_url");

						if (jumpurl.equals(url)) {
							getTabBarGroup().setChecked(index);
							// The preference is cleared before returning, so the next focus gain
							// does not check the same tab again.
							sp.edit().putString("jumpto", "").apply();
							return;
						}
					}
					GmuManager.getInstance().openGmu(GMUActivity.this, jumpurl);
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("jumpto", "");
					editor.apply();
				}
			}
		}else if(!TextUtils.isEmpty(page) ){
			for (int index = 0; index < mMenusLength; index++) {

				String url = mGmuBundles[index]
						.getString("bundle_key_gmu_url");

				if (page.equals(url)) {
					getTabBarGroup().setChecked(index);
					return;
				}
			}
			GmuManager.getInstance().openGmu(GMUActivity.this, page);
		}
		
		// Reached after a non-tab jump or when nothing is pending. It clears the stored target and
		// removes the splash overlay.
		SharedPreferences.Editor localEditor = sp.edit();
		localEditor.putString("jumpto", "");
		localEditor.apply();
		dismissOverlayView();
	}

	@Override
	public void afterTabChanged(FragmentGroup group) {
	}

	public TabBarGroup getTabBarGroup() {

		// Looked up by id on each call; the view comes from the layout that onSetContentView
		// inflates into the footer.
		TabBarGroup group = (TabBarGroup) findViewById(R.id.framework_tab_bar);

		return group;
	}

	/**
	 * Chooses the menu source. A homepage action containing "menu_tab" takes the "tab" array from
	 * the menu_tab page whose pageid is "homepage" (the last such page wins). Any other homepage
	 * action becomes a one-tab menu. With no homepage action, the main menus are used. If menu_tab
	 * has no pages, menuVector stays null and only the listener and colors are set.
	 */
	@Override
	protected void onInitPage() {
		JSONArray menuVector = null;
		if (mGmuConfig.getMainHomepage() != null
				&& mGmuConfig.getMainHomepage().has("action")) {
			String action = mGmuConfig.getMainHomepage().optString("action");
			if (action.contains("menu_tab")) {
				if (GmuManager.getInstance().loadGmuConfig("menu_tab") == null
						|| !GmuManager.getInstance().loadGmuConfig("menu_tab")
								.has("pages")) {
				} else {
					if (GmuManager.getInstance().loadGmuConfig("menu_tab")
							.has("pages")) {
						try {
							JSONArray array = GmuManager.getInstance()
									.loadGmuConfig("menu_tab")
									.getJSONArray("pages");
							int size = array.length();
							for (int index = 0; index < size; index++) {
								JSONObject pageObject = array
										.optJSONObject(index);
								if (pageObject.getString("pageid").toString()
										.equals("homepage")) {
									JSONObject configObject = pageObject
											.getJSONObject("config");
									menuVector = configObject
											.getJSONArray("tab");
								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

			} else {
				// Single tab with an empty title whose action is the homepage action itself.
				menuVector = new JSONArray();
				JSONObject menuObject = new JSONObject();
				try {
					menuObject.put("title", "");
					menuObject.put("action", action);
					menuVector.put(0, menuObject);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			menuVector = mGmuConfig.getMainMenus();
		}
		TabBarGroup group = getTabBarGroup();
		group.setOnCheckedChangeListener(this);
		try {
			// Color.parseColor throws on malformed strings; the broad catch keeps the default
			// colors in that case.
			JSONObject style = mGmuConfig.getStyle();
			if (style == null || !style.has("menu")) {

			} else {
				String selColorString = style.optJSONObject("menu").optString(
						"titleSelectedColor");
				if (!TextUtils.isEmpty(selColorString)) {
					highLightColor = Color.parseColor(selColorString);
				}

				String color = style.optJSONObject("menu").optString(
						"titleColor");
				if (!TextUtils.isEmpty(color)) {
					normalColor = Color.parseColor(color);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A missing or empty menu leaves the tab bar as inflated and skips the overlay handling
		// below.
		if (menuVector != null) {
			if (menuVector.length() == 0) {
				return;
			}
			mMenusLength = menuVector.length();
			int groupSize = group.getChildCount();
			// For example, 7 configured menus with 5 buttons in the layout give 5 active tabs; the
			// extra menus are ignored.
			if (mMenusLength > groupSize) {
				mMenusLength = groupSize;
			}
			// 设置菜单背景色
			int backgroundColor = 0;
			backgroundColor = mGmuConfig.getStyleColor("menu",
					"backgroundColor");
			// Integer.MIN_VALUE from getStyleColor is treated as "no color configured".
			if (backgroundColor != Integer.MIN_VALUE)
            group.setBackgroundColor(backgroundColor);

			// Integer width per tab, for example 1080 px over 4 tabs gives 270 px each.
			int eachWidth = getResources().getDisplayMetrics().widthPixels
					/ mMenusLength;
			mGmuBundles = new Bundle[mMenusLength];
			mGmuObjects = new Object[mMenusLength];
			for (int index = 0; index < mMenusLength; index++) {
				mGmuObjects[index] = null;
				JSONObject menu = menuVector.optJSONObject(index);
				String url = menu.optString("action");
				// This loop does not put bundle_key_gmu_url; beforeTabChange and openJumpPage read
				// it from the bundle returned here. The title and icon keys added below are what
				// updateTabBarSelection reads.
				mGmuBundles[index] = GmuManager.getInstance().getGmuBundle(url);
				mGmuBundles[index].putString(
						"bundle_key_gmu_title",
						menu.optString("title"));
				mGmuBundles[index].putString("bundle_key_gmu_icon",
						menu.optString("icon"));
				mGmuBundles[index].putString(
						"bundle_key_gmu_selected_icon",
						menu.optString("icon_sel"));
				mGmuBundles[index].putBoolean(
						"bundle_key_need_cache", true);
				TabBarButton tabButton = (TabBarButton) group
						.getChildAt(index);
				tabButton.setText(menu.optString("title"));
				// Tab 0 is pre-colored as selected to match the setChecked(0) call below.
				if (index == 0)
					tabButton.setTextColor(highLightColor);
				else
					tabButton.setTextColor(normalColor);
				tabButton.setWidth(eachWidth);

			}
			// 隐藏多余的Menu
			for (int index = mMenusLength; index < groupSize; index++) {
				// Buttons beyond the active count are hidden, so the visible ones share the full
				// width.
				group.getChildAt(index).setVisibility(View.GONE);
			}

			// 设置菜单背景色
			int groupBackgroundColor = mGmuConfig.getStyleColor("menu",
					"backgroundColor");
			// The same color is also painted on the bar's parent, so the area around the buttons
			// matches.
			if (groupBackgroundColor != Integer.MIN_VALUE) {
			((View) group.getParent()).setBackgroundColor(groupBackgroundColor);

			group.setBackgroundColor(groupBackgroundColor);
			}

			// 如果只有一个Menu则隐藏掉导航菜单
			if (mMenusLength == 1) {
				// With a single tab, the bar and its separator line are hidden; the tab is still
				// checked below so its page opens.
				group.setVisibility(View.GONE);
				View separatorLineView = findViewById(R.id.framework_tab_bar_sep_line);
				separatorLineView.setVisibility(View.GONE);
			}
			// Selects the first tab through the group, whose check-change listener is this
			// activity.
			group.setChecked(0);

			// Records an app event with the first tab's title; any failure is only logged.
			if (menuVector.length() > 0) {
				try {
					JSONObject obj = menuVector.getJSONObject(0);
					String title = obj.optString("title", "");
					BuryingPointTool.getInstance().appEventBuryingPoint(this, title);

				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			// 首页为网页时，延时3s关闭首页背景图
			if (mOverlayView != null) {
				// Looks up the first tab's page by the same id form beforeTabChange uses with
				// index 0. A web page keeps the splash for 3000 ms so it can load; any other page
				// removes it at once.
				Object firstPage = HybridCore.getInstance()
						.getPageManager()
						.getPage(
								getClass().getName()
										+ "."
										+ mGmuBundles[0]
												.getString("bundle_key_gmu_title") + 0);

				if (firstPage instanceof CommonWebFragment) {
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

	/**
	 * 消除启动页面覆盖
	 */
	private void dismissOverlayView() {
		// Nulling the field lets later checks in onInitPage treat the overlay as gone.
		getBaseLayout().removeView(mOverlayView);
		mOverlayView = null;
	}

	/**
	 * getActivityResult在这里处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes the result to the fragment registered under the shared tag before the default
		// handling.
		Fragment activityResultFragment = getFragmentManager().findFragmentByTag(
				FRAGMENT_ON_ACTIVITY_RESULT_TAG);
		if (activityResultFragment != null) {
			activityResultFragment.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// overridePendingTransition(0, 0) turns off the transition animation when entering this
		// activity.
		super.onCreate(savedInstanceState);
		// 切换Activity时，取消过渡动画
		overridePendingTransition(0, 0);

		// 注册push 消息回调
		registerPushCallback();
	}

	@Override
	public Object onMessage(String name, Object object) {
		// Finishes a tab switch deferred by the login check; the name is compared
		// case-insensitively. Only the styling is applied here, and the pending index is reset so
		// it runs once.
		if ("onLoginSuccess".equalsIgnoreCase(name)&&switchTempIndex>=0) {
			updateTabBarSelection(switchTempIndex);
			switchTempIndex = -1;
		}
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSetContentView(Context context, ViewGroup parent) {
		// The tab bar layout goes into the footer; the overlay is built only when the input
		// parameters contain the splash key.
		View.inflate(this, R.layout.activity_gmu,
				mLayout.getFooter());
		if (mInputParam != null
				&& mInputParam.has("splash_overlay_webview_till_load_finish")) {
			mOverlayView = new ImageView(context);
			mOverlayView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			mOverlayView.setBackgroundDrawable(ResUtil.getDrawable(context,
					"splash_bg"));
			// Inserted at child index 0 of the base layout.
			getBaseLayout().addView(mOverlayView, 0);
		}
	}

	/**
	 * 注册push消息回调，实现跳转
	 */
	private void registerPushCallback() {
		// Registers only when a push manager exists. onAction reads the extra string under the key
		// configured as "push_extra", parses it as JSON and hands its "url" to openJumpPage; a
		// missing bundle, extra or url ends the handling quietly.
		if (GmuManager.getInstance().getPushManager() != null) {
			GmuManager.getInstance().getPushManager()
					.setReceivePushCallBack(new HLPushReceiveCallBack() {
						@Override
						public void onResult(Bundle pushMessage) {
						}

						@Override
						public void onAction(Bundle pushMessage) {
							if (pushMessage == null)
								return;
							String extra = pushMessage.getString(AppConfig
									.getConfig("push_extra"));
							if (extra == null)
								return;
							try {
								JSONObject obj = new JSONObject(extra);
								if (obj != null) {
									String url = obj.optString("url");
									if (TextUtils.isEmpty(url))
										return;
									openJumpPage(url);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			openJumpPage(null);
		}
	}

	/**
	 * Resets every active tab to the normal color and its title, then highlights checkIndex.
	 * Selected tabs use icon_sel or else "menu_<index>_sel", and others use icon or else
	 * "menu_<index>". With no icon_sel, selecting index 2 gives "menu_2_sel".
	 */
	private void updateTabBarSelection(int checkIndex) {
		final TabBarGroup group = getTabBarGroup();
		for (int index = 0; index < mMenusLength; index++) {
			final TabBarButton button = (TabBarButton) group.getChildAt(index);
			// A missing button ends the whole update, which also skips the temporary disabling
			// below.
			if (button == null)
				return;

			button.setTextColor(normalColor);
			String title = mGmuBundles[index]
					.getString("bundle_key_gmu_title");
			button.setText(title);

			String iconName = null;
			if (index == checkIndex) {

				button.setTextColor(highLightColor);
				if (TextUtils.isEmpty(mGmuBundles[index].getString("bundle_key_gmu_selected_icon"))) {
					iconName = "menu" + "_" + index + "_sel";
				} else {
					iconName = mGmuBundles[index].getString("bundle_key_gmu_selected_icon");
				}

				String url = mGmuBundles[index].getString("bundle_key_gmu_url");
				try {
					BuryingPointTool.getInstance().appEventBuryingPoint(this, title);

					if (InformationCollection.getInstance() != null) {
                        HashMap map = new HashMap();
                        map.put("分类", "点击事件");
                        map.put("名称", "点击菜单");
						if (url != null && url.startsWith("http")) {
                            // web方式的tab按序号记录点击事件
                            InformationCollection.getInstance().sendEvent("enter_web_" + index, map);

		                } else {
		                	// URI.create throws on a malformed or null url; the outer catch then
		                	// skips only the event logging.
		                	URI uri = URI.create(url);
		            		String host = uri.getAuthority();
		            		String fragment = uri.getFragment();
		            		if (fragment==null || TextUtils.isEmpty(fragment)) {
		            			InformationCollection.getInstance().sendEvent("enter_" + host, map);
	                        } else {
		                	    InformationCollection.getInstance().sendEvent("enter_" + host + "_" + fragment, map);
	                        }
		                }
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				if (TextUtils.isEmpty(mGmuBundles[index].getString("bundle_key_gmu_icon"))) {
					iconName = "menu" + "_" + index;
				} else {
					iconName = mGmuBundles[index].getString("bundle_key_gmu_icon");
				}

			}
			// When the asset is missing, the button keeps whatever drawable it had.
			if (checkGmuIconExist(iconName)) {
				Drawable drawable = GmuUtils.getDrawable(getActivity(), GmuManager.getInstance()
						.getGMUIconDirectory(iconName));
				if (drawable != null) {
					// 自定义Icon大小为25dp！
					drawable.setBounds(0, 0, GmuUtils.dip2px(getApplicationContext(), 25),
							GmuUtils.dip2px(getApplicationContext(), 25));
					button.setCompoundDrawables(null, drawable, null, null);
				}
			}
		}

		for (int index = 0; index < mMenusLength; index++) {
			final TabBarButton button = (TabBarButton) group.getChildAt(index);
			// Every active button is disabled for 300 ms so rapid repeated taps cannot start
			// overlapping switches.
			button.setEnabled(false);
			button.setClickable(false);
		}
		// 控制多次连续点击tab的跳转
		postDelayHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < mMenusLength; i++) {
					final TabBarButton button = (TabBarButton) group
							.getChildAt(i);
					button.setEnabled(true);
					button.setClickable(true);
				}
			}
		}, 300);
	}

	/**
	 * On the first call, builds the list, its adapter, the popup and the item-click handler. Each
	 * call then loads the rows for tab index 0, 1 or 2 (other indexes keep the previous rows) and
	 * shows the popup above the anchor view.
	 */
	public void showTabbarPopupWindow(View view, int index) {
		if (null == tabbarPopupWindowListView) {
			tabbarPopupWindowListView = new ListView(this);
			tabbarPopupWindowListView
					.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			tabbarPopupWindowListView.setDivider(new ColorDrawable(Color
					.parseColor("#cccccc")));
			tabbarPopupWindowListView.setDividerHeight(1);
			GradientDrawable bg = new GradientDrawable();
			bg.setStroke(2, Color.parseColor("#cccccc"));
			bg.setCornerRadius(8);
			bg.setColor(Color.parseColor("#ffffff"));
			tabbarPopupWindowListView.setBackgroundDrawable(bg);
			ArrayList<String> label = new ArrayList<String>();
			label.add("申达股份");
			label.add("4");
			label.add("肥嘟嘟");
			tabbarPopupWindowAdapter = new PopupItemAdapter(this, label);
			tabbarPopupWindowListView.setAdapter(tabbarPopupWindowAdapter);

			tabbarPopupWindow = new PopupWindow(tabbarPopupWindowListView,
					GmuUtils.dip2px(this, TabbarPopupWindowWidthDP),
					ViewGroup.LayoutParams.WRAP_CONTENT);
			tabbarPopupWindow.setFocusable(true);
			tabbarPopupWindow.setOutsideTouchable(true);
			tabbarPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			tabbarPopupWindowListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						// The click shows the row's label as a toast, and if the popup is still
						// showing, dismisses it and opens a fixed GMU address.
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							String msg = (String) tabbarPopupWindowAdapter
									.getItem(position);
							Toast.makeText(GMUActivity.this, msg,
									Toast.LENGTH_SHORT).show();
							if (tabbarPopupWindow.isShowing()) {
								tabbarPopupWindow.dismiss();

								String item = (String) tabbarPopupWindowAdapter.getItem(position);
								GmuManager.getInstance().openGmu(GMUActivity.this, "gmu://web?startPage=http://www.baidu.com");
							}

						}
					});
		}
		if (index == 0) {
			ArrayList<String> label = new ArrayList<String>();
			label.add("申达股份");
			label.add("4");
			label.add("肥嘟嘟");
			tabbarPopupWindowAdapter.setItems(label);
		} else if (index == 1) {
			ArrayList<String> label = new ArrayList<String>();
			label.add("如如");
			label.add("水电费");
			label.add("的说法是劳动纠纷");
			tabbarPopupWindowAdapter.setItems(label);
		} else if (index == 2) {
			ArrayList<String> label = new ArrayList<String>();
			label.add("水电费");
			label.add("胜多负少");
			label.add("二等奖富");
			tabbarPopupWindowAdapter.setItems(label);
		}
		tabbarPopupWindowAdapter.notifyDataSetChanged();
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		// Narrow anchors need horizontal adjustment. The first tab shifts 6 dp right, and the last
		// shifts left by the overflow plus 6 dp so the popup stays on screen. Middle tabs are
		// centered: a 330 px popup over a 270 px tab starts 30 px left of it.
		if (view.getWidth() < GmuUtils
				.dip2px(this, TabbarPopupWindowWidthDP)) {
			int moveInWidth = GmuUtils.dip2px(this,
					TabbarPopupWindowWidthDP)
					- view.getWidth();
			if (index == 0 && mMenusLength >= 2) {
				location[0] = location[0]
						+ GmuUtils.dip2px(this, 6);
			} else if (mMenusLength >= 2 && index == mMenusLength - 1) {
				location[0] = location[0]
						- moveInWidth
						- GmuUtils.dip2px(this, 6);
			} else {
				int w = getTabBarGroup().getChildAt(index)
						.getWidth();
				int left = location[0]
						- (GmuUtils
								.dip2px(this, TabbarPopupWindowWidthDP) - w)
						/ 2;
				location[0] = left;
			}

		} else {
			// Anchors at least as wide as the popup are centered the same way, with a zero or
			// positive offset.
			int w = getTabBarGroup().getChildAt(index).getWidth();
			int left = location[0]
					+ (w - GmuUtils
                    .dip2px(this, TabbarPopupWindowWidthDP)) / 2;
			location[0] = left;
		}
		// Shown only when the anchor is attached to a window. The popup sits above the anchor by
		// rows times 50 dp plus 10 dp; at density 3 with 3 rows that is 450 px plus 30 px.
		if (view.getWindowToken() != null) {
			tabbarPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY,
					location[0], location[1]
							- GmuUtils.dip2px(
									this,
									tabbarPopupWindowAdapter
											.getCount()
											* TabbarPopupWindowItemWidthDP)
							- GmuUtils.dip2px(this, 10));
		}

	}

	/**
	 * Backs the popup list with a list of strings. setItems only swaps the reference, so callers
	 * must call notifyDataSetChanged afterwards, as showTabbarPopupWindow does.
	 */
	private class PopupItemAdapter extends BaseAdapter {

		private ArrayList<String> items;
		private Context context;

		public PopupItemAdapter(Context context, ArrayList<String> items) {
			this.items = items;
			this.context = context;
		}

		/**
		 * Pressed-and-enabled rows get light gray; all other states get transparent. A
		 * StateListDrawable uses the first matching state set, so the empty fallback set must come
		 * last.
		 */
		StateListDrawable createPressedBackground() {
			int pressedColor = Color.parseColor("#f2f2f2");
			int normalColor = Color.parseColor("#00ffffff");
			StateListDrawable bg = new StateListDrawable();
			Drawable pressed = new ColorDrawable(pressedColor);
			Drawable normal = new ColorDrawable(normalColor);
			bg.addState(new int[] { android.R.attr.state_pressed,
					android.R.attr.state_enabled }, pressed);
			bg.addState(new int[] { android.R.attr.state_enabled }, normal);
			bg.addState(new int[] {}, normal);
			return bg;
		}

		public void setItems(ArrayList<String> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int pos) {
			return items.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		/**
		 * Builds a row on first use: a fixed-size LinearLayout holding one centered, single-line,
		 * end-ellipsized TextView. Recycled rows reuse that child. Each row gets a new background
		 * drawable so rows do not share pressed state.
		 */
		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			View view = convertView;

			if (view == null) {
				LinearLayout layout = new LinearLayout(GMUActivity.this);
				layout.setLayoutParams(new AbsListView.LayoutParams(
						GmuUtils
								.dip2px(GMUActivity.this, TabbarPopupWindowWidthDP),
						GmuUtils.dip2px(GMUActivity.this, TabbarPopupWindowItemWidthDP)));
				view = layout;
				TextView textView = new TextView(GMUActivity.this);
				textView.setSingleLine();
				textView.setEllipsize(TextUtils.TruncateAt.END);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				textView.setGravity(Gravity.CENTER);
				lp.topMargin = GmuUtils.dip2px(GMUActivity.this, 6);
				lp.bottomMargin = GmuUtils.dip2px(GMUActivity.this, 6);
				lp.leftMargin = GmuUtils.dip2px(GMUActivity.this, 4);
				lp.rightMargin = GmuUtils.dip2px(GMUActivity.this, 4);
				textView.setLayoutParams(lp);
				layout.addView(textView);
			}
			TextView label = (TextView) ((LinearLayout) view).getChildAt(0);
			label.setText(items.get(pos));
			view.setBackgroundDrawable(createPressedBackground());
			return view;
		}

	}

	/**
	 * Ignores indexes outside the tab bar's children, checked against all children including
	 * hidden ones, then checks the tab through the group.
	 */
	public void switchTab(int checkIndex) {
		if (checkIndex >= getTabBarGroup().getChildCount() || checkIndex < 0) {
			return;
		}

		getTabBarGroup().setChecked(checkIndex);
	}

}
