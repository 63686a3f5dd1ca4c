/*
 * Top-level helpers for a chat-room screen: click throttling, view lookup, JSON decoding through
 * JsonUtil, and builders that turn room, gift, red-packet and song data into ChatMessage items.
 * The largest path, getMsgHistory, combines an EnterRoom, values stored through Preference and the
 * MemoryModel user into the opening message list, in a fixed order: history, notice, the local
 * user's entry notice, the owner's welcome and, for room type 9, a song summary. getRoomAnimation
 * and getRoomMusic share the cached key_anim_content JSON array as a fallback lookup by gift id.
 * sendSocketRequest wraps a Pomelo request, building params through a callback and routing the
 * reply to success or fail by its code and error fields.
 */
package com.fenrora.quqianshou.util.helper

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View
import androidx.annotation.IdRes
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.google.gson.Gson
import com.socks.library.KLog
import com.fenrora.commonlibrary.bean.BaseBean
import com.fenrora.commonlibrary.bean.SongBean
import com.fenrora.commonlibrary.bean.XQRoomActive
import com.fenrora.commonlibrary.manage.CommonActiveManager
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.commonlibrary.utils.JsonUtil
import com.fenrora.commonlibrary.utils.Preference
import com.fenrora.quqianshou.QQSApplication
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.response.socketResponse.ChatMessage
import com.fenrora.quqianshou.response.socketResponse.EnterRoom
import com.fenrora.quqianshou.response.socketResponse.OnRedPacketEvent
import com.fenrora.quqianshou.util.Config
import com.fenrora.quqianshou.util.DataUtil
import com.fenrora.quqianshou.util.isOther
import com.fenrora.quqianshou.util.isOwner
import com.fenrora.quqianshou.util.MemoryModel
import com.fenrora.quqianshou.util.ParseErrorUtil
import com.fenrora.quqianshou.util.extension.showToastMsg
import org.json.JSONArray
import org.json.JSONObject

/**
 * Each non-null view gets its own listener. A click is dropped when EventUtil.isFastClick reports
 * true for the view's id as a string and the given window, 500 ms by default, so views sharing an
 * id pass the same key.
 */
fun ktsetOnClickListener(vararg v: View?, time: Long = 500L, block: (View) -> Unit) {
    v.forEach {
        it?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                if (EventUtil.isFastClick(view!!.id.toString(), time)) {
                    return
                }
                block(view)
            }
        })
    }
}

/**
 * Runs block only when the context is itself a LifecycleOwner, such as a ComponentActivity; for
 * any other context, like an application context, nothing runs and no error is raised.
 */
fun Context.lifecycle(block: (LifecycleOwner, Lifecycle) -> Unit){
    if (this is LifecycleOwner){
        val lifecycle = this.lifecycle
        block(this, lifecycle)
    }
}

/**
 * Callers must pass an Activity or null: null yields null, while any other non-null Context makes
 * the cast throw ClassCastException.
 */
fun <T : View?> Context?.findView(@IdRes id: Int): T? {
    return (this as Activity?)?.findViewById<T>(id)
}

fun <T : View?> View?.findView(@IdRes id: Int): T? {
    return this?.findViewById<T>(id)
}


/**
 * Uses the erased class T::class.java, so type arguments of a generic T are lost; fromJsonByType
 * keeps them.
 */
inline fun <reified T> String?.fromJson(): T {
    return JsonUtil.fromJson(this, T::class.java)
}
inline fun <reified T> String?.fromJsonByType(): T {
    // The anonymous TypeToken subclass captures the full generic type, for example List<SongBean>,
    // which fromJson would reduce to a raw List.
    val type = object : com.google.gson.reflect.TypeToken<T>() {}.type
    return JsonUtil.fromJson(this, type)
}

/**
 * Copies the sender, receiver, cost and luxury-effect fields into a fresh message and sets its
 * giftId to -1; content, message type and gift name are not copied.
 */
fun ChatMessage.buildGiftItemMsg(): ChatMessage {
    val bean = ChatMessage()
    bean.giftId = -1
    bean.receiverCardId = this.receiverCardId
    bean.sendCardId = this.sendCardId
    bean.uid = this.uid
    bean.receiverId = this.receiverId
    bean.nickName = this.nickName
    bean.avatar = this.avatar
    bean.gender = this.gender
    bean.receiverName = this.receiverName
    bean.receiverGender = this.receiverGender
    bean.receiverAvatar = this.receiverAvatar
    bean.costAmount = this.costAmount
    bean.luxuryAndrAnim = this.luxuryAndrAnim
    bean.luxuryContent = this.luxuryContent
    bean.luxuryVerb = this.luxuryVerb
    bean.luxuryType = this.luxuryType
    bean.luxuryAndrPag = this.luxuryAndrPag
    bean.replaceTextIndex = this.replaceTextIndex
    bean.replaceAvatarIndex = this.replaceAvatarIndex
    return bean
}

