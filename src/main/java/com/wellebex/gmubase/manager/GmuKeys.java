/*
 * Holds only compile-time String constants, with no methods or state, that serve as shared names
 * for GMU setup: style and color property keys, Bundle and Intent extra keys, module names and the
 * field names of JSON configuration. Every field is a static final String set from a literal, so
 * Java inlines its value into any class that uses it, and changing a value means recompiling those
 * classes too. Several constants in different groups hold the same literal, so wherever they meet
 * in one map or JSON object they address one entry, not several.
 */
package com.wellebex.gmubase.manager;

/**
 * GMU的关键字
 */

public class GmuKeys {

    /**
     * Tab view color keys; TABVIEW_SEPERATOR_LINE_COLOR holds the same literal as
     * JSON_KEY_SEPERATOR_LINE_COLOR, so both read and write one entry.
     */
    public final static String TABVIEW_BACKGROUND_COLOR = "tabViewBackgroundColor";
    public final static String TABVIEW_SEPERATOR_LINE_COLOR = "seperatorLineColor";
    public final static String TABVIEW_TEXT_COLOR = "tabViewTextColor";
    public final static String TABVIEW_SELECTED_TAB_TEXT_COLOR = "tabViewSelectedTextColor";
    /**
     * TITLE_COLOR, TITLE_BUTTON_COLOR and TITLE_SELECTED_COLOR carry the same literals as
     * JSON_KEY_TITLE_COLOR, JSON_KEY_TITLE_BUTTON_COLOR and JSON_KEY_TITLE_SELECTED_COLOR, so
     * either set of names works on the same style object.
     */
    public final static String TITLE_BACKGROUND_COLOR = "titleBackgroundColor";
    public final static String TITLE_COLOR = "titleColor";
    public final static String TITLE_BUTTON_COLOR = "titleButtonColor";
    public final static String TITLE_SELECTED_COLOR = "titleSelectedColor";
    /**
     * Same literal as BACKGROUND_COLOR and JSON_KEY_BACKGROUND_COLOR; putting all three into one
     * map leaves a single "backgroundColor" entry, with the last write winning.
     */
    public static final String TABVIEW_CONTENT_VIEW_BACKGROUND_COLOR = "backgroundColor";
    /**
     * Header keys have no tab view prefix in their literals, so they match any object holding a
     * plain "headerBackgroundColor" or "headerTextColor" field.
     */
    public static final String TABVIEW_CONTENT_HEADER_BACKGROUND_COLOR = "headerBackgroundColor";
    public static final String TABVIEW_CONTENT_HEADER_TEXT_COLOR = "headerTextColor";
    public final static String STOCK_NAME_COLOR = "stockNameColor";

    public final static String STABLE_COLOR = "stableColor";
    public final static String RISE_COLOR = "riseColor";
    public final static String FALL_COLOR = "fallColor";
    public final static String STOCK_CODE_COLOR = "stockCodeColor";
    public final static String STOCK_INFO_COLOR = "stockInfoColor";
    /**
     * Shares "backgroundColor" with the tab view content key above; it is not a separate entry.
     */
    public final static String BACKGROUND_COLOR = "backgroundColor";

    /**
     * Shaped as a URI scheme prefix ending in "://", while PROTOCOL_ARGUMENT_PREFIX is the "?"
     * that starts a URI query part; no constant here joins them.
     */
    public static final String PROTOCOL_SCHEMA = "gmu://";
    public static final String MYSTOCK_REFRESH_TIME_GSM = "mystock_refresh_time_gsm";
    public static final String PROTOCOL_ARGUMENT_PREFIX = "?";
    public static final String HL_ARGUMENT = "hl_key_argument";

	/**
	 * "icon" is also the literal of JSON_KEY_ICON and JSON_KEY_NAVIGATION_ICON.
	 */
	public static final String KEY_GMU_NAVIGATION_ICON = "icon";

