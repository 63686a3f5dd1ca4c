/*
 * Holds the seat state of a room: six main ChatSpeaker slots, five linked-mic (vip) slots and a
 * list of emcee candidates. Construction builds empty slots, derives isOwner and asks
 * userPresenter for candidates. enterRoom rebuilds every slot from a room snapshot, and later
 * calls change single slots by position or uid. Main seats have fixed roles by index: 0 owner, 1
 * emcee, 2 guest, 3 to 5 the first auction-rank users. Most updates mutate the existing
 * ChatSpeaker objects in place, so a slot reference a caller holds stays current until the next
 * reset.
 */
package com.fenrora.quqianshou.module.part2.activity.auc

import android.content.Context
import android.text.TextUtils
import android.util.Pair
import com.socks.library.KLog
import com.tencent.bugly.crashreport.CrashReport
import com.fenrora.commonlibrary.manage.UserManager
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.commonlibrary.utils.Preference
import com.fenrora.quqianshou.base.ChatSpeaker
import com.fenrora.quqianshou.mvp.presenter.UserPresenter
import com.fenrora.quqianshou.response.socketResponse.ActionSpeakerOn
import com.fenrora.quqianshou.response.socketResponse.ChatMessage
import com.fenrora.quqianshou.response.socketResponse.EnterRoom
import com.fenrora.quqianshou.util.CallBack

/**
 * isOwner is true only when rid equals the "userId" stored in Preference, so the room id is
 * compared directly against a user id.
 */
class AucRoomSpeakersHelper(val rid: String?, val context: Context, var userPresenter: UserPresenter?) {
    val chatSpeakerList = ArrayList<ChatSpeaker>() //麦位
    val vipChatSpeakerList = ArrayList<ChatSpeaker>() //麦位
    val emceeUsers = ArrayList<EnterRoom.Speaker>()
    /**
     * Online users from the last enterRoom; until then it is null and isMuteByUid reports false
     * for everyone.
     */
    private var users: ArrayList<ChatMessage>? = null
    var isOwner = false
    /**
     * Read once at construction; isEmcee reloads it from UserManager if it is still empty.
     */
    private var selfUid: String? = null
    /**
     * Holds the snapshot's own list rather than a copy, so diffAuctionRankList appends into that
     * list.
     */
    var auctionRankList: ArrayList<EnterRoom.Speaker>? = null

    companion object {
        const val TAG = "AucRoomSpeakersHelper"
    }

    init {
        // reset must run before anything reads a slot, since every getter indexes the lists
        // directly.
        reset()
        isOwner = rid == Preference.getString(context, "userId")
        fetchData()
        selfUid = UserManager.getUid()
    }

    /**
     * The candidates from getEmceeCandidateList replace emceeUsers completely through
     * setEmceeData.
     */
    fun fetchData(callBack: CallBack<ArrayList<EnterRoom.Speaker>>? = null) {
        userPresenter?.getEmceeCandidateList(rid) {
            setEmceeData(it, callBack)
        }
    }

    private fun setEmceeData(emceeData: ArrayList<EnterRoom.Speaker>?, callBack: CallBack<ArrayList<EnterRoom.Speaker>>? = null) {
        // The list is cleared before the null check, so null data leaves no candidates and the
        // callback is not invoked.
        emceeUsers.clear()
        emceeData?.let {
            emceeUsers.addAll(emceeData)
            callBack?.onCall(emceeUsers)
        }
    }

    /**
     * Adds a candidate built from the matching online user. Nothing happens if uid is empty,
     * onlineList is null, the uid is not online, or the uid is already a candidate.
     */
    fun addEmceeUser(uid: String?, onlineList: ArrayList<ChatMessage>?) {
        if (FormatUtil.isEmpty(uid)) {
            return
        }
        onlineList?.run {
            val find = this.find {
                it.uid == uid
            } ?: return
            val user = emceeUsers.find {
                it.uid == uid
            }
            // uid is non-empty here, so any match also has a non-empty uid and this works as a
            // duplicate check.
            if (user != null && !FormatUtil.isEmpty(user.uid)) {
                return
            }
            val speaker = EnterRoom.Speaker()
            speaker.uid = uid
            speaker.avatar = find.avatar
            speaker.gender = find.gender
            speaker.nickName = find.nickName
            emceeUsers.add(speaker)
        }
    }

