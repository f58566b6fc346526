/*
 * Fetches an OAuth2 client-credentials access token from the configured token server, then sends
 * authorized GET requests to data servers. Requests run either synchronously through sendGet or on
 * a background task whose JSON result is posted to a caller's Handler. The token, its type and the
 * last authorization string are static fields shared by every caller and task. getToken requests a
 * token only when none is cached, and a 401 response clears the cached token so a later request
 * fetches a new one.
 */
package com.wellebex.quotationbase.datacenter;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.utils.LogUtils;
import com.wellebex.quotationbase.utils.QuoteUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class OpenAPIManager {
	/** 配置项：令牌服务器、行情资讯数据服务器的地址(QuoteUtils.getServerConfig) */
	public static final String SERVER_CONFIG_OAUTH = "quote.openapi.oauth";
	public static final String SERVER_CONFIG_DATA = "quote.openapi.server";
	public static final String AC_PATH_FUND_FLOW = "quote/v1/fundflow";
	/**
	 * Appended directly to the oauth base address in requestToken with no separator inserted, so
	 * the configured base must supply any trailing slash.
	 */
	public static final String AC_SERVER_BASE_OAUTH2_URL = "oauth2/oauth2/token";
	
	private static Context mContext;
	private static String  sToken;
	private static String  sAuthorization;
	private static String  sTokenType;
	private static OpenAPIManager instance;
	/**
	 * Lazily creates the single instance; the context passed on the first call is the one stored
	 * in mContext, and later calls ignore their argument.
	 */
	public static OpenAPIManager getInstance(Context context) {
		if(instance == null) {
			mContext = context;
			instance = new OpenAPIManager();
		}
		return instance;
	}
	
	private OpenAPIManager() {
		
	}
	
	/**
	 * Requests a token synchronously on the calling thread only when the cached one is null or
	 * empty; because requestToken swallows its errors, a failed request leaves this returning null
	 * or empty.
	 */
	public static String getToken(String auth) {
		if (TextUtils.isEmpty(sToken)) {
            requestToken(auth);
        }
        return sToken;
    }
	/**
	 * 首次使用开放平台时，需要向 https 发送 post 请求，请求在 https 返回值中获得 token_type 与 access_token。
	 */
	public static void requestToken(String auth) {
		String urlNameString = String.format("%s%s", QuoteUtils.getServerConfig(SERVER_CONFIG_OAUTH), AC_SERVER_BASE_OAUTH2_URL);
		try {
			URL realUrl = new URL(urlNameString); // 打开和URL之间的连接
			HttpURLConnection connection = (HttpURLConnection) realUrl
					.openConnection();
			connection.setDoInput(true);// 设置可输入
			connection.setDoOutput(true);// 设置该连接是可以输出的
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Authorization", auth);// 设置通用的请求属性
			connection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");// 设置通用的请求属性
			connection.setConnectTimeout(15000);// 15秒连接超时时间
			connection.setReadTimeout(15000);// 15秒读取超时时间
			connection.connect(); // 建立实际的连接
			// The form body identifies the client by the device UUID from AppConfig and is written
			// as raw bytes in the platform default charset.
			String strOut = new String("grant_type=client_credentials&open_id="
					+ AppConfig.getDeviceUUID());// 此处截取到post的报文
			BufferedReader in = null;
			// 获取URLConnection对象对应的输出流，需要发送请求参数
			OutputStream out = connection.getOutputStream();
			DataOutputStream entityWriter = new DataOutputStream(out);
			entityWriter.write(strOut.getBytes()); // 此处将报文写入输出流中
			out.close();
			entityWriter.close();
			// Only a 200 response updates the cached values; any other status or an exception
			// leaves the previous token in place. Only the first response line is parsed, and
			// optString stores an empty string for a missing field, which getToken then treats as
			// no token.
			if (connection.getResponseCode() == 200) { // 连接服务器成功
				in = new BufferedReader(new InputStreamReader(
						connection.getInputStream()));
				String result = in.readLine();
				JSONObject resultObject = new JSONObject(result);
				sTokenType =resultObject.optString("token_type");
				sToken =resultObject.optString("access_token");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 向指定URL发送GET方法的请求
	 * 
	 * @param url
	 *            发送请求的URL
	 * @param param
	 *            请求参数，请求参数应该是 name1=value1&name2=value2 的形式。
	 * @return URL 所代表远程资源的响应结果
	 */
	public static String sendGet(String url, String param,String auth) {
		String result = "";
		BufferedReader in = null;
		try {
			// The parameters are joined with '?' exactly as given, so they must already be
			// URL-encoded; an empty param still leaves a trailing '?'.
			String urlNameString = url + "?" + param;
			LogUtils.d("1", urlNameString);
			URL realUrl = new URL(urlNameString);
			URLConnection connection = realUrl.openConnection();// 打开和URL之间的连接
			connection.setRequestProperty("accept", "*/*");// 设置通用的请求属性
			// Unlike the asynchronous path, this header always uses the Bearer scheme rather than
			// the server-reported token type, and getToken may block here on a token request.
			connection.setRequestProperty("Authorization",String.format("Bearer %s", getToken(auth)));// 设置通用的请求属性
			connection.setConnectTimeout(15000);// 15秒连接超时时间
			connection.setReadTimeout(15000);// 15秒读取超时时间
			connection.connect();// 建立实际的连接
			// Clearing the token only affects later calls; reading the body below then throws,
			// because HttpURLConnection throws for error statuses, so the exception is logged and
			// an empty string is returned.
			if (connection instanceof HttpURLConnection
					&& ((HttpURLConnection) connection).getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
				sToken = null;// 令牌失效，下次请求时重新获取
			}
			Map<String, List<String>> map = connection.getHeaderFields(); // 获取所有响应头字段
			if (map != null) {
				for (String key : map.keySet()) {
					LogUtils.d("1", key + "--->" + map.get(key));
				}
			}
			in = new BufferedReader(new InputStreamReader(
					connection.getInputStream()));// 定义BufferedReader输入流来读取URL的响应
			String line;
			while ((line = in.readLine()) != null) {
				// Lines are concatenated without separators, so line breaks in the response body
				// are dropped.
				result += line;
			}
		} catch (Exception e) {
			LogUtils.d("1", "发送GET请求出现异常！" + e);
			e.printStackTrace();
		} finally {// 使用finally块来关闭输入流
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return result;
	}
	/**
	 * 向指定URL发送GET方法的请求，结果通过 handler 返回
	 * 
	 * @param url
	 *            发送请求的URL
	 */
	public void getDataFromUrl(Handler handler,int msgid,Object userinfo,String url,String auth){
		 // Each call builds a new cached thread pool for its single task, so tasks never queue
		 // behind one another.
		 new OpenAPIAsyncTask(handler,msgid,userinfo,url,auth).executeOnExecutor(Executors.newCachedThreadPool());
	}
	
	/**
	 * Inner non-static class, so each task keeps a reference to the manager instance. Its result
	 * is either the parsed response JSON or an error marker object, and it reaches the caller
	 * inside a QiiDataCenterMessage.
	 */
	public class OpenAPIAsyncTask extends AsyncTask{

		Object mUserInfo;
		Handler mHandler;
		int mMessageId;
		String mUrl;
		public OpenAPIAsyncTask(Handler handler,int msgid,Object userinfo,String url,String auth ){
			mUserInfo = userinfo;
			mHandler = handler;
			mMessageId = msgid;
			mUrl = url;
			// Writes the shared static field rather than a task field. When several tasks are
			// constructed before any of them runs, every token request made by those tasks uses
			// the most recently passed authorization.
			sAuthorization = auth;
		}
		@Override
		protected Object doInBackground(Object[] arg0) {
			JSONObject resultObject = null;
			if (TextUtils.isEmpty(sToken)) {
	            getToken(sAuthorization);
	        }
			
			HttpURLConnection connection = null;
			BufferedReader in = null;
			
			try {
				String urlNameString = mUrl;
				URL realUrl = new URL(urlNameString);
				connection = (HttpURLConnection) realUrl.openConnection();// 打开和URL之间的连接
				connection.setRequestMethod("GET");
				// The header value is the server-reported token type and the token separated by
				// one space, both taken from the shared static fields.
				connection.setRequestProperty("Authorization",String.format("%s %s", sTokenType,sToken));// 设置通用的请求属性
				connection.setConnectTimeout(15000);// 15秒连接超时时间
				connection.setReadTimeout(15000);// 15秒读取超时时间
				connection.connect();// 建立实际的连接
				// Clearing the token only helps the next request; reading the body then throws, so
				// this task returns the network-error object.
				if (connection.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
					sToken = null;// 令牌失效，下次请求时重新获取
				}
				in = new BufferedReader(new InputStreamReader(
						connection.getInputStream()));// 定义BufferedReader输入流来读取URL的响应
				// Only the first line is parsed, and a null line or invalid JSON throws into the
				// catch below.
				String line = in.readLine();
				resultObject = new JSONObject(line);
				
			} catch (Exception e) {
				resultObject = getExceptionResult(resultObject);
				e.printStackTrace();
			} finally {// 使用finally块来关闭输入流
				try {
					if (in != null) {
						in.close();
					}
					if(connection!=null){
						connection.disconnect();
					}
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
			
			return resultObject;
		}
		/**
		 * The argument is ignored and replaced by a new object holding only the
		 * RequestNetworkException key, which receivers can check to detect a failed request.
		 */
		private JSONObject getExceptionResult(JSONObject resultObject ) {
			try {
				resultObject = new JSONObject();
				resultObject.put("RequestNetworkException", "请检查,网络异常");
			} catch (Exception ex) {
					ex.printStackTrace();
				}
			return resultObject;
		}
		
		@Override
		protected void onPostExecute(Object object) {
			super.onPostExecute(object);
			if (mHandler != null ) {
				Message msg = mHandler.obtainMessage();
				QiiDataCenterMessage aQiiDataCenterMessage = new QiiDataCenterMessage();
				aQiiDataCenterMessage.setUserInfo(mUserInfo);
				aQiiDataCenterMessage.setMessageData(object);
				msg.obj = aQiiDataCenterMessage;
				msg.what = mMessageId;
				mHandler.sendMessage(msg);
			}
		}
	}
}
