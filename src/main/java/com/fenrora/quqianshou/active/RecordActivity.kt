/*
 * Shows a paged list of salute records in a RecyclerView, opened through start() with a record
 * type and an optional SaluteInfoBean passed as intent extras. parseIntent restores those extras,
 * then initView attaches the user presenter, loads effect and gift data into the adapter and
 * requests page 0. Each page arrives in success(), which appends it to mRecords and hands the list
 * to the adapter. mIndex is the shared page cursor: onLoadMoreRequested advances it before each
 * request, success clears the list when it is 0, and failed moves it back.
 */
package com.fenrora.quqianshou.active

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.OnLazyClickListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.fenrora.commonlibrary.bean.ConfigResponse
import com.fenrora.commonlibrary.bean.Gift
import com.fenrora.commonlibrary.log.LogUtils
import com.fenrora.commonlibrary.utils.ToastUtil
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.adapter.RecordAdapter
import com.fenrora.quqianshou.base.BaseActivity
import com.fenrora.quqianshou.module.helper.CommonHelper
import com.fenrora.quqianshou.mvp.presenter.UserPresenter
import com.fenrora.quqianshou.mvp.view.UserView
import com.fenrora.quqianshou.response.basicResponse.SaluteInfoBean
import com.fenrora.quqianshou.response.basicResponse.SaluteRecordBean
import com.fenrora.quqianshou.util.DataUtil

class RecordActivity : BaseActivity(), OnLazyClickListener, UserView, BaseQuickAdapter.RequestLoadMoreListener {

    private var mType = Companion.RECORD_TYPE_SALUTE
    private lateinit var mRecords: java.util.ArrayList<SaluteInfoBean.RecordInfoBean>
    private lateinit var mGifts: java.util.ArrayList<Gift>
    private lateinit var mEffectList: ArrayList<ConfigResponse.EffectShop>
    private var mSaluteInfoBean: SaluteInfoBean? = null
    /**
     * Zero-based index of the page most recently requested; page N covers records N*LIMIT up to
     * (N+1)*LIMIT.
     */
    private var mIndex = 0
    private lateinit var mAdapter: RecordAdapter
    companion object{
        const val RECORD_TYPE_SALUTE = 0
        private const val PARAMS_RECORD_TYPE = "PARAMS_RECORD_TYPE"
        private const val PARAMS_SALUTE_BEAN = "PARAMS_SALUTE_BEAN"
        /**
         * Page size sent with every query, and also the threshold for deciding that the last page
         * has been reached.
         */
        private const val LIMIT = 10
        @JvmStatic
        fun start(activity: Activity, type:Int = RECORD_TYPE_SALUTE,
                  saluteBean:SaluteInfoBean?){
            // The bean travels as a Serializable extra and may be null; parseIntent reads it back
            // with a safe cast.
            val intent = Intent(activity, RecordActivity::class.java).
            putExtra(PARAMS_RECORD_TYPE, type).
            putExtra(PARAMS_SALUTE_BEAN, saluteBean)
            activity.startActivity(intent)
            activity.overridePendingTransition(R.anim.activity_open, 0)
        }
    }

    override fun layoutResId(): Int {
        return R.layout.activity_record
    }

    /**
     * Overridden so the close animation runs on every exit, including the close and dismiss taps
     * routed here from onLazyClick.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.activity_stay, R.anim.activity_close)
    }

    override fun parseIntent() {
        mType = intent.getIntExtra(PARAMS_RECORD_TYPE, RECORD_TYPE_SALUTE)
        // The safe cast yields null when the extra is absent or of another type, which leaves the
        // adapter's reward config null.
        mSaluteInfoBean = intent.getSerializableExtra(PARAMS_SALUTE_BEAN) as? SaluteInfoBean
    }

    override fun initView() {

        // Reuses a presenter the base class may already hold, and otherwise creates one before
        // attaching this view.
        if (mBaseUserPresenter == null){
            mBaseUserPresenter = UserPresenter()
        }
        mBaseUserPresenter.attachView(this)

        mEffectList = DataUtil.getShopList(this)
        mGifts = DataUtil.parseAllGiftData(this)
        mRecords = ArrayList()

        findViewById<View>(R.id.view_record_dismissView).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_record_close).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_record_address).setOnClickListener(this)
        findViewById<RecyclerView>(R.id.rv_record).layoutManager = LinearLayoutManager(this)
        mAdapter = RecordAdapter()
        findViewById<RecyclerView>(R.id.rv_record).adapter = mAdapter
        val emptyView = LayoutInflater.from(this).inflate(R.layout.layout_record_empty,null)
        mAdapter.setEmptyView(emptyView)
        mAdapter.setOnLoadMoreListener(this, findViewById(R.id.rv_record))
        // Stops load-more from firing when the first page does not fill the screen.
        mAdapter.disableLoadMoreIfNotFullPage()

        // Supplies the lookup data the adapter needs to render rows; this must happen before any
        // records arrive.
        mAdapter.setRecordData(mEffectList, mGifts, mSaluteInfoBean?.saluteRewardConfig)

        mIndex = 0
        mBaseUserPresenter.querySaluteRecords(mIndex, LIMIT)
    }

    override fun onLazyClick(v: View) {
        when(v.id){
            R.id.iv_record_close,
            R.id.view_record_dismissView -> finish()
            R.id.tv_record_address -> CommonHelper.toHtmlUrl(this, "address")
        }
    }

    override fun success(type: Int, obj: Any?) {
        if (type == UserView.SALUTE_RECORD_STATE){
            if (obj != null){
                val saluteRecordBean = obj as SaluteRecordBean
                // Page 0 replaces the list; every later page appends to it.
                if (mIndex == 0){
                    mRecords.clear()
                }
                // An empty page ends paging without touching the data shown.
                if (CommonHelper.isEmpty(saluteRecordBean.records)){
                    mAdapter.loadMoreEnd()
                } else{
                    mRecords.addAll(saluteRecordBean.records)
                    mAdapter.setNewData(mRecords)
                    mAdapter.loadMoreComplete()
                    // A short page marks the end; for example, 7 records with LIMIT 10 means no
                    // further request is made.
                    if (saluteRecordBean.records.size < LIMIT){
                        mAdapter.loadMoreEnd()
                    }
                }
            }
        }
    }

    override fun failed(msg: String?) {
        msg?.let { ToastUtil.show(it) }
        // Rolls the cursor back so the next load-more retries the same page; a failure on page 0
        // only shows the toast.
        if (mIndex > 0){
            mIndex--
            mAdapter.loadMoreFail()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mBaseUserPresenter != null){
            mBaseUserPresenter.detachView()
        }
    }

    override fun onLoadMoreRequested() {
        LogUtils.e("RecordActivity", "onLoadMoreRequested")
        val size = mAdapter.data.size
        // Fewer rows than the pages requested so far imply the last page was short. For example,
        // with mIndex 0, 7 rows stops paging, while 10 rows requests page 1; with mIndex 1, 20
        // rows requests page 2.
        if (size < (mIndex + 1) * LIMIT){
            mAdapter.loadMoreComplete()
            mAdapter.loadMoreEnd()
        } else {
            // The pre-increment means success and failed see the new page index when the reply
            // arrives.
            mBaseUserPresenter.querySaluteRecords(++mIndex, LIMIT)
        }
    }

}
