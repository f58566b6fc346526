/*
 * Checks a remote manifest against local file hashes, then downloads a partial or full zip of web
 * files and unpacks it into the app's files/data directory. check() requests the manifest. The
 * response arrives through mHsCheckUpdateListener, is checked against Content-Length, and is
 * passed to mainfestCheck, which fills updateList and deleteList and reports through the listener.
 * update() or fullUpdate() then requests the zip; in phase 2 the same callback unpacks it and
 * promotes the temporary manifest to the local one. mActiveStatue, fullUpdate and the lists are
 * shared state, so check() must run before update() for an incremental update to send the right
 * file list.
 */
package com.wellebex.hybrid.update;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.wellebex.hybrid.manager.AssetsManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.w3c.dom.Node;

/**
 * 远程更新, 异步处理数据
 */
public class UpdateAndCheckService{
	
	private static final String TAG = UpdateAndCheckService.class.getName();
	
	/** 默认的hybrid存放的www目录*/
	private static final String DEFAULTWWWPATH = "www/";

	/** 本地文件最新的natfest文件的名称*/
	private static final String LOCALMANIFESTNAME = "localManifest.xml";
	/** 获取服务器natfest文件时，临时存放这个文件，更新成功之后，重命名这个文件*/
	private static final String LOCALTEMPMANIFEST = "tempManifest.xml";
	
	/** www目录*/
	private String mWebFolderPath = DEFAULTWWWPATH;
	/** 当前的版本号*/
	private String mCurrentFileVersion = "1.0.1";

	/** 当前文件大小*/
	private int mCurrentFileSize;
	/** 更新文件的总大小*/
	private int mTotalFileSize;
	
	/** 获取manifest文件的url*/
	private String mManifestURL;
	/** 获取整包更新文件的url*/
	private String mFullPacketURL;
	/** 获取更新文件的url*/
	private String mUpdateURL;
	/**
	 * Context from which every path helper takes getFilesDir(); it is also handed to the network
	 * client.
	 */
	private Context mContent;
	
	/**
	 * Number of automatic re-sends of check() after a request error in the check phase. It is
	 * decremented on each retry and only setRetryTime restores it, so with the default of 2 at
	 * most two retries happen until it is reset.
	 */
	private int mRetryTime = 2;
	private int mTimeoutInterval = 30000;

	/**
	 * One network client shared by every request; check, update and fullUpdate each register
	 * mHsNetConnectListner on it before sending.
	 */
	private HsNetClient mConnection;
	/**
	 * Set by cacheFilePath() to the files/local directory without a trailing slash, which is why
	 * manifest paths add "/" before the file name.
	 */
	private String mCacheFilePath;
	private String mPackageWWWPath;
	
	private HsFileTool mFileTool;
	/** 当前的状态 1代表检测，2代表更新*/
	private int mActiveStatue = 1;
	/** 需要更新的文件集合*/
	private ArrayList<String> updateList;
	/** 删除文件的集合*/
	private ArrayList<String> deleteList;
	/** 本地的文件字典*/
	private HashMap<String, Object> localFileDict;
	/** 是否需要进行整包更新*/
	private boolean needFullUpadate = false;
	/** 是否需要进行全量更新*/
	public boolean fullUpdate = false;
	/** 是否保留旧的文件*/
	private boolean keeptOldFiles = true;
	
	/**
	 * Receives every outcome: errors, progress and success. Results of the check that mean "update
	 * needed" also arrive through onError, with codes 8193 or 8194, so a listener must read the
	 * code to tell them from failures.
	 */
	private HsCheckUpdateServiceListener mCallHsRequestListener;
	
	public UpdateAndCheckService(Context content, String fristDataPath, HsCheckUpdateServiceListener hsRequestListener){
		
		mContent = content;
		this.mCallHsRequestListener = hsRequestListener;
		
		// 开始异步处理
		mConnection = new HsNetClient(mContent, new HsNetClientConfig());
		// The client is started, and cacheFilePath() sets mCacheFilePath, before any request
		// exists, so response handlers can build manifest paths from it.
		mConnection.start();
		
		// 存储localfile的filefolder
		cacheFilePath();
		
		mFileTool = new HsFileTool();
		
	}
	
