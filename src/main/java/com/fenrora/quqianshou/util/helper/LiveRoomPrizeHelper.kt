/*
 * Shows the room's hot score and, three seconds after entering a room, asks the user view model
 * for a home reward and fills a reward dialog with it. enterRoom and dispatchData write the score
 * into the hot_value_tv view found at construction. enterRoom also reschedules the delayed fetch,
 * and onDestroy cancels it. The dialog is created on first use and reused after that, and the
 * fetch is skipped while the dialog is showing.
 */
package com.fenrora.quqianshou.util.helper

import android.app.Activity
import android.content.Context
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.fenrora.commonlibrary.utils.JsonUtil
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.response.basicResponse.OldUserPrizeBean
import com.fenrora.quqianshou.response.socketResponse.EnterRoom
import com.fenrora.quqianshou.response.socketResponse.HotValueData
import com.fenrora.quqianshou.util.MainThreadExecutor
import com.fenrora.quqianshou.util.extension.getViewModelStoreOwner
import com.fenrora.quqianshou.util.helper.viewmodel.UserViewModel
import com.fenrora.quqianshou.widget.ActiveRewardDialog

/**
 * 直播间福利
 */
class LiveRoomPrizeHelper(context: Context?, rid: String?) : BaseRoomHelper(context, rid)  {

    private var rewardDialog: ActiveRewardDialog? = null
    /**
     * This is null when context is null or no ViewModelStoreOwner is found for it, and then
     * fetchData does nothing.
     */
    private var userViewModel : UserViewModel? = if(context == null) null else getViewModelStoreOwner(context)?.let {
        ViewModelProvider(it, ViewModelProvider.NewInstanceFactory())[UserViewModel::class.java]
    }

    private var hotValueTv : TextView? = null

    private val runnable = Runnable {
        fetchData()
    }

    override fun enterRoom(enterRoom: EnterRoom?) {
        super.enterRoom(enterRoom)
        // Removing before posting keeps only one fetch pending, so entering again within 3000 ms
        // restarts the delay instead of queueing a second fetch.
        MainThreadExecutor.removeCallbacks(runnable)
        MainThreadExecutor.postDelayed(runnable, 3000)
       hotValueTv?.text =  enterRoom?.hotScore
    }

    override fun dispatchData(route: String, content: String?) {
        super.dispatchData(route, content)
        if (route == "onHotScore") {
            // A null content sets the view text to null.
            val data = if (content == null) null else JsonUtil.fromJson(content, HotValueData::class.java)
          hotValueTv?.text = data?.hotScore

        }
    }

    init {
        // context must be an Activity or null, because the cast throws otherwise. The view stays
        // null when the layout has no hot_value_tv.
        hotValueTv =  (context as Activity?)?.findViewById(R.id.hot_value_tv)
    }

    /**
     * 获取数据
     */
    private fun fetchData(){
        if (rewardDialog?.isShowing == true) {
            return
        }
        userViewModel?.getHomeReward{
            showRewardDialog(it)
        }
    }

    /**
     * 显示弹窗
     */
    private fun showRewardDialog(bean: OldUserPrizeBean) {
        if (rewardDialog != null && rewardDialog!!.isShowing) {
            return
        }
        val ctx = context
        //如果dialog没有被初始化，则初始化dialog
        if (rewardDialog == null && ctx != null) {
            rewardDialog = ActiveRewardDialog(ctx)
        }
        // The click action sends "1" to acceptReward for a home reward and "2" otherwise. The
        // value 5 is passed to the dialog as is.
        rewardDialog?.setDataAndEvent(5) {
            val type = if (bean.isHomeReward)  "1" else "2"
            userViewModel?.acceptReward(type)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels a fetch still pending from enterRoom so it cannot run after destruction.
        MainThreadExecutor.removeCallbacks(runnable)
    }

}
