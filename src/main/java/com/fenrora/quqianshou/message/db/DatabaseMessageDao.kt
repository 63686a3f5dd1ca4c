/*
 * Room access to the messages table through Rx Singles: lookups by my_id, other_id or msgType,
 * plus insert, update and deletes. Reads emit a list, which is empty when nothing matches. Deletes
 * and updates emit the number of affected rows.
 */
package com.fenrora.quqianshou.message.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.fenrora.quqianshou.message.entity.DatabaseMessage
import io.reactivex.Single

@Dao
interface DatabaseMessageDao {

    @Query("select * from messages")
    fun queryAllMessages(): Single<List<DatabaseMessage>>

    @Query("select * from messages where my_id = :messageId")
    fun queryMessagesByMessageUid(messageId: String): Single<List<DatabaseMessage>>

    @Query("select * from messages where other_id = :otherId")
    fun queryMessagesByOtherUid(otherId: Long): Single<List<DatabaseMessage>>

    /**
     * This is the same query as queryMessagesByOtherUid with the id bound as text, and it returns
     * every matching row.
     */
    @Query("select * from messages where other_id = :otherId")
    fun queryLastMessagesByOtherUid(otherId: String): Single<List<DatabaseMessage>>

    /**
     * SQLite keeps one row per my_id, taken from an unspecified row of that group, and then orders
     * the groups by that row's blockTime, newest first.
     */
    @Query("select * from (select * from messages where msgType=:msgType) group by my_id	order by blockTime desc")
    fun queryMessagesByMsgType(msgType: String): Single<List<DatabaseMessage>>

    @Insert
    fun insertMessage(message: DatabaseMessage): Single<Long>

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateMessageBean(message: DatabaseMessage): Single<Int>

    @Query("delete from messages where my_id = :messageId")
    fun deleteMessageById(messageId: String): Single<Int>

    @Query("delete from messages where other_id = :otherId")
    fun deleteAllMessageByUid(otherId: String): Single<Int>

    @Query("delete from messages")
    fun deleteAllMessage(): Single<Int>
}