	/**
	 * KEY_GMU_NAVIGATION_LEFT_ITEM1 reuses "left_item", and KEY_GMU_NAVIGATION_RIGHT_ITEM1 and
	 * JSON_KEY_NAVIGATION_RIGHT_ITEM reuse "right_item", so these names are interchangeable.
	 */
	public static final String KEY_GMU_NAVIGATION_LEFT_ITEM = "left_item";
	public static final String KEY_GMU_NAVIGATION_RIGHT_ITEM = "right_item";

	/**
	 * "title" is also JSON_KEY_TITLE.
	 */
	public static final String KEY_GMU_NAVIGATION_TITLE = "title";
	public static final String KEY_GMU_NAVIGATION_TITLE_ITEM = "title_item";

	/**
	 * "type" is also JSON_KEY_TYPE, so a gesture key and a style type key collide if kept in one
	 * object.
	 */
	public static final String KEY_GMU_GESTURE_FUNCTION = "type";

    public static final String KEY_GMU_GESTURE_SHOWCUSTOMBTN = "gescustombtn";

	public static final String KEY_GMU_GESTURE_EXTRAS = "extras";

	public static final String KEY_GMU_NAVIGATION_LEFT_ITEM1= "left_item";

	/**
	 * Only the second left and right items get their own literals, "left_item2" and "right_item2";
	 * the first items reuse the unnumbered keys.
	 */
	public static final String KEY_GMU_NAVIGATION_LEFT_ITEM2= "left_item2";

	public static final String KEY_GMU_NAVIGATION_RIGHT_ITEM1= "right_item";
	public static final String KEY_GMU_NAVIGATION_RIGHT_ITEM2= "right_item2";


	/**
	 * Four distinct lowercase literals; a compare against them is case-sensitive, so "Verify" does
	 * not match.
	 */
	public static final String KEY_GMU_GESTURE_FUN_TYPE_VERIFY = "verify";
	public static final String KEY_GMU_GESTURE_FUN_TYPE_UPDATE = "update";
	public static final String KEY_GMU_GESTURE_FUN_TYPE_SET = "set";
	public static final String KEY_GMU_GESTURE_FUN_TYPE_CLOSE = "close";
	public static final String KEY_FINISH_WRAPPER_AC = "finish_wrapper_activity";
	public static final String KEY_PUSH_EXTRA = "push_extra";
	/**
	 * "search" is also GMU_NAME_STOCK_SEARCH.
	 */
	public static final String KEY_GMU_NAVIGATION_TYPE_SEARCH = "search";
	/**
	 * Upper-case literal, unlike its lowercase neighbors; string keys compare case-sensitively, so
	 * a lookup must use this exact form.
	 */
	public static final String KEY_GMU_OPENPARAMS = "GMU_JSON_OBJECT_PARAM";

	public static final String FRAGMENT_WRAPPER = "fragment_wrapper";

