/*
 * Base session that frames HsCommMessage packets as SDK messages, tracks them in a queue keyed by
 * sequence number and writes them to a NetworkConnection. Incoming messages from the connection
 * callback go to a dispatcher thread, which takes the matching sent entry from the queue and
 * routes the result to that entry's callback or to the push listener. A sender thread resends
 * queued messages after a reconnect. A registered timer calls onTimer, which clears the queue
 * while status is NEW and checks timeouts and sends heartbeats while INITIATED. pause, resume and
 * destroy move the status and tear down or rebuild the connection, pool and threads.
 */
package com.wellebex.message.net;

import com.wellebex.message.HSMessageFoctory;
import com.wellebex.message.HsCommMessage;
import com.wellebex.message.HsProtoHeader;
import com.wellebex.message.HsSdkMessage;
import com.wellebex.message.interfaces.IH5Session;
import com.wellebex.message.interfaces.IH5SessionSettings;
import com.wellebex.message.interfaces.INetworkResponse;
import com.wellebex.message.interfaces.INetworkServerPush;
import com.wellebex.message.interfaces.IOnSessionEvent;
import com.wellebex.message.template.TemplateParser;
import com.wellebex.message.utils.HsWatchTimeUtil;

/**
 * Functional description:HS_H5服务通道的基类 达到简化通道逻辑及和android版本有一定的统一
 */
abstract class HsH5SessionBase extends HSMessageFoctory implements IH5Session, HsSessionTimer.ITimerCallback {
    /**
     * Placed after the settings' template path and before host and port to form the template file
     * name.
     */
    public static final String H5_PROTOCOL_TEMPLATE = "h5_protocol_template";
    public static final int H5SDK_MSG_PACKAGE_REQUEST = 0;
    public static final int H5SDK_MSG_PACKAGE_ANSWER = 1;
    /**
     * Incoming packets of this package type go to the push listener rather than to a per-message
     * callback.
     */
    public static final int H5SDK_MSG_PACKAGE_PUSH = 4;
    public static final int H5SDK_MSG_LOGIN = 1001;
    public static final int H5SDK_MSG_LOGOUT = 1002;
    /**
     * Function id that sendHeartbeatMessage uses with business type 3.
     */
    public static final int H5SDK_MSG_HEARTBEAT = 1003;
    public static final int H5SDK_MSG_CHANGE_USER_INFO = 1007;

    protected static final String TEMPLATE_CRC = "template_crc_";
    protected static final String TEMPLATE_VERSION = "template_version_";
    /**
     * Serves both as the reconnect limit in mRecvCallback and as the default maximum send count in
     * the shorter sendMessage overloads.
     */
    protected static final int RESEND_TIMES = 3;
    protected String mSessionId;
    protected IOnSessionEvent mSessionReadyListener;
    /**
     * Starts NEW; pause and resume reset it to NEW and destroy sets DESTROY. sendMessage queues
     * only when it is neither, and onTimer acts only on NEW and INITIATED.
     */
    protected IH5Session.SessionStatus mStatus = IH5Session.SessionStatus.NEW;
    protected NetworkConnection mConnection;
    protected long mHeartbeatSequenceNo;
    /**
     * Written into header field 8 of every outgoing packet by the five-argument sendMessage.
     */
    protected byte[] mServerSessionId;
    /**
     * Set by handleConnectClosed when retrying, then read and cleared by handleConnected to decide
     * whether to resend from the queue.
     */
    protected boolean isReconnect;
    /**
     * Index into the settings address list for getHostAndPort; a value at or past the list size
     * gives an empty host part.
     */
    protected int mCurrentNetworkAddressIndex;
    /**
     * Starts at 0, so the first timer tick with a live connection sends a heartbeat at once.
     */
    protected long mLastHeartbeatSendedTime;
    protected HsMessageThread mSenderHandler;
    protected HsMessageThread mDispatchHandler;
    protected HsThreadPool mHsThreadPool;
    protected SessionSettings mSettings = new SessionSettings();
    /**
     * Adds in sendMessage and removals by sequence number are made while holding this queue's
     * monitor.
     */
    protected final HsSdkMessageQueue mQueue = new HsSdkMessageQueue(this);
    protected INetworkServerPush mPushCallbackListener;