    /**
     * A matching entry blocks the add only when its uid is non-empty. Example: a response with a
     * null uid finds an existing null-uid entry, passes the check, and is added again.
     */
    fun addEmceeUser(response: EnterRoom.Speaker?) {
        if (response == null) {
            return
        }
        emceeUsers.find {
            response.uid == it.uid
        }?.let {
            if (!FormatUtil.isEmpty(it.uid)) {
                return
            }
        }
        emceeUsers.add(response)
    }

    fun removeEmceeUser(uid: String?) {
        // Removes only the first entry with this uid; later duplicates stay.
        val user = emceeUsers.find {
            uid == it.uid
        }
        user?.let {
            emceeUsers.removeAt(emceeUsers.indexOf(it))
        }
    }

    private fun reset() {
        chatSpeakerList.clear()
        vipChatSpeakerList.clear()
        // 0..5 makes six main slots and 0..4 makes five vip slots. New objects replace the old
        // ones, so references taken before a reset no longer reflect the lists.
        for (i in 0..5) {
            val speaker = ChatSpeaker()
            chatSpeakerList.add(speaker)
        }
        for (i in 0..4) {
            val speaker = ChatSpeaker()
            vipChatSpeakerList.add(speaker)
        }
    }

    /**
     * users(List[USER]):在线用户
     * ownerInfo(USER):房主
     * emceeInfo(USER):主播
     * speaker(List[USER]):嘉宾（允许为空）
     * auctionRank(List[USER]):麦上用户，前3位显示在麦位3-5
     * auctionVip(List[USER]):连麦用户
     */
    fun enterRoom(enterRoom: EnterRoom) {
        // Resetting first leaves every seat missing from the snapshot empty.
        reset()
        enterRoom.users?.let {
            // A null user list keeps the previous one, so mute lookups may use stale data.
            this.users = enterRoom.users
        }
        enterRoom.ownerInfo?.let {
            setOwnerSpeaker(it)
        }

        enterRoom.emceeInfo?.let {
            setOthersSpeakerInfo(enterRoom.emceeInfo, 1, false)
        }

        val speakerLis = enterRoom.speaker
        if (speakerLis != null && !speakerLis.isEmpty()) {
            // Only the first guest is seated, in slot 2; any further guests are ignored.
            setOthersSpeakerInfo(speakerLis[0], 2, false)
        }

        auctionRankList = enterRoom.auctionRank
        // The first three rank entries fill slots 3 to 5. Example: five entries give slots 3, 4,
        // 5; two entries give slots 3 and 4, and slot 5 stays empty.
        if (enterRoom.auctionRank?.size ?: 0 > 3) {
            enterRoom.auctionRank?.subList(0, 3)?.forEachIndexed { index, data ->
                setOthersSpeakerInfo(data, index + 3, false)
            }
        } else {
            enterRoom.auctionRank?.forEachIndexed { index, data ->
                setOthersSpeakerInfo(data, index + 3, false)
            }
        }

        // Vip entries map to vip slots 0 upward. A sixth entry hits the catch in
        // setOthersSpeakerInfo and is only logged.
        enterRoom.auctionVip?.forEachIndexed { index, data ->
            setOthersSpeakerInfo(data, index, true)
        }
    }

    /**
     * Appends the ranks whose uid is not yet in auctionRankList, keeping their order. Seats are
     * not touched, and a null auctionRankList makes this a no-op.
     */
    fun diffAuctionRankList(ranks: List<EnterRoom.Speaker>?) {
        ranks ?: return
        val newList = ArrayList<EnterRoom.Speaker>()
        ranks.forEach { item ->
            val find = auctionRankList?.find {
                it.uid == item.uid
            }
            if (find == null) {
                newList.add(item)
            }
        }
        auctionRankList?.addAll(newList)
    }

