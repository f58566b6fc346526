/*
 * Provides one app-wide object that owns the template parser, page manager and config. It routes
 * page navigation, config reads and writes, encrypted values and cached data through them. It must
 * be created once by initHybridFramework, which builds a HybridCore subclass instance, before
 * getInstance is called. getInstance falls back to the HybridCore singleton when this class's own
 * field is empty. openPage resolves a template name to a class through the parser, builds an
 * Intent from a Bundle of config and argument data, starts it from the page manager's current
 * activity, then applies transition animations.
 */
package com.wellebex.hybrid.manager;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.wellebex.hybrid.app.SingletonManagerApplication;
import com.wellebex.hybrid.utils.DataCache;
import com.wellebex.hybrid.utils.Encrypt3Des;
import com.wellebex.hybrid.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * App功能管理器的基类，封装公用的管理器功能
 * @deprecated 将在以后废除
 */
@Deprecated
public class HybridApplication {

	/**
	 * 页面管理器异常 由于页面管理器是单例模式，采用app级对象，必须保证单例必须在获取前 显示的被初始化
	 */
	public static class InstantiationException extends RuntimeException {
		
		/**
		 * Passes a null cause, so the exception carries only the message.
		 */
		public InstantiationException(String msg) {
			super(msg, null);
		}
	}

	/**
	 * 匹配URL协议头
	 */
	public static final Pattern SCHEMA_PATTERN = Pattern.compile("^\\w+://", Pattern.CASE_INSENSITIVE);
	
	private static final String TAG = HybridApplication.class.getName();

	/**
	 * Set only by this class's initHybridFramework; HybridCore keeps its own separate static
	 * field, so initializing through HybridCore leaves this one null.
	 */
	private static HybridApplication instance = null;

	private Context mContext = null;

	/** 模板解析器 */
	private TemplateParser templateParser;

	/** 页面管理器 */
	private PageManager mPageManager;
	
	/** 配置管理器 */
	private Config mConfig;
	
	/** 内存配置数据 */
	private static Map<String, String> mMemoryConfig = new HashMap<String, String>();
	
	/**
	 * 构造方法，暂不对外开放
	 * 
	 * @param initContext
	 *            Context
	 */
	protected HybridApplication(Context initContext) {
		// 初始化管理器
		mContext = initContext.getApplicationContext();
		// All three managers share the application context taken above, not the context that was
		// passed in.
		templateParser = new TemplateParser(mContext);
		mPageManager = new PageManager(); 
		mConfig = new Config(mContext);
	}
	
	/**
	 * 初始化管理器，响应app的onCreate入口，从而保证所有管理器均以单例模式被创建。
	 * 需要在新的静态方法和HybridCore的initHybridFramework处添加单例支持
	 * @param initContext Context应用上下文
	 * @deprecated 同HybridCore#initHybridFramework(android.content.Context initContext)
	 */
	@Deprecated
	public static void initHybridFramework(Context initContext) {
		// A second call throws rather than replacing the existing singleton.
		if (instance == null) {
			// The object built is a HybridCore, so callers reaching it through this class still
			// get the subclass; if the context is a SingletonManagerApplication, the new instance
			// is also registered with it.
			instance = new HybridCore(initContext);
			if (instance == null) {
				throw new NullPointerException("Error: HybridApplication can't be instanced, perhaps system resource is not enough!");
			} else if(initContext instanceof SingletonManagerApplication){
				((SingletonManagerApplication)initContext).addSingleton(instance);
			}
		} else {
			throw new InstantiationException("Error: HybridApplication perhaps has already be instanced, it can't be instanced again!");
		}
	}

	/**
	 * 获取实例
	 * 
	 * @return HybridApplication 返回实例
	 * @throws NullPointerException
	 *             当管理器为空时抛出异常。可能的原因是 未初始化 或者 被删除。
	 */
	public static HybridApplication getInstance() {
		// When only HybridCore.initHybridFramework has run, this field stays null and the
		// HybridCore singleton is returned instead.
		if (instance == null) {
			if (HybridCore.getInstance() == null) {
				throw new NullPointerException("Error: HybridApplication is null, perhaps it be released because GC!");
			} else {
				return HybridCore.getInstance();
			}
		}
		return instance;
	}
	
	/**
	 * 获取实例
	 *
	 * 上层请改用HybridCore类
	 * @return HybridApplication 返回实例
	 * @throws NullPointerException
	 *             当管理器为空时抛出异常。可能的原因是 未初始化 或者 被删除。
	 * @deprecated 请直接用HybridCore类
	 */
	@Deprecated
	public static HybridApplication getInstance(Context context) {
		// The context argument is ignored; the result is the same as the no-argument getInstance.
		return getInstance();
	}
	public Context getContext() {
		return mContext;
	}

