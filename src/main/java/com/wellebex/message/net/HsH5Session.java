/*
 * Drives one client session over TCP. initiate queues connect on the pool; connect opens the
 * connection and then, on the same pool thread, syncTemplate brings the local protocol template
 * file up to date. Status moves from NEW to INITIATING here, and back to NEW after a failed
 * connect or a rejected task. A successful login sets INITIATED and stores the server session id.
 * Login, registration and user info changes also run on the pool and turn the answer into a string
 * map for the caller. Each stage is reported to the session listener through onSessionEvent.
 */
package com.wellebex.message.net;

import com.wellebex.message.HsCommMessage;
import com.wellebex.message.HsCommRecord;
import com.wellebex.message.ZlibUtils;
import com.wellebex.message.fields.HsCommSequenceItem;
import com.wellebex.message.fields.HsFieldItem;
import com.wellebex.message.interfaces.IH5Session;
import com.wellebex.message.interfaces.INetworkResponse;
import com.wellebex.message.interfaces.INetworkServerPush;
import com.wellebex.message.interfaces.IOnSessionEvent;
import com.wellebex.message.interfaces.IUserOperationCallback;
import com.wellebex.message.utils.HsWatchTimeUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Functional description:HS_H5服务通道 建立TCP连接、同步协议模板、登录及用户信息操作
 */
public class HsH5Session extends HsH5SessionBase {
    /**
     * Function id of the template sync request; the bootstrap template declares this same id under
     * interface 3.
     */
    public static final int H5SDK_MSG_TEMPLATE_SYNC = 1006;

    /**
     * Field ids set on or read from message records. SESSION_ID_TAG is read from the header
     * record, the others from the body; the bootstrap template declares TEMPLATE_DATA_TAG as a
     * byte vector.
     */
    static final int AUTH_STRING_TAG = 1095;
    static final int APP_KEY_TAG = 1101;
    static final int APP_SECRET_TAG = 1102;
    static final int USER_NAME_TAG = 1103;
    static final int PASSWORD_TAG = 1104;
    static final int AUTH_ID_TAG = 1105;
    static final int COOKIE_ID_TAG = 1106;
    static final int USER_INFO_GRP_TAG = 1108;
    static final int INFO_KEY_TAG = 1109;
    static final int INFO_VALUE_TAG = 1110;
    static final int TEMPLATE_DATA_TAG = 1111;
    static final int SESSION_ID_TAG = 8;

    /**
     * 引导模板: 只有包头和模板同步功能, 本地没有模板时使用; 完整模板在模板同步时由服务器下发
     */
    private static final String BOOTSTRAP_TEMPLATE = "<hsprotocol><hssystem id=\"0\"><hsfields>"
            + "<int32 fieldid=\"1\"/><int32 fieldid=\"3\"/><int32 fieldid=\"5\"/>"
            + "<bytevector fieldid=\"7\"/><bytevector fieldid=\"8\"/></hsfields>"
            + "<hsfunction functionid=\"0\" packettype=\"0\"><field fieldid=\"1\"/><field fieldid=\"3\"/><field fieldid=\"5\"/>"
            + "<field fieldid=\"7\" presence=\"optional\"/><field fieldid=\"8\" presence=\"optional\"/></hsfunction></hssystem>"
            + "<hsinterface id=\"3\"><hsfields><int32 fieldid=\"20016\"/><string fieldid=\"20017\"/><bytevector fieldid=\"1111\"/></hsfields>"
            + "<hsfunction functionid=\"1006\" packettype=\"0\"/><hsfunction functionid=\"1006\" packettype=\"1\">"
            + "<field fieldid=\"20016\" presence=\"optional\"/><field fieldid=\"20017\" presence=\"optional\"/>"
            + "<field fieldid=\"1111\" presence=\"optional\"/></hsfunction></hsinterface></hsprotocol>";

    @Override
    public synchronized void initiate(IOnSessionEvent resp) {
        // The base class step runs on every call, including calls that then return early at the
        // status check.
        super.initiate(resp);
        // 正在连接、已连接或已销毁(线程池已关闭)时不再发起连接
        ThreadPoolExecutor pool = mHsThreadPool == null ? null : mHsThreadPool.getThreadPoolInstance();
        if (mStatus != SessionStatus.NEW || pool == null) {
            return;
        }
        // Set while holding the method lock and before the task is queued, so a second initiate
        // during the connect stops at the check above.
        mStatus = SessionStatus.INITIATING;
        // Each new attempt starts from the settings' default address; connect reads this index on
        // the pool thread.
        mCurrentNetworkAddressIndex = mSettings.getDefaultNetworkAddr();
        try {
            pool.execute(new Runnable() {
                @Override
                public void run() {
                    // Runs off the calling thread and outside initiate's lock, so the blocking
                    // connect and template sync never hold it.
                    connect();
                }
            });
        } catch (RejectedExecutionException e) {
            // 连接断开时暂停(pause)或销毁的会话正在关闭这个线程池: 由新的线程池重新发起
            if (mStatus == SessionStatus.INITIATING) {
                mStatus = SessionStatus.NEW;
            }
        }
    }

