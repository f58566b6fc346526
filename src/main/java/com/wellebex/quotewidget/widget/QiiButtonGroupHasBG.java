/*
 * Builds a horizontal tab bar whose selected tab is marked by showing an image behind its label.
 * addButton inflates tabs from one of two item layouts, chosen by customTabMenuStyleEffective.
 * Every tab shares a click listener that calls the caller's listener and then changeTab, which
 * hides the image on the old selection and shows it on the new one. setHasPopDownEffectIndex can
 * tag one tab as a pop-down tab; clicks then leave the selection unchanged until
 * setIsPopDownItemClick(true), which also moves the highlight to that tab directly. The layout
 * flag and setGradientDrawable affect only buttons added after they are set.
 */
package com.wellebex.quotewidget.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.quotewidget.R;

import java.util.ArrayList;

/**
 * 可高亮背景(非颜色)按钮组自定义控件
 */
public class QiiButtonGroupHasBG extends LinearLayout {

	private View.OnClickListener onButtonClickListener;

	private int backgroundColor;

	private int buttonBackgroundResId;
	private int buttonTopDrawableResId;
	private int buttonBottomDrawableResId;
	private int textColor;
	private int selectedTextColor;
	/**
	 * Integer.MIN_VALUE means no colour has been supplied yet; addButton stores each real value,
	 * and the click listener passes these to changeTab.
	 */
	private int normalTextColorValue = Integer.MIN_VALUE;
	private int selectedBaseColorValue = Integer.MIN_VALUE;

	private View.OnClickListener itemClickListener;

	private LinearLayout.LayoutParams tabLayoutParams;

	private RelativeLayout.LayoutParams tabRelativeLayoutParams;

	private View selectedView;

	/**
	 * When set before addButton, it becomes the image of each new tab's highlight view in place of
	 * a plain colour.
	 */
	private GradientDrawable backgroundDrawable;

	/**
	 * When true, addButton inflates item3 rather than item2 and clears the highlight view's
	 * background drawable before colouring it.
	 */
	private Boolean customTabMenuStyleEffective = false;
	/**
	 * While false, changeTab ignores tabs tagged true; setIsPopDownItemClick changes it.
	 */
	private Boolean popDownItemClickActive = false;
	/**
	 * Child index of the pop-down tab, or -1 while none is registered.
	 */
	private int popDownEffectIndex = -1;

	protected Context mContext;

	public void setGradientDrawable(GradientDrawable gradientDrawable) {
		backgroundDrawable = gradientDrawable;
	}

	public void setCustomTabMenuStyleEffective(Boolean isCustomEffective) {
		customTabMenuStyleEffective = isCustomEffective;
	}

	public QiiButtonGroupHasBG(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init(context);
	}

