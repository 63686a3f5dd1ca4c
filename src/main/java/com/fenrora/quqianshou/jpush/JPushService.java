/*
 * Declares an empty JCommonService subclass that adds no behavior of its own.
 */
package com.fenrora.quqianshou.jpush;

import cn.jpush.android.service.JCommonService;

public class JPushService extends JCommonService {

}