	public Config getConfig() {
		return mConfig;
	}

	/**
	 * 获取页面解释器
	 * 
	 * @return TemplateParser
	 */
	public TemplateParser getTemplateParser() {
		// Rebuilt on demand from the stored application context if the field has been cleared.
		if (templateParser == null) {
			LogUtils.d(TAG, "Error: templateParser is null, perhaps it be released because GC!");
			templateParser = new TemplateParser(mContext);
		}
		return templateParser;
	}
	
	/**
	 * 获取页面管理器
	 * 
	 * @return PageManager 页面管理器
	 */
	public PageManager getPageManager() {
		// Created lazily, so this getter never returns null.
		if (mPageManager == null) {
			mPageManager = new PageManager();
		}
		return mPageManager;
	}

	/**
	 * 释放管理器资源（当前为空实现）
	 */
	public static void release(Context context) {
	}

	/**
	 * @param template
	 *        - 参数模块的名称，对应于配置文件模块中的id
	 * @param argument
	 *        - 向新的页面传递的参数对象，以字符串形式放入hl_key_argument。为空表示不传递参数
	 */
	public void openPage(String template, JSONObject argument) {
		openPage(template,argument,null);
	}
	
	/**
	 * 尝试打开一个页面，该页面是通过{@code template}参数和配置文件识别出来
	 * 
	 * @param template
	 *        - 参数模块的名称，对应于配置文件模块中的id
	 * @param argument
	 *        - 向新的页面传递的参数对象，以字符串形式放入hl_key_argument。为空表示不传递参数
	 * @param animbundle -可为Null，附加的启动参数，可包含请求码及动画设置
	 * 	 
	 */
	public void openPage(String template, JSONObject argument,Bundle animbundle) {
		// 获取activity
		Activity activity = HybridApplication.getInstance().getPageManager().getCurrentActivity();
		
		// Navigation needs an activity to start from; with none tracked, the call only logs and
		// returns.
		if (activity == null) {
			Log.e(TAG, "Current activity is null!");
			return;
		}

		/*
		 * 获取静态模板文档对象
		 */
		TemplateItem i = HybridApplication.getInstance().getTemplateParser().getTemplate(template);
		// An unknown template name logs and opens nothing.
		if (i == null) {
			Log.i(TAG, "undefined template '" + template + "'");
			return;
		}

		// 构建启动子activity的intent
		Intent intent = new Intent();
		// A bundle supplied by the caller is reused and receives every key added below, so it is
		// changed in place.
		Bundle bundle = animbundle;
		if(bundle ==null){
			bundle = new Bundle();
		}

		try {
			// Throws ClassNotFoundException if the template's class name cannot be loaded; the
			// catch below handles it.
			Class<?> clazz = Class.forName(i.getClassname());
			if (clazz == null) {
				Log.i(TAG, "undefined template '" + template + "'");
				return;
			} else if (Fragment.class.isAssignableFrom(clazz)) {
				// Fragment页面需要由fragment_wrapper模板对应的activity承载
				TemplateItem fragmentWrapperTemplate = HybridApplication.getInstance().getTemplateParser().getTemplate("fragment_wrapper");
				// A Fragment template can only open if a template named fragment_wrapper also
				// exists.
				if(fragmentWrapperTemplate==null){
					Log.e(TAG, "fragment_wrapper activity is not defined in template.xml!");
					Log.e(TAG, String.format("can't open template %s class is %s!", template, i.getClassname()));
					return;
				}
				Class<?> wrapperclazz = Class.forName(fragmentWrapperTemplate.getClassname());

				// The wrapper activity is started in place of the fragment and receives the
				// fragment's class name under this key.
				bundle.putString("bundle_key_fragment_class", i.getClassname());
				intent.setClass(activity, wrapperclazz);
				// Wrapper settings go in first, so the template's own settings added after them
				// win on duplicate keys.
				bundle.putAll(fragmentWrapperTemplate.getBundle());
			} else {
				intent.setClass(activity, clazz);
			}

			// 将xml配置文件中的配置信息 加入到模板参数中
			bundle.putAll(i.getBundle());

		} catch (ClassNotFoundException e) {
			// A missing class for either the template or the wrapper ends here without starting
			// anything.
			LogUtils.d(TAG, "ClassNotFoundException: %s", template + "::" + i.getClassname());
			return;
		}

		// 传递模板名称
		bundle.putString("hl_key_template_name", template);

		// The argument travels as its JSON string form, not as a JSONObject.
		if (argument != null) {// 将参数对象加入到bundle中
			bundle.putSerializable("hl_key_argument", argument.toString());
		}
		
		/*
		 * 将bundle数据包加载至intent中
		 */
		intent.putExtras(bundle);

		// A request code in the bundle, from either the caller or the template config, switches to
		// startActivityForResult; for example, hl_key_request_code 5 starts the activity for
		// result with code 5.
		if (bundle.containsKey("hl_key_request_code") && activity!=null) {
			activity.startActivityForResult(intent, bundle.getInt("hl_key_request_code", 0));
		} else {
			activity.startActivity(intent);
		}
		// Android applies overridePendingTransition to the transition just started, so this call
		// must follow the start call.
		setCustomAnimations(activity,bundle);
	}
	