	// GMU配置
	public final static String GMU_FILE_NAME = "gmu";
	public final static String GMU_NAME_LOCK = "lock";
	public final static String GMU_NAME_PUSH = "push";
	public final static String GMU_NAME_FACE = "face";
	public final static String GMU_NAME_CHAT = "chat";
	public final static String GMU_NAME_RANK = "stock_rank";
	public final static String GMU_NAME_FEEDBACK = "feedback";
	public final static String GMU_NAME_SCANNING = "scanning";
	public final static String GMU_NAME_KLINESET = "klineset";
	public final static String GMU_NAME_DISCOVERY = "discovery";
	public final static String GMU_NAME_BLOCK_LIST = "block_rank";
	public final static String GMU_NAME_SETTINGS = "settings";
	public final static String GMU_NAME_SHARE = "share";
	/**
	 * Same literal "editmystock" as GMU_NAME_STOCK_EDIT.
	 */
	public final static String GMU_NAME_EDIT_MY_STOCK = "editmystock";
	public final static String GMU_NAME_DOG = "dogset";
	public final static String GMU_NAME_EDITKLINE = "kline_settings";
	/**
	 * "main" is also JSON_KEY_MAIN.
	 */
	public final static String GMU_NAME_MAIN = "main";
	public final static String GMU_NAME_HOME_TRADE = "trade";
	public final static String GMU_NAME_HUGANGTONG = "hugangtong";
	public final static String GMU_NAME_RANK_STOCK_LIST = "stock_list";
	public final static String GMU_NAME_BLOCK_DETAIL = "block_stocks";
	public final static String GMU_NAME_QUOTATION = "globalquote";
	public final static String GMU_NAME_WEB_PAGE = "web";
	public final static String GUM_PAGE_NAME = "gum_page_name";
	public final static String GUM_STOCK_RELATED_BLOCK_REPORT_FORM = "gum_stock_related_block_report_from";
	public final static String GMU_NAME_STOCK_DETAIL = "stock_detail";
	public final static String GMU_NAME_STOCK_SEARCH = "search";
	public final static String GMU_NAME_STOCK_EDIT = "editmystock";
	public final static String GMU_NAME_MY_STOCK = "mystock";
	public final static String GMU_NAME_FUTURE_RANK = "futurerank";
	public final static String GMU_NAME_EDITQUOTE = "editquote";
	/**
	 * "blockstocks" differs from GMU_NAME_BLOCK_DETAIL's "block_stocks" only by the underscore, so
	 * the two are separate names.
	 */
	public final static String GMU_NAME_BLOCK_STOCKS = "blockstocks";
	public final static String GMU_NAME_STOCK_DETAIL_LANDSCAPE = "stockdetaillandscape";

	// GMU参数
	//describe:是否通过gmu加载的网页 type:Boolean
	public static final String BUNDLE_KEY_IS_PAGE = "bundle_key_is_page";

	//describe:Fragment所在的容器 type:String
	public static final String CONTAINER_ID = "container_id";

	//describe:放置fragment的容器id
	public static final String INTENT_KEY_FRAGMENT_CONTAINER_ID = "intent_key_fragment_container_id";

	//describe:用户自定义股票池 type:Object
	public static final String BUNDLE_KEY_RANK_CUSTOM_STOCKLIST = "bundle_key_rank_csl";

	//describe:gmu的url type:String
	public static final String BUNDLE_KEY_GMU_URL = "bundle_key_gmu_url";

	//跳转到具体Gmu实现或者网页  type:String
	public static final String BUNDLE_KEY_JUMP_TO = "jumpto";

	//describe:gmu名称 type:String
	public static final String BUNDLE_KEY_GUM_NAME = "bundle_key_gmu_name";
	//describe:点击标题栏按钮或返回键时的返回值 type:int
	public static final String BUNDLE_KEY_REQUEST_RESULT_CODE = "bundle_key_request_result_code";

	//describe:是否需要缓存 type:Boolean
	public static final String BUNDLE_KEY_NEED_CACHE = "bundle_key_need_cache";

	//describe:打开gmu对应的类
	public static final String BUNDLE_KEY_GMU_CLASS = "bundle_key_gmu_class";
	/**
	 * A separate key from BUNDLE_KEY_GMU_CLASS, so a Bundle can carry both class entries at once.
	 */
	public static final String BUNDLE_KEY_FRAGMENT_CLASS = "bundle_key_fragment_class";

	//describe:自定义标题
	public static final String BUNDLE_KEY_GMU_TITLE = "bundle_key_gmu_title";

	//describe:自定义图标
	public static final String BUNDLE_KEY_GMU_ICON = "bundle_key_gmu_icon";

	//describe:自定义选中图标
	public static final String BUNDLE_KEY_GMU_SELECTED_ICON = "bundle_key_gmu_selected_icon";

	//describe:更新信息
	public static final String BUNDLE_KEY_UP_INFORMATION = "bundle_key_up_information";

	//describe:gmu配置
	public static final String BUNDLE_KEY_GMU_CONFIG = "bundle_key_gmu_config";


	/**
	 * Distinct from JSON_KEY_INPUT_PARAMS ("inputParams"); the Bundle key and the JSON field name
	 * are not interchangeable.
	 */
	public static final String BUNDLE_KEY_GMU_INPUT_PARAMS = "bundle_key_gmu_input_params";

