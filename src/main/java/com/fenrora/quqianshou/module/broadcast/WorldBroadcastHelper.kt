/*
 * Queues and plays world broadcast animations, the server-pushed announcements shown over room
 * pages, in three independent lanes: full screen, top half and bottom half. onBroadCast receives
 * socket messages on the main thread, checks that a known room page or the main page is on top,
 * then turns each payload into a broadcast view. The view is added to one lane's queue, at the
 * front for the current user's own or prioritised items, and the matching tryShow method starts
 * that lane's head. Each view's animation-end listener removes it from the same lane it was added
 * to. initWorldBroadcast must run first so EventBus delivers messages; setRoomData and
 * setOnWorldPagBeans supply the room id, speakers and server config that filtering and lane choice
 * read.
 */
package com.fenrora.quqianshou.module.broadcast

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.google.gson.Gson
import com.fenrora.commonlibrary.base.BaseApplication
import com.fenrora.commonlibrary.bean.ConfigResponse
import com.fenrora.commonlibrary.bean.RoomBean
import com.fenrora.commonlibrary.builder.ReplaceBean
import com.fenrora.commonlibrary.helper.ConfigHelper
import com.fenrora.commonlibrary.log.LogUtils
import com.fenrora.commonlibrary.manage.UserManager
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage
import com.fenrora.commonlibrary.utils.Const
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.commonlibrary.utils.JsonUtil
import com.fenrora.commonlibrary.utils.Preference
import com.fenrora.commonlibrary.utils.ToastUtil
import com.fenrora.quqianshou.MainActivity
import com.fenrora.quqianshou.QQSApplication
import com.fenrora.quqianshou.base.ChatSpeaker
import com.fenrora.quqianshou.base.HalfWebActivity
import com.fenrora.quqianshou.base.WebActivity
import com.fenrora.quqianshou.module.activity.RedPacketActivity
import com.fenrora.quqianshou.module.helper.CommonHelper
import com.fenrora.quqianshou.module.part2.activity.AuctionRoomActivity
import com.fenrora.quqianshou.module.part2.activity.RoomChatActivity
import com.fenrora.quqianshou.module.part2.activity.XQArgoRoomActivity
import com.fenrora.quqianshou.module.part2.activity.XQArgoRoomAngelActivity
import com.fenrora.quqianshou.module.part2.activity.auc.AuctionNewRoomActivity
import com.fenrora.quqianshou.module.pk.PKChatRoomActivity
import com.fenrora.quqianshou.module.sing.SingRoomActivity
import com.fenrora.quqianshou.response.socketResponse.ChatWorldMessage
import com.fenrora.quqianshou.response.socketResponse.LoveDayResponse
import com.fenrora.quqianshou.response.socketResponse.OnWorldEvent
import com.fenrora.quqianshou.util.CustomEvent
import com.fenrora.quqianshou.util.MemoryModel
import com.fenrora.quqianshou.widget.QR1View
import com.fenrora.quqianshou.widget.QR2View
import com.fenrora.quqianshou.widget.QR3View
import com.fenrora.quqianshou.widget.WorldChestView
import java.lang.ref.SoftReference
import java.util.Random
import java.util.concurrent.atomic.AtomicBoolean
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

object WorldBroadcastHelper {
    const val TAG = "WorldBroadcastHelper"
    /**
     * Speakers of the room the user is currently in, set through setRoomData and cleared by
     * release; used to treat the user as present when they hold a seat.
     */
    private var chatSpeakerList: ArrayList<ChatSpeaker>? = null
    /**
     * Id of the room the user is currently in, compared as a string against each event's rid to
     * filter or mark same-room broadcasts; null after release.
     */
    private var rid: String? = null
    /**
     * Server config of broadcast types; an event whose type matches an entry takes that entry's
     * screen_type, isFirst and animVoice and is played as a PAG view.
     */
    private var onWorldPagBeans: List<ConfigResponse.OnWorldPagBean>? = null
    /**
     * Public flags for whether each lane is mid-animation; this object only reads them, in the add
     * and tryShow methods, so they must be kept current elsewhere for queueing and front-insertion
     * to work.
     */
    var fullScreenAnimating = AtomicBoolean(false)
    var topHalfScreenAnimating = AtomicBoolean(false)
    var bottomHalfScreenAnimating = AtomicBoolean(false)
    /**
     * Each queue is also held strongly by this object, so the GC never clears these soft
     * references and get() always returns the queue.
     */
    private val fullScreenBroadcasts = ArrayList<WorldBroadcastChain?>()
    /**
     * Top-half queue; also the lane for untyped QR views and for any PAG event whose screen_type
     * is not "1" or "3".
     */
    private val topHalfScreenBroadcasts = ArrayList<WorldBroadcastChain?>()
    private val bottomHalfScreenBroadcasts = ArrayList<WorldBroadcastChain?>()
    private var fullScreenBroadcastList = SoftReference(fullScreenBroadcasts)
    private var topHalfScreenBroadcastList = SoftReference(topHalfScreenBroadcasts)
    private var bottomHalfScreenBroadcastList = SoftReference(bottomHalfScreenBroadcasts)
    /**
     * Content template map, loaded once on the first "activityUnifyNew" event and reused after
     * that; it is reloaded only while it is still empty.
     */
    private var mContentMaps = HashMap<String, String>()

