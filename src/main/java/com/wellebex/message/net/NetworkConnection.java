/*
 * Base for a transport that connects to an address, sends raw bytes and reports incoming messages,
 * timeouts, connection and closure to an IConnectResponse handler. Subclasses read mTimeout,
 * mHeaderSize and mFoctory. The handler may be null, and TcpConnection checks it before each call.
 */
package com.wellebex.message.net;

import com.wellebex.message.HSMessageFoctory;
import com.wellebex.message.HsSdkMessage;

import java.net.InetSocketAddress;

public abstract class NetworkConnection {
    public interface IConnectResponse {
        void handleMessage(HsSdkMessage sdkMessage);
        void handleTimeout(HsSdkMessage sdkMessage);
        void handleConnected();
        void handleConnectClosed();
    }
    
    protected IConnectResponse mHandler;

    /**
     * Connect timeout in milliseconds, passed to Socket.connect by TcpConnection.
     */
    protected int mTimeout = 5000; 

    /**
     * Number of header bytes read before each body. TcpConnection sizes its header buffer from
     * this value when the read thread starts, so a change applies only to readers started later.
     */
    protected int mHeaderSize = 15; //头大小、包长度部分字段，不同协议会不同

    protected HSMessageFoctory mFoctory;

    public NetworkConnection(HSMessageFoctory focctory) {
        mFoctory = focctory;
    }

    public void setHeaderSize(int size) {
        mHeaderSize = size;
    }

    public void setTimeout(int time) {
        mTimeout = time;
    }

    public int getTimeout() {
        return mTimeout;
    }

    public void setHandler(IConnectResponse handler) {
        mHandler = handler;
    }

    public abstract boolean connect();

    public abstract boolean shutdown();

    public abstract boolean reConnect();

    public abstract boolean isConnected();

    public abstract void setAddress(InetSocketAddress addr);

    public abstract void send(byte[] bytes);

}
