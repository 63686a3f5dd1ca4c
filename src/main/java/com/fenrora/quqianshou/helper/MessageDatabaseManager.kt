package com.fenrora.quqianshou.helper

import com.fenrora.commonlibrary.base.BaseApplication
import com.fenrora.commonlibrary.bean.MainPageResponse
import com.fenrora.commonlibrary.utils.Preference
import com.fenrora.quqianshou.message.db.DataBase
import com.fenrora.quqianshou.message.entity.DatabaseBubble
import com.fenrora.quqianshou.message.entity.DatabaseMessage
import com.fenrora.quqianshou.message.entity.DatabaseSeen
import com.fenrora.quqianshou.message.entity.DatabaseUser
import com.fenrora.quqianshou.message.subscribeDbResult
import com.fenrora.quqianshou.response.User
import com.fenrora.quqianshou.response.socketResponse.ActionApplyFriend
import com.fenrora.quqianshou.response.socketResponse.Message
import com.fenrora.quqianshou.response.socketResponse.Message_Table
import com.fenrora.quqianshou.util.CustomEvent
import com.raizlabs.android.dbflow.sql.language.SQLite
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

/**
 * The private-message store of the current user (Room database DataBase): one DatabaseMessage row
 * per message (id uid_otherId_msgType_time, so a message stored twice stays one row), one
 * DatabaseUser row per chat partner with the last message, one DatabaseSeen row per visitor and
 * one DatabaseBubble unread counter per partner (type 0), for customer service "10000" (type 3)
 * and for all visitors together under "10001" (type 1). Friend and blocked ids and the counters
 * are also kept in memory for quick checks. A message from the partner of the open chat
 * (setChatOtherId) counts as read.
 */
object MessageDatabaseManager {
    private const val SERVICE_UID = "10000"
    private const val LOOKED_UID = "10001"
    private const val MSG_TYPE_LOOKED = 1001
    private const val MSG_TYPE_CHAT = 1002

    private val friendIds: MutableSet<String> = Collections.newSetFromMap(ConcurrentHashMap())
    private val blackIds: MutableSet<String> = Collections.newSetFromMap(ConcurrentHashMap())
    private val bubbleCounts = ConcurrentHashMap<String, Long>()

    /** Every write of a user or unread-counter row runs on this one thread, in order. */
    private val userWrites = Schedulers.single()

    @Volatile
    private var chatOtherId = ""

    private fun myId(): String = Preference.getString(BaseApplication.getInstance(), "userId") ?: ""

    private fun refresh() {
        EventBus.getDefault().post(CustomEvent(CustomEvent.EVENT_GET_MESSAGE))
    }

    /**
     * Forgets the open database and the cached ids, so the next use opens the logged-in user's file.
     */
    fun initMessageDatabase() {
        DataBase.cleanInstance()
        friendIds.clear()
        blackIds.clear()
        bubbleCounts.clear()
    }

    /**
     * Loads the cached friend ids, blocked ids and unread counters; after a login the old user's
     * database is dropped first.
     */
    fun fetchInit(isLogin: Boolean) {
        if (isLogin) initMessageDatabase()
        if (myId().isEmpty()) return
        val userDao = DataBase.getInstance().userDao()
        subscribeDbResult(userDao.queryFriendUserList(true), { list -> list.forEach { friendIds.add(it.userId) } }, BroadCastErrorIgnorer)
        subscribeDbResult(userDao.queryBlackUserList(true), { list -> list.forEach { blackIds.add(it.userId) } }, BroadCastErrorIgnorer)
        subscribeDbResult(DataBase.getInstance().bubbleDao().queryAllBubble(), { list ->
            list.forEach { bubbleCounts[it.bubbleUserId] = it.bubbleNum ?: 0L }
        }, BroadCastErrorIgnorer)
    }

    fun release() {
        chatOtherId = ""
        initMessageDatabase()
    }

    fun setChatOtherId(otherId: String) {
        chatOtherId = otherId
    }

    fun isFriend(uid: String?): Boolean = uid != null && friendIds.contains(uid)

    fun clearBubbleCount(uid: String) {
        bubbleCounts.remove(uid)
    }

    fun clearAllBubbleCount() {
        bubbleCounts.clear()
    }

    private fun messageId(message: Message) = "${message.uid}_${message.otherId}_${message.msgType}_${message.time}"

    /**
     * The row shown in the chat: ext1 holds the group, card, gift id or link, ext2 the lover gift
     * name, ext3 the gift count, ext4 the lover status and ext5 the lover relation name.
     */
    fun changeMessageBean(message: Message): DatabaseMessage {
        val bean = DatabaseMessage()
        fill(bean, message)
        return bean
    }

    /**
     * Stores a message that arrived in the open chat and gives its chat row.
     */
    fun changeMessage(message: Message): DatabaseMessage {
        insertMessage(message)
        return changeMessageBean(message)
    }

