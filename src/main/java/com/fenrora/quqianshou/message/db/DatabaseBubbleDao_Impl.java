/*
 * Stores and reads the bubble rows of the `DatabaseBubble` table through the Room library, with
 * each operation wrapped in an RxJava `Single`. Rows hold a type, a nullable count, a nullable
 * user id and a last time. Writes use adapters and shared statements built once in the
 * constructor. Each write call acquires its statement, runs it inside a `__db` transaction and
 * releases it in `finally`. Reads bind their arguments when the method is called, run only when
 * the `Single` is subscribed, and map each cursor row back into a new `DatabaseBubble`.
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

import com.fenrora.quqianshou.message.entity.DatabaseBubble;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DatabaseBubbleDao_Impl implements DatabaseBubbleDao {
  // Database that owns the connection; every operation opens and closes its transaction or query
  // on it.
  private final RoomDatabase __db;

  // Builds and binds the insert statement for a whole `DatabaseBubble`.
  private final EntityInsertionAdapter<DatabaseBubble> __insertionAdapterOfDatabaseBubble;

  // Builds and binds the update statement that rewrites rows matched by user id.
  private final EntityDeletionOrUpdateAdapter<DatabaseBubble> __updateAdapterOfDatabaseBubble;

  // Reusable compiled statement for clearing the whole table, shared across calls through acquire
  // and release.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllBubble;

  private final SharedSQLiteStatement __preparedStmtOfDeleteBubbleByType;

  private final SharedSQLiteStatement __preparedStmtOfDeleteBubbleByUid;

  // All adapters and shared statements are created here against the same `__db`, so they must
  // exist before any DAO method runs.
  public DatabaseBubbleDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDatabaseBubble = new EntityInsertionAdapter<DatabaseBubble>(__db) {
      @Override
      public String createQuery() {
        // `OR REPLACE` means a row that clashes with an existing one on a unique or primary key
        // replaces it instead of failing the insert.
        return "INSERT OR REPLACE INTO `DatabaseBubble` (`bubbleType`,`bubbleNum`,`bubbleUserId`,`lastBubbleTime`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DatabaseBubble value) {
        stmt.bindLong(1, value.getBubbleType());
        // `bubbleNum` and `bubbleUserId` are nullable objects, so null is bound as SQL NULL;
        // `bubbleType` and `lastBubbleTime` are primitives and always bound as numbers.
        if (value.getBubbleNum() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getBubbleNum());
        }
        if (value.getBubbleUserId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBubbleUserId());
        }
        stmt.bindLong(4, value.getLastBubbleTime());
      }
    };
    this.__updateAdapterOfDatabaseBubble = new EntityDeletionOrUpdateAdapter<DatabaseBubble>(__db) {
      @Override
      public String createQuery() {
        // Placeholders 1–4 take the new values and placeholder 5 is the `WHERE` key. For example,
        // a bubble with type 2, count 5, user "u1" and time 1000 binds (2, 5, "u1", 1000, "u1")
        // and rewrites each row whose user id is "u1".
        return "UPDATE OR ABORT `DatabaseBubble` SET `bubbleType` = ?,`bubbleNum` = ?,`bubbleUserId` = ?,`lastBubbleTime` = ? WHERE `bubbleUserId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DatabaseBubble value) {
        stmt.bindLong(1, value.getBubbleType());
        if (value.getBubbleNum() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getBubbleNum());
        }
        if (value.getBubbleUserId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBubbleUserId());
        }
        stmt.bindLong(4, value.getLastBubbleTime());
        // The user id is bound a second time as the match key. If it is null, `bubbleUserId =
        // NULL` is never true in SQL, so no row is updated.
        if (value.getBubbleUserId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBubbleUserId());
        }
      }
    };
    this.__preparedStmtOfDeleteAllBubble = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM DatabaseBubble";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteBubbleByType = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM DatabaseBubble where bubbleType=?";
        return _query;
      }
    };
    // Parameter 1 takes the user id. A null id binds NULL, which matches no row, so that call
    // deletes nothing.
    this.__preparedStmtOfDeleteBubbleByUid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM DatabaseBubble where bubbleUserId=?";
        return _query;
      }
    };
  }

  @Override
  public Single<Long> insertBubble(final DatabaseBubble message) {
    // `fromCallable` defers the work until subscription, and each subscription runs the insert
    // again. The scheduler is whatever the subscriber chooses.
    return Single.fromCallable(new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // Returns the SQLite row id of the inserted or replacing row. The transaction is
          // committed only if this line does not throw.
          final Long _result = __insertionAdapterOfDatabaseBubble.insertAndReturnId(message);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          // Runs in `finally` so a failed insert still ends the transaction. Without
          // `setTransactionSuccessful` having run, it rolls back.
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Single<Integer> updateBubbleBean(final DatabaseBubble message) {
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        int _total = 0;
        __db.beginTransaction();
        try {
          // `handle` returns the number of rows the update changed; adding it to `_total` makes
          // the result 0 when no user id matched.
          _total +=__updateAdapterOfDatabaseBubble.handle(message);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Single<Integer> deleteAllBubble() {
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // The shared statement is acquired before the transaction and released after it ends, so
        // the compiled statement can be reused by the next call.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllBubble.acquire();
        __db.beginTransaction();
        try {
          // Returns how many rows were deleted, which is 0 on an empty table.
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
          // Release comes after `endTransaction` and inside `finally`, so the statement goes back
          // for reuse even when the delete throws.
          __preparedStmtOfDeleteAllBubble.release(_stmt);
        }
      }
    });
  }

  @Override
  public Single<Integer> deleteBubbleByType(final int bubbleType) {
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBubbleByType.acquire();
        int _argIndex = 1;
        // The type is bound before the transaction begins. The statement is `DELETE ... where
        // bubbleType=?`, so every row of that type is removed.
        _stmt.bindLong(_argIndex, bubbleType);
        __db.beginTransaction();
        try {
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteBubbleByType.release(_stmt);
        }
      }
    });
  }

  @Override
  public Single<Integer> deleteBubbleByUid(final String bubbleUserId) {
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBubbleByUid.acquire();
        int _argIndex = 1;
        // A null user id becomes SQL NULL, and `bubbleUserId=NULL` matches nothing, so the result
        // is 0 deleted rows.
        if (bubbleUserId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, bubbleUserId);
        }
        __db.beginTransaction();
        try {
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteBubbleByUid.release(_stmt);
        }
      }
    });
  }

  @Override
  public Single<List<DatabaseBubble>> queryBubbleByUid(final String uid, final int bubbleType) {
    final String _sql = "SELECT * FROM DatabaseBubble where bubbleUserId=? and bubbleType=?";
    // Takes a query object from Room's pool sized for two arguments. Arguments are bound here, at
    // call time, so later subscriptions reuse the same values.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      // For example, `queryBubbleByUid("u1", 3)` binds "u1" at position 1 and 3 at position 2,
      // returning rows with that user and type.
      _statement.bindString(_argIndex, uid);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, bubbleType);
    // The query runs on each subscription. The pooled `_statement` is shared by all of them and
    // returned to the pool only in `finalize`.
    return RxRoom.createSingle(new Callable<List<DatabaseBubble>>() {
      @Override
      public List<DatabaseBubble> call() throws Exception {
        // Opens the cursor on `__db`; the `finally` below closes it whether mapping succeeds or
        // throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up once by name before the loop. A missing column throws
          // instead of reading the wrong field.
          final int _cursorIndexOfBubbleType = CursorUtil.getColumnIndexOrThrow(_cursor, "bubbleType");
          final int _cursorIndexOfBubbleNum = CursorUtil.getColumnIndexOrThrow(_cursor, "bubbleNum");
          final int _cursorIndexOfBubbleUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "bubbleUserId");
          final int _cursorIndexOfLastBubbleTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastBubbleTime");
          // Presized to the row count. With no matching rows the loop never runs and an empty list
          // is returned.
          final List<DatabaseBubble> _result = new ArrayList<DatabaseBubble>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DatabaseBubble _item;
            _item = new DatabaseBubble();
            final int _tmpBubbleType;
            _tmpBubbleType = _cursor.getInt(_cursorIndexOfBubbleType);
            _item.setBubbleType(_tmpBubbleType);
            final Long _tmpBubbleNum;
            // The nullable columns are checked with `isNull` first, so a stored NULL comes back as
            // null rather than a primitive value.
            if (_cursor.isNull(_cursorIndexOfBubbleNum)) {
              _tmpBubbleNum = null;
            } else {
              _tmpBubbleNum = _cursor.getLong(_cursorIndexOfBubbleNum);
            }
            _item.setBubbleNum(_tmpBubbleNum);
            final String _tmpBubbleUserId;
            if (_cursor.isNull(_cursorIndexOfBubbleUserId)) {
              _tmpBubbleUserId = null;
            } else {
              _tmpBubbleUserId = _cursor.getString(_cursorIndexOfBubbleUserId);
            }
            _item.setBubbleUserId(_tmpBubbleUserId);
            final long _tmpLastBubbleTime;
            // `lastBubbleTime` and `bubbleType` are read straight as primitives with no null
            // check, matching how they are always written as numbers.
            _tmpLastBubbleTime = _cursor.getLong(_cursorIndexOfLastBubbleTime);
            _item.setLastBubbleTime(_tmpLastBubbleTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Returns the pooled query object when this callable is garbage-collected, since the
      // `Single` may be subscribed again until then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Single<List<DatabaseBubble>> queryBubbleByType(final int bubbleType) {
    final String _sql = "SELECT * FROM DatabaseBubble where bubbleType=?";
    // One argument slot, bound at call time with the requested type.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, bubbleType);
    return RxRoom.createSingle(new Callable<List<DatabaseBubble>>() {
      @Override
      public List<DatabaseBubble> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfBubbleType = CursorUtil.getColumnIndexOrThrow(_cursor, "bubbleType");
          final int _cursorIndexOfBubbleNum = CursorUtil.getColumnIndexOrThrow(_cursor, "bubbleNum");
          final int _cursorIndexOfBubbleUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "bubbleUserId");
          final int _cursorIndexOfLastBubbleTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastBubbleTime");
          final List<DatabaseBubble> _result = new ArrayList<DatabaseBubble>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DatabaseBubble _item;
            _item = new DatabaseBubble();
            final int _tmpBubbleType;
            _tmpBubbleType = _cursor.getInt(_cursorIndexOfBubbleType);
            _item.setBubbleType(_tmpBubbleType);
            final Long _tmpBubbleNum;
            if (_cursor.isNull(_cursorIndexOfBubbleNum)) {
              _tmpBubbleNum = null;
            } else {
              _tmpBubbleNum = _cursor.getLong(_cursorIndexOfBubbleNum);
            }
            _item.setBubbleNum(_tmpBubbleNum);
            final String _tmpBubbleUserId;
            if (_cursor.isNull(_cursorIndexOfBubbleUserId)) {
              _tmpBubbleUserId = null;
            } else {
              _tmpBubbleUserId = _cursor.getString(_cursorIndexOfBubbleUserId);
            }
            _item.setBubbleUserId(_tmpBubbleUserId);
            final long _tmpLastBubbleTime;
            _tmpLastBubbleTime = _cursor.getLong(_cursorIndexOfLastBubbleTime);
            _item.setLastBubbleTime(_tmpLastBubbleTime);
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

  @Override
  public Single<List<DatabaseBubble>> queryAllBubble() {
    final String _sql = "SELECT * FROM DatabaseBubble";
    // Zero argument slots because the query has no placeholders; it returns every row in table
    // order as SQLite yields it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<DatabaseBubble>>() {
      @Override
      public List<DatabaseBubble> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfBubbleType = CursorUtil.getColumnIndexOrThrow(_cursor, "bubbleType");
          final int _cursorIndexOfBubbleNum = CursorUtil.getColumnIndexOrThrow(_cursor, "bubbleNum");
          final int _cursorIndexOfBubbleUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "bubbleUserId");
          final int _cursorIndexOfLastBubbleTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastBubbleTime");
          final List<DatabaseBubble> _result = new ArrayList<DatabaseBubble>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DatabaseBubble _item;
            _item = new DatabaseBubble();
            final int _tmpBubbleType;
            _tmpBubbleType = _cursor.getInt(_cursorIndexOfBubbleType);
            _item.setBubbleType(_tmpBubbleType);
            final Long _tmpBubbleNum;
            if (_cursor.isNull(_cursorIndexOfBubbleNum)) {
              _tmpBubbleNum = null;
            } else {
              _tmpBubbleNum = _cursor.getLong(_cursorIndexOfBubbleNum);
            }
            _item.setBubbleNum(_tmpBubbleNum);
            final String _tmpBubbleUserId;
            if (_cursor.isNull(_cursorIndexOfBubbleUserId)) {
              _tmpBubbleUserId = null;
            } else {
              _tmpBubbleUserId = _cursor.getString(_cursorIndexOfBubbleUserId);
            }
            _item.setBubbleUserId(_tmpBubbleUserId);
            final long _tmpLastBubbleTime;
            _tmpLastBubbleTime = _cursor.getLong(_cursorIndexOfLastBubbleTime);
            _item.setLastBubbleTime(_tmpLastBubbleTime);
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

  // Reports that no type converters are needed; every column maps directly to an int, long or
  // string.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
