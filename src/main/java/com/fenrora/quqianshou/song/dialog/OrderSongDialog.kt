/*
 * Shows a dialog where the user orders a song for a speaker and pays for it with a gift.
 * newInstance parses the speaker and song from JSON before the view exists, and initView then
 * binds the views, builds two horizontal lists (regular gifts and backpack gifts), selects the
 * regular tab, fills the lists and registers on EventBus. The requested gift id resolves to
 * `gift`, whose price bounds both lists and whose id picks each list's first selection. An
 * order-price event for the same speaker replaces that id and refills everything. Submitting pays
 * with the highlighted item of the active tab through SendGiftHelper.
 */
package com.fenrora.quqianshou.song.dialog

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.fenrora.commonlibrary.bean.Gift
import com.fenrora.commonlibrary.bean.SongAddBean
import com.fenrora.commonlibrary.dialogfragment.BaseDialogFragment
import com.fenrora.commonlibrary.log.LogUtils
import com.fenrora.commonlibrary.utils.JsonUtil
import com.fenrora.commonlibrary.utils.ToastUtil
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.adapter.SongMineJoinAdapter
import com.fenrora.quqianshou.adapter.SongPackageJoinAdapter
import com.fenrora.quqianshou.base.ChatSpeaker
import com.fenrora.quqianshou.module.sing.RoomHelperViewModel
import com.fenrora.quqianshou.response.socketResponse.ChatMessage
import com.fenrora.quqianshou.song.SendGiftHelper
import com.fenrora.quqianshou.util.CustomEvent
import com.fenrora.quqianshou.util.DataUtil
import com.fenrora.quqianshou.util.getNotEmpty
import com.fenrora.quqianshou.util.loadCircleImage
import com.fenrora.quqianshou.util.loadImage
import com.fenrora.quqianshou.util.MainThreadExecutor
import com.fenrora.quqianshou.util.MemoryModel
import com.fenrora.quqianshou.util.PaddingDecorationItem
import com.fenrora.quqianshou.util.SendGiftCallBack
import com.fenrora.quqianshou.util.extension.getViewModelStoreOwner
import com.fenrora.quqianshou.util.helper.showDialogFragment
import com.fenrora.quqianshou.util.helper.EventUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OrderSongDialog : BaseDialogFragment() {
    private var headIv: ImageView? = null
    private var nickNameTv: TextView? = null
    private var songName: TextView? = null
    private var giftIv: ImageView? = null
    private var giftName: TextView? = null
    private var priceTv: TextView? = null
    internal var normalGiftTv: TextView? = null
    internal var bagGiftTv: TextView? = null
    private var giftRlv: RecyclerView? = null
    private var packageRlv: RecyclerView? = null

    private var joinAdapter: SongMineJoinAdapter? = null
    private var packageAdapter: SongPackageJoinAdapter? = null
    private var userViewModel: RoomHelperViewModel? = null
    private var chatSpeaker: ChatSpeaker? = null
    private var currentSongBean: SongAddBean? = null
    /**
     * Both null and -1 mean no requested gift; searchGiftByUid then leaves `gift` unchanged and
     * only logs.
     */
    private var requestSongGiftId: Int? = -1
    /**
     * When true, orderSongRequest shows a toast and sends nothing.
     */
    private var musicQueueLen: Boolean = false
    /**
     * Set from the requested gift id and also by clicks in the regular list; backpack clicks leave
     * it unchanged.
     */
    private var gift: Gift? = null
    /**
     * Called only from newInstance, so these fields are in place before initView reads them.
     */
    private fun setData(chatSpeaker: ChatSpeaker?, songBean: SongAddBean?, requestSongGiftId: Int?, musicQueueLen: Boolean) {
        this.chatSpeaker = chatSpeaker
        currentSongBean = songBean
        this.requestSongGiftId = requestSongGiftId
        this.musicQueueLen = musicQueueLen
    }

    override fun getLayoutRes(): Int {
        return R.layout.dialog_order_song_layout
    }

    private fun setViewData() {
        headIv?.let { it.loadCircleImage(chatSpeaker?.streamAvatar, chatSpeaker?.gender) }
        nickNameTv?.text = chatSpeaker?.streamName
        // Falls back to a fixed title when the song is missing, its name is null or getNotEmpty
        // rejects it.
        songName?.text = String.format("歌曲：%s", if (currentSongBean?.musicName != null && currentSongBean!!.musicName.getNotEmpty()) currentSongBean!!.musicName else "随便唱")
        // Must run first because it sets `gift`, whose price and id drive both lists below.
        searchGiftByUid()
        //normal gift
        val filterGiftList = MemoryModel.getInstance().getKtvFilterGiftList(context, gift?.diamond ?: 0)

        // Stays 0 when no item matches; e.g. a gift id matching the item at index 3 gives lastPos
        // 3 and a scroll to 3.
        var position = 0
        // The labelled run lets return@loop stop forEachIndexed at the first match; a bare return
        // would leave setViewData and skip the list setup.
        run loop@{
            filterGiftList?.forEachIndexed { index, bean ->
                if (gift?.id == bean.id) {
                    position = index
                    return@loop
                }
            }
        }
        // lastPos is the index that orderSongRequest later reads as the chosen regular gift.
        joinAdapter?.lastPos = position
        joinAdapter?.setNewData(filterGiftList)

        // Index 0 needs no scroll; post delays the scroll until the list has laid out its new
        // data.
        if (position > 0) {
            giftRlv?.let {
                it.post {
                    it.smoothScrollToPosition(position)
                }
            }
        }
        //package gift
        val giftLimitPriceList = MemoryModel.getInstance().getGiftsByLimitPrice(context) { item -> item.diamond < (gift?.diamond ?: 0) }
        val packageBeanList = MemoryModel.getInstance().getPackageBeanList(context, giftLimitPriceList)

        // Same first-match search as above, but it compares the gift wrapped in each backpack
        // entry.
        var packagePosition = 0
        run loop@{
            packageBeanList?.forEachIndexed { index, bean ->
                if (gift?.id == bean.gift?.id) {
                    packagePosition = index
                    return@loop
                }
            }
        }
        // This is the index that orderSongRequest reads when the backpack tab is active.
        packageAdapter?.lastPos = packagePosition
        packageAdapter?.setNewData(packageBeanList)

        // Only a non-zero match needs a deferred scroll.
        if (packagePosition > 0) {
            packageRlv?.let {
                it.post {
                    it.smoothScrollToPosition(packagePosition)
                }
            }
        }
    }

    /**
     * Looks the id up in the cached gift list; if the lookup yields null, `gift` becomes null and
     * the header views keep their earlier content.
     */
    private fun searchGiftByUid() {
        if (requestSongGiftId != null && requestSongGiftId != -1) {
            // The `?: 0` is never used, because the id was checked against null just above.
            gift = DataUtil.getGiftById(requestSongGiftId
                ?: 0, MemoryModel.getInstance().getGifts(context))
            gift?.let {
                giftIv?.let {
                    it.loadImage(gift?.img)
                }
                giftName?.text = gift?.name
                priceTv?.text = String.format("%s玫瑰", gift?.diamond)
            }
        } else {
            LogUtils.log("OrderSongDialog", "orderSong chatSpeaker ->$chatSpeaker   chatSpeaker?.uid => ${chatSpeaker?.uid}")
        }
    }

    override fun initView(rootView: View) {
        MemoryModel.getInstance().getGifts(context)

        headIv = rootView.findViewById(R.id.head_iv)
        nickNameTv = rootView.findViewById(R.id.nick_name_tv)
        songName = rootView.findViewById(R.id.song_name_tv)
        giftIv = rootView.findViewById(R.id.gift_iv)
        giftName = rootView.findViewById(R.id.gift_name_tv)
        priceTv = rootView.findViewById(R.id.price_tv)
        val tvSubmit: TextView? = rootView.findViewById(R.id.tv_submit)
        val backIv: View? = rootView.findViewById(R.id.back_iv)
        val personalSongIv: View? = rootView.findViewById(R.id.personal_song_iv)
        normalGiftTv = rootView.findViewById(R.id.normal_gift_tv)
        bagGiftTv = rootView.findViewById(R.id.bag_gift_tv)

        // One listener serves all five views; isFastClick, keyed by the view id with a 500 ms
        // window, drops repeat taps.
        val listener = View.OnClickListener {
            if (EventUtil.isFastClick(it.id.toString(), 500)) {
                return@OnClickListener
            }
            // Matches by view equality; a view missing from the layout is null and never equals
            // the clicked view.
            when (it) {
                tvSubmit -> {
                    orderSongRequest()
                }
                backIv -> {
                    dismissAllowingStateLoss()
                }
                personalSongIv -> {
                    showPersonalSongDialog()
                }
                normalGiftTv -> {
                    setTabActivated(true)
                }
                bagGiftTv -> {
                    setTabActivated(false)
                }
            }
        }
        listOf(tvSubmit, backIv, personalSongIv, normalGiftTv, bagGiftTv).forEach { it?.setOnClickListener(listener) }


        // Null when there is no context; goRecharge then does nothing.
        userViewModel = context?.let { getViewModelStoreOwner(it) }?.let {
            ViewModelProvider(it, ViewModelProvider.NewInstanceFactory()).get(RoomHelperViewModel::class.java)
        }

        initRlv(rootView)

        // The tab state is set before the data, and orderSongRequest relies on the activated flags
        // to choose a list.
        setTabActivated(true)
        setViewData()

        // The guard avoids registering twice, which EventBus rejects; onDestroy undoes this.
        EventBus.getDefault().let {
            if (!it.isRegistered(this)) it.register(this)
        }
    }

    private fun initRlv(rooView: View?) {
        giftRlv = rooView?.findViewById(R.id.gift_rlv)
        giftRlv?.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        giftRlv?.addItemDecoration(PaddingDecorationItem(16))
        joinAdapter = SongMineJoinAdapter().also {
            it.bindToRecyclerView(giftRlv)
            // A regular-gift click updates both `gift` and the highlighted position.
            it.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
                joinAdapter?.getItem(position)?.let { bean ->
                    gift = bean
                    joinAdapter?.notifyItemPos(position)
                }
            }
        }

        packageRlv = rooView?.findViewById(R.id.package_rlv)
        packageRlv?.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        packageRlv?.addItemDecoration(PaddingDecorationItem(16))
        packageAdapter = SongPackageJoinAdapter().also {
            it.bindToRecyclerView(packageRlv)
            // A backpack click only moves the highlight; the payment item is still taken from the
            // adapter's lastPos at submit time.
            it.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
                packageAdapter?.getItem(position)?.also {
                    packageAdapter?.notifyItemPos(position)
                }
            }
        }
    }

    /**
     * Also decides which list orderSongRequest pays from, through bagGiftTv's activated state.
     */
    internal fun setTabActivated(isNormalGiftSelect: Boolean = true) {
        normalGiftTv?.isActivated = isNormalGiftSelect
        bagGiftTv?.isActivated = !isNormalGiftSelect
        giftRlv?.visibility = if (isNormalGiftSelect) View.VISIBLE else View.GONE
        packageRlv?.visibility = if (isNormalGiftSelect) View.GONE else View.VISIBLE
    }

    internal fun showPersonalSongDialog() {
        // A song picked in the child dialog replaces currentSongBean and refreshes the title using
        // the same fallback rule.
        this.showDialogFragment(PersonalSongDialog().setData(chatSpeaker).also {
            it.chooseListener = object : PersonalSongDialog.ChooseListener {
                override fun onChooseItem(songBean: SongAddBean?) {
                    currentSongBean = songBean
                    songName?.text = String.format("歌曲：%s", if (currentSongBean?.musicName != null && currentSongBean!!.musicName.getNotEmpty()) currentSongBean!!.musicName else "随便唱")
                }
            }
        })
    }

    /**
     * Runs on the main thread and reacts only to order-price events whose message uid matches this
     * speaker; it then re-resolves the gift and rebuilds both lists and their selections.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CustomEvent?) {
        event?.let {
            if (it.type == CustomEvent.EVENT_ORDER_PRICE_CODE) {
                val chatMessage = it.`object` as ChatMessage?
                if (chatMessage?.uid == chatSpeaker?.uid) {
                    requestSongGiftId = chatMessage?.requestSongGiftId
                    setViewData()
                }

            }
        }
    }

    /**
     * Checks the queue flag, picks the gift from the active tab and sends one unit of it tied to
     * the current song id.
     */
    internal fun orderSongRequest() {
        if (musicQueueLen) {
            ToastUtil.show("当前排队歌曲过多，请您稍后再点")
            return
        }
        val payGift: Gift?
        if (bagGiftTv?.isActivated == true) {
            // Falls back to index 0 when the adapter is missing; if no entry is found, payGift
            // stays null and the user is asked to choose a gift.
            val packageBean = packageAdapter?.getItem(packageAdapter?.lastPos ?: 0)
            payGift = packageBean?.gift
        } else {
            payGift = joinAdapter?.getItem(joinAdapter?.lastPos ?: 0)
        }
        if (payGift == null) {
            ToastUtil.show("请选择点歌礼物")
            return
        }

        // The speaker uid and song id may be null here; the other arguments are passed as written.
        SendGiftHelper.sendGift(context, payGift, chatSpeaker?.uid, 1, currentSongBean?._id, 1, object : SendGiftCallBack {
            override fun goRecharge() {
                userViewModel?.userProfileDialogHelper?.reChargeAction(101)
            }

            override fun orderSongSuccess() {
                // The toast and dismiss are posted to the main thread, while the success event is
                // posted directly from the callback's thread.
                MainThreadExecutor.post {
                    ToastUtil.show("点歌成功")
                    dismissAllowingStateLoss()
                }
                EventBus.getDefault().post(CustomEvent(CustomEvent.EVENT_ORDER_MUSIC_SUCCESS))
            }
        })
    }

    /**
     * Pairs with the registration in initView so the destroyed dialog no longer receives
     * order-price events.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().let {
            if (it.isRegistered(this)) it.unregister(this)
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(jsonSpeaker: String?, jsonSong: String?, requestSongGiftId: Int?, musicQueueLen: Boolean): OrderSongDialog {
            val orderSongDialog = OrderSongDialog()
            orderSongDialog.setData(JsonUtil.fromJson(jsonSpeaker, ChatSpeaker::class.java), JsonUtil.fromJson(jsonSong, SongAddBean::class.java), requestSongGiftId, musicQueueLen)
            return orderSongDialog
        }
    }
}
