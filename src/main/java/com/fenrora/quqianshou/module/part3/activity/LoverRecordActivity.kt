package com.fenrora.quqianshou.module.part3.activity

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.fenrora.commonlibrary.bean.BaseStatusResponse
import com.fenrora.commonlibrary.manage.UserManager
import com.fenrora.commonlibrary.utils.ToastUtil
import com.fenrora.quqianshou.QQSApplication
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.adapter.LoverRecordAdapter
import com.fenrora.quqianshou.base.BaseActivity
import com.fenrora.quqianshou.mvp.view.UserView
import com.fenrora.quqianshou.response.basicResponse.LoverRecord
import com.fenrora.quqianshou.response.basicResponse.LoverRecordBean
import com.fenrora.quqianshou.util.ParseErrorUtil
import com.fenrora.quqianshou.util.helper.EventUtil
import com.google.gson.Gson
import org.json.JSONObject

/** All the user's lover requests, a page at a time; pending requests to the user can be agreed to or refused. */
class LoverRecordActivity : BaseActivity(), UserView {
    private val adapter by lazy { LoverRecordAdapter(UserManager.getUid()) }
    private var page = 0

    override fun layoutResId(): Int = R.layout.activity_lover_record

    override fun parseIntent() {}

    override fun initView() {
        mBaseUserPresenter.attachView(this)
        findViewById<View>(R.id.iv_loverRecord_back).setOnClickListener { finish() }
        val list = findViewById<RecyclerView>(R.id.rv_loverRecord)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        adapter.setOnLoadMoreListener({ mBaseUserPresenter.queryLoverRecords(++page, PAGE_SIZE) }, list)
        adapter.setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener { _, view, position ->
            val bean = adapter.getItem(position) ?: return@OnItemChildClickListener
            if (EventUtil.isFastClick(view.id.toString(), 500L)) return@OnItemChildClickListener
            when (view.id) {
                R.id.tv_adapterLoverRecord_agree -> answer("hall.hallHandler.loverBind", JSONObject().put("sendUid", bean.sendUid), bean, position, 2)
                R.id.tv_adapterLoverRecord_refuse -> answer("hall.hallHandler.loverRefuse",
                    JSONObject().put("privateMsgId", "${bean.sendUid}_${bean.recUid}_${bean.createTime}"), bean, position, 3)
            }
        })
        mBaseUserPresenter.queryLoverRecords(page, PAGE_SIZE)
    }

    /** Agrees (status 2) or refuses (status 3) a request and updates its row. */
    private fun answer(route: String, params: JSONObject, bean: LoverRecordBean, position: Int, status: Int) {
        try {
            QQSApplication.getClient().request(route, params.toString()) { message ->
                runOnUiThread {
                    val response = Gson().fromJson(message.bodyJson.toString(), BaseStatusResponse::class.java)
                    if (response.error == 0) {
                        bean.loverStatus = status
                        adapter.notifyItemChanged(position)
                    } else {
                        ToastUtil.show(ParseErrorUtil.parseError(response.error))
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun success(requestCode: Int, entity: Any?) {
        if (requestCode != UserView.LOVER_RECORD_STATE) return
        val records = (entity as LoverRecord?)?.loverRecords.orEmpty()
        if (page == 0) adapter.setNewData(records) else adapter.addData(records)
        if (records.size < PAGE_SIZE) adapter.loadMoreEnd(true) else adapter.loadMoreComplete()
    }

    override fun failed(error: String?) {
        if (page > 0) page--
        adapter.loadMoreComplete()
    }

    override fun onDestroy() {
        mBaseUserPresenter.detachView()
        super.onDestroy()
    }

    companion object {
        private const val PAGE_SIZE = 20

        fun start(context: Context) {
            context.startActivity(Intent(context, LoverRecordActivity::class.java))
        }
    }
}
