/*
 * Declares the configuration a session reads: client type, OS type and app version strings, app
 * key and secret, heartbeat, queue size and timeout values, a template directory, and a list of
 * server addresses with a default index for the first connection.
 */
package com.wellebex.message.interfaces;

import com.wellebex.message.net.NetworkAddr;

import java.util.List;

public interface IH5SessionSettings {
    public String getClientType();

    public void setClientType(String clientType);

    public String getOSType();

    public void setOSType(String OSType);

    public String getAppVersion();

    public void setAppVersion(String appVersion);

    public int getHeartbeatTime();

    public void setAppKey(String key);

    public String getAppKey();

    public void setAppSecret(String Secret);

    public String getAppSecret();

    /**
     * The session base checks this list's size against its current address index before calling
     * getNetworkAddr.
     */
    public List<NetworkAddr> getNetworkAddrList();

    public void setNetworkAddrList(List<NetworkAddr> networkAddrList);

    /**
     * 第一次连接时使用
     * @return 默认网络地址的序号
     */
    public int getDefaultNetworkAddr();

    /**
     * 返回网络地址
     * @param index 地址序号
     * @return index位置的NetworkAddr
     */
    public NetworkAddr getNetworkAddr(int index);

    /**
     * 第一次连接时使用
     * @param index 默认网络地址的序号
     */
    public void setDefaultNetworkAddr(int index);

    /**
     * 设置网络地址
     * @param networkAddr 网络地址
     */
    public void setNetworkAddr(NetworkAddr networkAddr);

    public int getQueueSize();
    public void setQueueSize(int queueSize);
    /**
     * Read in seconds: the session base multiplies it by 1000 into milliseconds.
     */
    public int getTimeout();
    public void setTimeout(int timeout);
    /**
     * Prefixed directly to the template file name, with no separator added.
     */
    public String getTemplatePath();
    public void setTemplatePath(String templatePath);
}
