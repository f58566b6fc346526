/*
 * Builds a full-screen vertical screen frame: a status-bar strip sized to the system status bar,
 * then a RelativeLayout stacking a navigation header (NavBarLayout) over a column made of a
 * transparent spacer, a weighted content area and a footer. Callers fill the content and footer
 * through the getters and may swap the header for their own view. setHeaderAlpha drives a fade
 * effect that makes the header background transparent and shrinks the spacer, so content slides up
 * under the header. Below a threshold alpha it hides titles and swaps button backgrounds for
 * "_alpha" icons from assets, saving the first-seen backgrounds so the opaque call can put them
 * back.
 */
package com.wellebex.hybrid.layout;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;

public class BaseLayout extends LinearLayout {

	/**
	 * Sized to the platform status bar height so content starts below it; hidden or shown by the
	 * immersive and tint setters.
	 */
	private final ImageView statusbar;
	/**
	 * Holds the content column at child index 0 and the header at index 1; the header swaps depend
	 * on that slot.
	 */
	private final RelativeLayout coreAreaContainer;
	private final LinearLayout linearLayoutView;
	private final LinearLayout content;
	private final NavBarLayout header;
	private final LinearLayout footer;
	/**
	 * Transparent spacer kept at the header height (47dp) while the header is opaque, so content
	 * is not covered; setHeaderAlpha resizes it.
	 */
	private final ImageView fillEmptyPostionView;
	/**
	 * Non-null only while a custom header occupies the header slot.
	 */
	private View customheader;
	private int mStatusBarHeight = 0;
	/**
	 * Set by setStausBarColor and setSystemBarTint.
	 */
	private boolean mEnableSystembarHint = true;
	private Context context;
	/** 临界值 **/
	public static int CRITICALITYVALUE = 30;

	/**
	 * Header background that the opaque state (alpha 255) restores; taken from a color string or
	 * the header's current ColorDrawable.
	 */
	private ColorDrawable originalDrawable = null;
	/**
	 * Color string for Color.parseColor, used as the background of text buttons while faded; gray
	 * when empty.
	 */
	public String buttonTextAlphaColor = null;

	/**
	 * Backgrounds of icon buttons saved before the first swap to an "_alpha" image, so they can be
	 * restored; cleared after each return to opaque.
	 */
	private Drawable backButtonOriginalDrawable = null;
	private Drawable leftButton1OriginalDrawable = null;
	private Drawable leftButton2OriginalDrawable = null;
	private Drawable rightButton2OriginalDrawable = null;
	private Drawable rightButton1OriginalDrawable = null;
	// icon图片名字
	public String backButtonReplaceDrawableFileName = null;
	/**
	 * When non-empty, names the asset icon used for that button while faded instead of the
	 * header's name plus "_alpha".
	 */
	public String leftButton1ReplaceDrawableFileName = null;
	public String leftButton2ReplaceDrawableFileName = null;
	public String rightButton2ReplaceDrawableFileName = null;
	public String rightButton1ReplaceDrawableFileName = null;

	public BaseLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		this.setLayoutParams(lp);
		// Vertical order matters: the status strip comes first, then the core area takes the rest
		// of the height.
		this.setOrientation(LinearLayout.VERTICAL);