	/**
	 * 缓存文件的目录，存储的是localfile
	 * @return
	 */
	public String cacheFilePath(){
		
		// Builds ".../files/local/"; wrapping it in File drops the trailing slash, so both the
		// stored value and the returned value are ".../files/local".
		String cachePath = mContent.getApplicationContext().getFilesDir().getAbsoluteFile() + "/local/";
		File cachePathFile = new File(cachePath);
		mCacheFilePath = cachePathFile.getPath();
		
		return cachePathFile.getPath();
		
	}
	
	/**
	 * 获取cache的www目录
	 * @return
	 */
	public String cacheWWWPath() {
		
		// An empty folder name falls back to "www/", so with the default the result is
		// ".../files/data/www/", ending in a slash.
		if (TextUtils.isEmpty(mWebFolderPath)) {
			mWebFolderPath = "www/";
		}
		String cachePath = mContent.getApplicationContext().getFilesDir().getAbsoluteFile() + "/data/";
		return cachePath + mWebFolderPath;
	}
	
	/**
	 * 获取到package的www目录
	 * @return
	 */
	public String pagageWWWPath(){
		
		// Removing "www/" from the cache www path leaves ".../files/data/", the directory
		// copyAssetsFile fills; md5Check resolves manifest localpath values against this same
		// base.
		if (TextUtils.isEmpty(mWebFolderPath)) {
			mWebFolderPath = "www/";
		}
		// 包内的www由copyAssetsFile拷到files/data/下
		return cacheWWWPath().replace(DEFAULTWWWPATH, "");
		
	}

	/**
	 * 获取更新包的存放的路径
	 * @return
	 */
	public String webTempFilePath(){
		
		// Temporary download directory ".../files/data/temp" (File drops the trailing slash),
		// where zips are written before they are unpacked.
		String cachePath = mContent.getApplicationContext().getFilesDir().getAbsoluteFile() + "/data/" + "temp/";
		File cachePathFile = new File(cachePath);
		return cachePathFile.getPath();
		
	}
	
	
	/**
	 * 判断缓存是否存在
	 * @return
	 */
	public boolean isCacheExist(){
		
		// Reports only whether the files/local directory exists, not whether it holds a manifest.
		String cachePath = mContent.getApplicationContext().getFilesDir().getAbsoluteFile() + "/local/";
		File file = new File(cachePath);
		return file.exists();
		
	}

	/**
	 * 设置manifest的url
	 * @param manifestURL
	 */
	public void setMainfestURL(String manifestURL){
		this.mManifestURL = manifestURL;
	}
	
	/**
	 * 获取mainfest的url
	 * @return
	 */
	public String getManifestURL(){
		return mManifestURL;
	}
	
	/**
	 * 设置更新的url
	 * @param updateURL
	 */
	public void setUpdateURL(String updateURL){
		this.mUpdateURL = updateURL;
	}
	
	/**
	 * 获取更新的url
	 * @return
	 */
	public String getUpdateURL(){
		return mUpdateURL;
	}
	
	/**
	 * 设置整包更新的url
	 * @param fullUpdateURL
	 */
	public void setFullUpdateURL(String fullUpdateURL){
		this.mFullPacketURL = fullUpdateURL;
	}
	
	/**
	 * 获取整包更新的url
	 * @return
	 */
	public String getFullPacketURL(){
		return mFullPacketURL;
	}
	
	/**
	 * 获取重试的次数
	 * @return
	 */
	public int getRetryTime() {
		return mRetryTime;
	}
	
	/**
	 * 设置重试次数
	 * @param retryTime
	 */
	public void setRetryTime(int retryTime) {
		this.mRetryTime = retryTime;
	}
	
	/**
	 * 获取超时的时间
	 * @return
	 */
	public int getTimeoutInterval() {
		return mTimeoutInterval;
	}
	
	/**
	 * 设置超时的时间
	 * @param timeoutInterval
	 */
	public void setTimeoutInterval(int timeoutInterval) {
		this.mTimeoutInterval = timeoutInterval;
	}
	