    /**
     * 连接的回调函数，连接断开时最多重连3次
     */
    protected NetworkConnection.IConnectResponse mRecvCallback = new NetworkConnection.IConnectResponse() {
        // Counts consecutive reconnect attempts; reset to 0 on each successful connect, so the
        // limit applies per run of failures.
        private int mTryCount = 0;

        @Override
        public void handleTimeout(HsSdkMessage msg) {
        }

        @Override
        public void handleMessage(HsSdkMessage sdkMessage) {
            // Matching and callbacks happen on the dispatcher thread; once stopThreads has nulled
            // it, incoming messages are dropped.
            if (mDispatchHandler != null) {
                mDispatchHandler.sendMessage(sdkMessage);
            }
        }

        @Override
        public void handleConnectClosed() {
            HsWatchTimeUtil.printMessage("HsH5Session handleConnectClosed  " + mStatus);
            // With RESEND_TIMES at 3, the first three consecutive closes each pause and resume
            // (count 1, 2, 3); the fourth only pauses and reports CONNECTED_FAIL.
            if (mTryCount < RESEND_TIMES) {
                mTryCount++;
                isReconnect = true;
                pause();
                resume();
            } else if (mTryCount >= RESEND_TIMES) {
                isReconnect = false;
                pause();
                mSessionReadyListener.onEvent(SessionEvents.CONNECTED_FAIL, null, HsH5SessionBase.this);
            }
        }

        @Override
        public void handleConnected() {
            if (isReconnect) {
                HsWatchTimeUtil.printMessage("HsH5Session handleReConnected");
            } else {
                HsWatchTimeUtil.printMessage("HsH5Session handleConnected");
            }
            mTryCount = 0;
            // 重连成功后重发队列中的消息
            if (isReconnect && !mQueue.isEmpty()) {
                // Only the entry returned by getLast goes to the sender thread, which sends it if
                // the connection is up then.
                reSendMessage(mQueue.getLast());
            }
            isReconnect = false;
        }
    };

    static class TempCls
    {
        public HsCommMessage message;
    }

    // 构造函数
    protected HsH5SessionBase() {
        // 开始监控timer
        HsSessionTimer.regester(this);
        // 初始化各个线程的信息
        startThreads();
    }

    /**
     * Parses the template file named by getTemplateFilePath into the inherited mBizs, so the
     * template path, address list and address index must be set first.
     */
    @Override
    public void init() {
        TemplateParser tpl = new TemplateParser(getTemplateFilePath());
        mBizs = tpl.getBizs();
    }

    @Override
    public IH5SessionSettings getSessionSettings() {
        return mSettings;
    }

    /**
     * In this class it only records the listener; resume and sendMessage call it again with the
     * stored listener.
     */
    @Override
    public void initiate(IOnSessionEvent resp) {
        mSessionReadyListener = resp;
    }

    /**
     * 用于池的管理操作
     */
    private void startThreads() {
        mHsThreadPool = new HsThreadPool();

        mSenderHandler = new HsMessageThread("sender", mSendMessageCallback);
        mSenderHandler.start();

        mDispatchHandler = new HsMessageThread("Dispatcher", mDispatchMessageCallback);
        mDispatchHandler.start();
    }

    /**
     * Each handle is nulled after stopping, so a second call does nothing.
     */
    protected synchronized void stopThreads() {
        if (mHsThreadPool != null) {
            mHsThreadPool.shutdownNow();
            mHsThreadPool = null;
        }

        if (mSenderHandler != null) {
            mSenderHandler.stop();
            mSenderHandler = null;
        }

        if (mDispatchHandler != null) {
            mDispatchHandler.stop();
            mDispatchHandler = null;
        }
    }

    /**
     * Setting NEW makes onTimer clear the queue and stops sendMessage queueing. The pool is shut
     * down only when a connection existed; resume recreates it.
     */
    @Override
    public IH5Session.SessionErrors pause() {
        mStatus = IH5Session.SessionStatus.NEW;
        if (mConnection != null) {
            mConnection.shutdown();
            mConnection = null;
            mHsThreadPool.getThreadPoolInstance().shutdownNow();
            mHsThreadPool = null;
        }
        return IH5Session.SessionErrors.SUCCESS;
    }

    @Override
    public IH5Session.SessionErrors resume() {
        // Recreates the pool if pause removed it, so the two- and three-argument sendMessage calls
        // run again, then re-runs initiate with the stored listener.
        mStatus = IH5Session.SessionStatus.NEW;
        if (mHsThreadPool == null) {
            mHsThreadPool = new HsThreadPool();
        }
        initiate(mSessionReadyListener);
        return IH5Session.SessionErrors.SUCCESS;
    }

