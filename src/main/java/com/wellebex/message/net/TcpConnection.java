/*
 * Implements the transport over a plain TCP socket. connect opens the socket with the configured
 * timeout, takes its streams and starts a daemon read thread. That thread reads a fixed-size
 * header, lets HsProtoHeader supply the body length, reads the body and passes the built
 * HsSdkMessage to the handler. send writes the caller's bytes straight to the output stream and
 * restarts the reader if it has died. End of stream, socket errors and malformed messages all end
 * the read loop and report closure through handleConnectClosed.
 */
package com.wellebex.message.net;

import com.wellebex.message.HSMessageFoctory;
import com.wellebex.message.HsMessageException;
import com.wellebex.message.HsProtoHeader;
import com.wellebex.message.HsSdkMessage;
import com.wellebex.message.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

public class TcpConnection extends NetworkConnection {
    private Socket mSocket;
    private InetSocketAddress mAddress;
    private OutputStream mOutputStream;
    private InputStream mInputStream;
    private Thread mRecvThread;
    
    public TcpConnection(HSMessageFoctory focctory) {
        super(focctory);
    }

    private Runnable mReadRunnable = new Runnable() {
        @Override
        public void run() {
            byte[] payload = new byte[4096];
            // Header size is fixed when this thread starts, and the one buffer is overwritten for
            // every header.
            byte[] header = new byte[mHeaderSize];
            int inputLength;
            try {
                // The stream's monitor is held for the thread's whole life, so a second reader
                // started on the same stream waits until this one exits.
                synchronized (mInputStream) {
                    while (true) {                                       
                        // Blocks until a full header arrives. A return of -1 means end of stream,
                        // a read timeout or a socket error, and all of these are treated as a
                        // closed connection.
                        inputLength = recvDataForLength(header, 0, mHeaderSize);
                        if (-1 == inputLength) {
                            onConnectClosed();
                            break;
                        }
                        try {
                            // A body read that hits end of stream surfaces as IOException and
                            // lands in the outer catch, which also clears mSocket.
                            payload = handleSdkMessage(payload, header);
                        } catch (HsMessageException e) {
                            e.printStackTrace();
                            onConnectClosed();
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                // With mSocket null, isConnected returns false and send does nothing until connect
                // builds a new socket.
                mSocket = null;
                onConnectClosed();
                e.printStackTrace();
            }
        }
    };
    
    @Override
    public boolean connect() {
        // A fresh Socket is made on every call, so reConnect just repeats this method; a null
        // address returns false without any attempt.
        mSocket = new Socket();
        boolean ret = true;
        if (mAddress == null) {
            ret = false;
        } else {
            try {
                mSocket.connect(mAddress, mTimeout);
                mOutputStream = mSocket.getOutputStream();
                mInputStream = mSocket.getInputStream();
                ret = mSocket.isConnected();
                if (ret) {
                    startReadThread();
                }
                if (mHandler != null && ret) {
                    mHandler.handleConnected();
                }
            } catch (Exception e) {
                e.printStackTrace();
                ret = false;
            }
        }
        return ret;
    }

    @Override
    public synchronized boolean shutdown() {
        // An open socket is closed and true returned at once. The blocked read then fails with
        // SocketException, recvDataForLength returns -1, and the read thread reports closure and
        // exits. The interrupt branch below runs only when the socket was not open.
        if (mSocket != null && mSocket.isConnected() && !mSocket.isClosed()) {
            try {
                mSocket.close();
                return true;
            } catch (IOException e) {
                e.printStackTrace();           
            }

        }
        if(mRecvThread != null && mRecvThread.isAlive()) {
            try {
                mRecvThread.interrupt();
                mRecvThread = null;
            } catch (Exception e) {

            }
        }
        return false;
    }

    @Override
    public boolean reConnect() {
        return this.connect();
    }

    @Override
    public boolean isConnected() {
        // Connected means the socket exists, has connected, is not closed and its input side is
        // not shut down.
        return (mSocket != null && mSocket.isConnected() && !mSocket.isClosed() && !mSocket.isInputShutdown());
    }

    @Override
    public void setAddress(InetSocketAddress addr) {
        mAddress = addr;
    }

    /**
     * 发送数据，没有进行多线程处理
     */
	@Override
	public void send(byte[] buffer) {
		
		if (mSocket != null && mSocket.isConnected() && !mSocket.isClosed()) {
		   try {		       
                // 包长度字节转换
                byte[] inputPacketLength = Utils.intToLittleEndianBytes(buffer.length);
                inputPacketLength[3] = (byte) (inputPacketLength[0] ^ inputPacketLength[1] ^ inputPacketLength[2]);
		        if (mOutputStream != null) {
		            // The caller's bytes are written exactly as given, with no length prefix added
		            // here.
		            mOutputStream.write(buffer);
                    // A missing or finished reader is restarted after each successful write.
                    if (mRecvThread == null || !mRecvThread.isAlive()) {
                        startReadThread();
                    }            
		        } else if (mSocket != null) {
                    try {
                        mSocket.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }  		       
		        }
		    } catch (Exception e) {
                e.printStackTrace();
		        // Any failure while writing closes the socket, which the read thread then sees as
		        // closure.
		        if (mSocket != null) {
		            try {
		                mSocket.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }		            
		        }
		    }
		}		
	}
	
    /**
     * 读取指定长度的数据，成功返回读取的总长度，失败返回-1
     */
    int recvDataForLength(byte[] data, int index, int len) throws IOException {
        int read, ret;
        // Loops until exactly len bytes are read. Callers here pass index 0, so len - index is the
        // count still missing. For a 15-byte header arriving as 10 then 5 bytes, the reads ask for
        // 15 then 5 and the method returns 15.
        for (read = 0; read != len; read += ret) {
            if (mSocket == null) {
                read = -1;
                break;
            }
            try {
                ret = mInputStream.read(data, index, (len - index));
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                return -1;
            } catch (SocketException e) {
                e.printStackTrace();
                return -1;
            }
            index += ret;
            // End of stream closes the socket and reports -1.
            if(ret == -1){
                mSocket.close();
                read = -1;
                break;
            }
        }
        return read;
    }

	/**数据接收线程
	 *
	 */
    public void startReadThread() {
        // Each call creates a new daemon thread under the same fixed name and overwrites
        // mRecvThread.
        mRecvThread = new Thread(mReadRunnable);
        mRecvThread.setName("QuoteL2RecvThread");
        mRecvThread.setDaemon(true);
        mRecvThread.start();
    }
    
    private byte[] handleSdkMessage(byte[] payloadBuf, byte[] headerBuf) throws HsMessageException, IOException {
        HsProtoHeader aProtoHeader = new HsProtoHeader(headerBuf);
        HsSdkMessage aSdkMessage = new HsSdkMessage (mFoctory);
        aSdkMessage.setHeader(aProtoHeader);
        // A body is read only for lengths 1 to 16777215. Any other length gives a header-only
        // message, which is still passed to the handler.
        int length = aProtoHeader.getBodyLength();
        /*长度小于1时无须读取消息体，包长度须小于16777216字节*/
        if (length > 0 && length < 16777216) {
            // A new buffer of exactly the body length is made for each message, so the array given
            // to setMessage is never refilled by a later read.
            payloadBuf = new byte[length];
            if (-1 == recvDataForLength(payloadBuf, 0, length)) {
                throw new IOException("connection closed while reading message body");
            }
            aSdkMessage.setMessage(payloadBuf);
        }
        if (mHandler != null) {
            mHandler.handleMessage(aSdkMessage);
        } else {
            System.out.println("mHandler is null");
        }
        // The returned buffer comes back as the next payload argument, but it is replaced whenever
        // a body is read.
        return payloadBuf;
    }
    
    private void onConnectClosed() {
        if (mHandler != null) {
            mHandler.handleConnectClosed();
        }
    }
}
