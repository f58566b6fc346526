/*
 * Mutable holder for one server endpoint: a name, an IP string and a port, each set by its own
 * setter. The strings stay null and the port 0 until set.
 */
package com.wellebex.message.net;

/**
 * 
 * <p>网络设置
 *
 */
public class NetworkAddr {
    
    private String mServerName;
    
    private String mServerIP;
    
    private int mServerPort; 
    
    public NetworkAddr() {  
    }
    
    public NetworkAddr(String addressString) {
    }

    public String getmServerName() {
        return mServerName;
    }

    public void setServerName(String serverName) {
        this.mServerName = serverName;
    }

    public String getServerIP() {
        return mServerIP;
    }

    public void setServerIP(String serverIP) {
        this.mServerIP = serverIP;
    }

    public int getServerPort() {
        return mServerPort;
    }

    public void setServerPort(int serverPort) {
        this.mServerPort = serverPort;
    }
    
}