    // 用于记录队首播报的尝试次数，防止队首播报一直无法动画而阻塞队列
    private val failedMap = HashMap<Int, Int>()

    /**
     * 初始化
     * */
    fun initWorldBroadcast() {
        // Subscribes this object so onBroadCast receives PomeloMessage.Message events; until this
        // runs no broadcast is ever queued from the socket.
        EventBus.getDefault().register(this)
    }

    /**
     * Builds a sample event for trying the PAG lanes: screen_type is random from "1" to "3"
     * (nextInt(3) + 1), each with its own PAG file and the top lane also with a sound. It is sent
     * as the current user, so insertWorldBroadcastPagView would put it at the front of its lane.
     */
    fun mock(): OnWorldEvent? {
        val onWorldEvent = OnWorldEvent()
        onWorldEvent.sendAvatar = "9fd7ff0f98644ff28636a91ef7cc816d.jpg"
        onWorldEvent.receiverAvatar = "7e74dbb812944127b84dab68831fbf4b.jpg"
        onWorldEvent.nickName = "送礼人名字"
        onWorldEvent.receiverName = "收礼人名字"
        onWorldEvent.contentMapId = "70"
        onWorldEvent.uid = UserManager.getUid()
        onWorldEvent.screen_type = "${(Random().nextInt(3) + 1)}"
        if (onWorldEvent.screen_type == "1") {
            onWorldEvent.andrPag = "full.pag"
        } else if (onWorldEvent.screen_type == "2") {
            onWorldEvent.andrPag = "top.pag"
            onWorldEvent.animVoice = "andriod_dreamCastle_v1.m4a"
        } else if (onWorldEvent.screen_type == "3") {
            onWorldEvent.andrPag = "bottom.pag"
        }

        // Replacement slots for the sample: avatar indexes 2 and 1, text index 0.
        val avatarList = ArrayList<Int>()
        avatarList.add(2)
        avatarList.add(1)
        onWorldEvent.replaceAvatarIndex = avatarList

        val textList = ArrayList<Int>()
        textList.add(0)
        onWorldEvent.replaceTextIndex = textList
        return onWorldEvent
    }

    /**
     * Empties all three queues and the retry counts; the animating flags and room data are left
     * unchanged. Any exception is swallowed so callers can run this during teardown.
     */
    fun clear() {
        try {
            fullScreenBroadcastList.get()?.clear()
            topHalfScreenBroadcastList.get()?.clear()
            bottomHalfScreenBroadcastList.get()?.clear()
            failedMap.clear()
        } catch (_: Exception) {
        }
    }

    fun setRoomData(rid: String?, chatSpeakerList: ArrayList<ChatSpeaker>?) {
        WorldBroadcastHelper.rid = rid
        WorldBroadcastHelper.chatSpeakerList = chatSpeakerList
    }

    fun setOnWorldPagBeans(onWorldPagBeans: List<ConfigResponse.OnWorldPagBean>?) {
        WorldBroadcastHelper.onWorldPagBeans = onWorldPagBeans
    }

    /**
     * Adds a chain to the full-screen queue and then tries to start the head. With isFirst, the
     * chain goes to index 1 while a full-screen animation runs, so it does not replace the chain
     * still playing at index 0, and to index 0 otherwise. Synchronized together with the tryShow
     * and remove methods, so queue changes and head checks do not interleave.
     */
    @Synchronized
    fun addFullScreenBroadcast(
        worldBroadcastChain: WorldBroadcastChain,
        isFirst: Boolean = false
    ) {
        if (isFirst) { // 把最新推送进来的放在阻塞播放的第一位
            if (fullScreenAnimating.get()) {
                fullScreenBroadcastList.get()?.add(1, worldBroadcastChain)
            } else {
                fullScreenBroadcastList.get()?.add(0, worldBroadcastChain)
            }
            LogUtils.log(
                TAG,
                "addFullScreenBroadcastFirst全屏头部添加 -> $worldBroadcastChain"
            )
        } else {
            LogUtils.log(
                TAG,
                "addFullScreenBroadcastLast全屏尾部添加 -> $worldBroadcastChain"
            )
            fullScreenBroadcastList.get()?.add(worldBroadcastChain)
        }
        // Runs after every add, so an idle lane starts at once, and a busy lane only logs that the
        // item is waiting.
        tryShowFullScreenBroadcast(fullScreenBroadcastList.get())
    }

    /**
     * Same front-or-back insertion as the full-screen lane, applied to the top-half queue and its
     * animating flag.
     */
    @Synchronized
    fun addTopHalfScreenBroadcast(
        worldBroadcastChain: WorldBroadcastChain,
        isFirst: Boolean = false
    ) {
        if (isFirst) { // 把最新推送进来的放在阻塞播放的第一位
            if (topHalfScreenAnimating.get()) {
                topHalfScreenBroadcastList.get()?.add(1, worldBroadcastChain)
            } else {
                topHalfScreenBroadcastList.get()?.add(0, worldBroadcastChain)
            }
            LogUtils.log(
                TAG,
                "addTopHalfScreenBroadcastFirst上半屏头部添加 -> $worldBroadcastChain"
            )
        } else {
            LogUtils.log(
                TAG,
                "addTopHalfScreenBroadcastLast上半屏尾部添加 -> $worldBroadcastChain"
            )
            topHalfScreenBroadcastList.get()?.add(worldBroadcastChain)
        }
        tryShowTopHalfScreenBroadcast(topHalfScreenBroadcastList.get())
    }