	/**
	 * 获取文件的总大小
	 * @return
	 */
	public int getTotalFileSize(){
		return mTotalFileSize;
	}
	
	/**
	 * 获取版本号
	 * @return
	 */
	public String getCurrentFileVersion() {
		return mCurrentFileVersion;
	}
	
	/**
	 * 检测方法：通过mainfest来检测
	 */
	public void check(){
		
		// A null or empty manifest URL is reported as code 4097 without touching the network.
		if(TextUtils.isEmpty(mManifestURL)){
			
			HsCheckUpdateException e = new HsCheckUpdateException();
			e.setCode(4097);
			Log.d(TAG, "check参数检查出错!");
			mCallHsRequestListener.onError(e);
			
		}else{
			
			HsRequest req = new HsRequest(mManifestURL);
			req.method = 1;
			// 设置网络层的handler
			req.addListener(mHsCheckUpdateListener);
			mConnection.addListener(mHsNetConnectListner);
			mConnection.sendPacket(req);
			
			// The collections are replaced on every check so results from an earlier manifest do
			// not carry over; mainfestCheck fills them, and update() reads updateList.
			localFileDict = new HashMap<String, Object>();
			updateList = new ArrayList<String>();
			deleteList = new ArrayList<String>();
			
		}
		
	}

	/**
	 * Paths sent as the incremental-update request body; rebuilt on each update().
	 */
	private JSONArray jsonArray;

	/**
	 * 更新方法：
	 */
	public void update(){
		
		// The phase is switched before validation, so a network error afterwards is reported with
		// the update-phase code 12290.
		mActiveStatue = 2;
		
		// 如果整包更新的url为空的时候做处理
		if(mFullPacketURL == null){
			// Each URL falls back to the other, so setting one is enough; the error below fires
			// only when both are null, and empty strings pass because only null is tested.
			mFullPacketURL = mUpdateURL;
		}
		
		// 如果更新的url为空的时候做处理
		if(mUpdateURL == null){
			mUpdateURL = mFullPacketURL;
		}
		
		if(mUpdateURL == null && mFullPacketURL == null){
			
			HsCheckUpdateException e = new HsCheckUpdateException();
			e.setCode(4098);
			Log.d(TAG, "update参数检查出错!");
			mCallHsRequestListener.onError(e);
			return;
		}
		
		// fullUpdate or needFullUpadate selects the whole-package branch; otherwise only the files
		// in updateList, filled by the last check(), are requested.
		if(!fullUpdate && !needFullUpadate){
			// 增量更新
			HsRequest req = new HsRequest(mUpdateURL);
			req.method = 1;
			// 数组
			jsonArray = new JSONArray();
			
			// updateList is null after updatedSuccess() or if check() never ran; an empty array is
			// then built and no body is attached.
			if(updateList != null){
			for (int i = 0; i < updateList.size(); i++) {
				jsonArray.put(updateList.get(i));
			}
			}

			Log.v(TAG, jsonArray.toString());
			
			req.headers.put("Content-Type", "application/x-www-form-urlencoded");
			
			// 修改json序列化
			String params = jsonArray.toString().replace("\\/", "/");
			
			// The JSON serializer escapes '/' as "\/" and the replacement above undoes it, e.g.
			// ["js\/a.js"] becomes ["js/a.js"]; the body param is added only when at least one
			// path is queued.
			if(jsonArray.length() > 0){
				req.params.put("body", params);
			}
			
			req.addListener(mHsCheckUpdateListener);
			mConnection.addListener(mHsNetConnectListner);
			mConnection.sendPacket(req);
			
		}else { // 整包更新
			
			// Full-package request: it carries no file list, and the server response is the whole
			// zip.
			HsRequest req = new HsRequest(mFullPacketURL);
			req.method = 1;
			req.removeListener(mHsCheckUpdateListener);
			req.addListener(mHsCheckUpdateListener);
			mConnection.addListener(mHsNetConnectListner);
			mConnection.sendPacket(req);
			
		}
		
	}
	