    /**
     * With a null address, the connection keeps whatever target it already has. A failed connect
     * sets status back to NEW so that a later initiate can retry. Only a successful connection is
     * stored in mConnection, and template sync follows it right away.
     */
    private void connect() {
        NetworkAddr address = mSettings.getNetworkAddr(mCurrentNetworkAddressIndex);
        TcpConnection connection = new TcpConnection(this);
        connection.setHandler(mRecvCallback);
        if (address != null) {
            connection.setAddress(new InetSocketAddress(address.getServerIP(), address.getServerPort()));
        }
        if (!connection.connect()) {
            mStatus = SessionStatus.NEW;
            onSessionEvent(SessionEvents.CONNECTED_FAIL, null);
            return;
        }
        mConnection = connection;
        onSessionEvent(SessionEvents.CONNECTED_SUCCESS, null);
        syncTemplate();
    }

    /**
     * 模板同步: 用本地模板(没有时用引导模板)请求服务器的模板, 压缩保存到模板文件后重新加载
     */
    private void syncTemplate() {
        try {
            File file = new File(getTemplateFilePath());
            // On a first run there is no file, so the compressed bootstrap template is written for
            // init to load; an existing file is used as it is.
            if (!file.exists()) {
                writeFile(file, ZlibUtils.compress(BOOTSTRAP_TEMPLATE.getBytes("UTF-8")));
            }
            // The first init loads the template needed to encode the sync request below; the
            // second init, after the write, loads what the server sent.
            init();
            // Interface 3 is where the bootstrap template places function 1006.
            HsSyncMessage answer = sendMessagesync(createMessage(3, H5SDK_MSG_TEMPLATE_SYNC, H5SDK_MSG_PACKAGE_REQUEST),
                    null, mSettings.getTimeout(), RESEND_TIMES);
            // An error answer, or a success answer without the template field, counts as a failure
            // and leaves the file as it was.
            byte[] template = answer.getErrors() == MessageErrors.MSG_SUCCESS
                    ? answer.getMessage().getBodyRecord().getRawdataValue(TEMPLATE_DATA_TAG) : null;
            if (template == null) {
                onSessionEvent(SessionEvents.TEMPLATE_SYNC_FAILED, errorInfo(answer));
                return;
            }
            // The server bytes are written as received, replacing the whole file.
            writeFile(file, template);
            init();
            onSessionEvent(SessionEvents.TEMPLATE_SYNC_SUCCESS, null);
        } catch (IOException e) {
            e.printStackTrace();
            onSessionEvent(SessionEvents.TEMPLATE_SYNC_FAILED, e.getMessage());
        }
    }

    /** 应答的错误信息；等待被中断(会话销毁)时没有应答 */
    private static String errorInfo(HsSyncMessage answer) {
        return answer.getMessage() == null ? null : answer.getMessage().getErrorInfo();
    }

