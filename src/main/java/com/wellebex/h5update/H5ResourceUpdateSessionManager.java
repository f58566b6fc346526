/*
 * Keeps update sessions for H5 widgets in a static map keyed by widget ID, shared through the
 * single instance from getInstance, together with a static list of widget IDs that must not be
 * updated. verifyURLMatch asks a registered session to map a URL to local resources; with no
 * session and no network it scans the widget's files under the app's files directory instead, and
 * otherwise returns an empty string. startH5ResourceUpdateTask creates a session on a new looper
 * thread unless the widget already has a session or is blocked, or the device is offline.
 */
package com.wellebex.h5update;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.TextUtils;

import com.wellebex.gmubase.utils.LogUtils;
import com.wellebex.hybrid.manager.HybridApplication;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * @brief：按widgetID 管理H5ResourceUpdateSession，若对应的session 已被加入管理，则使用该session 来求出匹配的URL；
 * 单例模式
 */

public class H5ResourceUpdateSessionManager {

    private String TAG = "H5ResourceUpdateSessionManager";

    /**
     * Passed as targetMatchedString, this suffix makes getWidgetIDFromMatchedURI turn host
     * abc.lightyy.com into abc.
     */
    public static String urlMatchedHostString = "lightyy.com";
    //H5ResourceUpdateSession 管理容器
    private static HashMap<String,H5ResourceUpdateSession> H5ResourceUpdateSessionHashMap = new HashMap<>();
    //黑名单：拒绝更新的组件ID
    private static ArrayList<String> inValidateWidgetsArrayList = new ArrayList<>(1);

    private static H5ResourceUpdateSessionManager instance;
    private H5ResourceUpdateSessionManager(){

    }
    //单例模式
    public synchronized static H5ResourceUpdateSessionManager getInstance(){

        // getInstance is synchronized, so concurrent first calls still create one instance.
        if(instance == null){
            instance = new H5ResourceUpdateSessionManager();
        }
        //如果已存在instance对象，直接返回
        return instance;
    }

    //根据widgetID 新建对应的session 对象
    public H5ResourceUpdateSession getNewH5ResourceUpdateSession(String widgetID){
        // Only constructs the session; it enters the map only through addH5ResourceUpdateSession.
        H5ResourceUpdateSession session = new H5ResourceUpdateSession(widgetID);
        return session;
    }

    /**
     * @param widgetID
     * @param session
     * @brief 将已创建的session对应的widgetID 及session 对象插入到容器中
     * 多个线程可能同时addH5ResourceUpdateSession ，因此需要进行线程锁定
     */
    synchronized public void addH5ResourceUpdateSession(String widgetID,H5ResourceUpdateSession session){
        // The first session added for a widget ID stays; later ones are logged and dropped rather
        // than replacing it.
        if(!H5ResourceUpdateSessionHashMap.containsKey(widgetID)){
            LogUtils.d(TAG,"组件ID "+ widgetID +" 所对应的H5ResourceUpdateSession被加入管理");
            H5ResourceUpdateSessionHashMap.put(widgetID,session);
        }else{
            LogUtils.d(TAG,"组件ID "+ widgetID +" 所对应的H5ResourceUpdateSession"+
                    "已经被加入了管理，无需重新加入");
        }
    }