	/**
	 * 拷贝核心文件到cache
	 */
	public void copyCoreFiles(){
		
		// Copies hybrid-API.js from ".../files/data/" to ".../files/local/", deleting any existing
		// copy first.
		String coreFilePath = pagageWWWPath() + "hybrid-API.js";
		String cacheFilePath = cacheFilePath() + "/hybrid-API.js";
		
		mFileTool.delFile(cacheFilePath);
		mFileTool.copy(coreFilePath, cacheFilePath);
		
	}
	
	/**
	 * 拷贝pacakge包到缓存
	 */
	public void copyPackageFiles(){
		
		// 如果本地有localfile，先删除，然后拷贝到cache里面
		String cacheFilePath = cacheFilePath();
		
		// An existing files/local folder is passed to delFolder first, then ".../files/data/" is
		// copied into files/local.
		if(isCacheExist()){
			mFileTool.delFolder(cacheFilePath);
		}
		
		// 将pacage里面的内容拷贝到cache中
		String packagePath = pagageWWWPath();
		String cachePath = cacheFilePath();
		
		mFileTool.copy(packagePath, cachePath);
		
	}
	
	/**
	 * 拷贝assets文件
	 * @param context
	 */
	public void copyAssetsFile(Context context) {
		// Copies the "www" asset tree into ".../files/data/", the base that pagageWWWPath() and
		// md5Check use; any exception is reported as code 16388 through copyAssetsFileError.
		File rootFile = new File(context.getApplicationContext().getFilesDir().getAbsoluteFile() + "/data/");// 复制位置 
		try {
			AssetsManager.copyAssetFiles(context.getAssets(), "www", rootFile.getAbsolutePath());
		} catch (Exception e) {
			copyAssetsFileError();
			e.printStackTrace();
		}
	}
	
	private void copyAssetsFileError(){
	
		HsCheckUpdateException e = new HsCheckUpdateException();
		e.setCode(16388);
		e.setDes("拷贝Assets文件失败!");
		Log.d(TAG, "拷贝Assets文件失败!");
		mCallHsRequestListener.onError(e);
		
	}
	
	/**
	 * 整包更新
	 */
	public void fullUpdate(){
		// Unlike update(), only a missing full-package URL falls back to mUpdateURL, and
		// TextUtils.isEmpty also rejects an empty string. The phase becomes 2 only after
		// validation passes.
		if(this.mFullPacketURL == null){
			this.mFullPacketURL = this.mUpdateURL;
		}
		if(TextUtils.isEmpty(mFullPacketURL)){
			HsCheckUpdateException e = new HsCheckUpdateException();
			e.setCode(4098);
			Log.d(TAG, "update参数检查出错!");
			mCallHsRequestListener.onError(e);
			return;
		}
		mActiveStatue = 2;
		HsRequest req = new HsRequest(mFullPacketURL);
		req.method = 1;
		req.addListener(mHsCheckUpdateListener);
		mConnection.addListener(mHsNetConnectListner);
		mConnection.sendPacket(req);
	}
	
	/**
	 * 删除临时文件，将当前文件更名
	 */
	public void updatedSuccess(){
		
		// Promotes the manifest saved by mainfestCheck: localManifest.xml is deleted and
		// tempManifest.xml moved to its name, so the next check compares against what was just
		// installed. Clearing the lists means a later incremental update() without a new check
		// sends no body.
		String currentFilePath = mCacheFilePath + "/" + LOCALMANIFESTNAME;
		String updateFilePath = mCacheFilePath + "/" + LOCALTEMPMANIFEST;
		
		mFileTool.delFile(currentFilePath);
		mFileTool.moveFile(updateFilePath, currentFilePath);
		updateList = null;
		deleteList = null;
		
	}
	
	/**
	 * 移除缓存，全量更新
	 * @param data
	 */
	private void removeCacheAndUpdateFull(byte[] data){
		
		// The temp directory is emptied and recreated, the zip is written to temp/tempzip.zip and
		// unpacked over ".../files/data/", the manifest is promoted, and the temp files are
		// deleted.
		String tempFilePath = webTempFilePath();
		mFileTool.delAllFile(tempFilePath);
		mFileTool.createFileFolder(tempFilePath);
		
		// temp
		String zipPath = tempFilePath + "/tempzip.zip";
		// CACHE路径,cacheWWWPath存储当前的路径
		String unZipPath = cacheWWWPath().replace(DEFAULTWWWPATH, "");
		// 写入文件
		mFileTool.writeToFile(data, zipPath);
		
		// 将zip解压到相应的目录
		mFileTool.unZipFiles(zipPath, unZipPath);
		updatedSuccess();
		
		// 删除更新文件
		mFileTool.delFile(zipPath);
		mFileTool.delFolder(tempFilePath);
		
	}
	