	/**
	 * 设置窗口跳转的动画效果，参数中的anim必须存在于资源文件中
	 * 
	 * @param activity 当前窗口
	 * @param bundle 可包含进入和离开的动画，未设置时使用配置中的默认值
	 */
	public final void setCustomAnimations(Activity activity,Bundle bundle) {
		if (activity != null) {
			// Defaults come from config, and each bundle key overrides only its own side; for
			// example, setting only hl_key_anim_in keeps the config's out animation.
			int inAnim = HybridApplication.getInstance(activity).getConfig().getAnimIn();
			int outAnim = HybridApplication.getInstance(activity).getConfig().getAnimOut();
			if(bundle!=null){
				if(bundle.containsKey("hl_key_anim_in")){
					inAnim = bundle.getInt("hl_key_anim_in",inAnim);
				}if(bundle.containsKey("hl_key_anim_out")){
					outAnim = bundle.getInt("hl_key_anim_out",outAnim); 
				}
			}
			// Both values are passed on as animation resource ids.
			activity.overridePendingTransition(inAnim, outAnim);
		}

	}
	
	/**
	 * 返回前一页面
	 * 
	 */
	public void back() {
		// Going back is handled entirely by the page manager.
		PageManager pageManager = HybridApplication.getInstance().getPageManager();
		if (pageManager != null) {
			pageManager.back();
		}
	}

	/**
	 * 返回到某一个页面
	 * 
	 * @param template
	 *        - 页面的模板名称
	 */
	public void back(String template) {
		PageManager pageManager = HybridApplication.getInstance().getPageManager();
		if (pageManager != null) {
			pageManager.back(template);
		}
	}

	/**
	 * 组装服务地址和相对地址，获取绝对地址
	 * 
	 * @param relativePath
	 *            相对地址
	 * @return 绝对地址
	 */
	public String getAbsolutePath(String relativePath) {
		String absolute = relativePath;
		// 去除URL开头的“／”
		if (absolute != null) {
			while (absolute.startsWith("/")) {
				absolute = absolute.substring(1);
			}

			Matcher m = SCHEMA_PATTERN.matcher(absolute);
			if (!m.find()) {
				// 使用参考地址
				absolute = getConfig()
						.getDocBase() + absolute;
			}
		}
		return absolute;
	}
	

	/**
	 * 设置加密key
	 * 
	 * @param encryptKey
	 */
	public void setEncryptKey1(String encryptKey) {
		// Writes a static field of Encrypt3Des, so the key applies to every later user of that
		// class, not only to this instance.
		Encrypt3Des.sEncryptKey1 = encryptKey;
	}

	/**
	 * 设置第二个加密key
	 * 
	 * @param encryptKey2
	 */
	public void setEncryptKey2(String encryptKey2) {
		Encrypt3Des.sEncryptKey2 = encryptKey2;
	}

	/**
	 * 获取加密value
	 * 
	 * @param key
	 *            key值
	 * @param encryptKey
	 *            解码key
	 * @return 获取解码后的value
	 */
	public String getEncryptValue(String key, String encryptKey) throws Exception {
		// A key absent from config yields an empty string without decrypting; otherwise the stored
		// value is decrypted with the given key, and any failure propagates as an exception.
		if (!getInstance().getConfig().containKey(key))
			return "";

		String encryptValue = mConfig.getStringConfig(key);
		// 获取加密内容进行解码
		return Encrypt3Des.decrypt(encryptValue, encryptKey);
	}

	/**
	 * 保存加密key的value值
	 * 
	 * @param key
	 *            key值
	 * @param Value
	 *            存储的value值
	 * @param encryptKey
	 *            加密key
	 * @return 加密后的value
	 */
	public String saveEncryptValue(String key, String Value, String encryptKey) throws Exception {
		// The value is encrypted before it reaches config, so readConfig on this key returns
		// ciphertext, and getEncryptValue with the same key reverses it.
		String encryptValue = Encrypt3Des.encrypt(Value, encryptKey);
		mConfig.setStringConfig(key, encryptValue);
		return encryptValue;
	}
	
