package com.wellebex.gmubase.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.InputStream;

public class GuideUtil {
	
	SharedPreferences.Editor editor;
	private SharedPreferences sharedPreferences;
	private boolean isFirst = true;
	private Context context;
	 RelativeLayout rela;
	private WindowManager windowManager;
	private ImageView imgView;
	public int statusHeight;
	private GuideUtil() {}
	private static GuideUtil instance = null;

	public static GuideUtil getInstance() {
		synchronized (GuideUtil.class) {
			if (instance == null) {
				instance = new GuideUtil();
			}
		}
		return instance;
	}

	public void initGuide(final Activity context, int drawableRourcesId, int btnId) {
		this.context = context;
		windowManager = context.getWindowManager();
		sharedPreferences = context.getSharedPreferences("gmu", 0);
		editor = sharedPreferences.edit();
		Resources res = context.getResources();  
		statusHeight = res.getIdentifier("status_bar_height", "dimen", "android");  
		statusHeight = res.getDimensionPixelSize(statusHeight);
		if (sharedPreferences.getString("isFirst", "true").equals("false")) {
			return;
		}
		editor.putString("isFirst", "false");
		editor.commit();
		imgView = new ImageView(context);
		rela = new RelativeLayout(context);
		rela.setLayoutParams(new ViewGroup.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
		
		Drawable bd= new BitmapDrawable(context.getResources(), readBitMap(context, drawableRourcesId));
		rela.setBackgroundDrawable(bd);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				(int)(100 * context.getResources().getDisplayMetrics().density),
				(int)(50 * context.getResources().getDisplayMetrics().density));
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		imgView.setLayoutParams(layoutParams);
		Drawable bdimg= new BitmapDrawable(context.getResources(), readBitMap(context, btnId));
		imgView.setBackgroundDrawable(bdimg);
		
		rela.addView(imgView);
		
		handler.sendEmptyMessageDelayed(1, 100);
		
		imgView.setOnClickListener( new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				editor.putString("isFirst", "false");
				editor.commit();
				context.getWindowManager().removeView(rela);
			}});
	}
	
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 获得布局参数
				WindowManager.LayoutParams params = new WindowManager.LayoutParams();
				params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
				// 设置像素格式
				params.format = PixelFormat.RGBA_8888;
				// 设置重心位置
				params.gravity = Gravity.LEFT | Gravity.TOP;
				params.width = ScreenUtils.getScreenWidth(context);
				params.height = ScreenUtils.getScreenHeight(context) - statusHeight;

				try {
					windowManager.addView(rela, params);
				} catch (Exception e) {
				}
				

				break;
			}
		}
	};
	
	
	public boolean isFirst() {
		return isFirst;
	}

	public void setFirst(boolean isFirst) {
		this.isFirst = isFirst;
	}
	/**
	 * 以最省内存的方式读取本地资源的图片
	 * 
	 * @param context
	 * @param resId
	 * @return
	 */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;  
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// 获取资源图片
		InputStream is = context.getResources().openRawResource(resId);
		if (is != null) {
			return BitmapFactory.decodeStream(is, null, opt);
		} else {
			return null;
		}
	}

}