    /**
     * Truncates and overwrites the file; the stream is closed even when write throws.
     */
    private static void writeFile(File file, byte[] data) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }

    /**
     * Events are dropped when no listener is set.
     */
    private void onSessionEvent(SessionEvents event, String info) {
        if (mSessionReadyListener != null) {
            mSessionReadyListener.onEvent(event, info, this);
        }
    }

    @Override
    public void loginByUser(String username, String password, IUserOperationCallback respcalback) {
        HsCommMessage msg = createLoginMessage();
        msg.getBodyRecord().setFieldValue(USER_NAME_TAG, username);
        msg.getBodyRecord().setFieldValue(PASSWORD_TAG, password);
        userOperation(msg, respcalback);
    }

    @Override
    public void loginByAuthId(String authid, String hsCookieId, IUserOperationCallback respcalback) {
        // Same app key and secret as a password login, but the user is identified by auth id and
        // cookie id.
        HsCommMessage msg = createLoginMessage();
        msg.getBodyRecord().setFieldValue(AUTH_ID_TAG, authid);
        msg.getBodyRecord().setFieldValue(COOKIE_ID_TAG, hsCookieId);
        userOperation(msg, respcalback);
    }

    @Override
    public void registerUser(String username, String password, HashMap<String, String> registerinfo, IUserOperationCallback respcalback) {
        // Registration uses the change-user-info function, with name and password added to the
        // info group.
        HsCommMessage msg = createUserInfoMessage(registerinfo);
        msg.getBodyRecord().setFieldValue(USER_NAME_TAG, username);
        msg.getBodyRecord().setFieldValue(PASSWORD_TAG, password);
        userOperation(msg, respcalback);
    }

    @Override
    public void updateUserInfo(HashMap<String, String> userinfo, IUserOperationCallback respcalback) {
        userOperation(createUserInfoMessage(userinfo), respcalback);
    }

    private HsCommMessage createLoginMessage() {
        HsCommMessage msg = createMessage(3, H5SDK_MSG_LOGIN, H5SDK_MSG_PACKAGE_REQUEST);
        msg.getBodyRecord().setFieldValue(APP_KEY_TAG, mSettings.getAppKey());
        msg.getBodyRecord().setFieldValue(APP_SECRET_TAG, mSettings.getAppSecret());
        return msg;
    }

    private HsCommMessage createUserInfoMessage(HashMap<String, String> info) {
        HsCommMessage msg = createMessage(3, H5SDK_MSG_CHANGE_USER_INFO, H5SDK_MSG_PACKAGE_REQUEST);
        // A null or empty map adds no group field at all, rather than an empty group.
        if (info != null && !info.isEmpty()) {
            HsCommSequenceItem grp = msg.getBodyRecord().newSequenceField(USER_INFO_GRP_TAG);
            // Each entry becomes one key/value record in the group, in HashMap iteration order.
            for (Map.Entry<String, String> entry : info.entrySet()) {
                HsCommRecord record = grp.newRecord();
                record.setFieldValue(INFO_KEY_TAG, entry.getKey());
                record.setFieldValue(INFO_VALUE_TAG, entry.getValue());
            }
        }
        return msg;
    }

    /**
     * 在线程池中同步发送用户操作, 应答转为 HashMap 回调(失败时为 null); 登录成功后会话进入 INITIATED 状态
     */
    private void userOperation(final HsCommMessage msg, final IUserOperationCallback respcalback) {
        // With no pool, the callback gets null at once on the calling thread.
        ThreadPoolExecutor pool = mHsThreadPool == null ? null : mHsThreadPool.getThreadPoolInstance();
        if (pool == null) {
            if (respcalback != null) {
                respcalback.onResponse(null, this);
            }
            return;
        }
        try {
        pool.execute(new Runnable() {
            @Override
            public void run() {
                HsSyncMessage answer = sendMessagesync(msg, null, mSettings.getTimeout(), RESEND_TIMES);
                // Only the login function changes session state; registration and info updates
                // just report their map.
                boolean login = msg.getFuncId() == H5SDK_MSG_LOGIN;
                HashMap<String, String> result = null;
                if (answer.getErrors() == MessageErrors.MSG_SUCCESS) {
                    result = toUserInfo(answer.getMessage());
                    if (login) {
                        // Server session id bytes from the answer header; printSessionId shows
                        // them later.
                        mServerSessionId = answer.getMessage().getHeaderRecord().getRawdataValue(SESSION_ID_TAG);
                        mStatus = SessionStatus.INITIATED;
                        onSessionEvent(SessionEvents.LOGIN_SUCCESS, null);
                    }
                } else if (login) {
                    // 服务器应答了错误号: 用户名或密码错误; 其它(超时等): 登录失败
                    onSessionEvent(answer.getErrors() == MessageErrors.MSG_PARSE_FAIL
                            ? SessionEvents.UNAME_OR_PWD_ERROR : SessionEvents.LOGIN_FAILED, errorInfo(answer));
                }
                // Runs on the pool thread after any login event, with null for every failed
                // answer.
                if (respcalback != null) {
                    respcalback.onResponse(result, HsH5Session.this);
                }
            }
        });
        } catch (RejectedExecutionException e) {
            // 会话暂停或销毁时线程池正在关闭: 以失败回调
            if (respcalback != null) {
                respcalback.onResponse(null, this);
            }
        }
    }

    /**
     * Collects key/value records from the user info group when it is a sequence, then adds the
     * auth string under "auth_string", which replaces a group entry with that key. Example: one
     * record (nick, Tom) plus auth string A gives {nick=Tom, auth_string=A}.
     */
    private static HashMap<String, String> toUserInfo(HsCommMessage answer) {
        HashMap<String, String> result = new HashMap<String, String>();
        HsCommRecord body = answer.getBodyRecord();
        HsFieldItem grp = body.getItemByFieldId(USER_INFO_GRP_TAG);
        if (grp instanceof HsCommSequenceItem) {
            HsCommSequenceItem sequence = (HsCommSequenceItem) grp;
            for (int i = 0; i < sequence.getRecordCount(); i++) {
                HsCommRecord record = sequence.getRecord(i);
                result.put(record.getStringValue(INFO_KEY_TAG), record.getStringValue(INFO_VALUE_TAG));
            }
        }
        String authString = body.getStringValue(AUTH_STRING_TAG);
        if (authString != null) {
            result.put("auth_string", authString);
        }
        return result;
    }

    @Override
    public boolean setPushCallback(final INetworkResponse handler) {
        // Wraps the two-argument handler for the push interface and drops the session argument; a
        // null handler is passed on as null.
        return setPushCallback(handler == null ? null : new INetworkServerPush() {
            @Override
            public void handleMessage(IH5Session.MessageErrors iCode, HsCommMessage resp, IH5Session h5Session) {
                handler.handleMessage(iCode, resp);
            }
        });
    }

    @Override
    public void printSessionId() {
        // Turns the server id bytes into text with the platform charset; before any login it
        // prints null.
        HsWatchTimeUtil.printMessage("HsH5Session " + mSessionId + " server session "
                + (mServerSessionId == null ? null : new String(mServerSessionId)));
    }

    @Override
    public SessionErrors destroy() {
        // 销毁时关闭连接不再触发重连
        if (mConnection != null) {
            mConnection.setHandler(null);
        }
        return super.destroy();
    }
}
