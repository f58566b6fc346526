/*
 * Holds the fixed values used when calling an HS trade server: its base URL, six-digit function
 * codes that pick an operation, and the keys and fixed values of fields in request and response
 * data. Every member is a public static final String or int set from a literal, so each is a
 * compile-time constant that the Java compiler copies into the classes that use it; after changing
 * a value, recompile those classes as well. Some codes repeat under different names, so a code's
 * value alone does not say which name was used. The class has no methods and no changing state.
 */
package com.wellebex.quotationbase.consts;

/**
 * 交易常量
 */
public class TradeConstant {
    /**
     * Ends with a slash, so callers can append a path without adding one. The scheme, host and
     * port are all part of one literal, so pointing at another server means editing this value and
     * recompiling.
     */
    public static final String HS_TRADE_SERVER_BASE_URL = "https://203.0.113.52:8020/";

    // 登录
    public static final String HS_TRADE_LOGIN = "819699";

    // 委托
    public static final String HS_TRADE_ENTRUST = "819700";

    // 增加自选股
    public static final String HS_TRADE_MYSTOCKS_ADD = "819701";

    // 删除自选股
    public static final String HS_TRADE_MYSTOCKS_DELETE = "819702";

    // 交割单明细查询（当日交易明细）
    public static final String HS_TRADE_DONE_T0 = "667401";

    // 持仓查询
    public static final String HS_TRADE_HOLD_INFO = "667402";

    // 资金查询
    public static final String HS_TRADE_CAPITAL_INFO = "667404";

    // 当日委托查询
    public static final String HS_TRADE_ENTRUSTMENT_T0 = "667406";

    // 历史委托查询
    public static final String HS_TRADE_ENTRUSTMENT_HISTORY = "667901";

    // 历史交割单明细查询
    public static final String HS_TRADE_DONE_HISTORY = "667901";

    // 委托撤单
    public static final String HS_TRADE_ENTRUSTMENT_CANCEL = "667303";

    // 上传我的自选股
    public static final String HS_TRADE_MYSTOCKS_UPLOAD = "819699";

    // 下载我的自选股
    public static final String HS_TRADE_MYSTOCKS_DOWNLOAD = "819700";

    // 银行账户开通
    public static final String HS_TRADE_BANK_ACCOUNT_OPEN = "667200";

    /**
     * Codes are kept as Strings, not ints, so they go into a request and compare with equals
     * exactly as written, digit for digit.
     */
    public static final String HS_TRADE_TRANS_BANK_TO_SECU = "667205";

    public static final String HS_TRADE_TRANS_SECU_TO_BANK = "667203";

    public static final String HS_TRADE_SECU_TRANS_BANKACTIVE = "667201";

    public static final String HS_TRADE_BANK_TRANS_LOG_QRY = "667211";

    public static final String HS_TRADE_RECORDED_RATE = "667206";

    public static final String HS_TRADE_SPOT_RATE = "667207";

    /**
     * Unlike the codes around it, this is a field key naming a flag in the data, not a function
     * code.
     */
    public static final String HS_TRADE_FIELD_INITPASSWD_FLAG = "initpasswd_flag";

    // 外网接口
    /**
     * 交易日清算标志
     */
    public static final String HS_TRADE_SV_EXT_STOCK_AMOUNTCODE = "667300";

    /**
     * 可转金额及最高委托价格
     */
    public static final String HS_TRADE_SV_EXT_GET_ENTRUSTPRICEE = "667301";

    /**
     * 委托执行
     */
    public static final String HS_TRADE_SV_EXT_ENTRUST_ENTER = "667302";

    /**
     * Grouped with the external-interface codes above and, like them, a six-digit function code.
     */
    public static final String HS_TRADE_PX_DIFF = "667313";

    // 获取用户账号
    public static final String HS_TRADE_ACC_LOGIN = "667100";

    // 注册
    public static final String HS_TRADE_REGISTER = "819698";

    // 发送验证码
    public static final String HS_TRADE_SEND_SEC_CODE = "819697";

    // key
    /**
     * 错误信息
     */
    public static final String HS_TRADE_FIELD_ERROR_INFO = "error_info";

    /**
     * 错误编号
     */
    public static final String HS_TRADE_FIELD_ERROR_NO = "error_no";
    /**
     * This is an int, while every other value here is a String. An error_no read as text must be
     * parsed first, for example "0" to 0, before it is compared with this.
     */
    public static final int HS_TRADE_FIELD_ERROR_NO_SUCCESS = 0;

    /**
     * 接口状态 1(新) 或 2(旧)
     */
    public static final String HS_TRADE_FIELD_STATUS = "status";

    /**
     * Status values are the Strings "1" and "2", so compare them with equals. Comparing with the
     * int 1 or 2 would never match.
     */
    public static final String HS_TRADE_FIELD_STATUS_NEW = "1";

    public static final String HS_TRADE_FIELD_STATUS_OLD = "2";

    /**
     * 备注
     */
    public static final String HS_TRADE_FIELD_REMARK = "remark";

    /**
     * From here on, each constant is the key of one field in request or response data. Editing a
     * value changes which field is read or written, while the Java name that callers use stays the
     * same.
     */
    public static final String HS_TRADE_FIELD_LOGIN_DATE = "login_date";

