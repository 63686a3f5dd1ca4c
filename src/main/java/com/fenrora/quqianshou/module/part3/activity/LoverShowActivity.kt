package com.fenrora.quqianshou.module.part3.activity

import android.content.Context
import android.content.Intent

/**
 * The older lover page. Its content now lives in LoverRecordNewActivity, so this opens that page whatever the lover
 * upgrade switch says.
 */
object LoverShowActivity {
    fun start(context: Context, curUid: String?) {
        context.startActivity(Intent(context, LoverRecordNewActivity::class.java).putExtra("PRAMS_CUR_UID", curUid))
    }
}
