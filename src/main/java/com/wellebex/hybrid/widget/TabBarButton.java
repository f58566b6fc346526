/*
 * Adds a BadgeView badge to a Button, created on first use and styled as a plain dot, HOT or NEW
 * text, or a number. The badge's left margin depends on mWidth, which onMeasure sets. Before the
 * first measure a fixed default is used; afterwards the adjustable left-or-right margin is used,
 * reduced by a text-size offset for text and number badges. The setters only configure the badge:
 * setRedPointEffect and redPointShowCustomer display it, and the close methods hide it.
 */
package com.wellebex.hybrid.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Button;

public class TabBarButton extends Button {
	private BadgeView mRedEffectView = null;
	/**
	 * Width from the last width measure spec; it stays 0 until the button is first measured, which
	 * selects the default badge margins.
	 */
	private int mWidth = 0;
	private int REDPOINTMARGIN_LEFT_DEFAULT = 10;
	private int REDPOINTMARGIN_TOP = 3;
	private int REDPOINTMARGIN_LEFTORRIGHT = 4;
	private int REDPOINT_TEXTSIZE = 9;
	private int REDPOINT_NUMBERTEXTSIZE = 9;
	private int REDPOINTMARGIN_DIAMETER = 11;
	/**
	 * Kept so that setRedPointNumberData acts only after setRedPointEffect chose the number style;
	 * setRedPointCustomerNumber alone does not change it.
	 */
	private int mRedPointStyle = RED_POINT_STYLE_DEFAULT;
	
	public static final int POSITION_TOP_LEFT = 1;
	public static final int POSITION_TOP_RIGHT = 2;
	public static final int POSITION_BOTTOM_LEFT = 3;
	public static final int POSITION_BOTTOM_RIGHT = 4;
	public static final int POSITION_CENTER = 5;
	
	public static final int RED_POINT_STYLE_DEFAULT = 0;
	public static final int RED_POINT_STYLE_HOT = 1;
	public static final int RED_POINT_STYLE_NEW = 2;
	public static final int RED_POINT_STYLE_NUMBER = 3;
	
	public TabBarButton(Context context) {
		super(context);
	}

