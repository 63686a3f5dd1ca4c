/*
 * Room DAO for DatabaseSeen rows: the constructor builds the SQL helpers once, and each method
 * hands back a Single. Each of the four writes (insertSeen, updateSeenBean and the two deletes)
 * runs inside its own transaction, which commits only when the statement returns without throwing.
 * The two queries read the cursor into new DatabaseSeen objects and turn SQL NULL into Java null.
 * MessageDatabaseManager.insertSeen looks a user up with querySeenListByUid and then writes the
 * row with insertSeen.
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

import com.fenrora.quqianshou.message.entity.DatabaseSeen;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room access for the DatabaseSeen table (users who looked at this user). Every operation returns a lazy
 * Single, so the database work runs only on subscription.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DatabaseSeenDao_Impl implements DatabaseSeenDao {
  // Every statement and transaction of this DAO runs on this database, and the helpers below are
  // bound to it.
  private final RoomDatabase __db;

  // Builds and binds the insert used by insertSeen; insertAndReturnId runs it and gives back the
  // row id.
  private final EntityInsertionAdapter<DatabaseSeen> __insertionAdapterOfDatabaseSeen;

  // Runs the keyed UPDATE for updateSeenBean; handle returns the number of rows changed.
  private final EntityDeletionOrUpdateAdapter<DatabaseSeen> __updateAdapterOfDatabaseSeen;

  // One DELETE statement shared across calls: acquire hands it out, and release must follow, as
  // the finally block in deleteAllSeen does.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllSeen;

  // Shared in the same way; its one argument is bound again on every call.
  private final SharedSQLiteStatement __preparedStmtOfDeleteSeenByUid;

  public DatabaseSeenDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDatabaseSeen = new EntityInsertionAdapter<DatabaseSeen>(__db) {
      @Override
      public String createQuery() {
        // The column order fixes bind indices 1 to 8 below. With OR REPLACE, a new row that breaks
        // a uniqueness constraint makes SQLite delete the clashing row and insert this one, so a
        // repeated insert overwrites every column, nulls included, and does not fail.
        return "INSERT OR REPLACE INTO `DatabaseSeen` (`userId`,`userName`,`userAvatar`,`userHeadId`,`userAge`,`userGender`,`userLocation`,`userLookedTime`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DatabaseSeen value) {
        // Each value is checked for null before binding: bindLong takes a primitive, so a null
        // Integer or Long would throw NullPointerException on unboxing, and bindNull stores SQL
        // NULL instead.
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
        // userAge and userGender are Integers widened to long here; the queries read them back
        // with getInt.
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
        if (value.getUserLookedTime() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getUserLookedTime());
        }
      }
    };
    // Binds the same eight values as the insert, plus the key once more for the WHERE clause.
    this.__updateAdapterOfDatabaseSeen = new EntityDeletionOrUpdateAdapter<DatabaseSeen>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched by the primary key userId.
        return "UPDATE OR ABORT `DatabaseSeen` SET `userId` = ?,`userName` = ?,`userAvatar` = ?,`userHeadId` = ?,`userAge` = ?,`userGender` = ?,`userLocation` = ?,`userLookedTime` = ? WHERE `userId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DatabaseSeen value) {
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
        if (value.getUserLookedTime() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getUserLookedTime());
        }
        // Parameter 9 takes the same userId as parameter 1, so the key column is set to its own
        // value. With a null userId the clause reads userId = NULL, which SQL never treats as
        // true, so nothing changes and handle returns 0.
        if (value.getUserId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getUserId());
        }
      }
    };
    this.__preparedStmtOfDeleteAllSeen = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Clears the whole table; executeUpdateDelete returns how many rows went, 0 when the table
        // was already empty.
        final String _query = "DELETE FROM DatabaseSeen";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteSeenByUid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM DatabaseSeen where userId=?";
        return _query;
      }
    };
  }

  @Override
  public Single<Long> insertSeen(final DatabaseSeen value) {
    return Single.fromCallable(new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // If the statement throws, setTransactionSuccessful is skipped, endTransaction rolls the
        // work back and the exception reaches the subscriber as an error.
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfDatabaseSeen.insertAndReturnId(value);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          // Runs after the return value is computed: it commits when the success mark is set and
          // rolls back when it is not.
          __db.endTransaction();
        }
      }
    });
  }

  // Emits how many rows have the userId of value, 0 when there is none or the userId is null.
  @Override
  public Single<Integer> updateSeenBean(final DatabaseSeen value) {
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        int _total = 0;
        __db.beginTransaction();
        try {
          // OR ABORT: a constraint failure stops the statement and throws, so the transaction ends
          // without the success mark and the Single errors.
          _total +=__updateAdapterOfDatabaseSeen.handle(value);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Single<Integer> deleteAllSeen() {
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllSeen.acquire();
        __db.beginTransaction();
        try {
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
          // release sits in finally after endTransaction, so the shared statement goes back even
          // when the delete throws.
          __preparedStmtOfDeleteAllSeen.release(_stmt);
        }
      }
    });
  }

  // The argument is bound inside call, on each subscription, because the statement object is
  // shared by every call of this method.
  @Override
  public Single<Integer> deleteSeenByUid(final String userId) {
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSeenByUid.acquire();
        int _argIndex = 1;
        // A null id binds NULL, and userId = NULL matches no row, so deleteSeenByUid(null) deletes
        // nothing and returns 0.
        if (userId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, userId);
        }
        __db.beginTransaction();
        try {
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteSeenByUid.release(_stmt);
        }
      }
    });
  }

  // Emits every row in whatever order SQLite yields, since the query has no ORDER BY; an empty
  // table gives an empty list, not null.
  @Override
  public Single<List<DatabaseSeen>> queryAllSeenList() {
    final String _sql = "SELECT * FROM DatabaseSeen";
    // The query object comes from a shared pool and goes back only in finalize below, because each
    // new subscription runs call again with this same object.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<DatabaseSeen>>() {
      @Override
      public List<DatabaseSeen> call() throws Exception {
        // The cursor is closed in finally, so it is freed even when a column lookup or a read
        // throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up once, before the loop; a missing column throws
          // IllegalArgumentException, and the Single fails.
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
          final int _cursorIndexOfUserAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "userAvatar");
          final int _cursorIndexOfUserHeadId = CursorUtil.getColumnIndexOrThrow(_cursor, "userHeadId");
          final int _cursorIndexOfUserAge = CursorUtil.getColumnIndexOrThrow(_cursor, "userAge");
          final int _cursorIndexOfUserGender = CursorUtil.getColumnIndexOrThrow(_cursor, "userGender");
          final int _cursorIndexOfUserLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "userLocation");
          final int _cursorIndexOfUserLookedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "userLookedTime");
          final List<DatabaseSeen> _result = new ArrayList<DatabaseSeen>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DatabaseSeen _item;
            _item = new DatabaseSeen();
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
            // getInt and getLong cannot return null, so isNull is checked first and the boxed
            // value left null; userGender and userLookedTime follow the same rule.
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
            final Long _tmpUserLookedTime;
            if (_cursor.isNull(_cursorIndexOfUserLookedTime)) {
              _tmpUserLookedTime = null;
            } else {
              _tmpUserLookedTime = _cursor.getLong(_cursorIndexOfUserLookedTime);
            }
            _item.setUserLookedTime(_tmpUserLookedTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query is returned only once the collector finalizes this callable, so the
        // Single can be subscribed again before that.
        _statement.release();
      }
    });
  }

  @Override
  public Single<List<DatabaseSeen>> querySeenListByUid(final String userId) {
    final String _sql = "SELECT * FROM DatabaseSeen where userId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // The argument is bound once, when the Single is built, so every subscription asks for the
    // userId given here; a null id binds NULL and yields an empty list.
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    return RxRoom.createSingle(new Callable<List<DatabaseSeen>>() {
      @Override
      public List<DatabaseSeen> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
          final int _cursorIndexOfUserAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "userAvatar");
          final int _cursorIndexOfUserHeadId = CursorUtil.getColumnIndexOrThrow(_cursor, "userHeadId");
          final int _cursorIndexOfUserAge = CursorUtil.getColumnIndexOrThrow(_cursor, "userAge");
          final int _cursorIndexOfUserGender = CursorUtil.getColumnIndexOrThrow(_cursor, "userGender");
          final int _cursorIndexOfUserLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "userLocation");
          final int _cursorIndexOfUserLookedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "userLookedTime");
          final List<DatabaseSeen> _result = new ArrayList<DatabaseSeen>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DatabaseSeen _item;
            _item = new DatabaseSeen();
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
            final Long _tmpUserLookedTime;
            if (_cursor.isNull(_cursorIndexOfUserLookedTime)) {
              _tmpUserLookedTime = null;
            } else {
              _tmpUserLookedTime = _cursor.getLong(_cursorIndexOfUserLookedTime);
            }
            _item.setUserLookedTime(_tmpUserLookedTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Empty, because every column maps straight to String, Integer or Long.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