    /**
     * Order: close the connection, stop threads and pool, leave the timer so onTimer stops, then
     * mark DESTROY and remove this session from the manager by id.
     */
    @Override
    public IH5Session.SessionErrors destroy() {
        if (mConnection != null) {
            mConnection.shutdown();
            mConnection = null;
        }
        stopThreads();
        HsSessionTimer.remove(this);
        mStatus = IH5Session.SessionStatus.DESTROY;
        HsSessionManager.removeSession(mSessionId);
        return IH5Session.SessionErrors.SUCCESS;
    }

    /**
     * 发送队列的回调函数
     */
    private final HsMessageThread.Callback mSendMessageCallback = new HsMessageThread.Callback() {
        // Runs on the sender thread; returns false only for a null message. When not connected the
        // message is skipped here but stays in mQueue if it was there.
        @Override
        public boolean handleMessage(HsSdkMessage msgs) {
            if (msgs == null) {
                return false;
            }

            HsSdkMessage sdkMsg = msgs;

            if (mConnection != null && mConnection.isConnected()) {
                send(sdkMsg);
            }

            return true;
        }
    };

    /**
     * 接收队列的回调函数
     */
    private final HsMessageThread.Callback mDispatchMessageCallback = new HsMessageThread.Callback() {
        // Removal by sequence number happens before the type check; for pushes or unmatched
        // replies sendedmsg is null. Packets that are neither message nor sync are only removed
        // from the queue.
        @Override
        public boolean handleMessage(HsSdkMessage msg) {
            if (msg == null) {
                return false;
            }

            HsSdkMessage sdkMessage = msg;

            // 从发送队列中取出对应的已发送协议包
            HsSdkMessage sendedmsg = removeSdkMessageFromQueue(sdkMessage);

            if (sdkMessage.isMessage()) {
                // 如果是消息的方式则把直接解析的协议包进行派发
                dispatchMessage(sdkMessage, sendedmsg);
            } else if (sdkMessage.isSyn()) {
                // 对时包处理
                processSync(sdkMessage);

            }
            return true;
        }
    };

    /**
     * Body length comes from the serialized bytes and the message attribute is fixed at 1; flag
     * and id come from the caller.
     */
    protected HsProtoHeader createHeader(byte protoFlag, int messageId, byte[] msg) {
        HsProtoHeader header = new HsProtoHeader();

        // 设置header信息
        header.setProtoFlag(protoFlag);
        header.setmBodyLength(msg.length);
        header.setMessageAttr((short) (1));
        header.setMessageId(messageId);

        return header;
    }

    protected HsSdkMessage createSdkMessage(byte[] msg, HsProtoHeader header) {
        HsSdkMessage sdkMessgage = new HsSdkMessage(this);
        sdkMessgage.setHeader(header);
        sdkMessgage.setMessage(msg);
        return sdkMessgage;
    }

    /**
     * Serializes once to size the header, with the function id as message id; the HsCommMessage
     * itself is stored, and send later calls sdkMsg.serialize().
     */
    private HsSdkMessage createSdkMessage(HsCommMessage msg) {
        HsSdkMessage sdkMessgage = new HsSdkMessage(this);
        byte protoFlag = HsSdkMessage.SDK_MSG;
        int messageId = msg.getFuncId();
        byte[] bytes = msg.serialize();
        HsProtoHeader header = createHeader(protoFlag, messageId, bytes);
        sdkMessgage.setHeader(header);
        sdkMessgage.setMessage(msg);
        return sdkMessgage;
    }

    /**
     * Empty here; sync packets reach it on the dispatcher thread, so an overriding class handles
     * them there.
     */
    protected void processSync(HsSdkMessage sdkMessage) {
    }


