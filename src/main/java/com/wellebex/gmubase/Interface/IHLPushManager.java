package com.wellebex.gmubase.Interface;

import android.content.Context;

import java.util.Set;

/**
 * 推送管理接口
 * @see HLPushReceiveCallBack
 */
public interface IHLPushManager {

    /**
     * 初始化推送
     */
    void initPushService(Context context);

    /**
     * 初始化推送
     * @param type 推送类型
     */
    void initPushService(Context context, int type);

    /**
     * 开启推送
     */
    void startPushService();

    /**
     * 关闭推送
     */
    void stopPushService();

    /**
     * 返回推送状态
     * @return true or false
     */
    boolean isStop();

    /**
     * 注册手机推送设备
     * @param callBack 推送回调
     */
    void registerPush(HLPushRegisterCallBack callBack);

    /**
     * 设置推送别名
     * @param nickname 别名
     * @param callBack 回调接口
     */
    void setAlias(String nickname, HLPushReceiveCallBack callBack);

    /**
     * 设置标签
     * @param tags 标签列表
     * @param callBack 回调接口
     */
    void setTags(Set<String> tags, HLPushReceiveCallBack callBack);


    /**
     * 设置消息监听回调
     * @param receiveCallBack 消息监听回调接口
     */
    void setReceivePushCallBack(HLPushReceiveCallBack receiveCallBack);


    /**
     * 获取当前registerId
     * @return 当前registerId
     */
    String getRegistrationID();

}