    /**
     * @param widgetID
     * @param url
     * @return
     * @brief 通过H5ResourceUpdateSessionManager统一通过session来获取匹配的url
     * 如果没有找到对应session，断网时匹配本地文件，否则返回空字符串
     */
    public String verifyURLMatch(String widgetID,String url){
        LogUtils.d(TAG,"程序阶段：通过H5ResourceUpdateSessionManager 验证url匹配性");
        String matchedURL = "";
        H5ResourceUpdateSession session = H5ResourceUpdateSessionHashMap.get(widgetID);
        //session 存在，直接通过session 中的匹配，获取匹配的URL,否则断网时提取本地文件中存在的url地址
        if(session != null) {
            LogUtils.d(TAG, "H5ResourceUpdateSessionManager中存在widget="+widgetID+"对应的session");
            matchedURL = session.matchURLResouceWithLocalH5Resources(url);
        }else{

            //如果没有更新过session的情况
            boolean isConntected = isNetWorkConntected();
            // Online with no session gives ""; offline it scans local files, and the null returned
            // for a missing widget directory is turned into "" so callers get an empty string.
            if(!isConntected){
                //本地匹配目标文件
                matchedURL = getMatchedUrlFromLoaclFilesWhenDisconnectionNetWork(widgetID,url);
                if(TextUtils.isEmpty(matchedURL)){
                    matchedURL = "";
                }
            }else{
                LogUtils.d(TAG,"组件ID "+ widgetID +"  没有对应的H5ResourceUpdateSession存在");
                matchedURL = "";
            }
        }
        return matchedURL;
    }

    /**
     * @param widgetID
     * @brief 移除管理中指定widgetID 对应的session 对象
     * 防止出现多线程移除和添加同时进行，需要加锁
     */
    synchronized public void removeH5ResourceUpdateSessionByWidgetID(String widgetID){
        // Removing an ID that has no session only logs.
        if(H5ResourceUpdateSessionHashMap.containsKey(widgetID)){
            LogUtils.d(TAG,"H5ResourceUpdateSessionManager 移除了组件ID " + widgetID + "对应的H5ResourceUpdateSession");
            H5ResourceUpdateSessionHashMap.remove(widgetID);
        }else{
            LogUtils.d(TAG,"H5ResourceUpdateSessionManager 没有组件ID "+ widgetID + "对应的H5ResourceUpdateSession，无需移除");
        }
    }

    /**
     * @brief 移除所有，慎用
     */
    public void removeAllH5ResourceUpdateSessions(){
        // Clears the sessions only; the block list keeps its entries.
        H5ResourceUpdateSessionHashMap.clear();
    }

    public  int getH5ResourceUpdateSessionCount(){
        return H5ResourceUpdateSessionHashMap.size();
    }

    /**
     * @param widgetID
     * @return
     * @brief 验证管理通道中是否存在widgetID 对应的session对象，同时防止非法更新
     */
    public boolean isCorrespondingSessionInSessionManager(String widgetID){
        // A blocked widget counts as having a session, so startH5ResourceUpdateTask will not start
        // an update for it.
        return H5ResourceUpdateSessionHashMap.containsKey(widgetID) || isInBlackNames(widgetID);
    }

    /**
     * @param widgetID
     * @brief 加入至黑名单
     */
    synchronized public void addInvalidateWidgetIDtoBlackName(String widgetID){
        // Duplicates are not checked; isInBlackNames gives the same answer either way.
        inValidateWidgetsArrayList.add(widgetID);
    }

    /**
     * @param widgetID
     * @return
     * @brief 是否已被加入到黑名单，拒绝更新请求
     */
    public boolean isInBlackNames(String widgetID){
        return inValidateWidgetsArrayList.contains(widgetID);
    }