    /**
     * True only for a non-empty uid found in the stored online users with isMute set.
     */
    private fun isMuteByUid(uid: String?): Boolean {
        if (FormatUtil.isEmpty(uid)) {
            return false
        }
        val find = users?.find {
            uid == it.uid
        }
        return find != null && find.isMute
    }

    private fun setOwnerSpeaker(ownerSpeaker: EnterRoom.OwnerInfo) {
        try {
            // Slot 0 always exists after reset, so the catch only covers failures while copying
            // fields.
            val speaker = chatSpeakerList[0]
            speaker.streamAvatar = ownerSpeaker.avatar
            speaker.streamId = ownerSpeaker.uid + "qqs"
            speaker.streamName = ownerSpeaker.nickName
            speaker.gender = ownerSpeaker.gender
            speaker.location = ownerSpeaker.location
            speaker.uid = ownerSpeaker.uid
            speaker.isSpeakerMute = isMuteByUid(ownerSpeaker.uid)
            chatSpeakerList[0] = speaker
        } catch (e: Exception) {
            KLog.e(TAG, "setOwnerSpeaker:Exception== " + e.message)
        }
    }

    /**
     * pos indexes the vip list when isVip is set, otherwise the main list. A null speaker clears
     * the slot instead of filling it.
     */
    private fun setOthersSpeakerInfo(ownerSpeaker: EnterRoom.Speaker?, pos: Int, isVip: Boolean = false) {
        try {
            val speaker = if (isVip) vipChatSpeakerList[pos] else chatSpeakerList[pos]
            if (ownerSpeaker == null) {
                speaker.resetSpeaker()
            } else {
                speaker.streamAvatar = ownerSpeaker.avatar
                speaker.streamId = ownerSpeaker.uid + "qqs"
                speaker.streamName = ownerSpeaker.nickName
                speaker.gender = ownerSpeaker.gender
                speaker.location = ownerSpeaker.location
                speaker.uid = ownerSpeaker.uid
                speaker.totalAmount = ownerSpeaker.totalAmount
                speaker.videoStatus = ownerSpeaker.videoStatus
                // During enterRoom the mute flag comes from the online user list, not from the
                // speaker entry.
                speaker.isSpeakerMute = isMuteByUid(ownerSpeaker.uid)
                speaker.burst = ownerSpeaker.burst
                speaker.headId = ownerSpeaker.headId
            }
            // The slot object was mutated in place, so storing it back leaves its contents
            // unchanged.
            if (isVip) {
                vipChatSpeakerList[pos] = speaker
            } else {
                chatSpeakerList[pos] = speaker
            }
        } catch (e: Exception) {
            KLog.e(TAG, "setOwnerSpeaker:Exception== " + e.message)
        }
    }

    /**
     * 更新麦位用户信息
     *
     * @param position ，用户所在的麦位
     **/
    fun updateChatSpeakerInfo(position: Int, speaker: EnterRoom.Speaker?): ChatSpeaker? {
        speaker ?: return null
        // Callers pass positions one lower than the slot index. Example: position 0 writes slot 1
        // (emcee), position 4 writes slot 5, position 5 gives 6 and returns null.
        val realPosition = position + 1
        try {
            if (realPosition > chatSpeakerList.size - 1) {
                return null
            }
            val item = chatSpeakerList[realPosition]
            item.age = speaker.age
            item.gender = speaker.gender
            item.location = speaker.location
            // Unlike enterRoom, mute here is taken straight from the speaker, not from the online
            // users.
            item.isSpeakerMute = speaker.isMute
            item.streamAvatar = speaker.avatar
            item.uid = speaker.uid
            item.streamId = speaker.uid + "qqs"
            item.streamName = speaker.nickName
            item.totalAmount = speaker.totalAmount
            item.videoStatus = speaker.videoStatus
            item.burst = speaker.burst
            item.headId = speaker.headId
            chatSpeakerList[realPosition] = item
            return item
        } catch (e: Exception) {
            // Errors are reported through CrashReport and the method returns null.
            CrashReport.postCatchedException(e)
        }
        return null
    }