	/**
	 * 将获取到的更新信息解压到缓存文件,差分更新
	 */
	private void directlyUnzipToCache(byte[] data){
		
		// Same steps as removeCacheAndUpdateFull, except the temp directory is not emptied first,
		// and paths in deleteList are removed under the www cache path when keeptOldFiles is
		// false; it starts as true.
		String tempFilePath = webTempFilePath();
		mFileTool.createFileFolder(tempFilePath);
		
		// temp
		String zipPath = tempFilePath + "/tempzip.zip";
		// CACHE路径,cacheWWWPath存储当前的路径
		String unZipPath = cacheWWWPath().replace(DEFAULTWWWPATH, "");
		// 写入文件
		mFileTool.writeToFile(data, zipPath);
		
		// 将zip解压到相应的目录
		mFileTool.unZipFiles(zipPath, unZipPath);

		// 将不需要的文件删除掉
		if(!keeptOldFiles){
			
			String cacheWW = cacheWWWPath();
			
			// deleteList holds local manifest paths no server entry matched; it exists only after
			// a check(), since updatedSuccess() nulls it.
			for (String path : deleteList) {
				String removePath = cacheWW + "/" + path;
				mFileTool.delFile(removePath);
			}
			
		}
		
		updatedSuccess();
		
		// 删除更新文件
		mFileTool.delFile(zipPath);
		mFileTool.delFolder(tempFilePath);
	}
	
	/**
	 * 当网络错误的时候，mActiveStatue是用来判断当前网络请求的错误归属,默认走的是检查的通道
	 * 1: 检查的阶段
	 * 2: 更新的阶段
	 */
	private HsNetClientListener mHsNetConnectListner = new HsNetClientListener() {

		@Override
		public void onChanged(int eventName, Object object) {
		}

		@Override
		public void onChanged(int eventName) {
			
			HsCheckUpdateException e = new HsCheckUpdateException();
			// Only phases 1 and 2 report. The code tells the caller which request failed: 12289
			// for the check, 12290 for the update. The onChanged variant that takes an object does
			// nothing.
			if(mActiveStatue == 1){
				
				e.setCode(12289);
				Log.d(TAG, "检查阶段发生网络错误!");
				mCallHsRequestListener.onError(e);
				
			}else if(mActiveStatue == 2){
				
				e.setCode(12290);
				Log.d(TAG, "更新阶段发生网络错误!");
				mCallHsRequestListener.onError(e);
				
			}
			
		}
	};

	/**
	 * Attached to every request; each callback goes to a protected method, so its handling depends
	 * on mActiveStatue when the response arrives.
	 */
	private HsRequestListener mHsCheckUpdateListener = new HsRequestListener() {
		
		@Override
		public void onError(Object msg) {
			
			hsCheckUpdateListenerOnError(msg);
			
		}
		
		@Override
		public void onData(byte[] data) {
			
 			hsCheckUpdateListenerOnData(data);
			
		}
		
		@Override
		public void onProgress(long uploaded, long total) {
			
			hsCheckUpdateListenerOnProgress(uploaded, total);
			
		}
		
		@Override
		public void onHeaderData(Header[] header) {
			// Records Content-Length as the expected body size. Only the first matching header is
			// used, and the name match is case-sensitive. Without the header, mTotalFileSize keeps
			// its previous value, which is 0 before any header.
			for (int k = 0; k < header.length; k++) {
				Header headers = header[k];
				if (headers.getName().equals("Content-Length")) {
					String contentlength = headers.getValue();
					mTotalFileSize = Integer.parseInt(contentlength);
					break;
				}
			}
		}
	};
	