    /**
     * Same front-or-back insertion as the full-screen lane, applied to the bottom-half queue and
     * its animating flag.
     */
    @Synchronized
    fun addBottomHalfScreenBroadcast(
        worldBroadcastChain: WorldBroadcastChain,
        isFirst: Boolean = false
    ) {
        if (isFirst) { // 把最新推送进来的放在阻塞播放的第一位
            if (bottomHalfScreenAnimating.get()) {
                bottomHalfScreenBroadcastList.get()?.add(1, worldBroadcastChain)
            } else {
                bottomHalfScreenBroadcastList.get()?.add(0, worldBroadcastChain)
            }
            LogUtils.log(
                TAG,
                "addBottomHalfScreenBroadcastFirst下半屏头部添加 -> $worldBroadcastChain"
            )
        } else {
            bottomHalfScreenBroadcastList.get()?.add(worldBroadcastChain)
            LogUtils.log(
                TAG,
                "addBottomHalfScreenBroadcastLast下半屏尾部添加 -> $worldBroadcastChain"
            )
        }
        tryShowBottomHalfScreenBroadcast(bottomHalfScreenBroadcastList.get())
    }

    /**
     * Starts the bottom-lane head unless it is already running. The lane counts as busy only when
     * the head reports playing, reports visible and the lane flag is set, with a null head
     * counting as playing and visible. If any of those is false, doAnimator is called on the head,
     * or nothing happens when the head is null. For example, a head that is visible but not yet
     * playing is started even when the flag is still true.
     */
    @Synchronized
    fun tryShowBottomHalfScreenBroadcast(broadcastChains: ArrayList<WorldBroadcastChain?>?) {
        if (broadcastChains.isNullOrEmpty()) return
        // Each call counts one more attempt for the head, and may first drop a head stuck off
        // screen.
        val chain = checkIllegalChains(broadcastChains)
        if (chain?.isPlayingAnim() != false && chain?.isVisibleToUser() != false
            && bottomHalfScreenAnimating.get()
        ) {
            LogUtils.log(
                TAG,
                "排队showBottomHalfScreenBroadcast下半屏尾部展示播报 size -> ${broadcastChains.size}"
            )
        } else {
            LogUtils.log(
                TAG,
                "showBottomHalfScreenBroadcast下半屏尾部展示播报 size -> ${broadcastChains.size}"
            )
            chain?.doAnimator()
        }
    }

    /**
     * Counts tries per head and drops a head that has been tried five or more times while not
     * visible, then returns the new head. Keys are hashCode values, with -1 for a null head.
     * Example: the 1st call for a chain stores 1 and the 5th stores 5. If that chain then reports
     * isVisibleToUser() == false, it is removed and getOrNull(0) returns the next chain, or null
     * when the queue is now empty. The count rises on every tryShow call, even when the head is
     * only waiting behind a running animation.
     */
    private fun checkIllegalChains(broadcastChains: ArrayList<WorldBroadcastChain?>): WorldBroadcastChain? {
        // 检测第一条数据是否符合规则，因为第一条数据可能一直滞留在队列之中，导致后面的数据无法展示
        // 规则定义：
        // 1、第一个数据已经尝试播报了5次，仍然对用户不可见。
        var chain = broadcastChains[0]
        if (failedMap.containsKey(chain?.hashCode() ?: -1)) {
            val i = failedMap[chain?.hashCode() ?: -1] ?: 1
            failedMap[chain?.hashCode() ?: -1] = i + 1
        } else {
            failedMap[chain?.hashCode() ?: -1] = 1
        }
        // Only a definite false from isVisibleToUser removes the head; a null head at index 0 is
        // never removed here.
        if ((failedMap[chain?.hashCode() ?: -1] ?: 0) >= 5 && chain?.isVisibleToUser() == false) {
            LogUtils.log(TAG, "checked illegalChains --> $chain")
            broadcastChains.remove(chain)
            chain = broadcastChains.getOrNull(0)
        }
        return chain
    }

    /**
     * Top-lane version of the same start-or-wait rule, using topHalfScreenAnimating.
     */
    @Synchronized
    fun tryShowTopHalfScreenBroadcast(broadcastChains: ArrayList<WorldBroadcastChain?>?) {
        if (broadcastChains.isNullOrEmpty()) return
        val chain = checkIllegalChains(broadcastChains)
        if (chain?.isPlayingAnim() != false && chain?.isVisibleToUser() != false
            && topHalfScreenAnimating.get()
        ) {
            LogUtils.log(
                TAG,
                "排队showTopHalfScreenBroadcast上半屏尾部展示播报 size -> ${broadcastChains.size}"
            )
        } else {
            LogUtils.log(
                TAG,
                "showTopHalfScreenBroadcast上半屏尾部展示播报 size -> ${broadcastChains.size}"
            )
            chain?.doAnimator()
        }
    }