    /**
     * Changes mute on the first vip slot with this uid only.
     */
    fun updateVipChatSpeakerByUid(uid: String?, mute: Boolean) {
        if (FormatUtil.isEmpty(uid)) {
            return
        }
        val speaker = vipChatSpeakerList.find {
            uid == it.uid
        }
        speaker?.run {
            this.isSpeakerMute = mute
            vipChatSpeakerList[vipChatSpeakerList.indexOf(this)] = this
        }
    }

    /**
     * 更新连麦麦位用户信息
     *
     * @param position ，用户所在的麦位
     **/
    fun updateVipChatSpeakerInfo(position: Int, speaker: ActionSpeakerOn?, mute: Boolean) {
        try {
            // position is not range-checked; an out-of-range index is caught and reported. A null
            // speaker clears the slot.
            val item = vipChatSpeakerList[position]
            if (speaker == null) {
                item.resetSpeaker()
            } else {
                item.age = speaker.user.age
                item.gender = speaker.user.gender
                item.location = speaker.user.location
                item.streamAvatar = speaker.user.avatar
                item.uid = speaker.user.uid
                item.streamId = speaker.user.uid + "qqs"
                item.streamName = speaker.user.nickName
                item.isSpeakerMute = mute
                item.headId = speaker.user.headId
            }
            vipChatSpeakerList[position] = item
        } catch (e: Exception) {
            CrashReport.postCatchedException(e)
        }
    }

    /**
     * 设置麦位用户信息
     *
     * @param pos ，用户所在的麦位
     **/
    fun setSpeakerInfoByPos(ownerSpeaker: EnterRoom.Speaker?, pos: Int) {
        // pos is the slot index itself, with no offset as in updateChatSpeakerInfo. totalAmount,
        // videoStatus and burst are not copied, so they keep earlier values.
        try {
            val speaker = chatSpeakerList[pos]
            if (ownerSpeaker == null) {
                speaker.resetSpeaker()
            } else {
                speaker.streamAvatar = ownerSpeaker.avatar
                speaker.streamId = ownerSpeaker.uid + "qqs"
                speaker.streamName = ownerSpeaker.nickName
                speaker.gender = ownerSpeaker.gender
                speaker.location = ownerSpeaker.location
                speaker.uid = ownerSpeaker.uid
                speaker.isSpeakerMute = ownerSpeaker.isMute
                speaker.headId = ownerSpeaker.headId
            }
            chatSpeakerList[pos] = speaker
        } catch (e: Exception) {
            KLog.e(TAG, "setOwnerSpeaker:Exception== " + e.message)
        }
    }

    fun updateChatSpeakerByPos(pos: Int, mute: Boolean) {
        // There is no bounds check, so an out-of-range pos throws to the caller.
        val speaker = chatSpeakerList[pos]
        speaker.isSpeakerMute = mute
        chatSpeakerList[pos] = speaker
    }

    fun getOwnerSpeakers(): ChatSpeaker {
        // Slot 0 holds the owner from enterRoom.
        return chatSpeakerList[0]
    }

    fun getGuestSpeakers(): ChatSpeaker {
        return chatSpeakerList[2]
    }

    fun getEmceeSpeakers(): ChatSpeaker {
        return chatSpeakerList[1]
    }

    /**
     * 根据uid查找麦位用户
     *
     * @param uid ，用户uid
     **/
    fun getValidSpeaker(uid: String?): ChatSpeaker? {
        // Returns the first main slot whose uid equals this one; a null uid matches a slot whose
        // uid is null.
        chatSpeakerList.find {
            it.uid == uid
        }?.let {
            return it
        }
        return null
    }

    /**
     * 根据uid查找连麦麦位用户
     *
     * @param uid ，用户uid
     **/
    fun getVipValidSpeaker(uid: String?): ChatSpeaker? {
        vipChatSpeakerList.find {
            it.uid == uid
        }?.let {
            return it
        }
        return null
    }

