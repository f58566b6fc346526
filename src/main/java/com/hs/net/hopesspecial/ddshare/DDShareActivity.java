/*
 * Receives DingTalk share results. onCreate builds the share API and hands it the launching
 * intent, with this activity as the handler whose onReq and onResp receive the outcome. onResp
 * turns the result code into a short centered toast, then closes the activity.
 */
package com.hs.net.hopesspecial.ddshare;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Toast;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDAPIEventHandler;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;

public class DDShareActivity extends Activity implements IDDAPIEventHandler {

	//IDDAPIEventHandler 钉钉的回调接口
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The API is created with a null app id and handles only the intent that started this
		// activity.
		final IDDShareApi api = DDShareApiFactory.createDDShareApi(this,null);
        api.handleIntent(getIntent(), this);
	}
	
	@Override
	public void onReq(BaseReq baseReq) {
		
	}

	@Override
	public void onResp(BaseResp baseResp) {
		// Codes outside -5..0 show no toast, but finish still runs, so every response closes the
		// activity.
		switch (baseResp.mErrCode) {
		case -5:
			showToast(getApplicationContext(), "暂不支持");
			break;
		case -4:
			showToast(getApplicationContext(), "权限阻止");
			break;
		case -3:
			showToast(getApplicationContext(), "发送失败");
			break;
		case -2:
			showToast(getApplicationContext(), "操作取消");
			break;
		case -1:
			showToast(getApplicationContext(), "分享失败");
			break;
		case 0:
			showToast(getApplicationContext(), "分享成功");
			break;
		}
		finish();
	}

	public static void showToast(Context context, String text){
		// Duration 0 is Toast.LENGTH_SHORT; the toast is centered with a vertical offset of 20
		// pixels.
		Toast mToast = Toast.makeText(context, text, 0);
		mToast.setGravity(Gravity.CENTER, 0, 20);
		mToast.show();
	}
}
