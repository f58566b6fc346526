package com.wellebex.quotationbase.utils;

public class ConfigItem {
    /**
     * Storage targets for getSave(); values 0 and 1.
     */
    public static final int     SAVE_TYPE_DB         = 0;//保存项目到配置库
    public static final int     SAVE_TYPE_PREF       = 1;//保存项目到偏好文件，偏好格式为 SharedPreferences

    /**
     * Lifetimes for getCycle(); values 0 and 1.
     */
    public static final int     CYCLE_APPLICATION    = 0;//配置周期为应用程序整个周期
    public static final int     CYCLE_FOREVER        = 1;//配置周期为永久周期

    //配置项目名称
    private String name;

    //默认配置项目，应用程序默认配置
    private String defalutCfg;

    /**
     * 配置生命周期
     * CYCLE_APPLICATION    应用程序生命周期
     * CYCLE_FOREVER        用户配置后永久有效，如果不恢复出厂配置会一直存在
     * */
    private int cycle;

    /**
     * 配置项目保存类型
     * SAVE_TYPE_DB     保存到数据库
     * SAVE_TYPE_PREF   保存到偏好文件，偏好格式为 SharedPreferences
     * */
    private int save;

    /**
     * 本地数据库中保存的 配置项目
     */
    private String localCfg;

    /**
     * 用户配置项目，用户配置后保存到本地后会 通过 setUserConfig(String config) 方法把值记录到 ConfigItem 对象中，
     * 再配置项目有效周期内都有效              */
    private String userCfg;

    public ConfigItem(String name, String cfg, int cycle, int save) {
        this.name = name;
        this.defalutCfg = cfg;
        this.cycle = cycle;
        this.save = save;
    }

    public String getName() {
        return name;
    }

    public int getCycle() {
        return cycle;
    }

    public int getSave() {
        return save;
    }

    /**
     * 应用程序中获取 配置项目的 入口函数
     * 如果用户有配置，直接返回用户配置，
     * 如果用户没有配置，返回数据库中存储的配置
     * 如果以上都没有 返回默认配置项目
     * @return 配置项目
     */
    public String getConfig() {
        // Null means unset. An empty string counts as a value and still wins over the lower
        // levels.
        if (userCfg != null) {
            return userCfg;
        }
        else if (localCfg != null) {
            return localCfg;
        }
        else {
            return defalutCfg;
        }
    }

    /**
     * Passing null falls back to the default, unless a user value is set.
     */
    public void setLocalConfig(String cfg) {
        localCfg = cfg;
    }

    /**
     * 用户配置项目后调用 该方法更新
     */
    public void setUserConfig(String cfg) {
        // Passing null falls back to the local or default value.
        userCfg = cfg;
    }

    public String getUserConfig() {
        return userCfg;
    }

    @Override
    public String toString() {
        // Same precedence as getConfig(), so the result can be null when the default is null.
        return getConfig();
    }

}