/**
 * Builds a type-9 message from another one; the source's hatHeadId goes into headId, and only the
 * listed user, receiver, gift and hat fields are copied.
 */
fun createChatMsgBean(chatMessage: ChatMessage) = ChatMessage().apply {
    setMessageType(9)
    avatar = chatMessage.avatar
    receiverAvatar = chatMessage.receiverAvatar
    receiverGender = chatMessage.receiverGender
    gender = chatMessage.gender
    uid = chatMessage.uid
    receiverId = chatMessage.receiverId
    receiverName = chatMessage.receiverName
    nickName = chatMessage.nickName
    headId = chatMessage.hatHeadId
    giftId = chatMessage.giftId
    giftName = chatMessage.giftName
    giftIcon = chatMessage.giftIcon
    hatType = chatMessage.hatType
}

/**
 * Makes one OnRedPacketEvent per redPacket map entry, with the map key as redPacketId. Each key
 * and the room's roomType must be decimal integer strings, or toInt throws NumberFormatException
 * and the whole call fails. A null rid maps to 0, and an entry with a null value gets only its id,
 * rid and roomType.
 */
fun EnterRoom.buildItemRedPacketData(rid:String?): List<OnRedPacketEvent> {
    val redPacketEvents = mutableListOf<OnRedPacketEvent>()
    this.redPacket?.forEach {
        val key = it.key
        val value = it.value
        val redPacketEvent = OnRedPacketEvent().apply {
            this.redPacketId = key.toInt()
            this.rid = if (rid!=null) rid.toInt() else 0
            this.roomType = this@buildItemRedPacketData.roomType.toInt()
            if (value!=null){
                this.uid = value.uid
                this.nickName = value.nickName
                this.gender = value.gender
                this.surplusTime = value.surplusTime
                this.snatchTime = value.snatchTime
                this.avatar = value.avatar
                this.time = value.time
            }
        }
        redPacketEvents.add(redPacketEvent)
    }
    return redPacketEvents
}

/**
 * Keeps cached activities that are not of type redPacketRain and whose time window strictly
 * contains now; for example, startTime 100 and endTime 200 keep an entry only while 100 < now <
 * 200. An entry with a displayRole is then kept only if isOwner or isOther accepts it for the
 * caller's side; an entry without one is kept. A parse error ends the loop and returns what was
 * collected so far.
 */
fun Context.checkActive(isOwner:Boolean): ArrayList<XQRoomActive> {
    val activeString = Preference.getString(this, "key_active_content")
    val acList = ArrayList<XQRoomActive>()
    try {
        val arr = JSONArray(activeString)
        val gson = Gson()
        for (index in 0 until arr.length()) {
            val obj = arr.optJSONObject(index)
            // optJSONObject gives null for elements that are not objects, and those are skipped.
            obj?:continue
            val roomActive = gson.fromJson(obj.toString(), XQRoomActive::class.java)
            if (roomActive == null || "redPacketRain" == roomActive.type || roomActive.endTime <= System.currentTimeMillis()
                || System.currentTimeMillis() <= roomActive.startTime) {
                continue
            }
            if (FormatUtil.isNotEmpty(roomActive.displayRole)) {
                if (isOwner) {
                    if (isOwner(roomActive.displayRole)) {
                        acList.add(roomActive)
                    }
                } else {
                    if (isOther(roomActive.displayRole)) {
                        acList.add(roomActive)
                    }
                }
            } else {
                acList.add(roomActive)
            }
        }
    } catch (e: java.lang.Exception) {
    }
    return acList
}

/**
 * Turns a red-packet event into a type-2 chat line with isRedPacket set and fixed content text;
 * uid, age and rid are converted to strings.
 */
fun OnRedPacketEvent.getRedPacketMsg() = ChatMessage().apply {
    this.nickName = this@getRedPacketMsg.nickName
    this.avatar = this@getRedPacketMsg.avatar
    this.uid = this@getRedPacketMsg.uid.toString()
    this.age = this@getRedPacketMsg.age.toString()
    this.content = "发送了一个全员红包"
    this.gender = this@getRedPacketMsg.gender
    this.rid = this@getRedPacketMsg.rid.toString()
    this.isRedPacket = true
    this.setMessageType(2)
    this.time = this@getRedPacketMsg.time
}

