/*
 * Room queries for the bubble table, each returning an Rx Single that runs its statement when
 * subscribed. Deletes and updates emit the number of affected rows, and inserts emit the new row
 * id.
 */
package com.fenrora.quqianshou.message.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.fenrora.quqianshou.message.entity.DatabaseBubble
import io.reactivex.Single

@Dao
interface DatabaseBubbleDao {

    @Query("select * from bubble")
    fun queryAllBubble(): Single<List<DatabaseBubble>>

    @Query("select * from bubble where uid = :uid and bubbleType = :bubbleType")
    fun queryBubbleByUid(uid: String,bubbleType:Int): Single<List<DatabaseBubble>>

    @Query("select * from bubble where bubbleType = :bubbleType")
    fun queryBubbleByType(bubbleType:Int): Single<List<DatabaseBubble>>

    /**
     * The default abort strategy makes the Single fail when a constraint, such as a duplicate key,
     * is violated.
     */
    @Insert
    fun insertBubble(message: DatabaseBubble): Single<Long>

    /**
     * The update matches the row by primary key, and REPLACE resolves any constraint clash the
     * update causes.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateBubbleBean(message: DatabaseBubble): Single<Int>

    @Query("delete from bubble where uid = :bubbleUserId")
    fun deleteBubbleByUid(bubbleUserId: String): Single<Int>

    @Query("delete from bubble where bubbleType = :bubbleType")
    fun deleteBubbleByType(bubbleType: Int): Single<Int>

    @Query("delete from bubble")
    fun deleteAllBubble(): Single<Int>
}
