/*
 * Keeps user rows in the DatabaseUser table through a RoomDatabase. The constructor builds one
 * insert adapter, one update adapter and two reusable delete statements, and the write methods run
 * them inside a transaction once their Single is subscribed. The query methods acquire a pooled
 * statement and bind any argument at call time. On subscription they run a SELECT * and turn each
 * cursor row into a new DatabaseUser. Booleans are stored as 1 or 0 and read back as non-zero,
 * while nullable String, Integer and Long fields round-trip as SQL NULL.
 */
package com.fenrora.quqianshou.message.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fenrora.quqianshou.message.entity.DatabaseUser;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room access for the DatabaseUser table (chat partners, friends and blocked users). Every operation
 * returns a lazy Single, so the database work runs only on subscription.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DatabaseUserDao_Impl implements DatabaseUserDao {
  // Database shared by every adapter, statement, transaction and cursor query in this class. Each
  // write opens and closes its own transaction on it, so one call never leaves a transaction open
  // for the next.
  private final RoomDatabase __db;

  // Built once in the constructor and reused by every insertUser call, so the INSERT text and its
  // binding logic live in one place.
  private final EntityInsertionAdapter<DatabaseUser> __insertionAdapterOfDatabaseUser;

  // Reused by every updateUserBean call; its WHERE clause keys on userId, so the bound entity must
  // carry the id of the row to change.
  private final EntityDeletionOrUpdateAdapter<DatabaseUser> __updateAdapterOfDatabaseUser;

  // A single compiled statement shared across deleteAllUser calls; each use must be paired with
  // acquire and release.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllUser;

  // Shared statement for deleteUserByUid. Its one placeholder is rebound on every call, so a value
  // left from a previous call is never reused.
  private final SharedSQLiteStatement __preparedStmtOfDeleteUserByUid;

  public DatabaseUserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The column list and the bind indexes below must stay in the same order: placeholder 1 is
    // userId, and so on through 11, which is isBlack.
    this.__insertionAdapterOfDatabaseUser = new EntityInsertionAdapter<DatabaseUser>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means that when an insert hits a uniqueness or primary-key conflict, SQLite
        // deletes the conflicting row and writes this one. Inserting a user whose id is already
        // stored therefore overwrites every column instead of failing.
        return "INSERT OR REPLACE INTO `DatabaseUser` (`userId`,`userName`,`userAvatar`,`userHeadId`,`userAge`,`userGender`,`userLocation`,`lastMessageContent`,`lastMessageTime`,`isFriend`,`isBlack`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DatabaseUser value) {
        if (value.getUserId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUserId());
        }
        if (value.getUserName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUserName());
        }
        if (value.getUserAvatar() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUserAvatar());
        }
        if (value.getUserHeadId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUserHeadId());
        }
        if (value.getUserAge() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getUserAge());
        }
        if (value.getUserGender() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getUserGender());
        }
        if (value.getUserLocation() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUserLocation());
        }
        if (value.getLastMessageContent() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLastMessageContent());
        }
        if (value.getLastMessageTime() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getLastMessageTime());
        }
        // Booleans have no SQL type here, so true is bound as 1 and false as 0. These are
        // primitive values, so these two columns are never written as NULL by this adapter.
        final int _tmp10 = value.isFriend() ? 1 : 0;
        stmt.bindLong(10, _tmp10);
        final int _tmp11 = value.isBlack() ? 1 : 0;
        stmt.bindLong(11, _tmp11);
      }
    };
    // The update adapter writes all eleven columns of the row whose userId matches the entity.
    // handle returns how many rows changed.
    this.__updateAdapterOfDatabaseUser = new EntityDeletionOrUpdateAdapter<DatabaseUser>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched by the primary key userId.
        return "UPDATE OR ABORT `DatabaseUser` SET `userId` = ?,`userName` = ?,`userAvatar` = ?,`userHeadId` = ?,`userAge` = ?,`userGender` = ?,`userLocation` = ?,`lastMessageContent` = ?,`lastMessageTime` = ?,`isFriend` = ?,`isBlack` = ? WHERE `userId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DatabaseUser value) {
        // userId is bound into SET as well as WHERE from the same value, so the key of the matched
        // row stays unchanged.
        if (value.getUserId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUserId());
        }
        if (value.getUserName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUserName());
        }
        if (value.getUserAvatar() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUserAvatar());
        }
        if (value.getUserHeadId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUserHeadId());
        }
        if (value.getUserAge() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getUserAge());
        }
        if (value.getUserGender() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getUserGender());
        }
        if (value.getUserLocation() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUserLocation());
        }
        if (value.getLastMessageContent() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLastMessageContent());
        }
        if (value.getLastMessageTime() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getLastMessageTime());
        }
        final int _tmp10 = value.isFriend() ? 1 : 0;
        stmt.bindLong(10, _tmp10);
        final int _tmp11 = value.isBlack() ? 1 : 0;
        stmt.bindLong(11, _tmp11);
        // If userId is null, the WHERE clause becomes userId = NULL. That comparison is never true
        // in SQL, so no row is updated and handle returns 0.
        if (value.getUserId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getUserId());
        }
      }
    };
    this.__preparedStmtOfDeleteAllUser = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE clause and no placeholders, so it removes every row at once.
        final String _query = "DELETE FROM DatabaseUser";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteUserByUid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Its only placeholder is bound inside deleteUserByUid on each run.
        final String _query = "DELETE FROM DatabaseUser where userId=?";
        return _query;
      }
    };
  }

  @Override
  public Single<Long> insertUser(final DatabaseUser value) {
    return Single.fromCallable(new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // The insert runs inside a transaction. If insertAndReturnId throws,
        // setTransactionSuccessful is skipped and endTransaction in the finally block rolls the
        // write back.
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfDatabaseUser.insertAndReturnId(value);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Single<Integer> updateUserBean(final DatabaseUser value) {
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // A running total is kept, but only one entity is handled, so the result is 0 or the count
        // from that single handle call.
        int _total = 0;
        __db.beginTransaction();
        try {
          _total +=__updateAdapterOfDatabaseUser.handle(value);
          // Marking success only after handle returns means a throwing update leaves the table as
          // it was.
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Single<Integer> deleteAllUser() {
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // The shared statement is taken before the transaction starts. It is released in the
        // finally block after endTransaction, so it is handed back even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllUser.acquire();
        __db.beginTransaction();
        try {
          // executeUpdateDelete returns the affected row count, which becomes the emitted value.
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAllUser.release(_stmt);
        }
      }
    });
  }

  @Override
  public Single<Integer> deleteUserByUid(final String uid) {
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteUserByUid.acquire();
        // Unlike the query methods, binding happens inside call. Each subscription rebinds uid
        // onto the shared statement just before it runs.
        int _argIndex = 1;
        // A null uid binds NULL, and userId = NULL matches no row in SQL, so the delete removes
        // nothing and emits 0.
        if (uid == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, uid);
        }
        // The transaction wraps only the execute step. Binding happens first, outside it.
        __db.beginTransaction();
        try {
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
          // Releasing after endTransaction returns the shared statement only once the delete is
          // committed or rolled back.
          __preparedStmtOfDeleteUserByUid.release(_stmt);
        }
      }
    });
  }

  @Override
  public Single<List<DatabaseUser>> queryAllUserList() {
    final String _sql = "SELECT * FROM DatabaseUser";
    // Takes a pooled query with zero arguments. It is kept for the life of the returned Single and
    // handed back in finalize, not after each run, so repeated subscriptions reuse the same
    // statement.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<DatabaseUser>>() {
      @Override
      public List<DatabaseUser> call() throws Exception {
        // The SELECT runs on every subscription, so each subscriber sees the table as it is at
        // that moment rather than when the method was called.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up once by name before the loop, because SELECT * does not
          // fix an order in this code. A missing column makes the lookup throw before any row is
          // read.
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
          final int _cursorIndexOfUserAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "userAvatar");
          final int _cursorIndexOfUserHeadId = CursorUtil.getColumnIndexOrThrow(_cursor, "userHeadId");
          final int _cursorIndexOfUserAge = CursorUtil.getColumnIndexOrThrow(_cursor, "userAge");
          final int _cursorIndexOfUserGender = CursorUtil.getColumnIndexOrThrow(_cursor, "userGender");
          final int _cursorIndexOfUserLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "userLocation");
          final int _cursorIndexOfLastMessageContent = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageContent");
          final int _cursorIndexOfLastMessageTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageTime");
          final int _cursorIndexOfIsFriend = CursorUtil.getColumnIndexOrThrow(_cursor, "isFriend");
          final int _cursorIndexOfIsBlack = CursorUtil.getColumnIndexOrThrow(_cursor, "isBlack");
          // getCount sizes the list up front, so it does not regrow while rows are added.
          final List<DatabaseUser> _result = new ArrayList<DatabaseUser>(_cursor.getCount());
          // Each row produces a new DatabaseUser. Every field is set explicitly, so no value
          // carries over from a previous row.
          while(_cursor.moveToNext()) {
            final DatabaseUser _item;
            _item = new DatabaseUser();
            final String _tmpUserId;
            // isNull is checked first because reading a NULL column with getString or getInt would
            // not give a null wrapper. This keeps a stored NULL as null in the entity.
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            _item.setUserId(_tmpUserId);
            final String _tmpUserName;
            if (_cursor.isNull(_cursorIndexOfUserName)) {
              _tmpUserName = null;
            } else {
              _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
            }
            _item.setUserName(_tmpUserName);
            final String _tmpUserAvatar;
            if (_cursor.isNull(_cursorIndexOfUserAvatar)) {
              _tmpUserAvatar = null;
            } else {
              _tmpUserAvatar = _cursor.getString(_cursorIndexOfUserAvatar);
            }
            _item.setUserAvatar(_tmpUserAvatar);
            final String _tmpUserHeadId;
            if (_cursor.isNull(_cursorIndexOfUserHeadId)) {
              _tmpUserHeadId = null;
            } else {
              _tmpUserHeadId = _cursor.getString(_cursorIndexOfUserHeadId);
            }
            _item.setUserHeadId(_tmpUserHeadId);
            final Integer _tmpUserAge;
            // Age and gender are read into Integer, not int, so a NULL column stays null instead
            // of turning into 0.
            if (_cursor.isNull(_cursorIndexOfUserAge)) {
              _tmpUserAge = null;
            } else {
              _tmpUserAge = _cursor.getInt(_cursorIndexOfUserAge);
            }
            _item.setUserAge(_tmpUserAge);
            final Integer _tmpUserGender;
            if (_cursor.isNull(_cursorIndexOfUserGender)) {
              _tmpUserGender = null;
            } else {
              _tmpUserGender = _cursor.getInt(_cursorIndexOfUserGender);
            }
            _item.setUserGender(_tmpUserGender);
            final String _tmpUserLocation;
            if (_cursor.isNull(_cursorIndexOfUserLocation)) {
              _tmpUserLocation = null;
            } else {
              _tmpUserLocation = _cursor.getString(_cursorIndexOfUserLocation);
            }
            _item.setUserLocation(_tmpUserLocation);
            final String _tmpLastMessageContent;
            if (_cursor.isNull(_cursorIndexOfLastMessageContent)) {
              _tmpLastMessageContent = null;
            } else {
              _tmpLastMessageContent = _cursor.getString(_cursorIndexOfLastMessageContent);
            }
            _item.setLastMessageContent(_tmpLastMessageContent);
            final Long _tmpLastMessageTime;
            // The message time is read as a Long to keep the full 64-bit value the insert bound
            // with bindLong.
            if (_cursor.isNull(_cursorIndexOfLastMessageTime)) {
              _tmpLastMessageTime = null;
            } else {
              _tmpLastMessageTime = _cursor.getLong(_cursorIndexOfLastMessageTime);
            }
            _item.setLastMessageTime(_tmpLastMessageTime);
            final boolean _tmpIsFriend;
            final int _tmp_isFriend;
            // The flag is read as an int and any non-zero value counts as true. A stored 1 gives
            // true and a stored 0 gives false, which mirrors the 1/0 written by both adapters.
            _tmp_isFriend = _cursor.getInt(_cursorIndexOfIsFriend);
            _tmpIsFriend = _tmp_isFriend != 0;
            _item.setFriend(_tmpIsFriend);
            final boolean _tmpIsBlack;
            final int _tmp_isBlack;
            _tmp_isBlack = _cursor.getInt(_cursorIndexOfIsBlack);
            _tmpIsBlack = _tmp_isBlack != 0;
            _item.setBlack(_tmpIsBlack);
            _result.add(_item);
          }
          // The list is built even when the cursor has no rows, so an empty table yields an empty
          // list, never null.
          return _result;
        } finally {
          // The cursor is closed in finally, so a failure while mapping a row still frees it.
          _cursor.close();
        }
      }

      // The pooled query is released when this callable is garbage-collected, not when a
      // subscription ends. This is why the same bound statement stays valid for every later
      // subscription.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Single<List<DatabaseUser>> queryUserByUid(final String uid) {
    final String _sql = "SELECT * FROM DatabaseUser where userId=?";
    // A pooled query with one argument slot. It is bound immediately below, so the uid passed now
    // is used for every subscription of this Single.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null uid binds NULL, and userId = NULL matches no row in SQL, so the Single emits an empty
    // list.
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    return RxRoom.createSingle(new Callable<List<DatabaseUser>>() {
      @Override
      public List<DatabaseUser> call() throws Exception {
        // The query runs on subscription and uses the argument bound when the method was called.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Positions are resolved by name once per run, as in queryAllUserList, and a missing
          // column throws before mapping starts.
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
          final int _cursorIndexOfUserAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "userAvatar");
          final int _cursorIndexOfUserHeadId = CursorUtil.getColumnIndexOrThrow(_cursor, "userHeadId");
          final int _cursorIndexOfUserAge = CursorUtil.getColumnIndexOrThrow(_cursor, "userAge");
          final int _cursorIndexOfUserGender = CursorUtil.getColumnIndexOrThrow(_cursor, "userGender");
          final int _cursorIndexOfUserLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "userLocation");
          final int _cursorIndexOfLastMessageContent = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageContent");
          final int _cursorIndexOfLastMessageTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageTime");
          final int _cursorIndexOfIsFriend = CursorUtil.getColumnIndexOrThrow(_cursor, "isFriend");
          final int _cursorIndexOfIsBlack = CursorUtil.getColumnIndexOrThrow(_cursor, "isBlack");
          final List<DatabaseUser> _result = new ArrayList<DatabaseUser>(_cursor.getCount());
          // The row mapping matches queryAllUserList field for field, so a change to
          // DatabaseUser's columns must be made in every query method.
          while(_cursor.moveToNext()) {
            final DatabaseUser _item;
            _item = new DatabaseUser();
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            _item.setUserId(_tmpUserId);
            final String _tmpUserName;
            if (_cursor.isNull(_cursorIndexOfUserName)) {
              _tmpUserName = null;
            } else {
              _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
            }
            _item.setUserName(_tmpUserName);
            final String _tmpUserAvatar;
            if (_cursor.isNull(_cursorIndexOfUserAvatar)) {
              _tmpUserAvatar = null;
            } else {
              _tmpUserAvatar = _cursor.getString(_cursorIndexOfUserAvatar);
            }
            _item.setUserAvatar(_tmpUserAvatar);
            final String _tmpUserHeadId;
            if (_cursor.isNull(_cursorIndexOfUserHeadId)) {
              _tmpUserHeadId = null;
            } else {
              _tmpUserHeadId = _cursor.getString(_cursorIndexOfUserHeadId);
            }
            _item.setUserHeadId(_tmpUserHeadId);
            final Integer _tmpUserAge;
            if (_cursor.isNull(_cursorIndexOfUserAge)) {
              _tmpUserAge = null;
            } else {
              _tmpUserAge = _cursor.getInt(_cursorIndexOfUserAge);
            }
            _item.setUserAge(_tmpUserAge);
            final Integer _tmpUserGender;
            if (_cursor.isNull(_cursorIndexOfUserGender)) {
              _tmpUserGender = null;
            } else {
              _tmpUserGender = _cursor.getInt(_cursorIndexOfUserGender);
            }
            _item.setUserGender(_tmpUserGender);
            final String _tmpUserLocation;
            if (_cursor.isNull(_cursorIndexOfUserLocation)) {
              _tmpUserLocation = null;
            } else {
              _tmpUserLocation = _cursor.getString(_cursorIndexOfUserLocation);
            }
            _item.setUserLocation(_tmpUserLocation);
            final String _tmpLastMessageContent;
            if (_cursor.isNull(_cursorIndexOfLastMessageContent)) {
              _tmpLastMessageContent = null;
            } else {
              _tmpLastMessageContent = _cursor.getString(_cursorIndexOfLastMessageContent);
            }
            _item.setLastMessageContent(_tmpLastMessageContent);
            final Long _tmpLastMessageTime;
            if (_cursor.isNull(_cursorIndexOfLastMessageTime)) {
              _tmpLastMessageTime = null;
            } else {
              _tmpLastMessageTime = _cursor.getLong(_cursorIndexOfLastMessageTime);
            }
            _item.setLastMessageTime(_tmpLastMessageTime);
            final boolean _tmpIsFriend;
            final int _tmp_isFriend;
            // The flag is decoded as non-zero means true, matching the 1/0 the adapters write.
            _tmp_isFriend = _cursor.getInt(_cursorIndexOfIsFriend);
            _tmpIsFriend = _tmp_isFriend != 0;
            _item.setFriend(_tmpIsFriend);
            final boolean _tmpIsBlack;
            final int _tmp_isBlack;
            _tmp_isBlack = _cursor.getInt(_cursorIndexOfIsBlack);
            _tmpIsBlack = _tmp_isBlack != 0;
            _item.setBlack(_tmpIsBlack);
            _result.add(_item);
          }
          // When no row matches uid, the loop body never runs and an empty list is returned.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Hands the pooled query back only when this callable is collected, so every subscription
      // keeps the uid bound at call time.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Single<List<DatabaseUser>> queryFriendUserList(final boolean isFriend) {
    final String _sql = "SELECT * FROM DatabaseUser where isFriend=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The boolean is converted to 1 or 0 to match how both adapters store the flag. A query for
    // true therefore compares against 1.
    final int _tmp = isFriend ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    return RxRoom.createSingle(new Callable<List<DatabaseUser>>() {
      @Override
      public List<DatabaseUser> call() throws Exception {
        // The filtered SELECT runs on each subscription with the flag bound at call time.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
          final int _cursorIndexOfUserAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "userAvatar");
          final int _cursorIndexOfUserHeadId = CursorUtil.getColumnIndexOrThrow(_cursor, "userHeadId");
          final int _cursorIndexOfUserAge = CursorUtil.getColumnIndexOrThrow(_cursor, "userAge");
          final int _cursorIndexOfUserGender = CursorUtil.getColumnIndexOrThrow(_cursor, "userGender");
          final int _cursorIndexOfUserLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "userLocation");
          final int _cursorIndexOfLastMessageContent = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageContent");
          final int _cursorIndexOfLastMessageTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageTime");
          final int _cursorIndexOfIsFriend = CursorUtil.getColumnIndexOrThrow(_cursor, "isFriend");
          final int _cursorIndexOfIsBlack = CursorUtil.getColumnIndexOrThrow(_cursor, "isBlack");
          // Same mapping as the other queries; only the WHERE filter differs.
          final List<DatabaseUser> _result = new ArrayList<DatabaseUser>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DatabaseUser _item;
            _item = new DatabaseUser();
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            _item.setUserId(_tmpUserId);
            final String _tmpUserName;
            if (_cursor.isNull(_cursorIndexOfUserName)) {
              _tmpUserName = null;
            } else {
              _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
            }
            _item.setUserName(_tmpUserName);
            final String _tmpUserAvatar;
            if (_cursor.isNull(_cursorIndexOfUserAvatar)) {
              _tmpUserAvatar = null;
            } else {
              _tmpUserAvatar = _cursor.getString(_cursorIndexOfUserAvatar);
            }
            _item.setUserAvatar(_tmpUserAvatar);
            final String _tmpUserHeadId;
            if (_cursor.isNull(_cursorIndexOfUserHeadId)) {
              _tmpUserHeadId = null;
            } else {
              _tmpUserHeadId = _cursor.getString(_cursorIndexOfUserHeadId);
            }
            _item.setUserHeadId(_tmpUserHeadId);
            final Integer _tmpUserAge;
            if (_cursor.isNull(_cursorIndexOfUserAge)) {
              _tmpUserAge = null;
            } else {
              _tmpUserAge = _cursor.getInt(_cursorIndexOfUserAge);
            }
            _item.setUserAge(_tmpUserAge);
            final Integer _tmpUserGender;
            if (_cursor.isNull(_cursorIndexOfUserGender)) {
              _tmpUserGender = null;
            } else {
              _tmpUserGender = _cursor.getInt(_cursorIndexOfUserGender);
            }
            _item.setUserGender(_tmpUserGender);
            final String _tmpUserLocation;
            if (_cursor.isNull(_cursorIndexOfUserLocation)) {
              _tmpUserLocation = null;
            } else {
              _tmpUserLocation = _cursor.getString(_cursorIndexOfUserLocation);
            }
            _item.setUserLocation(_tmpUserLocation);
            final String _tmpLastMessageContent;
            if (_cursor.isNull(_cursorIndexOfLastMessageContent)) {
              _tmpLastMessageContent = null;
            } else {
              _tmpLastMessageContent = _cursor.getString(_cursorIndexOfLastMessageContent);
            }
            _item.setLastMessageContent(_tmpLastMessageContent);
            final Long _tmpLastMessageTime;
            if (_cursor.isNull(_cursorIndexOfLastMessageTime)) {
              _tmpLastMessageTime = null;
            } else {
              _tmpLastMessageTime = _cursor.getLong(_cursorIndexOfLastMessageTime);
            }
            _item.setLastMessageTime(_tmpLastMessageTime);
            final boolean _tmpIsFriend;
            final int _tmp_isFriend;
            // The flag read back here always equals the filter value for rows written by this
            // class's adapters, since they only store 1 or 0.
            _tmp_isFriend = _cursor.getInt(_cursorIndexOfIsFriend);
            _tmpIsFriend = _tmp_isFriend != 0;
            _item.setFriend(_tmpIsFriend);
            final boolean _tmpIsBlack;
            final int _tmp_isBlack;
            _tmp_isBlack = _cursor.getInt(_cursorIndexOfIsBlack);
            _tmpIsBlack = _tmp_isBlack != 0;
            _item.setBlack(_tmpIsBlack);
            _result.add(_item);
          }
          // No matching rows gives an empty list.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releases the pooled query once the callable is collected, as in the other query methods.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Single<List<DatabaseUser>> queryBlackUserList(final boolean isBlack) {
    final String _sql = "SELECT * FROM DatabaseUser where isBlack=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // true becomes 1 and false becomes 0, so the comparison matches the values written by insert
    // and update.
    final int _tmp = isBlack ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    return RxRoom.createSingle(new Callable<List<DatabaseUser>>() {
      @Override
      public List<DatabaseUser> call() throws Exception {
        // Runs on each subscription with the flag bound when the method was called.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
          final int _cursorIndexOfUserAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "userAvatar");
          final int _cursorIndexOfUserHeadId = CursorUtil.getColumnIndexOrThrow(_cursor, "userHeadId");
          final int _cursorIndexOfUserAge = CursorUtil.getColumnIndexOrThrow(_cursor, "userAge");
          final int _cursorIndexOfUserGender = CursorUtil.getColumnIndexOrThrow(_cursor, "userGender");
          final int _cursorIndexOfUserLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "userLocation");
          final int _cursorIndexOfLastMessageContent = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageContent");
          final int _cursorIndexOfLastMessageTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageTime");
          final int _cursorIndexOfIsFriend = CursorUtil.getColumnIndexOrThrow(_cursor, "isFriend");
          final int _cursorIndexOfIsBlack = CursorUtil.getColumnIndexOrThrow(_cursor, "isBlack");
          // Same row mapping as the other three queries.
          final List<DatabaseUser> _result = new ArrayList<DatabaseUser>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DatabaseUser _item;
            _item = new DatabaseUser();
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            _item.setUserId(_tmpUserId);
            final String _tmpUserName;
            if (_cursor.isNull(_cursorIndexOfUserName)) {
              _tmpUserName = null;
            } else {
              _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
            }
            _item.setUserName(_tmpUserName);
            final String _tmpUserAvatar;
            if (_cursor.isNull(_cursorIndexOfUserAvatar)) {
              _tmpUserAvatar = null;
            } else {
              _tmpUserAvatar = _cursor.getString(_cursorIndexOfUserAvatar);
            }
            _item.setUserAvatar(_tmpUserAvatar);
            final String _tmpUserHeadId;
            if (_cursor.isNull(_cursorIndexOfUserHeadId)) {
              _tmpUserHeadId = null;
            } else {
              _tmpUserHeadId = _cursor.getString(_cursorIndexOfUserHeadId);
            }
            _item.setUserHeadId(_tmpUserHeadId);
            final Integer _tmpUserAge;
            if (_cursor.isNull(_cursorIndexOfUserAge)) {
              _tmpUserAge = null;
            } else {
              _tmpUserAge = _cursor.getInt(_cursorIndexOfUserAge);
            }
            _item.setUserAge(_tmpUserAge);
            final Integer _tmpUserGender;
            if (_cursor.isNull(_cursorIndexOfUserGender)) {
              _tmpUserGender = null;
            } else {
              _tmpUserGender = _cursor.getInt(_cursorIndexOfUserGender);
            }
            _item.setUserGender(_tmpUserGender);
            final String _tmpUserLocation;
            if (_cursor.isNull(_cursorIndexOfUserLocation)) {
              _tmpUserLocation = null;
            } else {
              _tmpUserLocation = _cursor.getString(_cursorIndexOfUserLocation);
            }
            _item.setUserLocation(_tmpUserLocation);
            final String _tmpLastMessageContent;
            if (_cursor.isNull(_cursorIndexOfLastMessageContent)) {
              _tmpLastMessageContent = null;
            } else {
              _tmpLastMessageContent = _cursor.getString(_cursorIndexOfLastMessageContent);
            }
            _item.setLastMessageContent(_tmpLastMessageContent);
            final Long _tmpLastMessageTime;
            if (_cursor.isNull(_cursorIndexOfLastMessageTime)) {
              _tmpLastMessageTime = null;
            } else {
              _tmpLastMessageTime = _cursor.getLong(_cursorIndexOfLastMessageTime);
            }
            _item.setLastMessageTime(_tmpLastMessageTime);
            final boolean _tmpIsFriend;
            final int _tmp_isFriend;
            _tmp_isFriend = _cursor.getInt(_cursorIndexOfIsFriend);
            _tmpIsFriend = _tmp_isFriend != 0;
            _item.setFriend(_tmpIsFriend);
            final boolean _tmpIsBlack;
            final int _tmp_isBlack;
            // Any non-zero stored value decodes to true.
            _tmp_isBlack = _cursor.getInt(_cursorIndexOfIsBlack);
            _tmpIsBlack = _tmp_isBlack != 0;
            _item.setBlack(_tmpIsBlack);
            _result.add(_item);
          }
          // Returns an empty list, not null, when nothing matches.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Returns the pooled statement only when this callable is garbage-collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // The list is empty because every column maps straight to a String, Integer, Long or boolean
  // binding, so no type converter is needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