    /**
     * Full-screen version of the same start-or-wait rule, using fullScreenAnimating.
     */
    @Synchronized
    fun tryShowFullScreenBroadcast(broadcastChains: ArrayList<WorldBroadcastChain?>?) {
        if (broadcastChains.isNullOrEmpty()) return
        val chain = checkIllegalChains(broadcastChains)
        if (chain?.isPlayingAnim() != false && chain?.isVisibleToUser() != false
            && fullScreenAnimating.get()
        ) {
            LogUtils.log(
                TAG,
                "排队showFullScreenBroadcast全屏尾部展示播报 size -> ${broadcastChains.size}"
            )
        } else {
            LogUtils.log(
                TAG,
                "showFullScreenBroadcast全屏尾部展示播报 size -> ${broadcastChains.size}"
            )
            chain?.doAnimator()
        }
    }

    /**
     * switch分发到全屏、下半屏、上半屏
     * screenType：1全屏，2上半屏，3下半屏
     * */
    fun tryShowBroadcast(screenType: Int) {
        // Any value other than 1, 2 or 3 falls back to the top-half lane, which matches how
        // insertWorldBroadcastPagView treats an unknown screen_type.
        when (screenType) {
            1 -> {
                tryShowFullScreenBroadcast(fullScreenBroadcastList.get())
            }
            2 -> {
                tryShowTopHalfScreenBroadcast(topHalfScreenBroadcastList.get())
            }
            3 -> {
                tryShowBottomHalfScreenBroadcast(bottomHalfScreenBroadcastList.get())
            }
            else -> {
                tryShowTopHalfScreenBroadcast(topHalfScreenBroadcastList.get())
            }
        }
    }

    /**
     * switch分发到全屏、下半屏、上半屏
     * screenType：1全屏，2上半屏，3下半屏
     * */
    fun getBroadcastList(screenType: Int): SoftReference<ArrayList<WorldBroadcastChain?>> {
        // Returns the reference itself rather than the list, so callers call get() on it. Both 2
        // and any unknown value map to the top-half lane.
        return when (screenType) {
            1 -> {
                fullScreenBroadcastList
            }

            3 -> {
                bottomHalfScreenBroadcastList
            }

            else -> {
                topHalfScreenBroadcastList
            }
        }
    }

