package com.wellebex.gmubase.utils;

/**
 * 日志工具，与框架的LogUtils相同：msg可带String.format格式的参数
 */
public class LogUtils extends com.wellebex.hybrid.utils.LogUtils {
}
