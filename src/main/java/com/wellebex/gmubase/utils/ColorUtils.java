package com.wellebex.gmubase.utils;

import com.wellebex.quotewidget.utils.QWColorUtils;

/**
 * 涨跌颜色：与QWColorUtils相同(getColor(现价, 昨收))
 */
public class ColorUtils extends QWColorUtils {
}
