/*
 * Shows the list of users tied to one music id. initView sets up the list and the empty view, then
 * requests the data over the app's socket client. The reply is parsed in the callback and handed
 * to the adapter on the main thread, and the empty view reflects whether the adapter ended up with
 * rows. musicId has to be assigned before the dialog is shown.
 */
package com.fenrora.quqianshou.song.dialog

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.socks.library.KLog
import com.fenrora.commonlibrary.dialogfragment.BaseDialogFragment
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage
import com.fenrora.commonlibrary.utils.AbScreenUtils
import com.fenrora.commonlibrary.utils.JsonUtil
import com.fenrora.commonlibrary.utils.MainThreadExecutor
import com.fenrora.quqianshou.QQSApplication
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.adapter.SongSupportListAdapter
import com.fenrora.quqianshou.response.User
import com.fenrora.quqianshou.util.helper.SendSocketRequestHandler
import com.fenrora.quqianshou.util.refresh.KtvEmptyViewModel
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

class SupportListSongDialog : BaseDialogFragment() {
    private var emptyViewModel: KtvEmptyViewModel? = null
    private var mAdapter: SongSupportListAdapter? = null
    var musicId: String? = null


    override fun initView(view: View) {
        view.findViewById<View>(R.id.back_iv)?.setOnClickListener {
            dismissAllowingStateLoss()
        }
        val recyclerView = view.findViewById<RecyclerView>(R.id.rlv)
        recyclerView?.layoutManager = LinearLayoutManager(context)
        mAdapter = SongSupportListAdapter()
        mAdapter?.bindToRecyclerView(recyclerView)
        emptyViewModel =  KtvEmptyViewModel(view.findViewById(R.id.id_empty_layout)).apply {
            setEmptyContent("暂无数据")
        }
        // Stays hidden until a reply arrives, so the list area is blank while loading.
        emptyViewModel?.hide()

        fetchSupportData()
    }

    private fun fetchSupportData() {
        val function: (PomeloMessage.Message) -> Unit = {
            val cost =JsonUtil.fromJson<List<User>>(it.bodyJson.toString(), object : TypeToken<List<User>>() {}.type)
           MainThreadExecutor.post {
               mAdapter?.setNewData(cost)
               // Checks the adapter's own data after the update instead of the parsed list.
               if (mAdapter?.data?.isEmpty() == true){
                   emptyViewModel?.show()
               }else{
                   emptyViewModel?.hide()
               }
           }
        }
        try {
            val map = JSONObject()
            // A null musicId makes org.json leave the key out of the body instead of sending a
            // null.
            map.put("musicId",musicId)
            KLog.e("SocketHelper", "params:${map}")
            QQSApplication.getClient().request(
                "chat.chatHandler.getSenderOfMusic",
                map.toString(),SendSocketRequestHandler(null, function)
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sizes the dialog to 69% of the screen height; on a 2000 px display that is 1380 px.
     */
    override fun getDialogHeight(): Int = (AbScreenUtils.getDisplayHeight() * 0.69).toInt()

    override fun getLayoutRes(): Int {
        return R.layout.dialog_support_list_song_layout
    }

}