	public TabBarButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mWidth = MeasureSpec.getSize(widthMeasureSpec);
	}
	
	/**
	 * 
	 * @param style  RED_POINT_STYLE_DEFAULT , RED_POINT_STYLE_HOT, RED_POINT_STYLE_NEW, RED_POINT_STYLE_NUMBER
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void setRedPointEffect(int style) {
		// The badge is reused, so repeated calls restyle the same view.
		if(mRedEffectView==null) {
			mRedEffectView = new BadgeView(getContext(), this);
		}
		this.mRedPointStyle = style;
		float dy  = getResources().getDisplayMetrics().density;
		// Dot style gives an 11 by 11 badge, with a left margin of 10 before measure and, by
		// default, 4 afterwards.
		if(style==RED_POINT_STYLE_DEFAULT){
			if(mWidth==0) {
				mRedEffectView.setBadgeMargin(REDPOINTMARGIN_LEFT_DEFAULT,REDPOINTMARGIN_TOP);
			}else {
				mRedEffectView.setBadgeMargin(REDPOINTMARGIN_LEFTORRIGHT,REDPOINTMARGIN_TOP);
			}
			mRedEffectView.setWidth(REDPOINTMARGIN_DIAMETER);
			mRedEffectView.setHeight(REDPOINTMARGIN_DIAMETER);
		}else if(style==RED_POINT_STYLE_HOT) {
			setRedPointCustomerText("HOT", REDPOINT_TEXTSIZE, Color.RED);
		}else if(style==RED_POINT_STYLE_NEW){
			setRedPointCustomerText("NEW", REDPOINT_TEXTSIZE, Color.RED);
		}else if(style==RED_POINT_STYLE_NUMBER){
			// The number badge starts at 0, and setRedPointNumberData changes it later.
			setRedPointCustomerNumber(0, REDPOINT_NUMBERTEXTSIZE, Color.WHITE, Color.RED);
		}
		mRedEffectView.show();
		
	}
	
	/**
	 * 提供当前视图类里的红点控件
	 */
	public BadgeView getRedPointEffect() {
		return mRedEffectView;
	}
	
	/**
	 * 关闭当前视图类里的红点
	 */
	public void closeRedPointEffect() {
		if(mRedEffectView!=null) {
			mRedEffectView.hide();
		}
	}
	
	public void closeRedPointEffect(BadgeView redpoint) {
		if(redpoint!=null) {
			redpoint.hide();
		}
	}
	
	/**
	 *  当红点类型为RED_POINT_STYLE_NUMBER时  可调用该方法设置数字
	 *  当红点类型不为 RED_POINT_STYLE_NUMBER时  调用无效
	 */
	public void setRedPointNumberData(int n) {
		if(mRedEffectView!=null && this.mRedPointStyle==RED_POINT_STYLE_NUMBER) {
			mRedEffectView.setText(String.valueOf(n));
			mRedEffectView.invalidate();
		}
	}
	
	/**
	 * 重新创建红点控件
	 */
	public void initRedPointCustomerEffect() {
		// Replaces the badge reference, so later setters and close calls act on the new badge
		// only.
		mRedEffectView = new BadgeView(getContext(), this);
	}
	
	/**
	 * 以文字的方式显示红点
	 * @param text  文本的内容
	 * @param textsize  文本的大小
	 * @param color     文本的颜色
	 */
	public void setRedPointCustomerText(String text , int textsize , int color) {
		if(mRedEffectView==null){
			mRedEffectView = new BadgeView(getContext(), this);
		}
		float dy  = getResources().getDisplayMetrics().density;
		Paint p = new Paint();
		// The paint is scaled by density only to measure the text width in pixels; before measure,
		// the left margin becomes 10 minus that width.
		p.setTextSize(textsize * dy);
		if(mWidth==0){
			mRedEffectView.setBadgeMargin(REDPOINTMARGIN_LEFT_DEFAULT-(int)p.measureText(text),REDPOINTMARGIN_TOP);
		} else {
			// After measure the offset is textsize times 3, e.g. 4 - 9 * 3 = -23 with the
			// defaults.
			mRedEffectView.setBadgeMargin(REDPOINTMARGIN_LEFTORRIGHT-textsize*3,REDPOINTMARGIN_TOP);
		}
		mRedEffectView.setBadgeBackgroundColor(Color.TRANSPARENT);
		mRedEffectView.setText(text);
		mRedEffectView.setTextSize(textsize);
		mRedEffectView.setTextColor(color);
	}
	
	/**
	 * 以数字的方式设置红点数字
	 * @param number           数字内容
	 * @param textsize         文字的大小
	 * @param textcolor        文字的颜色
	 * @param bgcolor          红点的颜色
	 */
	public void setRedPointCustomerNumber(int number, int textsize, int textcolor, int bgcolor) {
		if(mRedEffectView==null){
			mRedEffectView = new BadgeView(getContext(), this);
		}
		float dy  = getResources().getDisplayMetrics().density;
		if(mWidth==0){
			mRedEffectView.setBadgeMargin(REDPOINTMARGIN_LEFT_DEFAULT,3);
		} else {
			// After measure the number badge is offset by textsize alone, e.g. 4 - 9 = -5 with the
			// defaults.
			mRedEffectView.setBadgeMargin(REDPOINTMARGIN_LEFTORRIGHT-textsize,REDPOINTMARGIN_TOP);
		}
		// Number badges take the given background colour, while text badges use a transparent one.
		mRedEffectView.setBadgeBackgroundColor(bgcolor);
		mRedEffectView.setTextSize(textsize);
		mRedEffectView.setTextColor(textcolor);
		mRedEffectView.setText(String.valueOf(number));
	}
	
	/**
	 * 设置自定义文字的显示方位
	 */
	public void  setRedPointCustomerGravity(int gravity) {
		if(mRedEffectView!=null) {
			mRedEffectView.setBadgePosition(gravity);
		}
	}
	
	/**
	 * The margin setters change only the margins that later calls compute.
	 */
	public void setRedPointMarginLeftorright(int redpointmarginleftorright) {
		this.REDPOINTMARGIN_LEFTORRIGHT = redpointmarginleftorright;
	}
	
	public void setRedPointMarginTop(int redpointmarginTop) {
		this.REDPOINTMARGIN_TOP = redpointmarginTop;
	}
	
	public void setRedPointBackgroundColor(int color) {
		if(mRedEffectView!=null) {
			mRedEffectView.setBadgeBackgroundColor(color);
		}
	}
	
	public void redPointShowCustomer() {
		// Shows a hidden badge and resets its margins to the left-or-right and top fields,
		// dropping any text-size offset, e.g. -5 goes back to 4.
		if(null!=mRedEffectView && !mRedEffectView.isShown()){
			mRedEffectView.setBadgeMargin(REDPOINTMARGIN_LEFTORRIGHT,REDPOINTMARGIN_TOP);
			mRedEffectView.show();
		}
	}
}
