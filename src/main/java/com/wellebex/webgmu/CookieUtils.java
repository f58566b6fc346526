package com.wellebex.webgmu;

import com.wellebex.qii.tools.Tool;

/**
 * 网页cookie：setCookie(键, 值)得到cookie的JSON，与qii.tools.Tool相同
 */
public class CookieUtils extends Tool {
}
