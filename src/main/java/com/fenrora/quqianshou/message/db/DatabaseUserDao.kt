/*
 * Room access to the DatabaseUser table through Rx Singles: lookup by userId or by the isFriend
 * and isBlack flags, plus insert, update and deletes.
 */
package com.fenrora.quqianshou.message.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.fenrora.quqianshou.message.entity.DatabaseUser
import io.reactivex.Single

@Dao
interface DatabaseUserDao {

    @Query("select * from DatabaseUser")
    fun queryAllUserList(): Single<List<DatabaseUser>>

    @Query("select * from DatabaseUser where userId = :uid")
    fun queryUserByUid(uid: String): Single<List<DatabaseUser>>

    /**
     * Room binds the Boolean as 0 or 1, so passing false lists the users whose isFriend is false.
     */
    @Query("select * from DatabaseUser where isFriend = :isFriend")
    fun queryFriendUserList(isFriend: Boolean): Single<List<DatabaseUser>>

    @Query("select * from DatabaseUser where isBlack = :isBlack")
    fun queryBlackUserList(isBlack: Boolean): Single<List<DatabaseUser>>

    @Insert
    fun insertUser(user: DatabaseUser): Single<Long>

    /**
     * Matches by primary key and emits the number of rows changed, which is zero if no row
     * matches.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateUserBean(user: DatabaseUser): Single<Int>

    @Query("delete from DatabaseUser where userId = :uid")
    fun deleteUserByUid(uid: String): Single<Int>

    /**
     * Removes every user and emits how many rows were deleted.
     */
    @Query("delete from DatabaseUser")
    fun deleteAllUser(): Single<Int>
}