    /**
     * Runs on the main thread because it creates views and reads the activity stack. It picks the
     * page to show over, leaves if that page is not one of the listed room pages or the main page,
     * then dispatches on message.route. Only "onWorld" and "onMessage" are handled; other routes
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBroadCast(message: PomeloMessage.Message) {
        var onRoomTopContext = QQSApplication.getTopActivity()
        // 顶部是网页、红包等页面时，取下一层页面
        if (onRoomTopContext is WebActivity || onRoomTopContext is HalfWebActivity
            || onRoomTopContext is RedPacketActivity || onRoomTopContext is RoomChatActivity
        ) {
            // Steps down only when at least two activities are recorded, so a single-entry stack
            // keeps the web or red-packet page as the target, and isActivityIllegal then rejects
            // it.
            if (!QQSApplication.activities.isNullOrEmpty() && (QQSApplication.activities?.size ?: 0) >= 2) {
                onRoomTopContext = QQSApplication.activities?.get((QQSApplication.activities?.size ?: 0) - 2)
            }
        }
        // The && chain binds tighter than ||, so this reads as: no active activity at all, or the
        // page is none of the seven allowed types.
        val isActivityIllegal =
            BaseApplication.ACTIVE_ACTIVITY_COUNT <= 0 ||// 前台无页面，不处理
                    onRoomTopContext !is XQArgoRoomAngelActivity &&
                    onRoomTopContext !is XQArgoRoomActivity &&
                    onRoomTopContext !is AuctionRoomActivity &&
                    onRoomTopContext !is MainActivity &&
                    onRoomTopContext !is AuctionNewRoomActivity &&
                    onRoomTopContext !is SingRoomActivity &&
                    onRoomTopContext !is PKChatRoomActivity// 不认识的房间，不处理
        if (isActivityIllegal) return
        // 页面已销毁不处理
        if (onRoomTopContext.isFinishing || onRoomTopContext.isDestroyed) return
        when (message.route) {
            "onWorld" -> {
                // A body that Gson parses to null skips all handling. Inside the run block, a bare
                // return leaves onBroadCast itself, because run is inline.
                Gson().fromJson(message.bodyJson.toString(), OnWorldEvent::class.java)
                    ?.run<OnWorldEvent, Unit> {
                        // 后台配置了该type时，使用配置的屏幕类型、优先级和音效
                        val find = onWorldPagBeans?.find { it.type == type }
                        // Config values overwrite the event's own screen_type, isFirst and
                        // animVoice before the view is built, so the server config decides the
                        // lane and priority.
                        find?.apply {
                            this@run.screen_type = this.screen_type
                            this@run.isFirst = this.isFirst
                            this@run.animVoice = this.animVoice
                        }
                        // Any type found in the config goes down this PAG path, so a config entry
                        // takes priority over the fixed type branches below, including
                        // "userOnline" and "chest".
                        if (type == "userUpgrade" || find != null) {
                            // 等级提升和自定义PAG的播报
                            val worldPagView =
                                WorldBroadcastPagView(BaseApplication.getInstance().applicationContext)
                            insertWorldBroadcastPagView(this@run, worldPagView)
                        } else if (type == "userOnline") {
                            // Builds avatar replacements from imgMap, where each key is the slot
                            // index and each value names the source: "vipRank" gives a square rank
                            // image, "avatar" a round user avatar with gender. A ReplaceBean is
                            // added for every entry, and it stays unset when the value matches
                            // neither.
                            imgMap?.takeIf { it.isNotEmpty() }
                                ?.let { imgMap ->
                                    val images = ArrayList<ReplaceBean>()
                                    for ((key, value) in imgMap) {
                                        val bean = ReplaceBean()
                                        if (value == "vipRank") {
                                            bean.apply {
                                                avatar = MemoryModel.getInstance()
                                                    .getRankImgById(this@run.vipRank, true)
                                                index = key.toInt()
                                                circle = false
                                            }
                                        } else if (value == "avatar") {
                                            bean.apply {
                                                avatar = this@run.avatar
                                                index = key.toInt()
                                                circle = true
                                                gender = this@run.gender
                                            }
                                        }
                                        images.add(bean)
                                    }
                                    replaceImageList = images
                                }
                            // Text replacements follow the same key-as-index pattern; a "nickName"
                            // value becomes the nickname followed by the online notice, and other
                            // values add an unset bean.
                            textMap?.takeIf { it.isNotEmpty() }
                                ?.let { textMap ->
                                    val images = ArrayList<ReplaceBean>()
                                    for ((key, value) in textMap) {
                                        val bean = ReplaceBean()
                                        if (value == "nickName") {
                                            bean.apply {
                                                content = "${this@run.nickName} 上线了!"
                                                index = key.toInt()
                                            }
                                        }
                                        images.add(bean)
                                    }
                                    replaceContentList = images
                                }
                            val worldPagView =
                                WorldBroadcastPagView(BaseApplication.getInstance().applicationContext)
                            insertWorldBroadcastPagView(this@run, worldPagView)
                        } else if (type == "redPacket" && boardtype == 1) {
                            LoveDayResponse().apply {
                                nickName = this@run.nickName
                                priorityUids = this@run.priorityUids
                                avatar = this@run.avatar
                                gender = this@run.gender
                                uid = this@run.uid
                                content = this@run.content
                                isFirst = this@run.isFirst
                                diamond = this@run.diamond
                                this.rid = this@run.rid.toString()
                                // Same-room test: the current rid equals the packet's rid.
                                // Otherwise, holding a seat in chatSpeakerList counts as present,
                                // and failing that the result of CommonHelper.isOneAll decides.
                                if (WorldBroadcastHelper.rid == this@run.rid.toString()) {
                                    this.isMySelfRoom = true
                                } else {
                                    // 当前用户在麦上时视为在本房间
                                    if (!chatSpeakerList.isNullOrEmpty()
                                        && CommonHelper.isSpeaker(
                                            BaseApplication.getInstance(), chatSpeakerList
                                        )
                                    ) {
                                        this.isMySelfRoom = true
                                    } else {
                                        this.isMySelfRoom =
                                            CommonHelper.isOneAll(BaseApplication.getInstance())
                                    }
                                }
                                roomType = this@run.roomType
                                type = 99999
                                addQrView(onRoomTopContext, this)
                            }
                        } else if ("chest" == type) {
                            // 非当前房间时，当前用户在麦上则不播放宝箱动画
                            var isIgoreAnim = false
                            val speakers = chatSpeakerList
                            if (WorldBroadcastHelper.rid != this@run.rid.toString() && speakers != null) {
                                for (speaker in speakers) {
                                    if (FormatUtil.isNotEmpty(speaker.uid) && speaker.uid == Preference.getString(
                                            BaseApplication.getInstance(),
                                            "userId"
                                        )
                                    ) {
                                        isIgoreAnim = true
                                        break
                                    }
                                }
                            }
                            if (!isIgoreAnim) {
                                // 宝箱动画
                                val chestView =
                                    WorldChestView(BaseApplication.getInstance().applicationContext)
                                // Tapping the chest goes to the chest's room through chestToRoom,
                                // using the page picked at the top of onBroadCast.
                                chestView.updateView(this@run) { chestWorldEvent ->
                                    chestToRoom(
                                        onRoomTopContext,
                                        chestWorldEvent.roomType,
                                        chestWorldEvent.rid.toString()
                                    )
                                }
                                // Chest views always use the full-screen lane and are removed from
                                // it when their animation ends; they are always appended, never
                                // put at the front.
                                chestView.setAnimationEndListener(object : WorldBroadcastView.AnimationEndListener {
                                    override fun onAnimationEnd(view: WorldBroadcastView?) {
                                        removeFullScreenBroadcast(view as WorldBroadcastChain)
                                    }

                                    override fun onAnimationStart(view: WorldBroadcastView?) {
                                    }
                                })
                                addFullScreenBroadcast(chestView as WorldBroadcastChain, false)
                            }
                        } else if ("angelBroadCast" == type) {
                            // Reads the real top activity again, not the stepped-down page, so an
                            // angel broadcast can render over a web or red-packet page.
                            val roomTopHead = QQSApplication.getTopActivity()
                            // Off the main page, an angel broadcast for the room the user is
                            // already in is dropped. On the main page it always shows.
                            if (roomTopHead !is MainActivity) {
                                // 当前房间内不播报
                                val isIgoreAnim =
                                    FormatUtil.isNotEmpty(this@run.rid.toString()) && WorldBroadcastHelper.rid == this@run.rid.toString()
                                if (isIgoreAnim) {
                                    return
                                }
                            }
                            // Copies only the angel, top-user and priority fields; type is not set
                            // here, so the QR view chosen in addQrView depends on
                            // LoveDayResponse's default.
                            LoveDayResponse().also {
                                it.onWorldType = type
                                it.angelAvatar = angelAvatar
                                it.topAvatar = topAvatar
                                it.img = img
                                it.priorityUids = priorityUids
                                it.isFirst = isFirst
                                it.uid = uid
                                it.angelLevel = angelLevel
                                it.angelNickName = angelNickName
                                it.topNickName = topNickName
                                it.angelGender = angelGender
                                it.topGender = topGender
                                addQrView(roomTopHead, it)
                            }
                        } else if ("confess" == type) {
                            // Confession broadcasts carry sender, receiver, genders and content;
                            // like the angel branch, type is left at its default.
                            LoveDayResponse().also {
                                it.onWorldType = type
                                it.img = img
                                it.isFirst = isFirst
                                it.priorityUids = priorityUids
                                it.uid = uid
                                it.sendAvatar = sendAvatar
                                it.receiverAvatar = receiverAvatar
                                it.gender = gender
                                it.receiverGender = receiverGender
                                it.content = content
                                addQrView(onRoomTopContext, it)
                            }
                        } else if (TextUtils.equals("activityTopAllTime", type)) {
                            // 该类型不播报
                        } else {
                            // 当前房间内需要过滤掉fly=activityNormal的普通播报
                            val isIgoreAnim =
                                FormatUtil.isNotEmpty(this@run.rid.toString()) &&
                                        WorldBroadcastHelper.rid == this@run.rid.toString() &&
                                        "activityNormal" == fly
                            if (isIgoreAnim) {
                                return
                            }
                            // 其他播报
                            LoveDayResponse().also {
                                it.onWorldType = type
                                it.img = img
                                it.priorityUids = priorityUids
                                it.isFirst = isFirst
                                it.uid = uid
                                it.receiverAvatar = receiverAvatar
                                it.receiverGender = receiverGender
                                it.receiverName = receiverName
                                it.nickName = nickName
                                it.gender = gender
                                it.avatar = avatar
                                it.name = name
                                // "activityUnifyNew" builds its text from a template looked up by
                                // contentMapId and filled with replaces; other types show the
                                // server content as is.
                                if ("activityUnifyNew" == type) {
                                    if (CommonHelper.isEmpty(mContentMaps)) {
                                        mContentMaps = ConfigHelper.getContentMap(BaseApplication.getInstance())
                                    }
                                    it.content =
                                        ConfigHelper.getContentByMapId(
                                            mContentMaps,
                                            contentMapId,
                                            replaces
                                        )
                                } else {
                                    it.content = content
                                }
                                // A non-empty fly value is passed to the view and turns off
                                // isJumpAll.
                                if (FormatUtil.isNotEmpty(fly)) {
                                    it.onWorldFly = fly
                                    it.isJumpAll = false
                                }
                                addQrView(onRoomTopContext, it)
                            }
                        }
                    }
            }

            "onMessage" -> {
                // 过滤MainActivity
                if (onRoomTopContext is MainActivity) return
                // Only valid "loveLevelUp" chat messages with a positive showRange become
                // broadcasts. A null parse, an invalid message or a showRange of zero or less is
                // dropped.
                val chatWorldMessage =
                    JsonUtil.fromJson<ChatWorldMessage>(message.bodyJson.toString(), ChatWorldMessage::class.java)
                if (chatWorldMessage == null || chatWorldMessage.isNotValid() || chatWorldMessage.showRange <= 0 || chatWorldMessage.type != "loveLevelUp") return
                // Converts the chat message into a PAG event with two round avatars and one text
                // slot. screen_type is not set, so its default decides the lane in
                // insertWorldBroadcastPagView.
                val onWorld = OnWorldEvent().apply {
                    // 头像
                    val imgList = ArrayList<ReplaceBean>().apply {
                        // 发送方头像
                        add(ReplaceBean().apply {
                            avatar = chatWorldMessage.avatar
                            // Slot defaults when the server sends no indexes: sender avatar 1,
                            // receiver avatar 2, text 0. The receiver slot needs at least two
                            // entries, so a one-element list gives [x] for the sender and the
                            // default 2 for the receiver.
                            index = chatWorldMessage.replaceAvatarIndex?.takeIf { it.isNotEmpty() }
                                ?.let { replaceAvatarIndex ->
                                    replaceAvatarIndex[0]
                                } ?: 1
                            circle = true
                            gender = chatWorldMessage.gender
                        })

                        // 接受方头像
                        add(ReplaceBean().apply {
                            avatar = chatWorldMessage.receiverAvatar
                            index = chatWorldMessage.replaceAvatarIndex?.takeIf { it.size > 1 }
                                ?.let { replaceAvatarIndex ->
                                    replaceAvatarIndex[1]
                                } ?: 2
                            circle = true
                            gender = chatWorldMessage.receiverGender
                        })
                    }
                    replaceImageList = imgList
                    // 内容
                    val contentList = ArrayList<ReplaceBean>()
                    // If the first lookup returns an empty map, it is fetched once more before
                    // use.
                    val map = ConfigHelper.getContentMap(onRoomTopContext)
                    val realMap = if (CommonHelper.isEmpty(map)) {
                        ConfigHelper.getContentMap(onRoomTopContext)
                    } else {
                        map
                    }
                    // Template text for the message, filled with its replaces; 5 is passed on as
                    // the limit argument of getContentLimitByMapId.
                    val content = ConfigHelper.getContentLimitByMapId(
                        realMap,
                        chatWorldMessage.contentMapId.toString(),
                        chatWorldMessage.replaces,
                        5
                    )
                    val bean = ReplaceBean().apply {
                        this.content = content
                        index = chatWorldMessage.replaceTextIndex?.takeIf { it.isNotEmpty() }
                            ?.let { replaceTextIndex ->
                                replaceTextIndex[0]
                            } ?: 0
                    }
                    contentList.add(bean)
                    this.uid = chatWorldMessage.uid
                    replaceContentList = contentList
                    andrPag = chatWorldMessage.pag
                    priorityUids = chatWorldMessage.priorityUids
                }
                val worldPagView =
                    WorldBroadcastPagView(BaseApplication.getInstance().applicationContext)
                insertWorldBroadcastPagView(onWorld, worldPagView)
            }
        }
    }

    /**
     * Chooses a QR view class by bean.type: 0, 1, 5 and 99999 use QR1View with the type passed in,
     * 2 uses QR2View and 3 uses QR3View. Any other type creates no view and the broadcast is
     * dropped.
     */
    private fun addQrView(roomTopHead: Activity, bean: LoveDayResponse) {
        when (bean.type) {
            0, 1 -> {
                val view = QR1View(roomTopHead)
                view.updateView(bean, bean.type)
                insertWorldBroadcastView(bean, view)
            }

            2 -> {
                val view = QR2View(roomTopHead)
                view.updateView(bean)
                insertWorldBroadcastView(bean, view)
            }

            3 -> {
                val view = QR3View(roomTopHead)
                view.updateView(bean)
                insertWorldBroadcastView(bean, view)
            }

            5, 99999 -> {
                val view = QR1View(roomTopHead)
                view.updateView(bean, bean.type)
                insertWorldBroadcastView(bean, view)
            }
        }
    }