    fun getVipSpeakerByIndex(index: Int): ChatSpeaker? {
        // Returns null instead of throwing when the index is outside 0..4.
        if (index in 0..(vipChatSpeakerList.size - 1)) {
            return vipChatSpeakerList[index]
        }
        return null
    }

    fun getAllValidSpeaker(uid: String?): ChatSpeaker? {
        // Main slots are searched before vip slots, so a uid on both returns the main seat.
        getAllSpeakers().find {
            it.uid == uid
        }?.let {
            return it
        }
        return null
    }

    /**
     * 断开连麦
     * 直接重置该麦位上的用户，不根据uid来处理
     * @param pos
     */
    fun resetChatSpeakerByPos(pos: Int) {
        try {
            // Out-of-range positions are silently ignored; in range, the slot is cleared no matter
            // who sits there.
            if (pos in 0..(chatSpeakerList.size - 1)) {
                val speaker = chatSpeakerList[pos]
                speaker.resetSpeaker()
                chatSpeakerList[pos] = speaker
            }
        } catch (e: Exception) {
            KLog.e(TAG, "setOwnerSpeaker:Exception== " + e.message)
        }
    }

    /**
     * 判断当前用户是否在该麦上，即嘉宾
     **/
    fun isJiaBinUser(): Boolean {
        val userId = Preference.getString(context, "userId")
        // Checks whether the guest in slot 2 is the user stored under "userId".
        val uid = getGuestSpeakers().uid
        return if (FormatUtil.isEmpty(uid)) {
            false
        } else {
            uid == userId
        }
    }

    /**
     * 所有麦位及麦上人员
     **/
    fun getAllSpeakers(): ArrayList<ChatSpeaker> {
        val all = ArrayList<ChatSpeaker>()
        all.addAll(chatSpeakerList)
        all.addAll(vipChatSpeakerList)
        return all
    }

    /**
     * 通过id判断自己是否是主播
     * */
    fun isEmcee(): Boolean {
        if (FormatUtil.isEmpty(selfUid)) {
            // Covers the case where the uid was empty at construction time.
            selfUid = UserManager.getUid()
        }
        return selfUid == getEmceeSpeakers().uid
    }

    /**
     * 通过id判断是否是有权限的自己，房主	主播
     * */
    fun isAnchor(): Boolean {
        // True for the room owner or for whoever sits in emcee slot 1.
        return isOwner || isEmcee()
    }

    /**
     * 判断是否是候选主播
     * */
    fun isCandidateEmcee(uid: String?): Boolean {
        val find = emceeUsers.find {
            it.uid == uid
        }
        // An entry whose uid is empty does not count as a candidate.
        return find != null && FormatUtil.isNotEmpty(find.uid)
    }

    fun updateSpeakersRankById(uid: String?, mute: Boolean) {
        // Updates every main slot with this uid, unlike the vip version, which changes only the
        // first match.
        chatSpeakerList.forEachIndexed { index, item ->
            if (uid == item.uid) {
                item.isSpeakerMute = mute
                chatSpeakerList[index] = item
            }
        }
    }

    fun updateVipSpeakersRankById(uid: String?, mute: Boolean) {
        vipChatSpeakerList.find {
            it.uid == uid
        }?.run {
            this.isSpeakerMute = mute
            vipChatSpeakerList[vipChatSpeakerList.indexOf(this)] = this
        }
    }

    /**
     * Returns the vip index and slot for the uid. TextUtils.equals handles nulls, so a null slot
     * uid just fails to match.
     */
    fun getSpeakerByUid(uid: String): Pair<Int, ChatSpeaker>? {
        val size = vipChatSpeakerList.size
        for (i in 0 until size) {
            val audioSpeaker = vipChatSpeakerList[i]
            if (TextUtils.equals(uid, audioSpeaker.uid)) {
                return Pair.create(i, vipChatSpeakerList[i])
            }
        }
        return null
    }

    fun updateAuctionRank(speakerRanks: List<EnterRoom.Speaker>?) {

    }
}
