/*
 * A Room database holding the message, user, seen and bubble tables. It exposes one lazily built
 * shared instance whose file name ends with the userId read from Preference. That instance is
 * reused until cleanInstance clears it, so a new userId only takes effect after that call.
 */
package com.fenrora.quqianshou.message.db

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.fenrora.commonlibrary.base.BaseApplication
import com.fenrora.commonlibrary.utils.Preference
import com.fenrora.quqianshou.message.entity.DatabaseBubble
import com.fenrora.quqianshou.message.entity.DatabaseMessage
import com.fenrora.quqianshou.message.entity.DatabaseSeen
import com.fenrora.quqianshou.message.entity.DatabaseUser

@Database(version = 1, entities = [DatabaseMessage::class, DatabaseUser::class, DatabaseSeen::class, DatabaseBubble::class])
abstract class DataBase : RoomDatabase() {

    abstract fun messageDao(): DatabaseMessageDao //向外部公开dao接口

    abstract fun userDao(): DatabaseUserDao //向外部公开dao接口

    abstract fun seenDao(): DatabaseSeenDao //向外部公开dao接口

    abstract fun bubbleDao(): DatabaseBubbleDao //向外部公开气泡接口

    companion object {
        private const val DB_NAME = "quqianshou_db_"
        private var instance: DataBase? = null

        /**
         * 使用用户的id，作为唯一区分
         */
        fun getInstance(): DataBase {
            val userId = Preference.getString(BaseApplication.getInstance(), "userId")
            // userId is read on every call but used only when building. For example, user 42 keeps
            // opening quqianshou_db_42 until cleanInstance runs.
            if (instance == null) {
                instance = Room.databaseBuilder(
                    BaseApplication.getInstance(),
                    DataBase::class.java,
                    DB_NAME + userId
                )
                    .build()
            }
            return instance!!
        }

        fun cleanInstance() {
            instance = null
        }
    }
}