    /**
     * QR views always go to the top-half lane and remove themselves from it when their animation
     * ends. They go to the front when they are the user's own, marked isFirst == 1, or list the
     * user in priorityUids; otherwise they go to the back.
     */
    private fun insertWorldBroadcastView(bean: LoveDayResponse, view: WorldBroadcastView) {
        view.setAnimationEndListener(object : WorldBroadcastView.AnimationEndListener {
            override fun onAnimationEnd(view: WorldBroadcastView?) {
                removeTopHalfScreenBroadcast(view as WorldBroadcastChain)
            }

            override fun onAnimationStart(view: WorldBroadcastView?) {
            }
        })
        if (bean.uid == UserManager.getUid() || bean.isFirst == 1 || bean.priorityUids?.contains(UserManager.getUid()) == true) {
            addTopHalfScreenBroadcast(view as WorldBroadcastChain, true)
        } else {
            addTopHalfScreenBroadcast(view as WorldBroadcastChain, false)
        }
    }

    /**
     * Sets the data, then routes the PAG view by screen_type: "1" full screen, "3" bottom half,
     * "2" or anything else top half. The end listener uses the same mapping, so the view is
     * removed from the lane it joined. A null bean lands at the back of the top lane.
     */
    fun insertWorldBroadcastPagView(
        bean: OnWorldEvent?,
        view: WorldBroadcastPagView
    ) {
        view.setWorldBroadcastData(bean)
        view.setAnimationEndListener(object : WorldBroadcastView.AnimationEndListener {
            override fun onAnimationEnd(view: WorldBroadcastView?) {
                when (bean?.screen_type) {
                    "1" -> {
                        removeFullScreenBroadcast(view as WorldBroadcastChain)
                    }

                    "2" -> {
                        removeTopHalfScreenBroadcast(view as WorldBroadcastChain)
                    }

                    "3" -> {
                        removeBottomHalfScreenBroadcast(view as WorldBroadcastChain)
                    }
                    // 上半屏
                    else -> {
                        removeTopHalfScreenBroadcast(view as WorldBroadcastChain)
                    }
                }
            }

            override fun onAnimationStart(view: WorldBroadcastView?) {
            }
        })
        // Front-of-queue rule shared with QR views: the user's own event, isFirst == 1, or the
        // user's uid in priorityUids.
        if (bean?.uid == UserManager.getUid() || bean?.isFirst == 1 || bean?.priorityUids?.contains(
                UserManager.getUid()
            ) == true
        ) {
            when (bean?.screen_type) {
                "1" -> {
                    addFullScreenBroadcast(view as WorldBroadcastChain, true)
                }

                "2" -> {
                    addTopHalfScreenBroadcast(view as WorldBroadcastChain, true)
                }

                "3" -> {
                    addBottomHalfScreenBroadcast(view as WorldBroadcastChain, true)
                }
                // 上半屏
                else -> {
                    addTopHalfScreenBroadcast(view as WorldBroadcastChain, true)
                }
            }
        } else {
            when (bean?.screen_type) {
                "1" -> {
                    addFullScreenBroadcast(view as WorldBroadcastChain, false)
                }

                "2" -> {
                    addTopHalfScreenBroadcast(view as WorldBroadcastChain, false)
                }

                "3" -> {
                    addBottomHalfScreenBroadcast(view as WorldBroadcastChain, false)
                }
                // 上半屏
                else -> {
                    addTopHalfScreenBroadcast(view as WorldBroadcastChain, false)
                }
            }
        }
    }