	/**
	 * Every request error is reported with an exception that carries no code. Only in the check
	 * phase is check() re-sent, and only while mRetryTime is positive before it is decremented:
	 * starting from 2, retries happen at 2 and 1, leaving 0.
	 */
	protected void hsCheckUpdateListenerOnError(Object msg) {
		Log.d(TAG, msg.toString());
		HsCheckUpdateException e = new HsCheckUpdateException();
		mCallHsRequestListener.onError(e);

		if (mActiveStatue == 1 && mRetryTime-- > 0) {
			this.check();
		}
	}

	/**
	 * The body length must equal the Content-Length recorded in onHeaderData. For example, a
	 * header of 2048 with a 2048-byte body passes, while a 2000-byte body fails with 16385 in the
	 * check phase or 16387 in the update phase.
	 */
	protected void hsCheckUpdateListenerOnData(byte[] data) {
		HsCheckUpdateException e = new HsCheckUpdateException();
		if(mActiveStatue == 1){
			
			mCurrentFileSize = data.length;
			if (mTotalFileSize < 0) {
				e.setCode(12289);
				Log.d(TAG, "检查阶段发生网络错误!");
				mCallHsRequestListener.onError(e);
			} else if (mTotalFileSize != mCurrentFileSize) {
				e.setCode(16385);
				Log.d(TAG, "Manifest文件大小不匹配!");
				mCallHsRequestListener.onError(e);
			} else {
				// 验证manifest文件，最外层是uncheck或者check，最里层是file节点
				mainfestCheck(data);
			}
			
		} else if(mActiveStatue == 2){
			
			mCurrentFileSize = data.length;
			if (mTotalFileSize < 0) {
				
				e.setCode(12290);
				Log.d(TAG, "更新阶段发生网络错误!");
				mCallHsRequestListener.onError(e);
				
			} else if (mTotalFileSize != mCurrentFileSize) {
				
				e.setCode(16387);
				Log.d(TAG, "解压文件错误!");
				mCallHsRequestListener.onError(e);
				
			} else if (fullUpdate || needFullUpadate) {
				// 全量更新
				removeCacheAndUpdateFull(data);
				// The same fullUpdate/needFullUpadate test as in update() decides how the zip is
				// applied, so both calls must see the same flag values.
				mCallHsRequestListener.onSuccess("更新成功!");
				
			} else {
				directlyUnzipToCache(data);
				mCallHsRequestListener.onSuccess("更新成功!");
			}
			
		}
	}

	protected void hsCheckUpdateListenerOnProgress(long uploaded, long total) {
		mCallHsRequestListener.onProgress(uploaded, total);
	}

	/* -----------------------------------------
	 * 			    解析 manifest
	 * -----------------------------------------*/
	