    /**
     * The error number chooses MSG_SUCCESS or MSG_PARSE_FAIL, and the package type chooses the
     * push listener or the matched sent message's callback. A missing listener or callback drops
     * the packet. Exceptions, including those from callbacks, are printed and swallowed so the
     * dispatcher keeps running.
     */
    protected void dispatchMessage(HsSdkMessage recvMsg, HsSdkMessage sendedMsg) {
        try {
            // 调用sdk内部的协议包解析函数是否解析成功
            HsCommMessage commMessage = recvMsg.getCommMessage();
            int packageType = commMessage.getPackageType();

            // 只有正确解析 才不会报错,否则 报解析错误
            long errorNo = commMessage.getErrorNo();
            // 错误号为-2147483648表示没有错误
            if (errorNo == -2147483648L) {
                if (H5SDK_MSG_PACKAGE_PUSH == packageType) {
                    // 推送回调
                    if (mPushCallbackListener != null) {
                        mPushCallbackListener.handleMessage(IH5Session.MessageErrors.MSG_SUCCESS, commMessage, this);
                    }
                } else if (sendedMsg != null && sendedMsg.callback != null) {
                    sendedMsg.callback.handleMessage(IH5Session.MessageErrors.MSG_SUCCESS, commMessage);
                }
            } else {
                // 未正确解析
                String infoStr = String.format(" ErrorNo: %d  , ErrorInfo: %s", errorNo, commMessage.getErrorInfo());
                System.out.println(infoStr);

                if (H5SDK_MSG_PACKAGE_PUSH == packageType) {
                    // 未正确解析的推送
                    if (mPushCallbackListener != null) {
                        mPushCallbackListener.handleMessage(IH5Session.MessageErrors.MSG_PARSE_FAIL, commMessage, this);
                    }
                } else if (sendedMsg != null && sendedMsg.callback != null) {
                    // 未正确解析的应答包
                    sendedMsg.callback.handleMessage(IH5Session.MessageErrors.MSG_PARSE_FAIL, commMessage);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for null input, otherwise what the queue returns for that sequence number.
     */
    protected HsSdkMessage removeSdkMessageFromQueue(HsSdkMessage sdkMessage) {
        if (sdkMessage == null) {
            return null;
        }

        synchronized (mQueue) {
            return mQueue.removeMessage(sdkMessage.getSequenceNo());
        }

    }

    /**
     * Runs the full send on a pool thread with the settings timeout and RESEND_TIMES. If the pool
     * is null, after destroy or after a pause that had a connection, the message is dropped and
     * resp is never called.
     */
    @Override
    public void sendMessage(final HsCommMessage msg, final INetworkResponse resp) {
        if (mHsThreadPool != null) {
            mHsThreadPool.getThreadPoolInstance().execute(new Runnable() {
                @Override
                public void run() {
                    sendMessage(msg, resp, null, mSettings.getTimeout(), RESEND_TIMES);
                }
            });
        }
    }

    /**
     * Same as the two-argument form, but carries userinfo into the message's extra field.
     */
    @Override
    public void sendMessage(final HsCommMessage msg, final INetworkResponse resp, final Object userinfo) {
        if (mHsThreadPool != null) {
            mHsThreadPool.getThreadPoolInstance().execute(new Runnable() {
                @Override
                public void run() {
                    sendMessage(msg, resp, userinfo, mSettings.getTimeout(), RESEND_TIMES);
                }
            });
        }
    }

    /**
     * Runs on the caller's thread. The timeout is seconds turned to milliseconds, so 10 gives
     * 10000. The message is queued for reply matching and timeout only when status is neither NEW
     * nor DESTROY, yet it is sent whenever the connection is up.
     */
    @Override
    public void sendMessage(final HsCommMessage msg, final INetworkResponse handler, final Object userinfo, final int timeout, final int resendTimes) {
        // 设置会话号
        msg.getHeaderRecord().setFieldValue(8, mServerSessionId);

        // 发送采用非阻塞方式
        HsSdkMessage sdkMsg = createSdkMessage(msg);

        sdkMsg.extra = userinfo;
        // 设置最大发送次数
        sdkMsg.maxSendTimes = resendTimes;

        sdkMsg.timeout = timeout * 1000;

        sdkMsg.callback = handler;

        // When not connected, initiate is called again with the stored listener before queueing.
        if (mConnection == null || !mConnection.isConnected()) {
            // 如果连接状态不正确
            initiate(mSessionReadyListener);
        }

        synchronized (mQueue) {
            if (mStatus != IH5Session.SessionStatus.NEW && mStatus != IH5Session.SessionStatus.DESTROY)
                mQueue.addSdkMessage(sdkMsg);
        }

        send(sdkMsg);
    }

    //发送消息
    private void send(HsSdkMessage sdkMsg) {
        // Does nothing when not connected; send time and count are updated only after a real send.
        if (mConnection != null && mConnection.isConnected()) {
            mConnection.send(sdkMsg.serialize());
            sdkMsg.setSendTime(System.currentTimeMillis());
            sdkMsg.sendedTimes += 1;
        }
    }

    /**
     * 发送协议包到服务器,并设置等待超时时间
     *
     * @param msg         发送协议包
     * @param userinfo    用户自定义信息
     * @param timeout     等待时间(秒)；发送协议包后，超过该时间未收到服务器回应包，则认为超时
     * @param resendTimes 发包最大发送次数
     * @return 同步类型的应答包, 应答包里可获取到具体错误信息
     */
    public HsSyncMessage sendMessagesync(HsCommMessage msg, Object userinfo, int timeout, int resendTimes) {
        // Blocks the caller: the callback fills result and notifies under its monitor. If nothing
        // arrived after timeout seconds, 5 giving a 5000 ms wait, it returns MSG_TIMEOUT with the
        // request message. A timeout of 0 makes wait(0) block until notified.
        final HsSyncMessage result = new HsSyncMessage();
        final INetworkResponse tHandler = new INetworkResponse() {
            @Override
            public void handleMessage(IH5Session.MessageErrors errors, HsCommMessage msg) {
                result.setErrors(errors);
                result.setMessage(msg);
                synchronized (result) {
                    result.notify();
                }
            }
        };
        sendMessage(msg, tHandler, userinfo, timeout, resendTimes);
        try {
            synchronized (result) {
                // Checking first skips the wait when the reply arrived before this thread took the
                // monitor, so an earlier notify is not missed.
                if (result.getErrors() == null)
                    result.wait(timeout * 1000);
                if (result.getErrors() == null) {
                    result.setErrors(IH5Session.MessageErrors.MSG_TIMEOUT);
                    result.setMessage(msg);
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 通过发送线程重新发送消息
     *
     * @param sdkMsg 需要重发的消息
     */
    protected void reSendMessage(HsSdkMessage sdkMsg) {
        // Precondition: the threads have not yet been stopped by destroy, which nulls
        // mSenderHandler.
        mSenderHandler.sendMessage(sdkMsg);
    }

    @Override
    public SessionStatus getStatus() {
        return mStatus;
    }

    @Override
    public boolean setPushCallback(INetworkServerPush handler) {
        mPushCallbackListener = handler;

        return true;
    }

    /**
     * At NEW, pending messages are cleared; at INITIATED, timeouts are checked and a heartbeat is
     * sent if due. INITIATING and DESTROY do nothing here.
     */
    @Override
    public void onTimer() {
        // 检查超时及发送对时等处理
        if (mStatus == IH5Session.SessionStatus.NEW) {
            // 如果非连接状态,并且队列非空
            if (!mQueue.isEmpty()) {
                // 需要对队列中的消息进行消耗
                mQueue.cleanSdkMessageInfo();
            }
        }

        if (mStatus == IH5Session.SessionStatus.INITIATED) {
            mQueue.checkMessageTimeout();
            sendHeartbeatMessage(false);
        }

    }

    void onMessageTimeout(HsSdkMessage hsSdkMessage) {
        // Messages without a callback, such as heartbeats sent with a null handler, get no timeout
        // report.
        if (hsSdkMessage != null && hsSdkMessage.callback != null) {
            hsSdkMessage.callback.handleMessage(IH5Session.MessageErrors.MSG_TIMEOUT, hsSdkMessage.getCommMessage());
        }
    }

    void onSyncTimeout(HsSdkMessage hsSdkMessage) {
        hsSdkMessage.getSequenceNo();
    }

    // 获取host的模板名称
    protected String getHostAndPort() {
        // IP and port are joined with no separator; the result is empty when the index is past the
        // list.
        String temp = "";
        int addressCount = mSettings.getNetworkAddrList().size();
        if (addressCount > mCurrentNetworkAddressIndex) {
            NetworkAddr networkAddr = mSettings.getNetworkAddr(mCurrentNetworkAddressIndex);
            temp = networkAddr.getServerIP() + networkAddr.getServerPort();
        }
        return temp;
    }

    //获取模板文件路径
    protected String getTemplateFilePath() {
        // Template path, then H5_PROTOCOL_TEMPLATE, then IP and port, so each server address gets
        // its own template file.
        return mSettings.getTemplatePath() + H5_PROTOCOL_TEMPLATE + getHostAndPort();
    }

    public String getSessionId() {
        return mSessionId;
    }

    public void setSessionId(String mSessionId) {
        this.mSessionId = mSessionId;
    }

    /**
     * 发送心跳包
     *
     * @param isForce 是否强制
     */
    public void sendHeartbeatMessage(boolean isForce) {
        // Example: last sent at t and now t+9000 gives time -1000, so nothing is sent unless
        // forced; at t+10000 time is 0 and it sends. It goes through the pooled sendMessage with
        // no callback, and the timestamp updates even when that pool is null.
        if (mConnection != null && mConnection.isConnected()) {
            long timeout = 10 * 1000;
            long now = System.currentTimeMillis();
            long time = (now - mLastHeartbeatSendedTime) - timeout;

            if (isForce || (time >= 0)) {
                HsCommMessage heartbeatMsg = this.createMessage(3, H5SDK_MSG_HEARTBEAT, H5SDK_MSG_PACKAGE_REQUEST);
                sendMessage(heartbeatMsg, null);
                mLastHeartbeatSendedTime = now;
            }
        }
    }
}