    /**
     * Removes a finished chain and its retry count; a chain not in the queue is ignored. The next
     * chain is not started here but on the next tryShow call.
     */
    @Synchronized
    private fun removeTopHalfScreenBroadcast(view: WorldBroadcastChain) {
        if (topHalfScreenBroadcastList.get()?.contains(view) == true) {
            topHalfScreenBroadcastList.get()?.remove(view)
            failedMap.remove(view.hashCode())
            LogUtils.log(TAG, "removeTopHalfScreenBroadcast上半屏移除播报 -> $view")
        }
    }

    @Synchronized
    private fun removeBottomHalfScreenBroadcast(view: WorldBroadcastChain) {
        if (bottomHalfScreenBroadcastList.get()?.contains(view) == true) {
            bottomHalfScreenBroadcastList.get()?.remove(view)
            failedMap.remove(view.hashCode())
            LogUtils.log(TAG, "removeBottomHalfScreenBroadcast下半屏移除播报 -> $view")
        }
    }

    @Synchronized
    private fun removeFullScreenBroadcast(view: WorldBroadcastChain) {
        if (fullScreenBroadcastList.get()?.contains(view) == true) {
            fullScreenBroadcastList.get()?.remove(view)
            failedMap.remove(view.hashCode())
            LogUtils.log(TAG, "removeFullScreenBroadcast全屏移除播报 -> $view")
        }
    }