    private fun fill(bean: DatabaseMessage, message: Message) {
        bean.messageId = messageId(message)
        bean.messageType = message.type
        bean.messageContent = message.content
        bean.sendUserId = message.sendId
        bean.otherUserId = message.otherId
        bean.otherUserName = message.nickName
        bean.otherUserAvatar = message.avatar
        bean.otherUserGender = message.gender
        bean.otherUserHeadId = message.headId
        bean.messageSendTime = message.time
        bean.messageStatus = message.typeStatus
        bean.messageExt1 = listOf(message.gid, message.roomCardId, if (message.giftId > 0) message.giftId.toString() else null,
            message.ext9, message.ext1).firstOrNull { !it.isNullOrEmpty() }
        bean.messageExt2 = message.ext7
        bean.messageExt3 = if (message.giftId > 0) message.giftAmount else null
        bean.messageExt4 = message.ext8
        bean.messageExt5 = message.loverName
    }

    /**
     * Stores a chat message and makes it the partner's last message.
     */
    fun insertMessage(message: Message) {
        subscribeDbResult(DataBase.getInstance().messageDao().queryMessagesByMessageUid(messageId(message)),
            MessageInsertQueryHandler(message), MessageInsertErrorHandler(message))
        insertUser(message)
    }

    /**
     * Stores a private message pushed while no chat is open (an open chat stores its own) in both conversation
     * stores, as the message list stores fetched ones: this one's rows and unread counters, and the older list's
     * DBFlow rows. Friend status notices are not messages.
     */
    fun insertPushedMessage(message: Message) {
        if (message.sendId.isNullOrEmpty() || message.type == "friendxq" || message.type == "friendOnline") return
        message.uid = myId()
        message.otherId = message.sendId
        message.msgType = MSG_TYPE_CHAT
        message.insert()
        insertMessage(message)
    }

    /**
     * Writes the message into bean (a stored row, or a new one); a new message from someone else
     * outside the open chat adds to the partner's unread counter.
     */
    fun insertNewMessage(bean: DatabaseMessage, message: Message) {
        val isNew = bean.messageId.isEmpty()
        fill(bean, message)
        subscribeDbResult(DataBase.getInstance().messageDao().insertMessage(bean))
        if (isNew && message.sendId != myId() && message.otherId != chatOtherId) {
            insertBubble(message)
        }
    }

    /**
     * Makes the message the partner's last message unless a newer one is stored.
     */
    fun insertUser(message: Message) {
        if (message.otherId.isNullOrEmpty()) return
        subscribeDbResult(DataBase.getInstance().userDao().queryUserByUid(message.otherId),
            UserInsertQueryHandler(message), UserInsertErrorHandler(message))
    }

    fun insertNewUser(message: Message) {
        val user = DatabaseUser()
        user.userId = message.otherId
        user.userName = message.nickName
        user.userAvatar = message.avatar
        user.userHeadId = message.headId
        user.userAge = message.age
        user.userGender = message.gender
        user.userLocation = message.location
        user.lastMessageContent = if (!message.content.isNullOrEmpty()) message.content else if (message.giftId > 0) "[礼物]" else "[消息]"
        user.lastMessageTime = message.time
        user.isFriend = isFriend(message.otherId)
        user.isBlack = blackIds.contains(message.otherId)
        subscribeDbResult(DataBase.getInstance().userDao().insertUser(user).subscribeOn(userWrites), { refresh() }, BroadCastErrorIgnorer)
    }

    /**
     * Adds one to the unread counter the message belongs to: visitors, customer service or the
     * partner.
     */
    fun insertBubble(message: Message) {
        val bubble = DatabaseBubble()
        when {
            message.msgType == MSG_TYPE_LOOKED -> {
                bubble.bubbleUserId = LOOKED_UID
                bubble.bubbleType = DatabaseBubble.BUBBLE_TYPE_LOOKED
            }
            message.otherId == SERVICE_UID -> {
                bubble.bubbleUserId = SERVICE_UID
                bubble.bubbleType = DatabaseBubble.BUBBLE_TYPE_SERVICE
            }
            else -> {
                bubble.bubbleUserId = message.otherId ?: return
                bubble.bubbleType = DatabaseBubble.BUBBLE_TYPE_PRIVATE
            }
        }
        bubble.lastBubbleTime = System.currentTimeMillis()
        // Counted and written in one step on the user-row thread: two calls reach that thread in either order,
        // and the row written last must hold the highest count.
        subscribeDbResult(Single.defer {
            bubble.bubbleNum = bubbleCounts.merge(bubble.bubbleUserId, 1L, Long::plus)
            DataBase.getInstance().bubbleDao().insertBubble(bubble)
        }.subscribeOn(userWrites), { refresh() }, BroadCastErrorIgnorer)
    }

    /**
     * Records a visitor; a visitor not seen before adds to the visitors' unread counter.
     */
    fun insertSeen(look: Message) {
        val seen = DatabaseSeen()
        seen.userId = look.lookerId ?: look.otherId ?: return
        seen.userName = look.nickName
        seen.userAvatar = look.avatar
        seen.userHeadId = look.headId
        seen.userAge = look.age
        seen.userGender = look.gender
        seen.userLocation = look.location
        seen.userLookedTime = look.time
        val seenDao = DataBase.getInstance().seenDao()
        subscribeDbResult(seenDao.querySeenListByUid(seen.userId), {
            SeenInsertQueryHandler(look)(it)
            subscribeDbResult(seenDao.insertSeen(seen))
        }, {
            SeenInsertErrorHandler(look)(it)
            subscribeDbResult(seenDao.insertSeen(seen))
        })
    }

