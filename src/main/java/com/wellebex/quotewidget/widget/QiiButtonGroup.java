/*
 * Builds a horizontal tab bar in which each tab holds a label, an underline and a badge dot, with
 * one tab shown as selected. Tabs come either from XML children, which onFinishInflate moves into
 * centered RelativeLayout wrappers, or from the addButton overloads, which inflate the item
 * layout. Every tab shares one click listener: it calls the caller's listener, hides the badge and
 * records that in preferences, then moves the selection. selectTab paints the previous tab with
 * the normal text colour and a transparent underline, and paints the new one in the selected
 * colour for both. The bar's height comes from the layout_height attribute or from setGmuStyle and
 * caps the measured height. Font settings from setGmuStyle reach only tabs added after that call.
 */
package com.wellebex.quotewidget.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.quotewidget.R;
import com.wellebex.quotewidget.utils.QWQuoteBase;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class QiiButtonGroup extends LinearLayout {

	private View.OnClickListener onButtonClickListener;

	@ColorInt
	private int backgroundColor;

	private int buttonBackgroundResId;
	private int buttonTopDrawableResId;
	private int buttonBottomDrawableResId;
	private int textColor;
	private int selectedTextColor;
	/**
	 * Integer.MIN_VALUE in these colour fields means no colour has been supplied yet; addButton
	 * stores each real value passed to it, and later clicks reuse it.
	 */
	private int normalTextColor = Integer.MIN_VALUE;
	private int selectedBaseColor = Integer.MIN_VALUE;
	/**
	 * textSize -1 and typefaceWeight "non" leave the inflated label's size and typeface alone
	 * until setGmuStyle replaces them.
	 */
	private int textSize = -1;
	private int textColorOverride = Integer.MIN_VALUE;
	private String typefaceWeight = "non";

	/**
	 * Backed by the private preference file "gmu". Its "point_show" entry becomes "false" after a
	 * click on a tab whose badge is visible. From then on, pointShow arguments no longer change
	 * showPointBadge.
	 */
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	/**
	 * Pixel height of the bar. At -1, or any value not above zero, onMeasure follows the parent's
	 * height spec instead.
	 */
	private int tabHeight = -1;

	/**
	 * Read by every addButton call, so a value set through a pointShow overload also applies to
	 * later buttons added through the other overloads.
	 */
	private Boolean showPointBadge = false;

	private View.OnClickListener itemClickListener;

	private LinearLayout.LayoutParams tabLayoutParams;

	private RelativeLayout.LayoutParams tabRelativeLayoutParams;

	private Context context;

	private View selectedView;

	/**
	 * Id of the tab most recently passed through selectTab; the addButton overload with selectedId
	 * compares against it.
	 */
	public int mButId;

	/**
	 * Only this constructor sets tabHeight; with null attrs, or through the Context constructor,
	 * it stays at -1.
	 */
	public QiiButtonGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (attrs != null) {
			String height_layout = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "layout_height");
			int heightResId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "layout_height", 0);
			// A dimension resource reference is resolved directly; otherwise a literal value such
			// as "48dp" is parsed by hand below.
			if (heightResId != 0) {
				tabHeight = getResources().getDimensionPixelSize(heightResId);
			} else if (!TextUtils.isEmpty(height_layout) && !"fill_parent".equals(height_layout) && !"match_parent".equals(height_layout) && !"wrap_content".equals(height_layout)) {
				// Drops the last three characters when the text contains "dip", otherwise the last
				// two whatever the unit. For "48dp" this leaves "48", which becomes 96 px at
				// density 2.0.
				String heightString = height_layout.contains("dip") ? height_layout.substring(0, height_layout.length() - 3) : height_layout.substring(0, height_layout.length() - 2);
				// A bare unit such as "dp" leaves an empty string, which falls back to 35 dp.
				if (TextUtils.isEmpty(heightString)) {
					tabHeight = (int) (35f * getResources().getDisplayMetrics().density);
				} else {
					// The parsed value is truncated before scaling, so "12.5dp" at density 2.0
					// gives 12 * 2 = 24 px, not 25.
					tabHeight = (int) Float.parseFloat(heightString);
					tabHeight = (int) (tabHeight * getResources().getDisplayMetrics().density);
				}
			} else {
				// match_parent, fill_parent, wrap_content or a missing value all default to 35 dp.
				tabHeight = (int) (35f * getResources().getDisplayMetrics().density);
			}
		}
		init(context);
	}

	public QiiButtonGroup(Context context) {
		super(context);
		init(context);
	}

	public int getSelectedTextColor() {
		return selectedTextColor;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	/**
	 * 设置上导航栏背景颜色
	 * 
	 * @param tabBackgroundColor
	 */
	public void setTabBackgroundColor(int tabBackgroundColor) {
		setBackgroundColor(tabBackgroundColor);
		this.backgroundColor = tabBackgroundColor;
	}

	public int getButtonBackgroundResId() {
		return buttonBackgroundResId;
	}

	public void setButtonBackgroundResId(int buttonBackgroundResId) {
		this.buttonBackgroundResId = buttonBackgroundResId;

		rebindClickListeners();
	}

	public int getButtonTopDrawableResId() {
		return buttonTopDrawableResId;
	}

	public void setButtonTopDrawableResId(int buttonTopDrawableResId) {
		this.buttonTopDrawableResId = buttonTopDrawableResId;

		rebindClickListeners();
	}

	public int getButtonBottomDrawableResId() {
		return buttonBottomDrawableResId;
	}

	public void setButtonBottomDrawableResId(int buttonBottomDrawableResId) {
		this.buttonBottomDrawableResId = buttonBottomDrawableResId;

		rebindClickListeners();
	}

	public void setSelectedTextColor(int selectedTextColor) {
		this.selectedTextColor = selectedTextColor;
	}

	/**
	 * Creates the preferences handle, the LayoutParams objects every tab reuses and the shared
	 * click listener. All tabs rely on these, so this must run before any tab is added.
	 */
	private void init(Context context) {
		this.context = context;
		initColors(this.context.getResources());
		prefs = this.context.getSharedPreferences("gmu", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();

		buttonBackgroundResId = R.drawable.hlqb_selector_tabbar_btn;

		// A single weight-1 params object is shared by all tabs so they split the width equally.
		tabLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
		tabRelativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		tabRelativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		tabLayoutParams.gravity = Gravity.CENTER;
		setBackgroundResource(R.color.hlqb_qii_app_accordion_background);

		itemClickListener = new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// The caller's listener runs before the selection moves, so inside it mButId and
				// isSelected() still describe the previous tab.
				if (onButtonClickListener != null) {
					onButtonClickListener.onClick(v);
				}

				// 橙点去除
				ImageView point = (ImageView) v.findViewById(R.id.text_point);
				// Expects the clicked view to contain a text_point view, as the addButton item
				// layout does. Committing "false" stops later pointShow arguments from changing
				// showPointBadge.
				if (point.getVisibility() == View.VISIBLE) {
					point.setVisibility(View.GONE);
					prefsEditor.putString("point_show", "false");
					prefsEditor.commit();
				}

				// Passes the remembered fields; these stay Integer.MIN_VALUE until addButton
				// receives real colours, and in that case selectTab keeps textColor and
				// selectedTextColor.
				selectTab(v, normalTextColor, selectedBaseColor, v.getId());
			}

		};
	}

	/**
	 * Also runs from onFinishInflate, so colours set before inflation finishes are reset to these
	 * defaults.
	 */
	private void initColors(Resources resources) {
		textColor = 0xff494949;
		selectedTextColor = getResources().getColor(R.color.hlqb_qii_app_navi_bar_font_color_selected);
		backgroundColor = getResources().getColor(R.color.hlqb_transparent);
	}

	/**
	 * Integer.MIN_VALUE arguments leave the current colours untouched; any other value replaces
	 * them for all later selections. The old selection, if any, is repainted with the normal
	 * colour and a transparent underline (0) before the new view is marked.
	 */
	private void selectTab(View v, int normalTextColor, int selectedBaseColor, int buttonId) {
		if (normalTextColor != Integer.MIN_VALUE) {
			textColor = normalTextColor;
		}
		mButId = buttonId;

		if (selectedBaseColor != Integer.MIN_VALUE) {
			selectedTextColor = selectedBaseColor;
		}
		if (selectedView != null) {
			selectedView.setSelected(false);

			applyTabColors(selectedView, textColor, 0);
		}

		v.setSelected(true);
		selectedView = v;

		applyTabColors(selectedView, selectedTextColor, selectedTextColor);
	}

	/**
	 * A baseColor of 0 makes base_line transparent. findViewById also searches through a wrapper,
	 * but the view must contain both button_text and base_line.
	 */
	private void applyTabColors(View tabRoot, int color, int baseColor) {
		TextView buttonText = (TextView) tabRoot.findViewById(R.id.button_text);
		TextView buttonLine = (TextView) tabRoot.findViewById(R.id.base_line);
		buttonText.setTextColor(color);
		buttonLine.setBackgroundColor(baseColor);
	}

	@Override
	protected void onFinishInflate() {
		// Handles tabs declared as XML children. The first child is selected while it is still
		// unwrapped, then every child is moved into its own centered RelativeLayout in the same
		// order. The shared listener is then set on the wrappers as well, while each inner child
		// keeps the one from bindClickListeners.
		super.onFinishInflate();

		bindClickListeners();
		initColors(getResources());

		ArrayList<View> childrens = new ArrayList<View>();

		if (getChildCount() > 0) {
			selectTab(getChildAt(0), normalTextColor, selectedBaseColor, getChildAt(0).getId());
		}

		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			childrens.add(getChildAt(i));
		}
		removeAllViews();

		for (int i = 0; i < count; i++) {

			View wrappedTab = wrapTab(childrens.get(i));
			addView(wrappedTab);
		}

		rebindClickListeners();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Children are measured against AT_MOST tabHeight when it is set, otherwise against the
		// parent's height. For example, with tabHeight 96 and a parent offering 200 px, the spec
		// is AT_MOST 96. The width spec passes through unchanged.
		int specHeight;
		if (tabHeight <= 0) {
			int height = MeasureSpec.getSize(heightMeasureSpec);
			specHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
		} else {
			specHeight = MeasureSpec.makeMeasureSpec(tabHeight, MeasureSpec.AT_MOST);
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), tabHeight);
		}

		int sze = MeasureSpec.getSize(specHeight);
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(sze, MeasureSpec.AT_MOST);
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), sze);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * The resource-id overloads only resolve the label text and forward to the String version;
	 * Integer.MIN_VALUE means no colour override.
	 */
	public void addButton(int buttonTextResId, int id) {
		addButton(getContext().getString(buttonTextResId), id, 0, Integer.MIN_VALUE, Integer.MIN_VALUE);
	}

	public void addButton(int buttonTextResId, int id, int textAppearance) {
		addButton(getContext().getString(buttonTextResId), id, textAppearance, Integer.MIN_VALUE, Integer.MIN_VALUE);
	}

	public void addButton(int buttonTextResId, int id, int textAppearance, int selectedBaseColor, int normalTextColor) {
		addButton(getContext().getString(buttonTextResId), id, textAppearance, selectedBaseColor, normalTextColor);
	}

	/**
	 * <p>
	 * Add a button to QiiButtonGroup
	 * </p>
	 * 
	 * @param buttonText
	 *            Text for button
	 * @param id
	 *            (Should be Unique! This is important) Id for button
	 */

	public void addButton(String buttonText, int id) {
		addButton(buttonText, id, 0, Integer.MIN_VALUE, Integer.MIN_VALUE);
	}

	/**
	 * 当前选中按钮的 id 等于 selectedId 时清除选中状态，新添加的按钮会被选中
	 * 
	 * @param pointShow
	 */
	public void addButton(String buttonText, int id, int textAppearance, int selectedBaseColor, int normalTextColor, int selectedId, String pointShow) {
		// When the current selection's id equals selectedId, forgetting selectedView makes the
		// main addButton select the new tab; the old view is not repainted here.
		if (mButId == selectedId) {
			selectedView = null;
		}
		// pointShow counts only while the stored "point_show" is still "true", which is the
		// default when absent. Only the exact string "true" turns the badge on; otherwise
		// showPointBadge keeps its previous value.
		if (prefs.getString("point_show", "true").equals("true")) {
			if (pointShow.equals("true")) {
				showPointBadge = true;
			} else {
				showPointBadge = false;
			}
		}
		addButton(buttonText, id, textAppearance, selectedBaseColor, normalTextColor);

	}

	/**
	 * Same badge rule as the overload above, but it leaves the current selection alone.
	 */
	public void addButton(String buttonText, int id, int textAppearance, int selectedBaseColor, int normalTextColor, String pointShow) {
		if (prefs.getString("point_show", "true").equals("true")) {
			if (pointShow.equals("true")) {
				showPointBadge = true;
			} else {
				showPointBadge = false;
			}
		}
		addButton(buttonText, id, textAppearance, selectedBaseColor, normalTextColor);

	}

	/**
	 * Looks up the tab by the id given to addButton. A missing id or label raises an exception
	 * that is printed and swallowed, leaving the text unchanged.
	 */
	public void setButtonText(String text, int id) {
		try {
			View tabRoot = findViewById(id);
			TextView buttonText = (TextView) tabRoot.findViewById(R.id.button_text);

			buttonText.setText(text);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Inflates one tab item, applies the badge flag and any font settings stored by setGmuStyle,
	 * then appends the tab with the shared listener and params. The first tab added while nothing
	 * is selected becomes the selection, so the leftmost button starts selected.
	 */
	public void addButton(String buttonText, int id, int textAppearance, int selectedBaseColor, int normalTextColor) {
		View tabRoot = View.inflate(getContext(), R.layout.hlqb_qii_widget_tab_button_item, null);
		TextView buttonText_ = (TextView) tabRoot.findViewById(R.id.button_text);

		// 角标的使用
		TextView buttonLine = (TextView) tabRoot.findViewById(R.id.base_line);
		ImageView show_point = (ImageView) tabRoot.findViewById(R.id.text_point);
		if (showPointBadge) {
			show_point.setVisibility(VISIBLE);
		} else {
			show_point.setVisibility(GONE);
		}
		buttonText_.setText(buttonText);
		if (textAppearance != 0) {
			buttonText_.setTextAppearance(getContext(), textAppearance);
		}
		if (buttonText_ != null) {
			if (textColorOverride != Integer.MIN_VALUE) {
				buttonText_.setTextColor(textColorOverride);
			}
			if (textSize != -1) {
				buttonText_.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			}
			if (!typefaceWeight.equals("non"))
				buttonText_.setTypeface(QWQuoteBase.getTypefaceByString(typefaceWeight));
		}
		// The underline TextView carries the same text as the label.
		buttonLine.setText(buttonText);

		tabRoot.setId(id);
		tabRoot.setOnClickListener(itemClickListener);
		tabRoot.setLayoutParams(tabLayoutParams);
		addView(tabRoot);

		// Real colours are remembered for later clicks and selections; sentinel values leave
		// earlier ones in place.
		if (normalTextColor != Integer.MIN_VALUE) {
			this.normalTextColor = normalTextColor;
		}
		if (selectedBaseColor != Integer.MIN_VALUE) {
			this.selectedBaseColor = selectedBaseColor;
		}
		// Paints the new tab as unselected first, using the remembered normal colour if one
		// exists, otherwise textColor.
		applyTabColors(tabRoot, this.normalTextColor != Integer.MIN_VALUE ? this.normalTextColor : textColor, 0);
		if (selectedView == null) {
			selectTab(tabRoot, normalTextColor, selectedBaseColor, tabRoot.getId());
		}

	}

	public void setOnButtonClick(View.OnClickListener onButtonClickListener) {
		this.onButtonClickListener = onButtonClickListener;
	}

	private void bindClickListeners() {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			getChildAt(i).setOnClickListener(itemClickListener);
		}
	}

	/**
	 * Sets the shared listener again on each current direct child; the resource-id setters call
	 * this after storing their value.
	 */
	private void rebindClickListeners() {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			getChildAt(i).setOnClickListener(itemClickListener);
		}
	}

	/**
	 * The wrapper takes the shared weight-1 params and gets no id; selectTabItem relies on that to
	 * find the inner tab.
	 */
	private View wrapTab(View tab) {
		RelativeLayout wrapperLayout = new RelativeLayout(getContext());
		wrapperLayout.setLayoutParams(tabLayoutParams);

		tab.setLayoutParams(tabRelativeLayoutParams);
		wrapperLayout.addView(tab);

		return wrapperLayout;
	}

	/**
	 * Select Tab item programmatically
	 * 
	 * @param index
	 *            Tab index to select.
	 */
	public void selectTabItem(int index) {
		try {
			View childAt = getChildAt(index);
			// A RelativeLayout child with NO_ID is a wrapper from onFinishInflate, so its first
			// child is clicked instead. performClick runs the same path as a tap. An out-of-range
			// index gives a null child, and the resulting exception is printed and ignored.
			View button = (childAt.getId() == View.NO_ID && childAt instanceof RelativeLayout) ? ((RelativeLayout) childAt).getChildAt(0) : childAt;
			button.performClick();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setGmuStyle(JSONObject style) {
		if (style != null) {
			// 高度
			if (style.has("topTabHeight")) {
				try {
					// topTabHeight is an integer dp string: "40" at density 3.0 gives 120 px, also
					// used as the minimum height. A non-integer value throws before the
					// assignment, leaving tabHeight unchanged.
					tabHeight = (int) (Integer.valueOf(style.getString("topTabHeight")) * getResources().getDisplayMetrics().density);
					setMinimumHeight(tabHeight);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// 背景颜色
			if (style.has("tabBarBackgroundColor")) {
				try {
					String backgroundColorString = style.getString("tabBarBackgroundColor");
					// Empty strings are skipped, and an unparsable colour is ignored silently,
					// keeping the current background.
					if (backgroundColorString != null && !backgroundColorString.equals("")) {
						backgroundColor = Color.parseColor(backgroundColorString);
						setBackgroundColor(backgroundColor);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
				}
			}
			if (style.has("topTabFont")) {
				try {
					// These values are only stored; they reach tabs inflated by later addButton
					// calls. Keys are read in order, so a valid size followed by an invalid colour
					// keeps the size and skips the weight.
					JSONObject fontParam = style.getJSONObject("topTabFont");
					if (fontParam.has("size")) {
						textSize = fontParam.getInt("size");
					}
					if (fontParam.has("color")) {
						textColorOverride = Color.parseColor(fontParam.getString("color"));
					}
					if (fontParam.has("weight")) {
						typefaceWeight = fontParam.getString("weight");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
