/*
 * Acts as the concrete app-wide singleton; its constructor builds the managers through
 * HybridApplication, and initHybridFramework must run once before getInstance. It keeps its own
 * static instance separate from the parent's. The two-argument initializer also records on the
 * PageManager singleton whether a custom page manager is used.
 */
package com.wellebex.hybrid.manager;

import android.content.Context;

import com.wellebex.hybrid.app.SingletonManagerApplication;

/**
 * app级别管理器 单例 
 * <ul>
 * <li>模板解析器</li>
 * <li>页面管理器</li>
 * <li>配置管理器</li>
 * </ul>
 *
 */
public class HybridCore extends HybridApplication {
	/**
	 * 页面管理器异常 由于页面管理器是单例模式，采用app级对象，必须保证单例必须在获取前 显示的被初始化
	 */
	public static class InstantiationException extends RuntimeException {
		public InstantiationException(String msg) {
			super(msg, null);
		}
	}

	/**
	 * Separate from the parent's field of the same name; HybridApplication.getInstance reaches
	 * this through getInstance when its own field is empty.
	 */
	private static HybridCore instance = null;

	protected HybridCore(Context initContext) {
		super(initContext);
	}
	
	/**
	 * 初始化管理器，响应app的onCreate入口，从而保证所有管理器均以单例模式被创建。
	 * 需要在新的静态方法和HybridApplication的initHybridFramework处添加单例支持
	 *
	 * @param initContext Context应用上下文
	 */
	public static void initHybridFramework(Context initContext) {
		// A second initialization throws this class's InstantiationException instead of replacing
		// the instance.
		if (instance == null) {
			instance = new HybridCore(initContext);
			if (instance == null) {
				throw new NullPointerException("Error: HybridCore can't be instanced, perhaps system resource is not enough!");
			} else if(initContext instanceof SingletonManagerApplication) {
				((SingletonManagerApplication)initContext).addSingleton(instance);
			}
		} else {
			throw new HybridCore.InstantiationException("Error: HybridCore perhaps has already be instanced, it can't be instanced again!");
		}
	}

	/**
	 * 带有参数的初始化，增加是否自定义PageManager的boolean项
	 *
	 * @param initContext Context应用上下文
	 * @param customizePageManager 自定义PageManager的boolean项
	 */
	public static void initHybridFramework(Context initContext, boolean customizePageManager) {
		// The flag is set only after a successful first initialization; a repeated call throws
		// before reaching it.
		initHybridFramework(initContext);
		PageManager.getInstance().setHasCustomPageManager(customizePageManager);
	}

	/**
	 * 获取实例
	 * 
	 * @return HybridCore 返回实例
	 * @throws NullPointerException
	 *             当管理器为空时抛出异常。可能的原因是 未初始化 或者 被删除。
	 */
	public static HybridCore getInstance() {
		// Called before initialization, this throws instead of returning null.
		if (instance == null) {
			throw new NullPointerException("Error: HybridCore is null, perhaps it be released because GC!");
		} else {
			return instance;
		}
	}
}
