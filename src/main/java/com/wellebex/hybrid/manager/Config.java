/*
 * Keeps string settings in the private hybrid_config preferences and supplies fixed fade
 * animations and the file URL base for relative page addresses.
 */
package com.wellebex.hybrid.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 配置管理器：持久化的配置项(key可带域，如user.uid)，以及页面切换的默认动画和相对地址的参考地址
 */
public class Config {

	private static final String PREFERENCES_NAME = "hybrid_config";

	private final SharedPreferences mPreferences;

	/** 相对地址的参考地址：www资源拷贝及更新后所在的目录 */
	private final String mDocBase;

	public Config(Context context) {
		mPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		mDocBase = "file://" + context.getFilesDir().getAbsolutePath() + "/data/";
	}

	public int getAnimIn() {
		return android.R.anim.fade_in;
	}

	public int getAnimOut() {
		return android.R.anim.fade_out;
	}

	public String getDocBase() {
		return mDocBase;
	}

	public boolean containKey(String key) {
		return mPreferences.contains(key);
	}

	/**
	 * @return 配置值，不存在时返回空文本
	 */
	public String getStringConfig(String key) {
		// A missing key and an empty value look the same here; containKey tells them apart.
		return mPreferences.getString(key, "");
	}

	public void setStringConfig(String key, String value) {
		mPreferences.edit().putString(key, value).commit();
	}

	public void deleteConfig(String key) {
		mPreferences.edit().remove(key).commit();
	}
}