/**
 * Builds the opening message list in display order. The notice and welcome steps dereference
 * enterRoom with !!, so the caller must pass a non-null EnterRoom. enterAngel runs synchronously,
 * before the list is returned, with the local user's entry message.
 */
fun Context.getMsgHistory(enterRoom: EnterRoom?, acList: ArrayList<XQRoomActive>?,enterAngel:(message: ChatMessage) -> Unit): List<ChatMessage> {
    val messageList = mutableListOf<ChatMessage>()
    // 1.历史消息
    if (!enterRoom?.records.isNullOrEmpty()){
        // Each history record is retyped to 2 in place, which changes the objects held in
        // enterRoom.records.
        enterRoom!!.records.forEach {
            it.setMessageType(2)
            messageList.add(it)
        }
    }
    // 2.房间公告
    if (enterRoom?.roomType != "10"){
        val message = ChatMessage().apply {
            // An empty remind falls back to the chat_room_msg_tip string resource.
            content = if (TextUtils.isEmpty(enterRoom!!.remind)) {
                resources.getString(R.string.chat_room_msg_tip) } else {
                enterRoom.remind }
            this.setMessageType(1)
        }
        messageList.add(message)
    }

    // 非隐身时显示进场通知
    if (Preference.getInt(this, "userHide") != 2) {
        val spoofLevel = Preference.getInt(this, "key_spoof_level")
        val laborLevel = Preference.getInt(this, "key_labor_level")
        val message = ChatMessage().apply {
            setSuperAdmin(Preference.getInt(this@getMsgHistory, "key_super_admin"))
            setMessageType(7)
            uid = Preference.getString(this@getMsgHistory, "userId")
            nickName = Preference.getString(this@getMsgHistory, "userName")
            avatar = Preference.getString(this@getMsgHistory, "avatar")
            gender = Preference.getInt(this@getMsgHistory, "userGender")
            setAge(Preference.getString(this@getMsgHistory, "age"))
            setAngelLevel(Preference.getString(this@getMsgHistory, "key_angel_level"))
            setLoverName(Preference.getString(this@getMsgHistory, "key_lover_name"))
            setGuardName(Preference.getString(this@getMsgHistory, "key_guard_name"))
            setVipType(Preference.getString(this@getMsgHistory,"key_vip_tag"))
            setHeadType(Preference.getString(this@getMsgHistory,"key_head_tag"))
            setBlessLevel(Preference.getString(this@getMsgHistory,"key_bless_tag"))
            rankTitle = Preference.getString(this@getMsgHistory, "KEY_USER_TITLE_END")
            setSpoofLevel(spoofLevel)
            setLaborLevel(laborLevel)
            // 七夕情侣头像框有时间限制
            val endTime = Preference.getLong(this@getMsgHistory, "KEY_QIXI_LOVER_END_TIME")
            val wear = Preference.getBoolean(this@getMsgHistory, "KEY_QIXI_LOVER_WEAR")
            // The lover frame level and name are set only while the stored end time is still in
            // the future and the wear flag is true.
            val isMeWear =  (endTime-System.currentTimeMillis())>0 && wear
            if(isMeWear){
                setQixiLoverLevel(Preference.getInt(this@getMsgHistory, "KEY_QIXI_LOVER_LEVEL"))
                setQixiLoverName(Preference.getString(this@getMsgHistory, "KEY_QIXI_LOVER_NAME"))
            }
            //检查七夕单身活动是否结束
            if(CommonActiveManager.isActiveEndByType("2022single",acList)){
                Preference.saveString(this@getMsgHistory,"KEY_SINGLE_LOVE_NAME","")
                Preference.saveString(this@getMsgHistory,"KEY_SINGLE_LOVE_BIND_TIME","")
            } else {
                if (CommonActiveManager.isHaveTimeBySingleLove()){
                    setSingleLoveName(Preference.getString(this@getMsgHistory, "KEY_SINGLE_LOVE_NAME"))
                } else {
                    Preference.saveString(this@getMsgHistory,"KEY_SINGLE_LOVE_NAME","")
                    Preference.saveString(this@getMsgHistory,"KEY_SINGLE_LOVE_BIND_TIME","")
                }
            }

            // 获取尾巴信息
            val activityTail = Preference.getString(this@getMsgHistory, "KEY_ACTIVITY_TAIL_INFO")
            if (FormatUtil.isNotEmpty(activityTail)){
                this.setActivityTail(activityTail)
            }
            // 获取气泡id
            val bubbelOrMedalData =
                DataUtil.getBubbelOrMedalData(this@getMsgHistory, "KEY_PERSONAL_GET_QQS_BUBBEL")
            // The bubble, head, entry-vehicle and medal ids are each set only when their stored
            // data exists; the enterId set here feeds the angel-effect check below.
            bubbelOrMedalData?.let {
                bubbelId = it.effectId
            }
            // 获取头饰
            val headData = DataUtil.getHeadData(this@getMsgHistory)
            // 获取座驾
            val enterData = DataUtil.getEnterData(this@getMsgHistory)
            headData?.run {
                this@apply.setHeadId(this.effectId)
            }
            enterData?.run {
                this@apply.setEnterId(this.effectId)
            }
            val medalData = DataUtil.getBubbelOrMedalData(this@getMsgHistory, "key_shop_medal")
            medalData?.run {
                this@apply.setMedalId(this.effectId)
            }
            // 更新vip等级
            val userInfo = MemoryModel.getInstance().user
            // When MemoryModel holds no user, the VIP, rank and lover-config fields are left
            // unset.
            userInfo?.let { it ->
                this@apply.setVipRank(it.vipRank)
                this@apply.setRankTagId(it.rankTagId)
                this@apply.setRankMedalId(it.rankMedalId)
                this@apply.setLoverConfigId(it.loverConfigId)
                this@apply.setVipAlias(it.vipAlias)
                this@apply.setVipEnter(it.vipEnter)
            }
        }
        messageList.add(message)

        // 3.展示天使特效
        if (FormatUtil.isNotEmpty(message.enterId) || spoofLevel == 1 || spoofLevel == 2 || laborLevel >0) {
            enterAngel.invoke(message)
        }
    }

    // 4.欢迎光临
    if (enterRoom!!.roomType != "7" && enterRoom.roomType != "10" && Preference.getInt(
            this,
            "userHide"
        ) != 2){
        if (enterRoom.ownerInfo?.uid!= Preference.getString(this, "userId")){
            val message = ChatMessage()
            message.setMessageType(2)
            message.uid = enterRoom.ownerInfo?.uid
            message.nickName = enterRoom.ownerInfo?.nickName
            message.avatar = enterRoom.ownerInfo?.avatar
            message.gender = enterRoom.ownerInfo?.gender ?: 0
            val content1 = String.format("@%s#FDF300 %s", Preference.getString(this, "userName"), enterRoom.welcome)
            message.content = content1
            messageList.add(message)
        }
    }

    // 5.唱歌与点歌室的欢迎语中，有当前正在唱 和 未见的第一首歌
    if ("9" == enterRoom.roomType) {
        // A type-9 room with an empty or missing queue and nothing playing returns the list
        // without a song summary.
        if ((enterRoom.musicQueue==null ||  enterRoom.musicQueue.isEmpty()) && enterRoom.playingMusic == null) {
            return messageList
        } else {
            val musicQueue = enterRoom.musicQueue
            val diamond = if (musicQueue != null) {
                // 获取插队歌曲的最高钻石
                val maxCutLineDiamond = if (musicQueue.isNotEmpty()) Math.max(
                    enterRoom.roomCutLineDiamond,
                    musicQueue.fold(0L) { max, songBean -> max.coerceAtLeast(songBean.cutLineDiamond) }
                )
                else enterRoom.roomCutLineDiamond
                // 展示钻石的计算方式
                musicQueue.forEach {
                    it.showCutLineDiamond = maxCutLineDiamond - it.cutLineDiamond
                }
                // With one song the value is the larger of its bid and the room default; otherwise
                // it is the largest gap, 50 in the example above.
                if (musicQueue.size == 1) {
                    Math.max(musicQueue[0].cutLineDiamond, enterRoom.roomCutLineDiamond)
                } else musicQueue.fold(0L) { max, songBean -> max.coerceAtLeast(songBean.showCutLineDiamond) }
            } else 0L
            val message = com.fenrora.quqianshou.response.socketResponse.ChatMessage()
            // With fewer than two queued songs the value shown is 0; otherwise it is one more than
            // the computed value, 51 in the example.
            val maxCutDiamond = if ((enterRoom.musicQueue?.size ?: 0) < 2) { // 小于2首歌不需要展示插队钻石
                0L
            } else diamond.plus(1)
            message.maxCutLineDiamond = maxCutDiamond
            message.playingBean = enterRoom.playingMusic
            // waitSingBean is the head of the queue, or null when the queue is missing or empty,
            // in which case only playingBean describes the music.
            message.waitSingBean = if (enterRoom.musicQueue != null && !enterRoom.musicQueue.isEmpty()) { // 唱歌列表的第一首歌
                enterRoom.musicQueue.get( 0 )
            } else null
            message.setMessageType(12)
            messageList.add(message)
        }
    }
    return messageList
}