    /**
     * @param url
     * @param targetMatchedString
     * @return 提取到的widgetID，无法提取时返回null
     * @brief 从url的host中去掉目标字符串后缀，提取widgetID
     */
    public String getWidgetIDFromMatchedURI(String url, String targetMatchedString) {
        String widgetID = "";
        try {
            // URI.create throws IllegalArgumentException on malformed input, which the catch below
            // turns into a null result.
            URI uri = URI.create(url);
            if(null!=uri){
                String uriHost = uri.getHost();
                if (!TextUtils.isEmpty(uriHost)) {
                    if (uriHost.endsWith(targetMatchedString)) {
                        // Strips "." plus the suffix, so host abc.lightyy.com gives abc; a host
                        // that is exactly lightyy.com passes endsWith but contains no dotted
                        // suffix, so it comes back unchanged.
                        widgetID = uriHost.replace("." + targetMatchedString, "");
                        LogUtils.d(TAG, "uri的host字段匹配目标字符串，提取到的widgetID=" + widgetID);
                    } else {
                        LogUtils.d(TAG, "uri的host字段不匹配目标字符串");
                        widgetID = null;
                    }
                } else {
                    LogUtils.d(TAG, "uri的host字段不匹配目标字符串");
                    widgetID = null;
                }
            }else{
                widgetID = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(TAG,"uri地址非法，无法解析!");
            widgetID = null;
        }
        return widgetID;
    }


    /**
     * @param widgetID
     * @return
     * @brief 本地存在对应目标的情况下，匹配本地文件地址；本地H5文件夹不存在时返回null
     */
    public String getMatchedUrlFromLoaclFilesWhenDisconnectionNetWork(String widgetID, String url){
        String matchedUrl = "";
        // Widget files live in <filesDir>/data/<widgetID>; this path string is also the prefix of
        // every match returned.
        String H5ResourceDirectory = HybridApplication.getInstance().getContext().getFilesDir().getAbsoluteFile() + "/data/" + widgetID;
        File H5ResourceDirectoryFile = new File(H5ResourceDirectory);
        //需要验证本地H5文件夹是否存在
        if(!H5ResourceDirectoryFile.exists()){
            //直接返回匹配结果url为null
            matchedUrl = null;
        }else {
            ArrayList<String> localH5FilesPathList = new ArrayList<String>();
            //求出本地文件地址字符串集
            getLocalH5FilesPathArrayListWhenDisconnectionNetWork(H5ResourceDirectory,localH5FilesPathList);
            //匹配url
            matchedUrl = matchURLResouceWithLocalH5ResourcesWhenDisconnectionNetWork(url,localH5FilesPathList,H5ResourceDirectory);
        }
        // Returns null only when the widget directory is missing, and "" when it exists but no
        // file matches.
        return matchedUrl;
    }

    /**
     * @param H5ResourceDirectoryName
     * @param localH5FilesPathList
     * @brief 递归计算所有的本地H5文件路径（相对于H5ResourceDirectoryName），存入localH5FilesPathList
     */

    public void getLocalH5FilesPathArrayListWhenDisconnectionNetWork(String H5ResourceDirectoryName, ArrayList<String> localH5FilesPathList) {
        File file = new File(H5ResourceDirectoryName);
        // 取得该H5ResourceDirectoryName文件夹下的所有文件
        if(file.exists()){
            File[] files = file.listFiles();
            if (files.length == 0) {
                LogUtils.d(TAG, "进入url匹配检查准备程序-----H5资源整体目录正式文件是空的!");
            } else {
                for (File f : files) {
                    // 判断是否为文件夹
                    if (f.isDirectory()) {
                        LogUtils.d(TAG, "进入url匹配检查准备程序-----当前本地文件夹路径:" + f.getAbsolutePath());
                        // Entries added by the recursive call are relative to the subdirectory, so
                        // the loop below prefixes each with "/" and the directory name: under
                        // data/w, js/app.js first comes back as /app.js and becomes /js/app.js.
                        int subStartIndex = localH5FilesPathList.size();
                        getLocalH5FilesPathArrayListWhenDisconnectionNetWork(f.getAbsolutePath(),localH5FilesPathList);
                        for (int j = subStartIndex; j < localH5FilesPathList.size(); j++) {
                            localH5FilesPathList.set(j, "/" + f.getName() + localH5FilesPathList.get(j));
                        }
                    } else {
                        LogUtils.d(TAG, "进入url匹配检查准备程序-----当前本地文件路径:" + f.getAbsolutePath());
                        // Cutting the directory string out of the absolute path leaves a leading
                        // slash, so data/w/a.html becomes /a.html.
                        localH5FilesPathList.add(f.getAbsolutePath().replace(H5ResourceDirectoryName, ""));
                    }
                }
            }
        }else{
            LogUtils.d(TAG, "H5资源整体目录正式文件不存在!");
        }
    }

    /**
     * @param url                   访问出错的url
     * @param localH5FilesPathList  匹配出的本地文件地址集合
     * @param H5ResourceDirectory   本组件下h5文件存取总目录
     * @return
     * @brief 将出错的url与本地文件地址进行匹配，一旦发现相同的目录+文件名，则拼接出新的地址
     */
    public String matchURLResouceWithLocalH5ResourcesWhenDisconnectionNetWork(String url, ArrayList<String> localH5FilesPathList, String H5ResourceDirectory){
        String matchedURL = "";
        LogUtils.d(TAG,"本地H5资源文件路径集合："+localH5FilesPathList.toString());
        String extraPart = "";
        // 带参数在url里的情况,支持url携带参数，h5后拼接参数一般只有1个问号
        if (url.contains("?") || url.contains("#")) {
            // Only URLs containing ".html" are split: for .../pages/x.html?id=1 the part after the
            // first ".html", here ?id=1, is set aside, matching uses .../pages/x.html, and ?id=1
            // is appended to the local path found.
            String[] urlParts = url.split("\\.html");
            if (urlParts.length > 1) {
                extraPart = urlParts[1];
                url = urlParts[0] + ".html";
            }
        }
        // Matching is by suffix and the first hit in list order wins, so the order listFiles gave
        // decides between candidates; a top-level /x.html also matches a URL ending in
        // /pages/x.html.
        for(int i = 0;i<localH5FilesPathList.size();i++){
            //循环本地路径集合，与需要匹配的url进行比对
            if(url.endsWith(localH5FilesPathList.get(i))){
                LogUtils.d(TAG,"匹配到与url相同的文件地址： url:"+ url + "  被匹配到的地址:"+localH5FilesPathList.get(i));
                LogUtils.d(TAG,"返回的匹配地址全路径："+H5ResourceDirectory + localH5FilesPathList.get(i));
                if (TextUtils.isEmpty(extraPart)) {
                    matchedURL = H5ResourceDirectory + localH5FilesPathList.get(i);
                } else {
                    matchedURL = H5ResourceDirectory + localH5FilesPathList.get(i) + extraPart;
                }
                //找到一个匹配则循环即结束,返回第一个匹配到的目标
                break;
            }
        }
        //如果未匹配到任何与url对应的本地文件地址，则匹配地址为空，保持空字符串
        if(TextUtils.isEmpty(matchedURL)) {
            LogUtils.d(TAG, "未找到任何与" + url + "匹配的本地文件地址");
        }
        return matchedURL;
    }


    /**
     * @return
     * @brief 测试网络是否连通
     */
    public static boolean isNetWorkConntected(){
        ConnectivityManager mConnectivityManager = (ConnectivityManager) HybridApplication.getInstance().getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        // True only when an active network exists and reports isAvailable; no active network
        // counts as offline.
        return mNetworkInfo != null ? mNetworkInfo.isAvailable() : false;
    }

    /**
     * Same local lookup as the offline branch of verifyURLMatch, but without the network check,
     * and with a null result turned into "".
     */
    public String getMatchedUrlFromLoaclFiles(String widgetID,String url){
        String matchedUrl = "";
        matchedUrl = getMatchedUrlFromLoaclFilesWhenDisconnectionNetWork(widgetID,url);
        if(TextUtils.isEmpty(matchedUrl)){
            matchedUrl = "";
        }
        return matchedUrl;
    }

    public void startH5ResourceUpdateTask(final String widgetID){
        // Blocked widgets and widgets with a session are skipped, and nothing starts while
        // offline.
        boolean isExisted = getInstance().isCorrespondingSessionInSessionManager(widgetID);
        if(!isExisted){
            if(isNetWorkConntected()){
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Looper.prepare gives this worker thread a message queue, which Handlers
                    // created on it need; Looper.loop then blocks, so the thread lives until that
                    // looper quits.
                    Looper.prepare();
                    H5ResourceUpdateSessionManager.getInstance().getNewH5ResourceUpdateSession(widgetID).startH5ResourceUpdateTask();
                    Looper.loop();
                }
            });
            thread.start();
            }
        }
    }
}