	/***
	 * 解析manifest文件,处理两种：
		&lt;uncheck&gt; 文件列表 &lt;/uncheck&gt;
		&lt;check&gt; 文件列表 &lt;/check&gt;
	 * 根据客户端本地的配置文件，与manifest文件去做对应的验证
	 */
	private void mainfestCheck(byte[] data) {
	
		// One exception object is reused for whichever result ends the check.
		HsCheckUpdateException e = new HsCheckUpdateException();
		
		// 将数据写入到本地化文件，更新成功之后将tempmanifest -> localmanifest
		String tempLocalManifestPath = mCacheFilePath + "/" + LOCALTEMPMANIFEST;
		
		// The server manifest is saved as tempManifest.xml first, so updatedSuccess() can install
		// it once an update succeeds.
		mFileTool.writeToFile(data, tempLocalManifestPath);
		
		// 解析xml文件，找出来check，uncheck
		HsXmlNode hsXmlNode = new HsXmlNode();
		
		// 获取到最外层的节点
		HashMap<String, ArrayList<Node>> mainfestNodeListMap = hsXmlNode.parserFile(data);
		// uncheck和check都是每一个节点下的文件元素的集合
		ArrayList<Node> s_unCheckNodeList = mainfestNodeListMap.get("uncheck");
		// "uncheck" entries are compared with the hashes recorded in the local manifest; "check"
		// entries are compared with MD5s computed from the files on disk. A missing list counts as
		// zero files.
		ArrayList<Node> s_checkNodeList = mainfestNodeListMap.get("check");
		
		int s_unCheckFiles = 0;
		int s_checkFiles = 0;
		
		if(s_unCheckNodeList != null){
			s_unCheckFiles = s_unCheckNodeList.size();
		}
		if(s_checkNodeList != null){
			s_checkFiles = s_checkNodeList.size();
		}
		
		// 服务器的uncheck中存在文件时，读取本地manifest生成文件字典
		if(s_unCheckFiles > 0){
			// 获取到文件路径
			String localFilePath = mCacheFilePath + "/" + LOCALMANIFESTNAME;;
			// 检查当前文件是否存在
			File localFile = new File(localFilePath);
			// localManifest.xml is read only when the server lists uncheck files. If it is
			// missing, fullUpdate is set and parsing goes on with a null stream.
			InputStream iuputStream = null;
			try {
				iuputStream = new FileInputStream(localFile);
			} catch (FileNotFoundException fileNotFundEx) {
				fullUpdate = true;
				fileNotFundEx.printStackTrace();
			}
			
			HashMap<String, ArrayList<Node>> localMinfestNodeListMap = hsXmlNode.parserFile(iuputStream);
			// uncheck和check都是每一个节点下的文件元素的集合
			ArrayList<Node> l_checkNodeList = localMinfestNodeListMap.get("check");
			ArrayList<Node> l_unCheckNodeList = localMinfestNodeListMap.get("uncheck");
			
			// 遍历一遍，生成localCheckFileDict
			if(l_checkNodeList != null){
				// Both local lists are merged into one dictionary keyed by localpath; a path found
				// in both keeps its uncheck node, because that list is added last.
				for (Node node : l_checkNodeList) {
					String localpath = node.getAttributes().getNamedItem("localpath").getNodeValue();
					localFileDict.put(localpath, node);
				}
			}
			
			if(l_unCheckNodeList != null){
				for (Node node : l_unCheckNodeList) {
					String localpath = node.getAttributes().getNamedItem("localpath").getNodeValue();
					localFileDict.put(localpath, node);
				}
			}
			
		}
		
		// check() creates localFileDict, so this is the normal branch; the else branch compares
		// uncheck files against MD5s from disk instead.
		if(localFileDict != null){
			
			if(s_unCheckNodeList != null){
				// 进行文件逐一比对
				for (Node node : s_unCheckNodeList) {
					String serverFilepath = node.getAttributes().getNamedItem("localpath").getNodeValue();
					String serverFileHash = node.getAttributes().getNamedItem("hash").getNodeValue();
					
					// Hashes are parsed as hexadecimal BigIntegers, so "0aF1" and "AF1" compare
					// equal: case and leading zeros do not matter. A non-hex value throws
					// NumberFormatException.
					BigInteger s_hashBi = new BigInteger(serverFileHash,16);
					
					Node localFileNode = (Node) localFileDict.get(serverFilepath);
					
					// 如果集合中没有找到元素，那么进行更新
					if(localFileNode == null){
						// A server path absent from the local manifest forces a full update, but
						// the loop goes on, so changed files found later still land in updateList.
						fullUpdate = true;
						continue;
					}else{
						String l_FileHash = localFileNode.getAttributes().getNamedItem("hash").getNodeValue();
						BigInteger l_hashBi = new BigInteger(l_FileHash,16);
						// 对比MD5,如果相同,则不更新
						// 删除已经比对的文件
						localFileDict.remove(serverFilepath);
						
						if(!l_hashBi.equals(s_hashBi)){
							updateList.add(serverFilepath);
							// Once fullUpdate is set, the first changed file ends the comparison,
							// which is enough to produce the 8193 result below.
							if(fullUpdate)break;
						}
					}
				}
			}
			
		}else {
			// 没有本地文件字典时，直接校验本地文件的hash
			if(s_unCheckNodeList != null){
				unCheckHashOfFiles(s_unCheckNodeList);
			}
		}

		// 8193 means a full update is needed and changed files were found. For example, if a.js
		// has a new hash and b.js is unknown locally, then fullUpdate is true and updateList is
		// [a.js], whichever comes first.
		if(fullUpdate && updateList.size() >0){
			// 中断所有操作，全量更新
			localFileDict = null;
			e.setCode(8193);
			Log.d(TAG, "文件检查不通过，已终止!");
			mCallHsRequestListener.onError(e);
		}else {
			
			// A manifest with neither check nor uncheck lists falls back to its "file" nodes,
			// which are then compared with the files on disk.
			if(s_checkFiles == 0 && s_unCheckFiles == 0){
				s_checkNodeList = mainfestNodeListMap.get("file");
			}
			unCheckHashOfFiles(s_checkNodeList);
			// 将本地文件列表中没有比对过的文件，加入删除列表
			
			if(localFileDict != null){
				
				// Entries left in the dictionary were matched by no server path, so they are
				// queued for deletion in directlyUnzipToCache.
				for (Map.Entry<String, Object> entry : localFileDict.entrySet()) {
					String localPath = entry.getKey();
					deleteList.add(localPath);
				}
				
			}
			
			// The dictionary is dropped after use, so a new check() is needed to rebuild it.
			localFileDict = null;
			// 判断是否需要更新
			if(updateList.size() > 0){
				// 中断所有操作，差分更新
				e.setCode(8194);
				// 8194 means some files differ and update() can fetch just updateList; fullUpdate
				// alone is reported as onError carrying only a description, and onSuccess means
				// nothing needs updating.
				Log.d(TAG, "检查全部文件，有文件不通过!");
				mCallHsRequestListener.onError(e);
			} else if (fullUpdate){
				Log.d(TAG, "更新内容!");
				e.setDes("更新内容!");
				mCallHsRequestListener.onError(e);
			} else {
				// CACHE路径存在，并验证通过
				Log.d(TAG, "无更新内容!");
				e.setDes("无更新内容!");
				mCallHsRequestListener.onSuccess("无更新内容!");
			}
		}
		
	}
	