/**
 * The gift's own PAG path wins: a value starting with http is used as is, and any other value is
 * prefixed with Config.CND_PAG_GIFT. Without one, the cached key_anim_content array is scanned for
 * the first item whose id equals giftId, and its url is returned. No match or a parse error leaves
 * null.
 */
fun Context?.getRoomAnimation(mGift: ChatMessage): String? {
    var animation: String? = null
    val notEmpty = FormatUtil.isNotEmpty(mGift.appPAGAni)
    if (notEmpty) {
        animation = if (mGift.appPAGAni?.startsWith("http") == true) {
            mGift.appPAGAni
        } else {
            Config.CND_PAG_GIFT + mGift.appPAGAni
        }
    } else {
        val animsContent = Preference.getString(this, "key_anim_content")
        if (FormatUtil.isNotEmpty(animsContent)) {
            try {
                val arr = JSONArray(animsContent)
                for (index in 0 until arr.length()) {
                    val item = arr.optJSONObject(index)
                    if (item.optInt("id") == mGift.giftId) {
                        animation = item.optString("url")
                        break
                    }
                }
            } catch (e1: Exception) {
            }
        }
    }
    return animation
}

/**
 * Works like getRoomAnimation but for sound: the gift's own andriodMusic wins, else the music
 * field of the first cached entry with a matching id, else null. No prefix is added to either
 * value.
 */
