package com.wellebex.message.net;

/**
 * 
 * 
 * <p>Session事件类型
 */
public enum SessionEvents {
    /**
     * Event kinds covering connection, permissions, template sync and login.
     */
    CONNECTED_FAIL, //连接失败
    CONNECTED_SUCCESS, //连接成功
    NETWORK_UNAVAILABLE, //网络不可用
    FILE_PERMISSION_DENIED, //文件读写权限禁止
    NET_PERMISSION_DENIED, //网络权限禁止 
    TEMPLATE_SYNC_FAILED, //模板同步失败
    TEMPLATE_SYNC_SUCCESS, //模板同步成功
    LOGIN_FAILED, //登陆失败
    LOGIN_SUCCESS, //登陆成功
    UNAME_OR_PWD_ERROR    //用户名或密码错误
}
