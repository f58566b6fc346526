/*
 * Bridge called from JavaScript to control the hybrid page's navigation bar: full-screen mode,
 * left and right buttons, background color, title and a search header. Each method reads its JSON
 * argument on the calling thread, then posts the UI work to the main looper, where it looks up the
 * current page through PageManager and changes it only if it has the expected type. Most methods
 * send a success reply before any UI work runs, and report caught errors with code 10000.
 * setPluginCallback must be called first, because every method except setSystemStatusBar uses the
 * callback without a null check.
 */
package com.wellebex.webgmu.JSAPI;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import com.wellebex.JSAPI.IPluginCallback;
import com.wellebex.gmubase.Interface.ISearchHeaderCallBack;
import com.wellebex.gmubase.utils.ImageTool;
import com.wellebex.gmubase.widget.PageBaseActivity;
import com.wellebex.gmubase.widget.PageBaseFragment;
import com.wellebex.hybrid.layout.NavBarLayout;
import com.wellebex.hybrid.manager.HybridCore;
import com.wellebex.hybrid.manager.PageManager;
import com.wellebex.hybrid.page.BaseActivity;
import com.wellebex.webgmu.WebGMUFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class HeadJSAPI {
	
	/**
	 * Channel for success and failure replies to JavaScript; null until setPluginCallback is
	 * called.
	 */
	private IPluginCallback mPluginCallback=null;
	
	public HeadJSAPI(){
			
	}
	
	public void setPluginCallback(IPluginCallback aPluginCallback){
		this.mPluginCallback=aPluginCallback;
	}
	/**
	 * 设置是否全屏
	 * @param paObj
	 */
	public void setSystemStatusBar( JSONObject paObj )
	{
		try
		{
			// The page is captured once here; the posted runnables act on this object even if the
			// current page changes before they run.
			final Object page = PageManager.getInstance().getCurrentPage();
			if ( page instanceof WebGMUFragment )
			{
				// A missing hidden key counts as false; hidden true sets FLAG_FULLSCREEN and
				// immersive mode, otherwise both are cleared.
				if(paObj.optBoolean("hidden",false))
				{
					
					new Handler(Looper.getMainLooper()).post(new Runnable() {

						@Override
						public void run() {
							// The cast to PageBaseFragment relies on WebGMUFragment being one; the
							// window change runs here on the main thread.
							final PageBaseFragment fragment = (PageBaseFragment) page;
							fragment.getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
							fragment.setImmersiveMode(true);
						}
					});
					
				}
				else
				{
					new Handler(Looper.getMainLooper()).post(new Runnable() {

						@Override
						public void run() {
							final PageBaseFragment fragment = (PageBaseFragment) page;
							fragment.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); // 常规模式
							fragment.setImmersiveMode(false);
						}
					});
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// This is the only method that tolerates an unset callback; the catch covers work done
			// before posting, not failures inside the runnables.
			if(null!=mPluginCallback){
				mPluginCallback.sendFailInfoJavascript(null, "10000", e.getMessage());
			}
		}
	}

	/**
	 * 添加导航栏按钮
	 * @param paObj
	 */
	public void addButton(JSONObject paObj)
	{
		try
		{
			// Success is sent before the arguments are parsed, so a later exception in this method
			// makes JavaScript receive a fail reply as well.
			JSONObject aResultObj=new JSONObject();
			aResultObj.put("result", "success");
			mPluginCallback.sendSuccessInfoJavascript(aResultObj);
			String aTitle = "";
			String aIcon = null;
			String aTmpIcon = null;
			Bitmap aBitmap = null;
			String aOnAction = null;
			boolean isRight = true;
			if(null!= paObj){
				if(paObj.has("title"))
				{
					aTitle = paObj.getString("title");
				}
				if(paObj.has("icon"))
				{
					String aIconName = paObj.getString("icon");
					if (aIconName.startsWith("http:")||aIconName.startsWith("https://"))//图标从网络获取
					{
						aBitmap = ImageTool.getImageFromUrl(aIconName);
						aIcon ="base64://"+ImageTool.bitmapToBase64(aBitmap);
					}
					else if (aIconName.startsWith("base64://")) 
					{
						aIcon = aIconName;
						// The prefix is stripped only for decoding; aIcon keeps the full prefixed
						// string for the saved config.
						aIconName = aIconName.substring("base64://".length());
						aBitmap = ImageTool.base64ToBitmap(aIconName);
					}
					else
					{
						aBitmap = ImageTool.getImageFromGmuIconFolder(PageManager.getInstance().getCurrentActivity(), aIconName);
						aTmpIcon = ImageTool.bitmapToBase64(aBitmap);
						aIcon = "base64://"+aTmpIcon;
					}
				}
				if(paObj.has("action")){
					aOnAction = paObj.getString("action");
				}
				// Any position other than left, including none, puts the button on the right.
				if(paObj.has("position")&&"left".equalsIgnoreCase(paObj.getString("position"))){
					isRight=false;
				}
			}
			final String finalOnAction = aOnAction;
			final Bitmap finalBitmap = aBitmap;
			final String finalIcon = aIcon;
			final String finalTitle = aTitle;
			final boolean finalIsRight = isRight;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					// If the current page is no longer a WebGMUFragment when this runs, nothing is
					// saved or shown.
					if (PageManager.getInstance().getCurrentPage() instanceof WebGMUFragment) {
						JSONObject times = new JSONObject();
						try {
							// putOpt skips null values, so a button with no icon or action saves
							// only the keys it has.
							times.putOpt("icon", finalIcon);
							times.putOpt("title",finalTitle);
							times.putOpt("action",finalOnAction);
							// The button description is saved to the page config under right_item
							// or left_item before the button itself is added.
							if(finalIsRight){
								((WebGMUFragment) PageManager.getInstance().getCurrentPage()).save2GmuConfig("right_item",times);
							}else{
								((WebGMUFragment) PageManager.getInstance().getCurrentPage()).save2GmuConfig("left_item",times);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if(finalIsRight){
							((WebGMUFragment) PageManager.getInstance().getCurrentPage()).addRightButton(finalTitle,finalBitmap,finalOnAction);
						}else{
							((WebGMUFragment) PageManager.getInstance().getCurrentPage()).addLeftButton(finalTitle,finalBitmap,finalOnAction);
						}
					}
			    }
		    });
		}
		catch(Exception e)
		{
			e.printStackTrace();
			mPluginCallback.sendFailInfoJavascript(null, "10000", e.getMessage());
		}
	}
	
	/**
	 * 删除导航栏按钮
	 * @param paObj
	 */
	public void removeButton(JSONObject paObj)
	{
		try
		{
			JSONObject aResultObj=new JSONObject();
			aResultObj.put("result", "success");
			mPluginCallback.sendSuccessInfoJavascript(aResultObj);
			boolean isRight=true;
			// Same side rule as addButton: only position left selects the left button.
			if(paObj!=null&&paObj.has("position")&&"left".equalsIgnoreCase(paObj.getString("position"))){
				isRight=false;
			}
			final boolean finalIsRight = isRight;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if (PageManager.getInstance().getCurrentPage() instanceof WebGMUFragment) {
						if(finalIsRight){
							((WebGMUFragment) PageManager.getInstance().getCurrentPage()).save2RemoveGmuConfig("right_item",null);
							((WebGMUFragment) PageManager.getInstance().getCurrentPage()).removeRightButton();
						}else{
							((WebGMUFragment) PageManager.getInstance().getCurrentPage()).save2RemoveGmuConfig("left_item",null);
							((WebGMUFragment) PageManager.getInstance().getCurrentPage()).removeLeftButton();
						}
					}
				}
			});
		}
		catch(JSONException e)
		{
			e.printStackTrace();
			mPluginCallback.sendFailInfoJavascript(null, "10000", e.getMessage());
		}
		
	}
	
	/**
	 * 设置导航栏的背景色
	 * @param paObj
	 */
	public void setBackgroundColor( JSONObject paObj )
	{
		try
		{
			JSONObject aResultObj=new JSONObject();
			aResultObj.put("result", "success");
			mPluginCallback.sendSuccessInfoJavascript(aResultObj);
			// Without a color key the value stays null; it is still saved to the config, but the
			// header color is left unchanged.
			String aBgColorName = null;
			if(null!=paObj){
				if( paObj.has("color"))
				{
					aBgColorName = paObj.getString("color");
				}
			}
			final String finalValue = aBgColorName;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					PageManager pageManager = HybridCore.getInstance().getPageManager();
					Activity aCurActivity = null;
					if (pageManager.getCurrentPage() instanceof PageBaseFragment) {
						((PageBaseFragment) pageManager.getCurrentPage()).save2GmuConfig("backgroundColor",finalValue);
					}else if(pageManager.getCurrentPage() instanceof PageBaseActivity){
						((PageBaseActivity) pageManager.getCurrentPage()).save2GmuConfig("backgroundColor",finalValue);
					}
					aCurActivity = pageManager.getContainerActivity(pageManager.getCurrentPage());
					if(aCurActivity instanceof BaseActivity){
						if (null != finalValue) {
							// Color.parseColor throws IllegalArgumentException for strings it
							// cannot parse, while a value such as #FF0000 works; on failure the
							// error is logged, the header keeps its color, and the saved config
							// keeps the unparsed string.
							try {
								((BaseActivity) aCurActivity).getHeader().setBackgroundColor(Color.parseColor(finalValue));
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
							}
						}
					}
				}
			});
		}
		catch(JSONException e)
		{
			e.printStackTrace();
			mPluginCallback.sendFailInfoJavascript(null, "10000", e.getMessage());
		}
	}
	
	/**
	 * 设置导航栏标题
	 * @param paObj
	 */
	public void setTitle(JSONObject paObj){
		try {
			JSONObject aResultObj=new JSONObject();
			aResultObj.put("result", "success");
			mPluginCallback.sendSuccessInfoJavascript(aResultObj);
			// A missing title stays null and is passed on as the header title.
			String aTitle = null;
			if(null!=paObj){
				if(paObj.has("title")){
					aTitle = paObj.getString("title");
				}
			}
			final String finalValue = aTitle;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Activity aCurActivity = null;
					PageManager pageManager = HybridCore.getInstance().getPageManager();
					if (pageManager.getCurrentPage() instanceof PageBaseFragment) {
						((PageBaseFragment) pageManager.getCurrentPage()).save2GmuConfig("title",finalValue);
					}else if(pageManager.getCurrentPage() instanceof PageBaseActivity){
						((PageBaseActivity) pageManager.getCurrentPage()).save2GmuConfig("title",finalValue);
					}
					// Only a container that is a BaseActivity gets its header title changed; the
					// config save above does not depend on this.
					aCurActivity = pageManager.getContainerActivity(pageManager.getCurrentPage());
					if(aCurActivity instanceof BaseActivity){
						((BaseActivity) aCurActivity).getHeader().setTitle(finalValue);
					}
				}
			});
		} catch (JSONException e) {
			mPluginCallback.sendFailInfoJavascript(null, "10000", e.getMessage());
		}
	}
	
	/**
	 * 设置导航栏search样式外观
	 * @param paObj
	 */
	public void setSearchView( final JSONObject paObj )
	{
		try {
			// Unlike the other methods, no success reply is sent on the call; one is sent only
			// when the user taps search, with status click.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					PageManager pageManager = HybridCore.getInstance().getPageManager();
					final Object curPage = pageManager.getCurrentPage();
					final Activity curActivity = pageManager.getContainerActivity(pageManager.getCurrentPage());
					// Nothing happens unless the container activity is a PageBaseActivity with a
					// header.
					if(curActivity instanceof PageBaseActivity){
						final NavBarLayout header = ((PageBaseActivity) curActivity).getHeader();
						if(null!=header){
							header.post(new Runnable() {
								@Override
								public void run() {
									// The same callback is set on the activity and, when the page
									// is a fragment, on the fragment too; its search text is
									// ignored and it returns null.
									ISearchHeaderCallBack searchHeaderCallBack = new ISearchHeaderCallBack() {

										@Override
										public String searchOnClick(
												String searchContent) {
											JSONObject aResultObj=new JSONObject();
											try {
												aResultObj.put("result", "success");
												aResultObj.put("status", "click");
												mPluginCallback.sendSuccessInfoJavascript(aResultObj);
											} catch (JSONException e) {
												e.printStackTrace();
											}
											return null;
										}
									};
									((PageBaseActivity) curActivity).initCustomSearchHeader(paObj);
									if(curPage instanceof PageBaseFragment){
										((PageBaseFragment) curPage).save2GmuConfig("search",paObj);
										((PageBaseFragment) curPage).setSearchHeaderContentCallBack(searchHeaderCallBack);
									} else if(curPage instanceof PageBaseActivity){
										((PageBaseActivity) curPage).save2GmuConfig("search",paObj);
									}
									((PageBaseActivity) curActivity).setSearchHeaderContentCallBack(searchHeaderCallBack);
							    }
						    });
						}
					}
				}
			});
			
		} catch (Exception e) {
			// Only errors raised while posting reach this catch; failures inside the runnables do
			// not.
			mPluginCallback.sendFailInfoJavascript(null, "10000", e.getMessage());
		}
	}
}
