/*
 * Receives WeChat responses for login and sharing. onCreate reads the WeChat app key from the
 * "share" module config and creates the API only when that key is present and non-empty, then
 * passes it the launching intent. onNewIntent feeds later intents to the same API. onResp forwards
 * a successful login code by reflection to a login class, shows a toast for the other outcomes,
 * and always finishes the activity.
 */
package com.hs.net.hopesspecial.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Toast;

import com.wellebex.gmubase.manager.GmuManager;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	
	/**
	 * Set only when the config holds a non-empty wechat_appKey, and used to create api.
	 */
	private String WX_APPID;
	private JSONObject mAppIdConfig = null;
	//IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI api = null;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			mAppIdConfig = GmuManager.getInstance().parseGmuConfig("share", null, null).getConfig();
			if (mAppIdConfig.has("wechat_appKey") && mAppIdConfig.optString("wechat_appKey").length() > 0){
				WX_APPID = mAppIdConfig.optString("wechat_appKey");
			} else {
				// Without a key no API is created, so api stays null and onNewIntent ignores later
				// intents.
				return;
			}
			
	        //通过WXAPIFactory工厂，获取IWXAPI的实例
	        if (api == null) {
	        	api = WXAPIFactory.createWXAPI(this, WX_APPID, false);
		        //处理微信传入的Intent
		        api.handleIntent(getIntent(), this);
	        }
		} catch (Exception e) {
			// Any exception from reading the config or creating the API is only printed, and api
			// may then remain null.
			e.printStackTrace();
		}
	}
	
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// setIntent makes getIntent() return the newest intent instead of the one the activity
		// started with.
		setIntent(intent);
        if(api != null){
            api.handleIntent(intent, this);
        }
	}
	

    public void onReq(BaseReq req) {
    	
    }

    public void onResp(BaseResp resp) {
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:	
				// Type 1 marks an auth response, so the cast to SendAuth.Resp yields the login
				// code.
				if (resp.getType() == 1) {//登录流程
					String code = ((SendAuth.Resp)resp).code;
					try{
						// The class is looked up by name at runtime and its method is invoked with
						// a null target, i.e. as a static method. If the class is absent, the code
						// is dropped silently; other reflection errors are printed.
						Class<?> cls =  Class.forName("com.wellebex.sharegmu.login.WeiXinLogin");
						Method method = cls.getMethod("callBackFromWXEntryActivity", String.class);
						method.invoke(null, code);
					}catch (ClassNotFoundException e) {
						
					} catch (NoSuchMethodException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
					// Leaves the switch early, so a login shows no share toast.
					break;
				}else {
					showToast(getApplicationContext(), "分享成功");
				}
				break;
			case BaseResp.ErrCode.ERR_COMM:
				showToast(getApplicationContext(), "分享失败");
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:	
				showToast(getApplicationContext(), "操作取消");
				break;	
			case BaseResp.ErrCode.ERR_AUTH_DENIED:	
				showToast(getApplicationContext(), "权限阻止");
				break;	
			case BaseResp.ErrCode.ERR_SENT_FAILED:	
				showToast(getApplicationContext(), "发送失败");
				break;	
			case BaseResp.ErrCode.ERR_UNSUPPORT:	
				showToast(getApplicationContext(), "暂不支持");
				break;	
			// Other codes show no toast but still reach finish().
			default:
				break;
		}
		finish();
    }
    
	public static void showToast(Context context, String text){
		Toast mToast = Toast.makeText(context, text, 0);
		mToast.setGravity(Gravity.CENTER, 0, 20);
		mToast.show();
	}
}