		statusbar = new ImageView(context);
		// Called before the strip is sized; the cache is still 0 here, so this performs the
		// resource lookup.
		mStatusBarHeight = getStatusBarHeight();
		statusbar.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, mStatusBarHeight));
		addView(statusbar);

		coreAreaContainer = new RelativeLayout(context);
		LayoutParams coreAreaContainerLp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		coreAreaContainer.setLayoutParams(coreAreaContainerLp);
		addView(coreAreaContainer);

		linearLayoutView = new LinearLayout(context);
		RelativeLayout.LayoutParams linearLayoutViewLp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		linearLayoutView.setLayoutParams(linearLayoutViewLp);
		linearLayoutView.setOrientation(LinearLayout.VERTICAL);
		coreAreaContainer.addView(linearLayoutView);

		fillEmptyPostionView = new ImageView(context);
		fillEmptyPostionView.setAlpha(0.0f);// 设置的指定的透明值
		float dp = this.getResources().getDisplayMetrics().density;
		int fillEmptyPostionViewHeight = (int) (47 * dp);
		fillEmptyPostionView.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, fillEmptyPostionViewHeight));
		// Added before the content so the content starts below the space the overlaid header
		// covers.
		linearLayoutView.addView(fillEmptyPostionView);
		content = new LinearLayout(context);
		content.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f));
		linearLayoutView.addView(content);

		footer = new LinearLayout(context);
		footer.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		linearLayoutView.addView(footer);

		header = new NavBarLayout(context);
		// Added last, so in the RelativeLayout it is index 1 and draws above the content column.
		coreAreaContainer.addView(header);

	}

	public final ImageView getStatusbarContent() {
		return statusbar;
	}

	public final NavBarLayout getHeader() {
		return header;
	}

	public final LinearLayout getContent() {
		return content;
	}

	public final LinearLayout getFooter() {
		return footer;
	}

	public final ImageView getfillEmptyPostionView() {
		return fillEmptyPostionView;
	}

	/**
	 * <p>
	 * Description:得到头部 <br>
	 * <p>
	 */
	public final View getCustomHeader() {
		return customheader;
	}

	/**
	 * <p>
	 * Description:替换header<br>
	 * <p>
	 * 
	 * @param customheader
	 */
	public final void setCustomHeader(View customheader) {
		setCustomHeader(customheader, null);
	}

	/**
	 * <p>
	 * Description:替换header<br>
	 * <p>
	 * 
	 * @param customheader
	 * @param lp
	 */
	public final void setCustomHeader(View customheader, RelativeLayout.LayoutParams lp) {
		// The new header goes into index 1, the slot the default header held.
		this.customheader = customheader;
		// With no params the view keeps whatever layout params it already has.
		if (lp == null) {
			if (header != null) {
				coreAreaContainer.removeView(header);
				coreAreaContainer.addView(this.customheader, 1);
			}
		} else {
			if (header != null) {
				customheader.setLayoutParams(lp);
				coreAreaContainer.removeView(header);
				coreAreaContainer.addView(this.customheader, 1);
			}
		}
	}

	/**
	 * 恢复原始的头部
	 */
	public void recoverDefaultHear() {
		// Only acts when a custom header is in place; the default header goes back into index 1
		// and the custom reference is dropped.
		if (header != null) {
			if (customheader != null) {
				coreAreaContainer.removeView(customheader);
				coreAreaContainer.addView(header, 1);
				customheader = null;
			}
		}
	}

	/**
	 * Return status bar in pixel size
	 */
	public int getStatusBarHeight() {
		// Cached after the first positive lookup; stays 0 when the platform defines no
		// status_bar_height dimen.
		if (mStatusBarHeight <= 0) {
			mStatusBarHeight = 0;
			int resourceId = getResources().getIdentifier("status_bar_height",
					"dimen", "android");
			if (resourceId > 0) {
				mStatusBarHeight = getResources().getDimensionPixelSize(
						resourceId);
			}
		}
		return mStatusBarHeight;
	}

	/**
	 * 设置状态栏的生颜色
	 * 
	 * @param color
	 */
	public void setStausBarColor(int color) {
		if (statusbar != null) {
			statusbar.setBackgroundColor(color);
			// Explicit coloring records that the tint flag is off.
			mEnableSystembarHint = false;
		}
	}

	/**
	 * Description:恢复所有的按钮背景Drawable<br>
	 */
	public void recoveryAllButtonOriginalDrawable() {
		// Only clears the saved references; the buttons keep their current backgrounds.
		this.backButtonOriginalDrawable = null;
		this.leftButton1OriginalDrawable = null;
		this.leftButton2OriginalDrawable = null;
		this.rightButton2OriginalDrawable = null;
		this.rightButton1OriginalDrawable = null;
	}

	/**
	 * Description:恢复所有的按钮背景替换Drawable文件名<br>
	 */
	public void recoveryAllButtonReplaceDrawableFileNames() {
		this.backButtonReplaceDrawableFileName = null;
		this.leftButton1ReplaceDrawableFileName = null;
		this.leftButton2ReplaceDrawableFileName = null;
		this.rightButton2ReplaceDrawableFileName = null;
		this.rightButton1ReplaceDrawableFileName = null;
	}

	/**
	 * alphaValue runs from 0 (transparent) to 255 (opaque). A non-null originalDrawableColor
	 * replaces the stored background; otherwise the header's current background is stored once,
	 * which requires it to be a ColorDrawable.
	 */
	public void setHeaderAlpha(int alphaValue, String originalDrawableColor) {
		if (alphaValue < 0 || alphaValue > 255) {
			throw new RuntimeException("alphaValue值必须介于0至255之间");
		}
		float dp = this.getResources().getDisplayMetrics().density;
		float originalheight = 47 * dp;
		if (originalDrawableColor != null) {
			this.originalDrawable = new ColorDrawable(
					Color.parseColor(originalDrawableColor));
		} else if (this.originalDrawable == null) {
			this.originalDrawable = (ColorDrawable) getHeader().getBackground();
		}
		// Full opacity undoes every fade change: titles shown, button looks restored, spacer back
		// to 47dp.
		if (alphaValue == 255) {
			recoveryAllTitleVisibility();
			// Must run before recoveryAllButtonOriginalDrawable below, which erases the saved
			// backgrounds these calls put back.
			this.restoreAllButtonAlpha("backButton");// 恢复所有的按钮透明度
			this.restoreAllButtonAlpha("leftButton1");
			this.restoreAllButtonAlpha("leftButton2");
			this.restoreAllButtonAlpha("rightButton2");
			this.restoreAllButtonAlpha("rightButton1");
			getHeader().setBackgroundDrawable(originalDrawable);// 恢复原始的
			getHeader().getBackground().setAlpha(alphaValue);// 设置的指定的透明值
			LayoutParams fillParams = (LayoutParams) getfillEmptyPostionView()
					.getLayoutParams();
			fillParams.height = (int) (originalheight);
			getfillEmptyPostionView().setLayoutParams(fillParams);
			getfillEmptyPostionView().requestLayout();

			recoveryAllButtonOriginalDrawable();
		} else {
			// Example with the threshold at 30: alpha 20 hides titles and swaps buttons, alpha 31
			// to 254 only changes the background alpha and spacer.
			if (alphaValue <= CRITICALITYVALUE) {
				this.setAllTitleInVisible();// 设置所有的标题不可见
				changeAllButtonAlpha("backButton");
				changeAllButtonAlpha("leftButton1");
				changeAllButtonAlpha("leftButton2");
				changeAllButtonAlpha("rightButton2");
				changeAllButtonAlpha("rightButton1");
			}

			// Changes the alpha of the background drawable shown by the header; for the opaque
			// call it is set again after the stored drawable is reinstated.
			getHeader().getBackground().setAlpha(alphaValue);// 设置的指定的透明值
			LayoutParams fillParams = (LayoutParams) getfillEmptyPostionView()
					.getLayoutParams();
			// Spacer shrinks in step with alpha; at density 2 the full height is 94px, so alpha
			// 128 gives 128*94/255 = 47.18, cut to 47px.
			fillParams.height = (int) (alphaValue * originalheight / 255);
			if (fillParams.height <= 0) {
				fillParams.height = 0;
			}
			getfillEmptyPostionView().setLayoutParams(fillParams);
			getfillEmptyPostionView().requestLayout();
		}
	}

	/**
	 * Description:通过按钮的类型名，设置指定按钮透明<br>
	 * 
	 * @param buttonName
	 */
	private void changeAllButtonAlpha(String buttonName) {
		// Maps one of five fixed names to a header button; each header slot is handled separately.
		Button btn = null;
		if ("backButton".equals(buttonName)) {
			btn = getHeader().getBackBtn();
		} else if ("leftButton1".equals(buttonName)) {
			btn = getHeader().getLeftBtn1();
		} else if ("leftButton2".equals(buttonName)) {
			btn = getHeader().getLeftBtn2();
		} else if ("rightButton2".equals(buttonName)) {
			btn = getHeader().getRightBtn2();
		} else if ("rightButton1".equals(buttonName)) {
			btn = getHeader().getRightBtn1();
		}
		// Hidden or gone buttons are left unchanged.
		if (btn.getVisibility() == View.VISIBLE) {
			String backButtonText = btn.getText().toString();
			if (!TextUtils.isEmpty(backButtonText)) {// 有文字
				// Text buttons get a solid backdrop color so the text stays readable over content
				// once the header is transparent.
				if (!TextUtils.isEmpty(buttonTextAlphaColor)) {
					btn.setBackgroundColor(Color.parseColor(buttonTextAlphaColor));
				} else {
					btn.setBackgroundColor(Color.GRAY);
				}
			} else {// 没有文字
				try {
					String replaceDrawableName = null;
					InputStream in = null;
					if ("backButton".equals(buttonName)) {
						// The background is saved only while nothing is saved yet, so repeated
						// faded calls don't overwrite the true original with the "_alpha" image.
						if (backButtonOriginalDrawable == null) {
							backButtonOriginalDrawable = btn.getBackground();
						}
						if (backButtonReplaceDrawableFileName != null) {
							replaceDrawableName = backButtonReplaceDrawableFileName;
						}
						// An empty or null override falls back to the header's icon name; for a
						// name x the asset read is gmu/gmu_icon/x_alpha.png.
						if (TextUtils.isEmpty(replaceDrawableName)) {
							replaceDrawableName = this.header.backButtonDrawableFileName;
							replaceDrawableName = replaceDrawableName + "_alpha";
						}
						in = this.context.getAssets().open(
								String.format("gmu/gmu_icon/%s.png",
										replaceDrawableName));
					} else if ("leftButton1".equals(buttonName)) {
						if (leftButton1OriginalDrawable == null) {
							leftButton1OriginalDrawable = btn.getBackground();
						}
						if (leftButton1ReplaceDrawableFileName != null) {
							replaceDrawableName = leftButton1ReplaceDrawableFileName;
						}
						if (TextUtils.isEmpty(replaceDrawableName)) {
							replaceDrawableName = this.header.leftButton1DrawableFileName;
							replaceDrawableName = replaceDrawableName + "_alpha";
						}
						in = this.context.getAssets().open(
								String.format("gmu/gmu_icon/%s.png",
										replaceDrawableName));
					} else if ("leftButton2".equals(buttonName)) {
						if (leftButton2OriginalDrawable == null) {
							leftButton2OriginalDrawable = btn.getBackground();
						}
						if (leftButton2ReplaceDrawableFileName != null) {
							replaceDrawableName = leftButton2ReplaceDrawableFileName;
						}
						if (TextUtils.isEmpty(replaceDrawableName)) {
							replaceDrawableName = this.header.leftButton2DrawableFileName;
							replaceDrawableName = replaceDrawableName + "_alpha";
						}
						in = this.context.getAssets().open(
								String.format("gmu/gmu_icon/%s.png",
										replaceDrawableName));
					} else if ("rightButton2".equals(buttonName)) {
						if (rightButton2OriginalDrawable == null) {
							rightButton2OriginalDrawable = btn.getBackground();
						}
						if (rightButton2ReplaceDrawableFileName != null) {
							replaceDrawableName = rightButton2ReplaceDrawableFileName;
						}
						if (TextUtils.isEmpty(replaceDrawableName)) {
							replaceDrawableName = this.header.rightButton2DrawableFileName;
							replaceDrawableName = replaceDrawableName + "_alpha";
						}
						in = this.context.getAssets().open(
								String.format("gmu/gmu_icon/%s.png",
										replaceDrawableName));
					} else if ("rightButton1".equals(buttonName)) {
						if (rightButton1OriginalDrawable == null) {
							rightButton1OriginalDrawable = btn.getBackground();
						}
						if (rightButton1ReplaceDrawableFileName != null) {
							replaceDrawableName = rightButton1ReplaceDrawableFileName;
						}
						if (TextUtils.isEmpty(replaceDrawableName)) {
							replaceDrawableName = this.header.rightButton1DrawableFileName;
							replaceDrawableName = replaceDrawableName + "_alpha";
						}
						in = this.context.getAssets().open(
								String.format("gmu/gmu_icon/%s.png",
										replaceDrawableName));
					}
					// The stream is closed even if decoding or setting the background throws.
					if (in != null) {
						try {
							Drawable img = new BitmapDrawable(null,
									BitmapFactory.decodeStream(in));
							btn.setBackgroundDrawable(img);
						} finally {
							in.close();
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Description:通过按钮的类型名，恢复指定按钮透明<br>
	 * 
	 * @param buttonName
	 */
	private void restoreAllButtonAlpha(String buttonName) {
		Button btn = null;
		if ("backButton".equals(buttonName)) {
			btn = getHeader().getBackBtn();
		} else if ("leftButton1".equals(buttonName)) {
			btn = getHeader().getLeftBtn1();
		} else if ("leftButton2".equals(buttonName)) {
			btn = getHeader().getLeftBtn2();
		} else if ("rightButton2".equals(buttonName)) {
			btn = getHeader().getRightBtn2();
		} else if ("rightButton1".equals(buttonName)) {
			btn = getHeader().getRightBtn1();
		}
		// Mirrors changeAllButtonAlpha: only visible buttons are touched, text and icon buttons
		// handled apart.
		if (btn.getVisibility() == View.VISIBLE) {
			String backButtonText = btn.getText().toString();
			if (!TextUtils.isEmpty(backButtonText)) {// 有文字
				// Text buttons go back to a fully transparent background, not to any earlier
				// drawable.
				btn.setBackgroundColor(0x00000000);
			} else {// 没有文字
				if ("backButton".equals(buttonName)) {
					// Nothing is restored when no original was saved, that is when the button was
					// never swapped since the last opaque call.
					if (backButtonOriginalDrawable != null) {
						btn.setBackgroundDrawable(backButtonOriginalDrawable);
					}
				} else if ("leftButton1".equals(buttonName)) {
					if (leftButton1OriginalDrawable != null) {
						btn.setBackgroundDrawable(leftButton1OriginalDrawable);
					}
				} else if ("leftButton2".equals(buttonName)) {
					if (leftButton2OriginalDrawable != null) {
						btn.setBackgroundDrawable(leftButton2OriginalDrawable);
					}
				} else if ("rightButton2".equals(buttonName)) {
					if (rightButton2OriginalDrawable != null) {
						btn.setBackgroundDrawable(rightButton2OriginalDrawable);
					}
				} else if ("rightButton1".equals(buttonName)) {
					if (rightButton1OriginalDrawable != null) {
						btn.setBackgroundDrawable(rightButton1OriginalDrawable);
					}
				}
			}
		}
	}

	/**
	 * Description:设置所有的标题不可见<br>
	 */
	public void setAllTitleInVisible() {
		// INVISIBLE keeps the title's space in the header, so its layout doesn't shift while
		// faded.
		TitleViewLayout titleView = getHeader().getTitleView();
		if (titleView != null) {
			titleView.setVisibility(View.INVISIBLE);
		}
		View customTitleView = getHeader().getCustomTitleView();
		if (customTitleView != null) {
			customTitleView.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Description:恢复所有的标题可见状态<br>
	 */
	public void recoveryAllTitleVisibility() {
		TitleViewLayout titleView = getHeader().getTitleView();
		if (titleView != null) {
			titleView.setVisibility(View.VISIBLE);
		}
		View customTitleView = getHeader().getCustomTitleView();
		if (customTitleView != null) {
			customTitleView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置是否开启沉浸模式
	 * 
	 * @param enable
	 */
	public void setImmersiveMode(boolean enable) {
		// GONE removes the strip's space, so the core area moves up into the status bar area.
		if (enable) {
			if (statusbar != null) {
				statusbar.setVisibility(View.GONE);
			}
		} else {
			if (statusbar != null) {
				statusbar.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 设置系统斌tint
	 * 
	 * @param enable
	 */
	public void setSystemBarTint(boolean enable) {
		if (enable) {
			if (statusbar != null) {
				mEnableSystembarHint = true;
				statusbar.setVisibility(View.VISIBLE);
			}
		} else {
			if (statusbar != null) {
				mEnableSystembarHint = false;
				// INVISIBLE keeps the strip's height, so content stays below the status bar while
				// the strip is not drawn.
				statusbar.setVisibility(View.INVISIBLE);
			}
		}
	}
}
