/*
 * Shows the world chat message list as a half-height panel, reusing WordMsgActivity with its own
 * layout, intent parsing and open/close animations. Callers start it through
 * startWordHalfActivity, which puts rid and roomType into the intent that parseIntent reads back.
 */
package com.fenrora.quqianshou.module.world

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import com.fenrora.quqianshou.R

class WorldHalfMsgAct: WordMsgActivity() {
    override fun parseIntent() {
        // Missing extras become empty strings rather than null.
        rid = intent?.getStringExtra("rid")?:""
        roomType = intent?.getStringExtra("roomType")?:""
    }
    override fun layoutResId(): Int {
        return R.layout.activity_world_msg_half_list
    }

    override fun initView() {
        super.initView()
        roomInputView?.setHalfStatus()
        findViewById<View>(R.id.contentView).setPadding(0, 0, 0,0)
        findViewById<View>(R.id.close).setOnClickListener {
           finish()
        }
        getData()
    }

    override fun isHalf(): Boolean {
        return true
    }

    override fun fetchData() {

    }

    override fun finish() {
        super.finish()
        // Runs after super.finish so the close animation replaces the default exit transition.
        overridePendingTransition(R.anim.activity_stay, R.anim.activity_close)
    }

    companion object {
        @JvmStatic fun startWordHalfActivity(context: Context, rid:String?,roomType:String?) {
            context.startActivity(Intent(context, WorldHalfMsgAct::class.java).apply {
                putExtra("rid",rid)
                putExtra("roomType",roomType)
            })
            // overridePendingTransition exists only on Activity, so a non-Activity context gets
            // the default opening transition.
            if (context is Activity) {
                context.overridePendingTransition(R.anim.activity_open, 0)
            }
        }
    }
}