fun Context?.getRoomMusic(mGift: ChatMessage): String? {
    return if (FormatUtil.isNotEmpty(mGift.andriodMusic)) {
        mGift.andriodMusic
    } else {
        var music: String? = null
        val animContent = Preference.getString(this, "key_anim_content")
        if (FormatUtil.isNotEmpty(animContent)) {
            try {
                val arr = JSONArray(animContent)
                for (index in 0 until arr.length()) {
                    val item = arr.optJSONObject(index)
                    if (item.optInt("id") == mGift.giftId) {
                        music = item.optString("music")
                        break
                    }
                }
            } catch (e1: Exception) {
            }
        }
        music
    }
}

/**
 * Wraps the song as playingBean in a message of the given type and takes its gift name from the
 * gift list in memory. A null giftId looks up id 0, and an unknown id leaves giftName null.
 */
fun SongBean.getSongOrderChatMsg(context: Context?,type:Int) = ChatMessage().apply {
    this.setMessageType(type)
    this.playingBean = this@getSongOrderChatMsg
    val byId = DataUtil.getGiftById(this@getSongOrderChatMsg.giftId ?: 0, MemoryModel.getInstance().getGifts(context))
    this.giftName = byId?.name
}

/**
 * The receiver string is the Pomelo route, and block fills a fresh JSONObject before it is sent.
 * An exception while building or sending is printed and swallowed, so neither callback runs.
 */
fun String.sendSocketRequest(block:(JSONObject)->Unit,
                             success:((PomeloMessage.Message)->Unit)?=null,
                             fail:((Int)->Unit)?=null){
    try {
        val params = JSONObject()
        block.invoke(params)
        KLog.e("SocketHelper","params:$params")
        QQSApplication.getClient().request(this, params.toString(), object : OnDataHandler {
            override fun onData(message: PomeloMessage.Message) {
                val baseBean = message.bodyJson.toString().fromJson<BaseBean<Any>>()
                // A reply whose code is present and is not 200 counts as a failure whatever its
                // error value. Error 1112 goes to fail with no toast; any other error first shows
                // the message that ParseErrorUtil maps it to, if there is one.
                if (baseBean?.code != null && baseBean.code != 200){
                    val error = baseBean.error
                    if (error!=1112){
                        ParseErrorUtil.parseSocketErrorMsg(error)?.run {
                            this.showToastMsg()
                        }
                    }
                    fail?.invoke(baseBean.error)
                    return
                }
                // With code 200 or no code, error 0 means success, and any other error takes the
                // same toast-then-fail path. A null bean calls neither callback.
                if (baseBean?.error == 0){
                    success?.invoke(message)
                } else if (baseBean != null) {
                    val error = baseBean.error
                    if (error!=1112){
                        ParseErrorUtil.parseSocketErrorMsg(error)?.run {
                            this.showToastMsg()
                        }
                    }
                    fail?.invoke(error)
                }
            }
        })
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