	public QiiButtonGroupHasBG(Context context) {
		super(context);
		mContext = context;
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

	private void init(Context context) {
		initColors(context.getResources());

		buttonBackgroundResId = R.drawable.hlsdb_selector_tabbar_btn;

		tabLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
		tabRelativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		tabRelativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		tabLayoutParams.gravity = Gravity.CENTER;
		setBackgroundResource(R.color.hlsdb_app_accordion_background);

		itemClickListener = new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				if (onButtonClickListener != null) {
					onButtonClickListener.onClick(v);
				}

				// Runs after the caller's listener, so the caller still sees the old selection.
				changeTab(v, normalTextColorValue, selectedBaseColorValue);
			}

		};
	}

	private void initColors(Resources resources) {
		textColor = getResources().getColor(R.color.hlsdb_app_navi_bar_font_color);
		selectedTextColor = getResources().getColor(R.color.hlsdb_white_c);
		backgroundColor = getResources().getColor(R.color.hlsdb_transparent);
	}

	/**
	 * Public so callers can move the selection without a click. Colour arguments are stored even
	 * when the early return below skips the selection change; Integer.MIN_VALUE keeps the current
	 * colours.
	 */
	public void changeTab(View v, int normalTextColor, int selectedBaseColor) {
		if (normalTextColor != Integer.MIN_VALUE) {
			textColor = normalTextColor;
		}

		if (selectedBaseColor != Integer.MIN_VALUE) {
			selectedTextColor = selectedBaseColor;
		}

		// Tabs tagged true by setHasPopDownEffectIndex are not selected by clicks until pop-down
		// clicks are enabled. Tabs from addButton carry the tag false and XML children have no
		// tag, so both pass this check.
		if (Boolean.TRUE.equals(v.getTag()) && !popDownItemClickActive) {
			return;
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
	 * Any non-zero baseColor shows the highlight image and 0 hides it, so if selectedTextColor is
	 * 0 the selected tab shows no highlight.
	 */
	private void applyTabColors(View tabRoot, int color, int baseColor) {
		TextView buttonText = (TextView) tabRoot.findViewById(R.id.hlsdb_button_text);
		ImageView buttonLine = (ImageView) tabRoot.findViewById(R.id.hlsdb_base_bg);
		buttonText.setTextColor(color);
		if (baseColor == 0) {
			buttonLine.setVisibility(View.GONE);
		} else {
			buttonLine.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onFinishInflate() {
		// The first XML child is selected before the children are removed and re-added in the same
		// order with the params set by wrapTab; the shared listener is then set again on each one.
		super.onFinishInflate();

		bindClickListeners();
		initColors(getResources());

		ArrayList<View> childrens = new ArrayList<View>();

		if (getChildCount() > 0) {
			changeTab(getChildAt(0), normalTextColorValue, selectedBaseColorValue);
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
	 * Add a button to QiiButtonGroupHasBG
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

	public void addButton(String buttonText, int id, int textAppearance, int selectedBaseColor, int normalTextColor) {
		View tabRoot;
		// The layout is chosen when the tab is added, so later changes to the flag leave existing
		// tabs as they are.
		if (customTabMenuStyleEffective) {
			tabRoot = View.inflate(getContext(), R.layout.hlsdb_widget_tab_button_item3, null);
		} else {
			tabRoot = View.inflate(getContext(), R.layout.hlsdb_widget_tab_button_item2, null);
		}
		TextView buttonText_ = (TextView) tabRoot.findViewById(R.id.hlsdb_button_text);
		ImageView buttonLine = (ImageView) tabRoot.findViewById(R.id.hlsdb_base_bg);
		buttonText_.setText(buttonText);
		// 分钟K线周期按钮添加三角
		if (R.id.hlsdg_qii_bar_kline_period_minutes_button == id || R.id.hlqg_qii_bar_kline_period_minutes_button == id) {
			Drawable d = getResources().getDrawable(R.drawable.hlqb_trendblackarrowdown);
			d.setBounds(0, 0, 2, 2);
			buttonText_.setCompoundDrawablePadding(6);
			buttonText_.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
		}
		if (textAppearance != 0) {
			buttonText_.setTextAppearance(getContext(), textAppearance);
		}

		tabRoot.setId(id);
		tabRoot.setOnClickListener(itemClickListener);
		tabRoot.setLayoutParams(tabLayoutParams);
		// The tag false marks an ordinary tab; changeTab blocks only tabs tagged true.
		tabRoot.setTag(false);
		addView(tabRoot);

		if (normalTextColor != Integer.MIN_VALUE) {
			this.normalTextColorValue = normalTextColor;
		}
		if (selectedBaseColor != Integer.MIN_VALUE) {
			this.selectedBaseColorValue = selectedBaseColor;
		}
		// Uses this call's argument rather than the stored normalTextColorValue, so a call without
		// a colour paints textColor even if an earlier call stored one.
		applyTabColors(tabRoot, normalTextColor != Integer.MIN_VALUE ? normalTextColor : textColor, 0);
		// The first tab added while nothing is selected becomes the selection.
		if (selectedView == null) {
			changeTab(tabRoot, normalTextColor, selectedBaseColor);
		}
		// The highlight view takes the latest stored selected colour, which is still
		// Integer.MIN_VALUE if no call has supplied one.
		if (customTabMenuStyleEffective && buttonLine != null) {
			buttonLine.setBackgroundDrawable(null);
			buttonLine.setBackgroundColor(selectedBaseColorValue);
		} else {
			buttonLine.setBackgroundColor(selectedBaseColorValue);
		}
		// A gradient from setGradientDrawable replaces that colour: it becomes the image, and the
		// background colour is set to 0.
		if (backgroundDrawable != null) {
			buttonLine.setImageDrawable(backgroundDrawable);
			buttonLine.setBackgroundColor(0);
		}
	}

	/**
	 * Returns null when this bar holds no view with buttonId, so callers can check before
	 * restyling the label.
	 */
	public TextView getButtonTextView(int buttonId) {
		View tabRoot = this.findViewById(buttonId);
		if (tabRoot == null) {
			return null;
		}
		TextView buttonText = (TextView) tabRoot.findViewById(R.id.hlsdb_button_text);
		return buttonText;
	}

	public ImageView getButtonImageView(int buttonId) {
		View tabRoot = this.findViewById(buttonId);
		if (tabRoot == null) {
			return null;
		}
		ImageView buttonLine = (ImageView) tabRoot.findViewById(R.id.hlsdb_base_bg);
		return buttonLine;
	}

	public void setOnButtonClick(View.OnClickListener onButtonClick) {
		this.onButtonClickListener = onButtonClick;
	}

	private void bindClickListeners() {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			getChildAt(i).setOnClickListener(itemClickListener);
		}
	}

	private void rebindClickListeners() {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			getChildAt(i).setOnClickListener(itemClickListener);
		}
	}

	/**
	 * Sets the centered relative params on the tab and returns that same tab, which
	 * onFinishInflate adds back.
	 */
	private View wrapTab(View tab) {
		RelativeLayout wrapperLayout = new RelativeLayout(getContext());
		wrapperLayout.setLayoutParams(tabLayoutParams);

		tab.setLayoutParams(tabRelativeLayoutParams);

		return tab;
	}

	/**
	 * Select Tab item programmatically
	 * 
	 * @param index
	 *            Tab index to select.
	 */
	public void selectTabItem(int index) {
		// Clicks the direct child at index, going through the same listener and pop-down rule as a
		// tap; a bad index is printed and ignored.
		try {
			View button = getChildAt(index);
			button.performClick();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Matches children by view id and records the matching child's index, so call it after the
	 * buttons are added. Tabs registered earlier keep their true tag.
	 */
	public void setHasPopDownEffectIndex(int id) {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View currentView = getChildAt(i);
			if (currentView != null && currentView.getId() == id) {
				popDownEffectIndex = i;

				currentView.setTag(true);
			}
		}
	}

	/**
	 * true highlights the registered pop-down tab directly, bypassing changeTab and the caller's
	 * listener. false unselects that tab and repaints selectedView, which is not cleared, with the
	 * normal colour and a hidden image. With no tab registered, only the flag changes.
	 */
	public void setIsPopDownItemClick(boolean isPopDownItemClick) {
		popDownItemClickActive = isPopDownItemClick;
		if (isPopDownItemClick) {
			if (popDownEffectIndex != -1) {
				if (selectedView != null) {
					selectedView.setSelected(false);
					applyTabColors(selectedView, textColor, 0);
				}
				View modifyView = getChildAt(popDownEffectIndex);
				modifyView.setSelected(true);
				selectedView = modifyView;
				applyTabColors(selectedView, selectedTextColor, selectedTextColor);
			}
		} else {
			if (popDownEffectIndex != -1) {
				View modifyView = getChildAt(popDownEffectIndex);
				modifyView.setSelected(false);
				applyTabColors(selectedView, textColor, 0);
			}
		}
	}
}
