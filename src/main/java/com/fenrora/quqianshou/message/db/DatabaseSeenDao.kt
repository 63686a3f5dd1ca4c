/*
 * Room access to the DatabaseSeen table through Rx Singles, keyed by userId for lookup and
 * deletion, with insert, update and a full clear.
 */
package com.fenrora.quqianshou.message.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.fenrora.quqianshou.message.entity.DatabaseSeen
import io.reactivex.Single

@Dao
interface DatabaseSeenDao {

    @Query("select * from DatabaseSeen")
    fun queryAllSeenList(): Single<List<DatabaseSeen>>

    @Query("select * from DatabaseSeen where userId = :userId")
    fun querySeenListByUid(userId: String): Single<List<DatabaseSeen>>

    @Insert
    fun insertSeen(message: DatabaseSeen): Single<Long>

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateSeenBean(message: DatabaseSeen): Single<Int>

    /**
     * Emits the number of rows removed, which is zero when userId has no entries.
     */
    @Query("delete from DatabaseSeen where userId = :userId")
    fun deleteSeenByUid(userId: String): Single<Int>

    @Query("delete from DatabaseSeen")
    fun deleteAllSeen(): Single<Int>
}
