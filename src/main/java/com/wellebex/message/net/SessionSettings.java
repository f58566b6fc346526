/*
 * Holds the client configuration for a session: app key and secret, version, client and OS type,
 * credentials, heartbeat, timeout, template path, queue size, and a list of server addresses with
 * a default index. The constructor fills the defaults. Every other member is a plain getter or
 * setter with no validation, except the bounds check in getNetworkAddr.
 */
package com.wellebex.message.net;

import com.wellebex.message.interfaces.IH5SessionSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class SessionSettings implements IH5SessionSettings{
    private String mClientId;

    private String mClientSecret;

    private String mClientVersion;

    private String mClientType;

    private String mOSType;

    private String mUserName;

    private String mUserPassword;

    private int mHeartbeatTime;

    private int mTimeout;

    private String mTemplatePath;

    private int mQueueSize;

    private ArrayList<NetworkAddr> mNetworkAddrList; //网络地址列表
    
    private int mDefaultNetworkAddr; //默认地址
    
    private String mSecret;

    /**
     * Default copied into mTimeout by the constructor; setTimeout replaces it.
     */
    final int TIMEOUT = 6;  //超时时间

    public SessionSettings() {
        mTimeout = TIMEOUT;
        mNetworkAddrList = new ArrayList<NetworkAddr>();
        // The address list starts empty, so index 0 refers to nothing until an address is added.
        mDefaultNetworkAddr = 0;
        mClientType = "mobile";
        // The OS type defaults to the JVM's os.name and os.version joined by one space; a missing
        // property appears as the text null.
        Properties props = System.getProperties();
        String system_info = props.getProperty("os.name") + " " + props.getProperty("os.version");
        mOSType = system_info;
    }
    
    public void setHeartbeatTime(int milliseconds) {
        mHeartbeatTime = milliseconds;
    }
    
    @Override
    public int getHeartbeatTime() {
        return mHeartbeatTime;
    }

    @Override
    public void setTimeout(int milliseconds) {
        mTimeout = milliseconds;
    }
    
    @Override
    public int getTimeout() {
        return mTimeout;
    }

    @Override
    public void setTemplatePath(String path) {
        mTemplatePath = path;
    }

    @Override
    public String getTemplatePath() {
        return mTemplatePath;
    }

    @Override
    public void setQueueSize(int size) {
        mQueueSize = size;
    }

    @Override
    public int getQueueSize() {
        return mQueueSize;
    }
    
    @Override
    public void setAppKey(String clientID) {
        mClientId = clientID;
    }

    @Override
    public void setAppSecret(String clientSecret) {
        mClientSecret = clientSecret;
    }

    @Override
    public void setAppVersion(String clientVersion) {
        mClientVersion = clientVersion;       
    }
    
    @Override
    public void setNetworkAddr(NetworkAddr address) {
        // Replaces the whole list with this single address, so afterwards only index 0 resolves; a
        // null argument is stored as that element.
        mNetworkAddrList.clear();
        mNetworkAddrList.add(address);
    }

    @Override
    public void setNetworkAddrList(List<NetworkAddr> address) {
        // Copies the elements into the internal list, so later changes to the caller's list do not
        // reach it. A null list throws NullPointerException after the clear, leaving the list
        // empty.
        mNetworkAddrList.clear();
        mNetworkAddrList.addAll(address);
    }

    @Override
    public NetworkAddr getNetworkAddr(int index) {
        // Out-of-range indexes, negative ones included, give null instead of throwing; with two
        // addresses stored, index 2 returns null.
        return (index>=0 && index < mNetworkAddrList.size()) ? mNetworkAddrList.get(index):null;
    }


    @Override
    public void setDefaultNetworkAddr(int index) {
        // Stored as given, with no check against the list size; getNetworkAddr is the only lookup
        // guard.
        mDefaultNetworkAddr = index;
    }

    @Override
    public List<NetworkAddr> getNetworkAddrList() {
        // Returns the internal list itself, so a caller's edits change these settings directly.
        return mNetworkAddrList;
    }

    @Override
    public void setClientType(String clientType) {
        this.mClientType = clientType;
    }

    @Override
    public String getClientType() {
        return this.mClientType;
    }

    @Override
    public void setOSType(String ostype) {
        this.mOSType = ostype;
    }
    
    @Override
    public String getOSType() {
        return this.mOSType;
    }

    @Override
    public String getAppKey() {
        return this.mClientId;
    }
    
    @Override
    public String getAppSecret() {
        return this.mClientSecret;
    }

    @Override
    public String getAppVersion() {
        return this.mClientVersion;
    }

    @Override
    public int getDefaultNetworkAddr() {
        return this.mDefaultNetworkAddr;
    }
    
    public String getUserName() {
		return mUserName;
	}

	public void setUserName(String userName) {
		this.mUserName = userName;
	}

	public String getUserPassword() {
		return mUserPassword;
	}

	public void setUserPassword(String userPassword) {
		this.mUserPassword = userPassword;
	}
	

	/**
	 * Kept in mSecret and returned by getSecret, separate from the app secret held in
	 * mClientSecret.
	 */
	public void setCommunicationSecret(String mSecret) {
		this.mSecret = mSecret;
		
	}

	public String getSecret() {
		return this.mSecret;
	}

}
