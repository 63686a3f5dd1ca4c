// Stand-in for the Cretin update library (com.cretin.www.cretinautoupdatelibrary, not served): the installed
// version code (0 when it cannot be read).
package com.cretin.www.cretinautoupdatelibrary.utils;

import android.content.Context;

public final class AppUtils {
    private AppUtils() {
    }

    public static int getVersionCode(Context context) {
        try {
            return (int) context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        } catch (Exception e) {
            return 0;
        }
    }
}