    public static final String HS_TRADE_FIELD_SYS_STATUS = "sys_status";

    public static final String HS_TRADE_FIELD_SYS_STATUS_NAME = "sys_status_name";

    public static final String HS_TRADE_FIELD_BROKER_ID = "broker_id";

    /**
     * Six zeros are kept as a String so the leading zeros survive. Stored as a number, the value
     * would collapse to 0.
     */
    public static final String HS_TRADE_FIELD_BROKER_ID_DEFAULT = "000000";

    public static final String HS_TRADE_FIELD_HS_ID = "hs_id";

    public static final String HS_TRADE_FIELD_STOCK_CODE = "stock_code";

    public static final String HS_TRADE_FIELD_ENABLE_BALANCE = "enable_balance";

    public static final String HS_TRADE_FIELD_CLIENT_ID = "client_id";

    public static final String HS_TRADE_FIELD_INIT_DATE = "init_date";

    public static final String HS_TRADE_FIELD_CURRENT_BALANCE = "current_balance";

    public static final String HS_TRADE_FIELD_MONEY_TYPE = "money_type";

    public static final String HS_TRADE_FIELD_CLIENT_RIGHTS = "client_rights";

    public static final String HS_TRADE_FIELD_ENTRUST_AMOUNT = "entrust_amount";

    public static final String HS_TRADE_FIELD_EXCHANGE_TYPE = "exchange_type";

    public static final String HS_TRADE_FIELD_ENTRUST_BS = "entrust_bs";

    public static final String HS_TRADE_FIELD_ENTRUST_PRICE = "entrust_price";

    public static final String HS_TRADE_FIELD_ENTRUST_NO = "entrust_no";

    public static final String HS_TRADE_FIELD_ENTRUST_PROP = "entrust_prop";

    public static final String HS_TRADE_FIELD_STOCK_ACCOUNT = "stock_account";

    public static final String HS_TRADE_FIELD_BRANCH_NO = "branch_no";

    public static final String HS_TRADE_FIELD_ONLINE_TIME = "online_time";

    public static final String HS_TRADE_FIELD_LOGIN_TIME = "login_time";

    public static final String HS_TRADE_FIELD_LAST_LOGIN_TIME = "last_login_time";

    public static final String HS_TRADE_FIELD_LAST_LOGIN_DATE = "last_login_date";

    public static final String HS_TRADE_FIELD_PASSWORD = "password";

    public static final String HS_TRADE_FIELD_BATCH_NO = "batch_no";

    public static final String HS_TRADE_FIELD_SPREAD_DIRECTION = "spread_direction";

    public static final String HS_TRADE_FIELD_SQUARE_FLAG = "square_flag";

    public static final String HS_TRADE_FIELD_COMPANY_NAME = "company_name";

    public static final String HS_TRADE_FIELD_ENTRUST_TYPE = "entrust_type";

    public static final String HS_TRADE_FIELD_MYSTOCKS = "mystocks";

    public static final String HS_TRADE_FIELD_BANK_NO = "bank_no";

    public static final String HS_TRADE_FIELD_MONEY_COUNT = "money_count";

    public static final String HS_TRADE_FIELD_OP_BRANCH_NO = "op_branch_no";

    public static final String HS_TRADE_FIELD_OP_STATION = "op_station";

    public static final String HS_TRADE_FIELD_FUND_ACCOUNT = "fund_account";

    public static final String HS_TRADE_FIELD_OP_ENTRUST_WAY = "op_entrust_way";

    public static final String HS_TRADE_FIELD_CREATE_TIME = "create_time";

    public static final String HS_TRADE_FIELD_EXCHANGE_NAME = "exchange_name";

    public static final String HS_TRADE_FIELD_STOCK_TYPE = "stock_type";

    public static final String HS_TRADE_FIELD_FULL_NAME = "full_name";

    /**
     * The Java name and the key it holds are spelled differently. Callers refer to the name, and
     * the data carries the key.
     */
    public static final String HS_TRADE_FIELD_BK_ENBLE_BALANCE = "bk_enable_balance";

    public static final String HS_TRADE_FIELD_PASSWORD_TYPE = "password_type";

    public static final String HS_TRADE_FIELD_BANK_TRANS_FLAG = "bank_trans_flag";

    public static final String HS_TRADE_FIELD_IP_ADDRESS = "ip_address";

    public static final String HS_TRADE_FIELD_MESSAGE_FLAG = "message_flag";

    public static final String HS_TRADE_FIELD_CONTENT_TYPE = "content_type";

    public static final String HS_TRADE_FIELD_INPUT_CONTENT = "input_content";

    public static final String HS_TRADE_FIELD_ACCOUNT_CONTENT = "account_content";

    public static final String HS_TRADE_FIELD_CORP_CLIENT_GROUP = "corp_client_group";

    public static final String HS_TRADE_FIELD_MOBILE_CODE = "mobile_code";

    public static final String HS_TRADE_FIELD_FUNDACCOUNT_COUNT = "fundaccount_count";

    /**
     * This is the last field key. New keys can go after it, since the order of constants here has
     * no effect on their values.
     */
    public static final String HS_TRADE_FIELD_MOBILE = "mobile";
}
