/*
 * Declares a DBFlow database whose name and version must stay compile-time constants, since
 * annotation values require constant expressions.
 */
package com.fenrora.quqianshou.response.socketResponse;

import com.raizlabs.android.dbflow.annotation.Database;

@Database(name = AppDataBase.NAME, version = AppDataBase.VERSION)
public class AppDataBase {
    //数据库的版本号不是代码版本号
    public static final int VERSION = 15;
    public static final String NAME = "mAppDataBase";
}