	/**
	 * 解析集合里面每一个文件的hash，看是否需要更新
	 * @param uncheckNodeLists
	 */
	public void unCheckHashOfFiles(ArrayList<Node> uncheckNodeLists){
		// For each node, the MD5 of the file at ".../files/data/" plus localpath is compared with
		// the server hash. The path is removed from localFileDict so it is not marked for
		// deletion; a mismatch adds it to updateList and stops early once fullUpdate is set.
		if(uncheckNodeLists != null){
			// 进行文件逐一比对
			for (Node node : uncheckNodeLists) {
				String serverFilepath = node.getAttributes().getNamedItem("localpath").getNodeValue();
				String serverFileHash = node.getAttributes().getNamedItem("hash").getNodeValue();
				
				BigInteger l_hashBi = md5Check(serverFilepath);
				BigInteger s_hashBi = new BigInteger(serverFileHash,16);
				
				localFileDict.remove(serverFilepath);
				
				// 对比MD5,如果相同,则不更新
				if(!l_hashBi.equals(s_hashBi)){
					updateList.add(serverFilepath);
					if(fullUpdate){
						break;
					}
				}
			}
		}
	}
	
	/**
	 * 计算本地文件的md5
	 * @param localFilePath
	 * @return 本地的md5
	 */
	private BigInteger md5Check(String localFilePath) {
		
		// 查找到本地：localurl -> localPath
		String filePath = this.cacheWWWPath().replace(DEFAULTWWWPATH, "") + localFilePath;
		
		// For example, localpath "www/index.html" resolves to ".../files/data/www/index.html".
		Log.i("file_path", "path:::" + filePath);
		MessageDigest md5 = null;
		try {
			md5 = MessageDigest.getInstance("MD5");
			// Read errors are only printed, and the digest then covers whatever bytes were read,
			// so a missing file normally fails the comparison and is queued for update.
			FileInputStream fins = new FileInputStream(filePath);
			byte[] buffers = new byte[1024];
			int length = -1;
			while((length = fins.read(buffers,0,buffers.length)) != -1 ){
			    md5.update(buffers,0,length);
			}
			fins.close();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Signum 1 makes the digest a non-negative number, matching how the server's hex hash is
		// parsed.
		BigInteger bigInt = new BigInteger(1,md5.digest());
		
		return bigInt;
		
	}

}
