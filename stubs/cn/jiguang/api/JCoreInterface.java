// Stand-in for JPush's core cn.jiguang.api.JCoreInterface (plain stand-in).
package cn.jiguang.api;

import android.content.Context;

public class JCoreInterface {
    public static void setWakeEnable(Context context, boolean enable) {
    }
}