    /**
     * Moves the user to the chest's room. If it is the current room, only a toast is shown. If the
     * current page is already that kind of room, a refresh event carrying the new rid and type is
     * posted; otherwise the page is finished and the matching room activity is started. Room types
     * not listed do nothing.
     */
    private fun chestToRoom(context: Activity, roomType: Int, mRid: String) {
        if (mRid == rid.toString()) {
            ToastUtil.show("已在房间内")
            return
        }
        when (roomType) {
            Const.ROOM_TYPE_THREE, Const.ROOM_TYPE_EXCLUSIVE -> {
                if (context is XQArgoRoomActivity) {
                    // The same room page stays open and receives the new room through
                    // EVENT_REFRESH_CHEST_ROOM, so no second page of that kind is opened.
                    EventBus.getDefault().post(CustomEvent(CustomEvent.EVENT_REFRESH_CHEST_ROOM, RoomBean(mRid, roomType))) // 以mRid作为主房间id
                } else {
                    context.finish()
                    XQArgoRoomActivity.startActivity(
                        context,
                        mRid,
                        roomType.toString(),
                        false,
                        false
                    )
                }
            }

            Const.ROOM_TYPE_AUCTION -> {
                // Either auction page handles the refresh; from any other page the chest opens
                // AuctionRoomActivity.
                if (context is AuctionRoomActivity || context is AuctionNewRoomActivity) {
                    EventBus.getDefault().post(CustomEvent(CustomEvent.EVENT_REFRESH_CHEST_ROOM, RoomBean(mRid, roomType))) // 以mRid作为主房间id
                } else {
                    context.finish()
                    AuctionRoomActivity.start(
                        context,
                        mRid,
                        roomType.toString(),
                        false
                    )
                }
            }

            Const.ROOM_TYPE_SEVEN -> {
                if (context is XQArgoRoomAngelActivity) {
                    EventBus.getDefault().post(CustomEvent(CustomEvent.EVENT_REFRESH_CHEST_ROOM, RoomBean(mRid, roomType))) // 以mRid作为主房间id
                } else {
                    context.finish()
                    XQArgoRoomAngelActivity.startActivity(
                        context,
                        mRid,
                        roomType.toString(),
                        false
                    )
                }
            }

            Const.ROOM_TYPE_KTV -> {
                if (context is SingRoomActivity) {
                    EventBus.getDefault().post(CustomEvent(CustomEvent.EVENT_REFRESH_CHEST_ROOM, RoomBean(mRid, roomType))) // 以mRid作为主房间id
                } else {
                    context.finish()
                    SingRoomActivity.startActivity(
                        context,
                        mRid,
                        roomType.toString()
                    )
                }
            }

            Const.ROOM_TYPE_PK_CHAT -> {
                if (context is PKChatRoomActivity) {
                    EventBus.getDefault().post(CustomEvent(CustomEvent.EVENT_REFRESH_CHEST_ROOM, RoomBean(mRid, roomType))) // 以mRid作为主房间id
                } else {
                    context.finish()
                    PKChatRoomActivity.startActivity(
                        context,
                        mRid,
                        roomType.toString()
                    )
                }
            }
        }
    }

    /**
     * Forgets the current room so later events are no longer treated as same-room. The queues,
     * retry counts and EventBus subscription are kept; clear empties the queues.
     */
    fun release() {
        chatSpeakerList = null
        rid = null
    }
}
