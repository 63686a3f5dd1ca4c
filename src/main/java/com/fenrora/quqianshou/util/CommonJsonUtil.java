/*
 * Empty subclass that inherits every member of JsonUtil unchanged.
 */
package com.fenrora.quqianshou.util;

import com.fenrora.commonlibrary.utils.JsonUtil;

public class CommonJsonUtil extends JsonUtil {
}