	/******************** 应用数据缓存相关 *******************/
	/**
	 * 获取应用数据
	 * 
	 * @param key
	 *        - 如果key为空则返回所有当前应用的域数据
	 * @return Object(JSONObject or JSONArray) - 返回参数的结构和存储时是一致的，例如，API可以返回一个单独的数组
	 */

	public Object readAppDataForKey(String key) {
		// These data methods only delegate to static DataCache calls and keep no state here.
		return DataCache.readAppDataForKey(key);
	}

	/**
	 * 存储应用数据
	 * 
	 * @param key
	 *        - key不能为空
	 * @param data
	 *        - 要存储的数据，可以是对象、多项数据、数组、数组对象、以及上述数据的组合、结构化类型、以及其它标准类型
	 */
	public void writeAppDataForKey(String key, Object data) {
		DataCache.writeAppDataForKey(key, data);
	}

	/**
	 * 从一个数据集中获取数据
	 * 
	 * @param dataSet
	 *        - 数据集的名字,如果数据集的名字为空，返回所有的数据集
	 * @param key
	 *        - key值,当key值不为空时必须dataSet不为空
	 * @return Object 可以是对象,也可以是数组array
	 */
	public Object readDataSet(String dataSet, String key) {
		return DataCache.readDataSetWithSet(dataSet, key);
	}

	/**
	 * 从一个数据集中写数据
	 * 
	 * @param dataSet
	 *        - 数据集的名字
	 * @param key
	 *        - 数据item的索引，如果索引为空，则替换整个数据集数据
	 * @param data
	 *        - 写入数据，如果存在的话直接替换
	 */
	public void writeDataSet(String dataSet, String key, Object data) {
		DataCache.writeDataSet(dataSet, key, data);
	}

	/**
	 * 从一个数据集中删除数据
	 * 
	 * @param dataSet
	 *        - 数据集的名字
	 */
	public void removeDataSet(String dataSet) {
		DataCache.removeDataSet(dataSet);
	}

	/******************** 应用配置信息缓存相关 *******************/
	/**
	 * 读取配置信息
	 * 
	 * @param key
	 *        - key值如有域信息必须完整的传入，例如mobile.uer_name。如果key为空则返回所有配置信息
	 * @return String 如果存在则返回，如果不存在则返回空文本
	 */
	public String readConfig(String key) {
		return mConfig.getStringConfig(key);
	}

	/**
	 * 写入配置信息(会持久化操作)
	 * 
	 * @param key
	 *        - key值属于哪个域，如果key中包含有域信息则覆盖此域
	 * @param value
	 *        - 只接受文本型数据，例如 json串 或者 基础类型格式化后的文本
	 */
	public void writeConfig(String key, String value) {
		mConfig.setStringConfig(key, value);
	}
	
	/**
	 * 删除配置信息
	 * 
	 * @param key
	 *        - key不能为空
	 */
	public void deleteConfig(String key) {
		mConfig.deleteConfig(key);
	}

	/******************** 应用动态参数相关 *******************/
	/**
	 * 读取动态参数
	 * 
	 * @param key
	 *        - 参数项，如有域信息必须包含域信息, 例如mobile.serv_time
	 * @return String or null
	 */
	public String readMemoryConfig(String key) {
		// Returns null for a key that was never written or has been deleted; because the map is
		// static, entries are shared by all instances and are lost when the process ends.
		return mMemoryConfig.get(key);
	}

	/**
	 * 通过调用他来写入参数，重新写入参数会覆盖掉已有参数
	 * 
	 * @param key
	 *        - key值属于哪个域,如果key中包含有域信息则覆盖此域, 例如mobile.message_num
	 * @param value
	 *        - 不会持久化存储，重新启动后参数丢失， 参数只能以键值对的形式存储
	 */
	public void writeMemoryConfig(String key, String value) {
		// Writing to an existing key replaces its value.
		mMemoryConfig.put(key, value);
	}

	/**
	 * 删除内存配置信息
	 * 
	 * @param key
	 *        - key不能为空
	 */
	public void deleteMemoryConfig(String key) {
		mMemoryConfig.remove(key);
	}
	
	/**
	 * 切换到对应的tab索引页,0为一级，1为二级，以此类推
	 * @param index
	 */
	public void switchToTab(int index){
		PageManager pm = HybridApplication.getInstance().getPageManager();
		Activity ac = (Activity)pm.getCurrentPage();
	}

	/**
	 * 清除所有已经打开的页面
	 */
	public void clearAllPages() {
		PageManager pageManager = HybridApplication.getInstance().getPageManager();
		if (pageManager != null) {
			pageManager.clearAllPages();
		}
	}	
}
