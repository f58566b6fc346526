package com.wellebex.webgmu;

import android.text.TextUtils;

import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.h5update.H5ResourceUpdateSessionManager;
import com.wellebex.hybrid.manager.PageManager;

import org.apache.cordova.CordovaPlugin;

/**
 * 重写默认的URLOveride逻辑，包括gmu协议和文件下载
 */
public class GmuURLOverridePlugin extends CordovaPlugin {

	@Override
	public boolean onOverrideUrlLoading(final String url)
	{
		boolean result = false;

		//检测是否gmu协议连接
		if (url != null && url.startsWith("gmu://")) {
			GmuManager.getInstance().openGmu(webView.getContext(),
					url);

			result = true;
		} else if ( (url.toLowerCase().endsWith(".pdf"))||(url.toLowerCase().endsWith(".doc"))||(url.toLowerCase().endsWith(".docx"))||(url.toLowerCase().endsWith(".xls"))||(url.toLowerCase().endsWith(".xlsx")))// 文件类型为文档时;
		{
			// When the current page is not a WebGMUFragment the URL is still consumed, but nothing
			// is downloaded.
			if (PageManager.getInstance().getCurrentPage() instanceof WebGMUFragment)
			{
				((WebGMUFragment)PageManager.getInstance().getCurrentPage()).donwloadFile(url);
			}
			result = true;// 已经处理，不在进一步处理基类内的方法
		} else if (!url.startsWith("http") && !url.startsWith("gap")	&& !url.startsWith("file")) {

			if (PageManager.getInstance().getCurrentPage() instanceof WebGMUFragment)
			((WebGMUFragment)PageManager.getInstance().getCurrentPage()).loadOtherScheme(url);

			result = true;
		} else {
			//检测是否为 H5 资源更新内容，如果是则开始检测是否需要进行更新操作，不拦截该uri；
			String widgetID = H5ResourceUpdateSessionManager.getInstance().getWidgetIDFromMatchedURI(url, H5ResourceUpdateSessionManager.urlMatchedHostString);

			if (!TextUtils.isEmpty(widgetID)) {
				// 查找本地文件中匹配的H5资源
				String localURL = H5ResourceUpdateSessionManager.getInstance().getMatchedUrlFromLoaclFiles(widgetID, url);

				// Both branches start the same update task; either way result stays false and the
				// WebView loads the URL itself.
				if (!TextUtils.isEmpty(localURL)) {
					//本地已有匹配的资源，开始资源更新检测
					H5ResourceUpdateSessionManager.getInstance().startH5ResourceUpdateTask(widgetID);

				} else {
					//当前没有，则资源内容不进行任何跳转，当做普通资源进行处理
					//开始进行页面更新，而且不拦截，继续访问页面，也就是用原内容加载。
					H5ResourceUpdateSessionManager.getInstance().startH5ResourceUpdateTask(widgetID);

				}
			}
		}

		return result;
	}
}
