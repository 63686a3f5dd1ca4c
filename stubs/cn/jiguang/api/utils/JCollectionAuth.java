// Stand-in for JPush's core cn.jiguang.api.utils.JCollectionAuth (plain stand-in).
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {
    public static void setAuth(Context context, boolean auth) {
    }
}
