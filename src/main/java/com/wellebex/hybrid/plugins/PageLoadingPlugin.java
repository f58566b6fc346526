/*
 * Shows a cancellable loading dialog while a page loads, driven by Cordova page messages.
 * onPageStarted replaces any open dialog and onPageFinished dismisses it; spinnerDialog holds the
 * one dialog both steps share.
 */
package com.wellebex.hybrid.plugins;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import org.apache.cordova.CordovaPlugin;

public class PageLoadingPlugin extends CordovaPlugin{
	protected ProgressDialog spinnerDialog = null;

	@Override
	public Object onMessage(String id, Object data) {
		if("onPageStarted".equals(id)){
			if(spinnerDialog != null){
				spinnerDialog.dismiss();
				spinnerDialog = null;
			}
			final Activity aActivity = cordova.getActivity();
			if(!aActivity.isFinishing()){
				aActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Checking isFinishing again inside the Runnable keeps the dialog off an
						// activity that began closing after the post.
						if(!aActivity.isFinishing()){
							spinnerDialog = ProgressDialog.show(aActivity, "", "页面加载中，请稍候...", true, true,new DialogInterface.OnCancelListener(){
								public void onCancel(DialogInterface dialog) {
									spinnerDialog.dismiss();
									spinnerDialog = null;
								}
							});
						}
					}
				});
			}
		}else if("onPageFinished".equals(id) && spinnerDialog != null){
			spinnerDialog.dismiss();
			spinnerDialog = null;
		}
		return null;

	}
}