	//describe:是否在导航Fragment中
	public static final String BUNDLE_KEY_IS_IN_NAVIFRAGMENT = "bundle_key_in_navi";
	//describe:IGMUPage（IBaseFragment、GmuManager）用在GMUFragmentActivity的PageId
	public static final String BUNDLE_KEY_NAVIFRAGMENT_PAGEID = "bundle_key_navi_pageid";

	//首页的名称key
	public static final String BUNDLE_KEY_START_PAGE = "bundle_key_start_page";

    //pageid
    public static final String BUNDLE_KEY_PAGE_ID = "pageid";


	//describe:固定的字符key
	//版本号
	public static final String JSON_KEY_VERSION = "version";
	//样式文件对应的属性类型
	public static final String JSON_KEY_TYPE = "type";
	//模板名称
	public static final String JSON_KEY_TEMPLATE = "template";
	//模板平台
	public static final String JSON_KEY_STANDARD = "standard";
	//模板样式
	public static final String JSON_KEY_STYLE = "style";
	//标题颜色
	public static final String JSON_KEY_TITLE_COLOR = "titleColor";
	//标题按钮颜色
	public static final String JSON_KEY_TITLE_BUTTON_COLOR = "titleButtonColor";
	//标题选中颜色 值:颜色 example:"#000000"
	public static final String JSON_KEY_TITLE_SELECTED_COLOR = "titleSelectedColor";
	//导航背景色 值: 颜色 example: "#613ba0"
	public static final String JSON_KEY_TABBAR_BACKGROUND_COLOR = "tabBarBackgroundColor";
	//导航背景色 值: 颜色 example: "linear-gradient(top, #f76261, #f2bb6a)"
	public static final String JSON_KEY_TABBAR_BACKGROUND_COLOR2 = "tabBarBackgroundColor2";
	//导航分割线颜色 example: #613ba0
	public static final String JSON_KEY_SEPERATOR_LINE_COLOR = "seperatorLineColor";
	//导航文字颜色
	public static final String JSON_KEY_TEXT_COLOR = "textColor";
	//单元格背景色
	public static final String JSON_KEY_TABLE_CELL_BACKGROUND_COLOR = "tableCellBackgroundColor";
	//单元格高亮颜色
	public static final String JSON_KEY_TABLE_CELL_HIGHLIGHTED_COLOR = "tableCellHighlightedColor";
	//背景色 值:颜色 example: "#613ba0"
	public static final String JSON_KEY_BACKGROUND_COLOR = "backgroundColor";
	//选中项目的背景色 值:颜色 example"#dfdfdf"
	public static final String JSON_KEY_SELECTED_BACKGROUND_COLOR = "tableCellHighlightedColor";

	//入口页面
	public static final String JSON_KEY_START_PAGE = "startPage";
	//首页
	public static final String JSON_KEY_FIRST_PAGE = "firstPage";
	//入口图标
	public static final String JSON_KEY_ICON = "icon";
	//选中图标
	public static final String JSON_KEY_SELECTED_ICON = "icon_sel";
	//文件名称
	public static final String JSON_KEY_PATH = "path";
	//标识
	public static final String JSON_KEY_PAGE_ID = "pageid";
	//gmu所需参数
	public static final String JSON_KEY_ARGUMENTS = "args";
	//gmu导航所需参数
	public static final String JSON_KEY_INPUT_PARAMS = "inputParams";
	//侧滑菜单所用参数
	public static final String JSON_KEY_MENU = "menu";
	/**
	 * Layout keys; "main" here equals GMU_NAME_MAIN.
	 */
	public static final String JSON_KEY_PAGES = "pages";
	public static final String JSON_KEY_MAIN = "main";
	public static final String JSON_KEY_TOP = "top";
	public static final String JSON_KEY_BOTTOM = "bottom";
	public static final String JSON_KEY_ITEMS = "items";
	public static final String JSON_KEY_POSITION = "position";
	/**
	 * Separate from JSON_KEY_ANIM_IN and JSON_KEY_ANIM_OUT below, which use "anim_in" and
	 * "anim_out" without a page prefix.
	 */
	public static final String JSON_KEY_PREPAGE_ANIM_OUT = "prepage_anim_out";
	public static final String JSON_KEY_NEXTPAGE_ANIM_IN = "nextpage_anim_in";
	public static final String JSON_KEY_SHOW = "show";
	public static final String JSON_KEY_VALUE = "value";