    private fun saveUser(uid: String?, onUser: (DatabaseUser) -> Unit, onError: (Throwable) -> Unit = BroadCastErrorIgnorer) {
        if (uid.isNullOrEmpty()) return
        val userDao = DataBase.getInstance().userDao()
        // Read and written in one step on the user-row thread, so a message stored meanwhile is not overwritten.
        subscribeDbResult(Single.fromCallable<Number> {
            val list = userDao.queryUserByUid(uid).blockingGet()
            val user = list.firstOrNull() ?: DatabaseUser().also {
                it.userId = uid
                it.isBlack = blackIds.contains(uid)
            }
            onUser(user)
            if (list.isEmpty()) userDao.insertUser(user).blockingGet() else userDao.updateUserBean(user).blockingGet()
        }.subscribeOn(userWrites), { refresh() }, onError)
    }

    fun insertFriendUser(user: User) {
        friendIds.add(user.uid ?: return)
        saveUser(user.uid, {
            it.userName = user.nickName
            it.userAvatar = user.avatar
            it.userGender = user.gender
            it.userLocation = user.location
            it.isFriend = true
        })
    }

    fun insertApplyFriendUser(friend: ActionApplyFriend) {
        friendIds.add(friend.applyId ?: return)
        saveUser(friend.applyId, {
            it.userName = friend.nickName
            it.userAvatar = friend.avatar
            it.userGender = friend.gender
            it.userLocation = friend.location
            it.isFriend = true
        })
    }

    /**
     * Users still marked as friends whose ids are not in the server's friend list lose the mark.
     */
    fun checkNoFriendList(userIds: List<String>) {
        for (uid in friendIds.toList()) {
            if (!userIds.contains(uid)) {
                friendIds.remove(uid)
                subscribeDbResult(DataBase.getInstance().userDao().queryUserByUid(uid), BroadCastUserListHandler, BroadCastErrorIgnorer)
            }
        }
    }

    fun insertMainPageUser(page: MainPageResponse) {
        if (page.isIsfriend) friendIds.add(page.uid ?: return) else friendIds.remove(page.uid ?: return)
        saveUser(page.uid, {
            it.userName = page.nickName
            it.userAvatar = page.avatar?.firstOrNull()
            it.userHeadId = page.headId
            it.userAge = page.age?.toString()?.toIntOrNull()
            it.userGender = page.gender
            it.userLocation = page.location
            it.isFriend = page.isIsfriend
        }, MainPageUserInsertFailure)
    }

    fun blackFriendUser(uid: String, black: Boolean) {
        if (black) blackIds.add(uid) else blackIds.remove(uid)
        saveUser(uid, { it.isBlack = black })
    }

    private fun cardMessage(user: User, time: Long, type: String, content: String): Message {
        val message = Message()
        message.uid = myId()
        message.sendId = myId()
        message.otherId = user.uid
        message.nickName = user.nickName
        message.avatar = user.avatar
        message.gender = user.gender
        message.time = time
        message.msgType = MSG_TYPE_CHAT
        message.type = type
        message.content = content
        return message
    }

    /**
     * Records that this user gave receiveUser a room card; cardId -1 when the card is not known.
     */
    fun insertSendCardMessage(receiveUser: User, time: Long, cardId: Int) {
        val message = cardMessage(receiveUser, time, "sendCardNormal", "[开播卡]")
        if (cardId != -1) message.roomCardId = cardId.toString()
        insertMessage(message)
    }

    fun insertAskCardMessage(receiveUser: User, time: Long) {
        insertMessage(cardMessage(receiveUser, time, "askCardNormal", "[开播卡]"))
    }

    fun insertDragCardMessage(user: User, cardId: Int) {
        val message = cardMessage(user, System.currentTimeMillis(), "cnyearCard", "[卡片]")
        message.ext1 = cardId.toString()
        insertMessage(message)
    }

    /**
     * Copies the user's private chats of the old DBFlow store into this store once.
     */
    fun dataMigration() {
        val uid = myId()
        val key = "KEY_MESSAGE_MIGRATED_$uid"
        if (uid.isEmpty() || Preference.getBoolean(BaseApplication.getInstance(), key)) return
        // The old store's rows as they stand before this run's fetch: the rows the fetch adds are stored, and
        // counted unread, by insertMessage, which would take a copy made here first as already stored.
        val old = runCatching {
            SQLite.select().from(Message::class.java)
                .where(Message_Table.uid.eq(uid), Message_Table.msgType.eq(MSG_TYPE_CHAT)).queryList()
        }.getOrNull() ?: return
        subscribeDbResult(Single.just(old), { list ->
            list.forEach {
                subscribeDbResult(DataBase.getInstance().messageDao().insertMessage(changeMessageBean(it)))
                insertUser(it)
            }
            Preference.saveBoolean(BaseApplication.getInstance(), key, true)
        }, BroadCastErrorIgnorer)
    }
}
