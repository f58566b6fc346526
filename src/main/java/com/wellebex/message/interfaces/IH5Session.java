package com.wellebex.message.interfaces;

import com.wellebex.message.HsCommMessage;

import java.util.HashMap;

public interface IH5Session {
    /**
     * 会话当前状态
     * NEW 表示连接断开或者未发起连接时会话的状态
     * INITIATING 表示发起连接时，开始初始化会话的状态
     * INITIATED 表示初始化完成，用户已经登录的状态
     * DESTROY 表示会话进行了销毁
     */
    public enum SessionStatus {
        /**
         * In the base session, sendMessage queues requests only in INITIATING or INITIATED, and
         * onTimer empties the queue in NEW.
         */
        NEW,
        INITIATING,
        INITIATED,
        DESTROY
    }

    /**
     * 协议包返回结果错误码
     * MSG_SUCCESS 0	成功
     * MSG_TIMEOUT 1	表示超时
     */
    public enum MessageErrors {
        /**
         * The codes listed above follow declaration order, so add new values only at the end.
         */
        MSG_SUCCESS,
        MSG_TIMEOUT,
        MSG_SERIALIZE_FAIL,
        MSG_PARSE_FAIL,
        MSG_TOO_LONG,
        MSG_QUEUE_FULL
    }

    /**
     * 协议会话状态错误码
     * SUCCESS 0	成功
     * CONNECT_FAILED 1 连接失败
     * NETWORK_UNAVAILABLE 2	网络不可用
     * FILE_PERMISSION_DENIED 3	文件权限不足
     * NET_PERMISSION_DENIED 4	网络权限不足
     * TEMPLATE_SYNC_FAILED 5	模板同步失败
     * LOGIN_FAILED 6	登录失败
     */
    public enum SessionErrors {
        /**
         * The numbers above match declaration order, so keep the existing values in place.
         */
        SUCCESS,
        CONNECT_FAILED,
        NETWORK_UNAVAILABLE,
        FILE_PERMISSION_DENIED,
        NET_PERMISSION_DENIED,
        TEMPLATE_SYNC_FAILED,
        LOGIN_FAILED
    }

    /**
     * 会话启动
     * 如果连接出错，由IOnSessionEvent相应事件得到错误发生
     * @param respcallback   会话状态变化处理函数
     */
    public void initiate(IOnSessionEvent respcallback);

    /**
     * 用户登录
     * 异步，登录成功后IUserOperationCallback响应回调函数
     * @param username   用户名称
     * @param password   用户密码
     * @param respcalback   操作返回函数
     */
    public void loginByUser(String username,String password, IUserOperationCallback respcalback);

    /**
     * authid用户登录
     * 异步，登录成功后IUserOperationCallback响应回调函数
     * @param authid   用户authid
     * @param hsCookieId   手机端cookieid
     * @param respcalback   操作返回函数
     */
    public void loginByAuthId(String authid,String hsCookieId, IUserOperationCallback respcalback);

    /**
     * 用户注册
     * 异步，注册成功后IUserOperationCallback响应回调函数
     * @param username         用户名称
     * @param password         用户密码
     * @param registerinfo     用户注册信息
     * @param respcalback      用户注册成功返回信息
     */
    public void registerUser(String username,String password,HashMap<String,String> registerinfo, IUserOperationCallback respcalback);

    /**
     * 更新用户信息
     * 异步，更新成功后IUserOperationCallback响应回调函数
     * @param userinfo         需要更新的用户信息
     * @param respcalback      用户更新成功返回信息
     */
    public void updateUserInfo(HashMap<String,String> userinfo,IUserOperationCallback respcalback);

    /**
     * 发送消息
     * 异步，失败或成功时，INetworkResponse响应回调函数
     * @param msg        消息体
     * @param resp       网络应答返回函数
     */
    public void sendMessage(HsCommMessage msg, INetworkResponse resp );

    /**
     * 发送消息
     * 异步，失败或成功时，INetworkResponse响应回调函数
     * @param msg        消息体
     * @param handler       网络应答处理函数
     * @param userinfo      需要传入业务特定的用户信息
     */
    public void sendMessage(HsCommMessage msg, INetworkResponse handler, Object userinfo );

    /**
     * 发送协议包到服务
     *
     * @param msg        消息体
     * @param handler    发包返回结果
     * @param userinfo   用户自定义信息，可用于回调时的内容展现
     * @param timeout    等待时间(秒)；发送协议包后，超过该时间未收到服务器回应包，则认为超时
     * @param resendTimes 发包最大发送次数
     */
    public void sendMessage(HsCommMessage msg, INetworkResponse handler, Object userinfo, int timeout, int resendTimes );

    /**
     * 创建协议包
     *
     * @param bizType      业务类型
     * @param funcId       功能号
     * @param packageType  协议包类型
     * @return 创建的协议包
     */
    public HsCommMessage createMessage(int bizType, int funcId, int packageType);

    /**
     * 会话状态查询
     *
     * @return 当前会话所处状态 参照SessionStatus
     */
    public SessionStatus getStatus();

    /**
     * 设置推送处理回调函数
     * 服务器推送会调用此处理函数
     *
     * @param handler 消息回调处理函数
     */
    public boolean setPushCallback(INetworkServerPush handler);

    /**
     * 设置推送处理回调函数
     *
     * @param handler 消息回调处理函数
     */
    public boolean setPushCallback(INetworkResponse handler);

    /**
     * 获得当前的SessionSettings
     *
     * @return 当前Session的设置
     */
    public IH5SessionSettings getSessionSettings();

    /**
     * 打印会话号
     */
    public void printSessionId();

    /**
     * 通道暂停
     */
    public SessionErrors pause();
    /**
     * 通道启动
     */
    public SessionErrors resume();
    /**
     * 通道销毁
     */
    public SessionErrors destroy();
}