	public static final String JSON_KEY_CENTER = "center";


	/**
	 * Both keys are camelCase, unlike the snake_case layout keys above; the exact form must match.
	 */
	public static final String JSON_KEY_DISABLE_SYSTEMBARTINT = "disableSystemBarTint";
	public static final String JSON_KEY_IMMERSIVEMODE = "immersiveMode";

	/**
	 * 各个控件的属性
	 */
	//navigationbar
	public static final String JSON_KEY_NAVIGATION_BAR = "navigationbar";
	/**
	 * Both literals repeat earlier constants: "icon" and "right_item".
	 */
	public static final String JSON_KEY_NAVIGATION_ICON = "icon";
	public static final String JSON_KEY_NAVIGATION_RIGHT_ITEM = "right_item";
	//anim_in
	public static final String JSON_KEY_ANIM_IN = "anim_in";
	//anim_out
	public static final String JSON_KEY_ANIM_OUT = "anim_out";
	//title
	public static final String JSON_KEY_TITLE = "title";
	public static final String JSON_KEY_SUBTITLE = "subtitle";
	public static final String JSON_KEY_CONFIG = "config";
	public static final String JSON_KEY_BADGE_CONFIG = "badge_config";

	/**
	 * Web page option keys use camelCase, except JSON_KEY_APPEND_SCRIPT below, which uses
	 * snake_case "append_script".
	 */
	public static final String JSON_KEY_ERROR_PAGE_URL = "errorPageUrl";
	public static final String JSON_KEY_ENABLE_INJECT_REMOTE_JS = "enableInjectRemoteScript";
	public static final String JSON_KEY_DISABLEHTMLTITLE = "disableHTMLTitle";
	public static final String JSON_KEY_ENABLE_INJECT_HYBRID_JS = "injectHybridJs";
	public static final String JSON_KEY_ENABLE_PULL_DOWN_REFRESH = "enablePulldownRefresh";
	/**
	 * Three separate text keys, one per pull-refresh stage named in each constant.
	 */
	public static final String JSON_KEY_PULL_REFRESH_NORMAL_TEXT = "pullRefreshNormalText";
	public static final String JSON_KEY_PULL_REFRESH_READY_TEXT = "pullRefreshReadyText";
	public static final String JSON_KEY_PULL_REFRESH_REFRESHING_TEXT = "pullRefreshRefreshingText";
	public static final String JSON_KEY_APPEND_SCRIPT = "append_script";

	public static final String JSON_KEY_RED_POINTS = "redPoints";
	//gmu中的位置 站位状态 参数
	public static final String JSON_KEY_ACTION = "action";

	//参考nongmustyle需要
	public static final String JSON_KEY_NONGMUSTYLE = "nongmustyle";

	/**
	 * These keys are all lowercase with no separators, unlike the camelCase style keys.
	 */
	public static final String JSON_KEY_NG_LISTITEMHEIGHT = "listitemheight";

	public static final String JSON_KEY_NG_HEADERBARHEIGHT = "headerbarheight";

	public static final String JSON_KEY_NG_DIVIDERMARGINLEFT = "dividermarginleft";

	public static final String JSON_KEY_NG_DIVIDERMARGINRIGHT = "dividermarginright";

	// 左侧菜单网页配置
	public static final String JSON_KEY_CONTAINER_ID = "containerId";

	// 左下角菜单配置
	public static final String JSON_KEY_POP_MENUS = "popMenus";

	public static final String JSON_KEY_CONTENT = "content";

}
