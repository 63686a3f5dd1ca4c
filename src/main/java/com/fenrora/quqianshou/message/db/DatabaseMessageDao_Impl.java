/*
 * Persists chat-style DatabaseMessage records in a single DatabaseMessage table and reads them
 * back, with every operation returned as an RxJava 2 Single so that no SQL runs until a subscriber
 * arrives. Writes go through two entity adapters (insert-or-replace and update-by-messageId) or
 * three reusable delete statements, and each write runs inside its own transaction that commits
 * only if the statement finishes without throwing. Reads bind their arguments into a pooled
 * RoomSQLiteQuery when the method is called, then open a cursor on subscription, look up the
 * sixteen columns by name and copy each row into a new DatabaseMessage, turning SQL NULL into Java
 * null. The RoomDatabase and the five statement holders built in the constructor are the only
 * state, and every method shares them.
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

import com.fenrora.quqianshou.message.entity.DatabaseMessage;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements DatabaseMessageDao on top of Room's runtime helpers. Insert and update use entity
 * adapters, and the three deletes use shared precompiled statements. The five query methods all
 * map rows in the same way and differ only in their SQL, the bound argument and the sort order.
 */
public final class DatabaseMessageDao_Impl implements DatabaseMessageDao {
  /**
   * Database every statement and cursor runs against. Write methods also use it to open and close
   * their transactions.
   */
  private final RoomDatabase __db;

  /**
   * Writes a whole DatabaseMessage as one row. Used only by insertMessage, which puts it inside a
   * transaction.
   */
  private final EntityInsertionAdapter<DatabaseMessage> __insertionAdapterOfDatabaseMessage;

  /**
   * Rewrites every column of the row whose messageId matches the entity. Used only by
   * updateMessageBean.
   */
  private final EntityDeletionOrUpdateAdapter<DatabaseMessage> __updateAdapterOfDatabaseMessage;

  /**
   * Reusable DELETE keyed on otherUserId. It is acquired and released around each run of
   * deleteAllMessageByUid.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllMessageByUid;

  /**
   * Reusable DELETE keyed on messageId, paired with deleteMessageById.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteMessageById;

  /**
   * Reusable DELETE with no WHERE clause, paired with deleteAllMessage.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllMessage;

  /**
   * Only creates the adapter and statement objects and does no database work. Room's shared
   * statements compile their SQL the first time they are acquired, so building this object does
   * not touch the open database.
   */
  public DatabaseMessageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDatabaseMessage = new EntityInsertionAdapter<DatabaseMessage>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means that inserting a message whose key collides with a stored row deletes
        // the old row and writes the new one instead of failing. The column list fixes placeholder
        // positions 1 to 16, and bind below must fill them in exactly this order.
        return "INSERT OR REPLACE INTO `DatabaseMessage` (`messageId`,`messageType`,`messageContent`,`sendUserId`,`otherUserId`,`otherUserName`,`otherUserAvatar`,`otherUserGender`,`otherUserHeadId`,`messageSendTime`,`messageStatus`,`messageExt1`,`messageExt2`,`messageExt3`,`messageExt4`,`messageExt5`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DatabaseMessage value) {
        // Position 1 is messageId. The update adapter also matches rows on this column, so an
        // entity inserted with a null id cannot later be found by updateMessageBean.
        if (value.getMessageId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMessageId());
        }
        if (value.getMessageType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMessageType());
        }
        if (value.getMessageContent() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMessageContent());
        }
        if (value.getSendUserId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSendUserId());
        }
        if (value.getOtherUserId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getOtherUserId());
        }
        if (value.getOtherUserName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getOtherUserName());
        }
        if (value.getOtherUserAvatar() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getOtherUserAvatar());
        }
        if (value.getOtherUserGender() == null) {
          stmt.bindNull(8);
        } else {
          // The gender is a boxed Integer here. Once the null check has passed it is unboxed and
          // widened to long, because SQLite statements bind integers only as 64-bit values.
          stmt.bindLong(8, value.getOtherUserGender());
        }
        if (value.getOtherUserHeadId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getOtherUserHeadId());
        }
        if (value.getMessageSendTime() == null) {
          stmt.bindNull(10);
        } else {
          // The send time is a boxed Long, bound as a 64-bit integer. Every query method sorts on
          // this column, so a null stored here affects where the row appears in results.
          stmt.bindLong(10, value.getMessageSendTime());
        }
        if (value.getMessageStatus() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getMessageStatus());
        }
        if (value.getMessageExt1() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getMessageExt1());
        }
        if (value.getMessageExt2() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getMessageExt2());
        }
        if (value.getMessageExt3() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getMessageExt3());
        }
        if (value.getMessageExt4() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getMessageExt4());
        }
        if (value.getMessageExt5() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getMessageExt5());
        }
      }
    };
    this.__updateAdapterOfDatabaseMessage = new EntityDeletionOrUpdateAdapter<DatabaseMessage>(__db) {
      @Override
      public String createQuery() {
        // Sixteen SET placeholders are followed by a seventeenth in the WHERE clause. OR ABORT
        // makes a constraint violation throw and undo this statement, and the enclosing
        // transaction in updateMessageBean is then not marked successful.
        return "UPDATE OR ABORT `DatabaseMessage` SET `messageId` = ?,`messageType` = ?,`messageContent` = ?,`sendUserId` = ?,`otherUserId` = ?,`otherUserName` = ?,`otherUserAvatar` = ?,`otherUserGender` = ?,`otherUserHeadId` = ?,`messageSendTime` = ?,`messageStatus` = ?,`messageExt1` = ?,`messageExt2` = ?,`messageExt3` = ?,`messageExt4` = ?,`messageExt5` = ? WHERE `messageId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DatabaseMessage value) {
        if (value.getMessageId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMessageId());
        }
        if (value.getMessageType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMessageType());
        }
        if (value.getMessageContent() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMessageContent());
        }
        if (value.getSendUserId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSendUserId());
        }
        if (value.getOtherUserId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getOtherUserId());
        }
        if (value.getOtherUserName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getOtherUserName());
        }
        if (value.getOtherUserAvatar() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getOtherUserAvatar());
        }
        if (value.getOtherUserGender() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getOtherUserGender());
        }
        if (value.getOtherUserHeadId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getOtherUserHeadId());
        }
        if (value.getMessageSendTime() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getMessageSendTime());
        }
        if (value.getMessageStatus() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getMessageStatus());
        }
        if (value.getMessageExt1() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getMessageExt1());
        }
        if (value.getMessageExt2() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getMessageExt2());
        }
        if (value.getMessageExt3() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getMessageExt3());
        }
        if (value.getMessageExt4() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getMessageExt4());
        }
        if (value.getMessageExt5() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getMessageExt5());
        }
        // Position 17 binds the WHERE messageId. Because the same value also goes into the SET
        // list at position 1, an update can never change a message's id. A null id gives WHERE
        // messageId = NULL, which is never true in SQL, so nothing is updated and the count is 0.
        if (value.getMessageId() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getMessageId());
        }
      }
    };
    this.__preparedStmtOfDeleteAllMessageByUid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // With a null argument, otherUserId = NULL never matches, so the statement deletes zero
        // rows rather than clearing rows whose otherUserId is NULL.
        final String _query = "DELETE FROM DatabaseMessage where otherUserId=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteMessageById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes the row or rows whose messageId equals the argument. A null id deletes nothing,
        // for the same SQL NULL comparison reason as above.
        final String _query = "DELETE FROM DatabaseMessage where messageId=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllMessage = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no placeholders, so the caller binds nothing, and each run empties the whole table.
        final String _query = "DELETE FROM DatabaseMessage";
        return _query;
      }
    };
  }

  @Override
  public Single<Long> insertMessage(final DatabaseMessage message) {
    return Single.fromCallable(new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // Opens a transaction for this one statement. A failure between here and
        // setTransactionSuccessful rolls the insert back instead of leaving a partial write.
        __db.beginTransaction();
        try {
          // Emits the SQLite rowid of the row just written, not the messageId. After a replace,
          // the rowid can differ from the one the old row had.
          final long _result = __insertionAdapterOfDatabaseMessage.insertAndReturnId(message);
          // Marks the transaction for commit only after the insert returned without throwing. If
          // it threw, this line is skipped and endTransaction in the finally block rolls back.
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          // Always closes the transaction, whether it committed or rolled back, so a failed insert
          // does not leave the database stuck inside an open transaction.
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Single<Integer> updateMessageBean(final DatabaseMessage message) {
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // Starts at zero and gains the changed-row count from the single handle call. The result
        // is therefore exactly the count reported for this one entity.
        int _total = 0;
        __db.beginTransaction();
        try {
          // handle binds the entity and runs the UPDATE. For example, with rows m1 and m2 stored,
          // updating m2 emits 1, while updating an unknown m9 emits 0 and raises no error.
          _total +=__updateAdapterOfDatabaseMessage.handle(message);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Single<Integer> deleteAllMessageByUid(final String otherId) {
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // Takes the shared compiled statement, or a fresh one if another caller is currently using
        // it. Each acquire must be paired with the release in the finally block below, or later
        // callers stop reusing the cached statement.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllMessageByUid.acquire();
        int _argIndex = 1;
        // Binding happens inside call, so every subscription rebinds the captured value before
        // running. A reused statement therefore never carries a stale argument from a previous
        // caller.
        if (otherId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, otherId);
        }
        __db.beginTransaction();
        try {
          // executeUpdateDelete returns SQLite's count of changed rows. For example, if three
          // messages were stored with otherUserId "42", calling this with "42" emits 3, and
          // calling it again emits 0.
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
          // Returns the statement to the holder only after the transaction has ended, so the
          // statement is not handed to another caller while this delete is still inside its
          // transaction.
          __preparedStmtOfDeleteAllMessageByUid.release(_stmt);
        }
      }
    });
  }

  @Override
  public Single<Integer> deleteMessageById(final String messageId) {
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMessageById.acquire();
        int _argIndex = 1;
        if (messageId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, messageId);
        }
        __db.beginTransaction();
        try {
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteMessageById.release(_stmt);
        }
      }
    });
  }

  @Override
  public Single<Integer> deleteAllMessage() {
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // No argument is bound because the statement has no placeholders. The acquire and release
        // pairing still applies so that the compiled statement can be reused.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllMessage.acquire();
        __db.beginTransaction();
        try {
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAllMessage.release(_stmt);
        }
      }
    });
  }

  @Override
  public Single<List<DatabaseMessage>> queryMessagesByOtherUid(final long otherId) {
    // Sorting descending and then taking at most 1000 rows keeps the most recent 1000. For
    // example, with 1200 matching rows the oldest 200 are left out. SQLite sorts NULL below every
    // value, so messages with a null send time come last here and are the first to be cut by the
    // limit.
    final String _sql = "SELECT * FROM DatabaseMessage where otherUserId=?  order by messageSendTime desc limit 1000";
    // Takes a one-argument query from Room's shared pool and binds it right away. The value is
    // therefore fixed when the method is called, not when the Single is subscribed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, otherId);
    // The callable runs once per subscription, and every run reuses the same bound query.
    // Subscribing again re-reads the table and can see rows written in between.
    return RxRoom.createSingle(new Callable<List<DatabaseMessage>>() {
      @Override
      public List<DatabaseMessage> call() throws Exception {
        // Runs the SELECT directly, without a transaction, and passes no cancellation signal, so
        // disposing the subscriber does not interrupt a query that has already started.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per run instead of per row, which keeps
          // the mapping correct whatever column order SELECT * returns. A missing column makes the
          // lookup throw, and the Single then fails.
          final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "messageId");
          final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "messageType");
          final int _cursorIndexOfMessageContent = CursorUtil.getColumnIndexOrThrow(_cursor, "messageContent");
          final int _cursorIndexOfSendUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "sendUserId");
          final int _cursorIndexOfOtherUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "otherUserId");
          final int _cursorIndexOfOtherUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "otherUserName");
          final int _cursorIndexOfOtherUserAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "otherUserAvatar");
          final int _cursorIndexOfOtherUserGender = CursorUtil.getColumnIndexOrThrow(_cursor, "otherUserGender");
          final int _cursorIndexOfOtherUserHeadId = CursorUtil.getColumnIndexOrThrow(_cursor, "otherUserHeadId");
          final int _cursorIndexOfMessageSendTime = CursorUtil.getColumnIndexOrThrow(_cursor, "messageSendTime");
          final int _cursorIndexOfMessageStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "messageStatus");
          final int _cursorIndexOfMessageExt1 = CursorUtil.getColumnIndexOrThrow(_cursor, "messageExt1");
          final int _cursorIndexOfMessageExt2 = CursorUtil.getColumnIndexOrThrow(_cursor, "messageExt2");
          final int _cursorIndexOfMessageExt3 = CursorUtil.getColumnIndexOrThrow(_cursor, "messageExt3");
          final int _cursorIndexOfMessageExt4 = CursorUtil.getColumnIndexOrThrow(_cursor, "messageExt4");
          final int _cursorIndexOfMessageExt5 = CursorUtil.getColumnIndexOrThrow(_cursor, "messageExt5");
          // The list is pre-sized to the cursor's row count, which here is at most 1000, to avoid
          // growing it while rows are copied.
          final List<DatabaseMessage> _result = new ArrayList<DatabaseMessage>(_cursor.getCount());
          // moveToNext starts before the first row, so an empty result skips the loop entirely and
          // leaves the list empty.
          while(_cursor.moveToNext()) {
            final DatabaseMessage _item;
            _item = new DatabaseMessage();
            final String _tmpMessageId;
            // Every column follows the same pattern: check isNull first, then read with the getter
            // that matches the field's Java type, so a stored NULL reaches the entity as null.
            if (_cursor.isNull(_cursorIndexOfMessageId)) {
              _tmpMessageId = null;
            } else {
              _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
            }
            _item.setMessageId(_tmpMessageId);
            final String _tmpMessageType;
            if (_cursor.isNull(_cursorIndexOfMessageType)) {
              _tmpMessageType = null;
            } else {
              _tmpMessageType = _cursor.getString(_cursorIndexOfMessageType);
            }
            _item.setMessageType(_tmpMessageType);
            final String _tmpMessageContent;
            if (_cursor.isNull(_cursorIndexOfMessageContent)) {
              _tmpMessageContent = null;
            } else {
              _tmpMessageContent = _cursor.getString(_cursorIndexOfMessageContent);
            }
            _item.setMessageContent(_tmpMessageContent);
            final String _tmpSendUserId;
            if (_cursor.isNull(_cursorIndexOfSendUserId)) {
              _tmpSendUserId = null;
            } else {
              _tmpSendUserId = _cursor.getString(_cursorIndexOfSendUserId);
            }
            _item.setSendUserId(_tmpSendUserId);
            final String _tmpOtherUserId;
            if (_cursor.isNull(_cursorIndexOfOtherUserId)) {
              _tmpOtherUserId = null;
            } else {
              _tmpOtherUserId = _cursor.getString(_cursorIndexOfOtherUserId);
            }
            _item.setOtherUserId(_tmpOtherUserId);
            final String _tmpOtherUserName;
            if (_cursor.isNull(_cursorIndexOfOtherUserName)) {
              _tmpOtherUserName = null;
            } else {
              _tmpOtherUserName = _cursor.getString(_cursorIndexOfOtherUserName);
            }
            _item.setOtherUserName(_tmpOtherUserName);
            final String _tmpOtherUserAvatar;
            if (_cursor.isNull(_cursorIndexOfOtherUserAvatar)) {
              _tmpOtherUserAvatar = null;
            } else {
              _tmpOtherUserAvatar = _cursor.getString(_cursorIndexOfOtherUserAvatar);
            }
            _item.setOtherUserAvatar(_tmpOtherUserAvatar);
            final Integer _tmpOtherUserGender;
            // The isNull check matters most for numeric columns, because calling getInt on a NULL
            // column does not give null. Without the check, a missing gender would show up as a
            // number.
            if (_cursor.isNull(_cursorIndexOfOtherUserGender)) {
              _tmpOtherUserGender = null;
            } else {
              _tmpOtherUserGender = _cursor.getInt(_cursorIndexOfOtherUserGender);
            }
            _item.setOtherUserGender(_tmpOtherUserGender);
            final String _tmpOtherUserHeadId;
            if (_cursor.isNull(_cursorIndexOfOtherUserHeadId)) {
              _tmpOtherUserHeadId = null;
            } else {
              _tmpOtherUserHeadId = _cursor.getString(_cursorIndexOfOtherUserHeadId);
            }
            _item.setOtherUserHeadId(_tmpOtherUserHeadId);
            final Long _tmpMessageSendTime;
            // Same reasoning for the send time: checking isNull first keeps "no time stored"
            // distinct from a stored value of zero.
            if (_cursor.isNull(_cursorIndexOfMessageSendTime)) {
              _tmpMessageSendTime = null;
            } else {
              _tmpMessageSendTime = _cursor.getLong(_cursorIndexOfMessageSendTime);
            }
            _item.setMessageSendTime(_tmpMessageSendTime);
            final String _tmpMessageStatus;
            if (_cursor.isNull(_cursorIndexOfMessageStatus)) {
              _tmpMessageStatus = null;
            } else {
              _tmpMessageStatus = _cursor.getString(_cursorIndexOfMessageStatus);
            }
            _item.setMessageStatus(_tmpMessageStatus);
            final String _tmpMessageExt1;
            if (_cursor.isNull(_cursorIndexOfMessageExt1)) {
              _tmpMessageExt1 = null;
            } else {
              _tmpMessageExt1 = _cursor.getString(_cursorIndexOfMessageExt1);
            }
            _item.setMessageExt1(_tmpMessageExt1);
            final String _tmpMessageExt2;
            if (_cursor.isNull(_cursorIndexOfMessageExt2)) {
              _tmpMessageExt2 = null;
            } else {
              _tmpMessageExt2 = _cursor.getString(_cursorIndexOfMessageExt2);
            }
            _item.setMessageExt2(_tmpMessageExt2);
            final String _tmpMessageExt3;
            if (_cursor.isNull(_cursorIndexOfMessageExt3)) {
              _tmpMessageExt3 = null;
            } else {
              _tmpMessageExt3 = _cursor.getString(_cursorIndexOfMessageExt3);
            }
            _item.setMessageExt3(_tmpMessageExt3);
            final String _tmpMessageExt4;
            if (_cursor.isNull(_cursorIndexOfMessageExt4)) {
              _tmpMessageExt4 = null;
            } else {
              _tmpMessageExt4 = _cursor.getString(_cursorIndexOfMessageExt4);
            }
            _item.setMessageExt4(_tmpMessageExt4);
            final String _tmpMessageExt5;
            if (_cursor.isNull(_cursorIndexOfMessageExt5)) {
              _tmpMessageExt5 = null;
            } else {
              _tmpMessageExt5 = _cursor.getString(_cursorIndexOfMessageExt5);
            }
            _item.setMessageExt5(_tmpMessageExt5);
            // Each row gets its own new entity, so the objects in the returned list share no state
            // with one another.
            _result.add(_item);
          }
          // The list is never null. An empty result emits an empty list instead of making the
          // Single fail, which matters because RxJava 2 Singles cannot emit null.
          return _result;
        } finally {
          // Closes the cursor on both success and failure, so a lookup exception above does not
          // leak the cursor's window.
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
  public Single<List<DatabaseMessage>> queryMessagesByMessageUid(final String messageId) {
    // Sorting ascending puts rows with a null send time first, because SQLite treats NULL as
    // smaller than any value. Unlike the counterpart query, there is no row limit.
    final String _sql = "SELECT * FROM DatabaseMessage where messageId=?  order by messageSendTime asc";
    // The string argument is bound now, when the method is called. Passing null binds SQL NULL
    // rather than failing.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (messageId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, messageId);
    }
    // Uses the same deferred-read arrangement as the other queries: nothing is read until
    // subscription, and each subscription repeats the read.
    return RxRoom.createSingle(new Callable<List<DatabaseMessage>>() {
      @Override
      public List<DatabaseMessage> call() throws Exception {
        // This read runs outside any transaction, so a concurrent write can finish either before
        // or after it.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "messageId");
          final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "messageType");
          final int _cursorIndexOfMessageContent = CursorUtil.getColumnIndexOrThrow(_cursor, "messageContent");
          final int _cursorIndexOfSendUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "sendUserId");
          final int _cursorIndexOfOtherUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "otherUserId");
          final int _cursorIndexOfOtherUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "otherUserName");
          final int _cursorIndexOfOtherUserAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "otherUserAvatar");
          final int _cursorIndexOfOtherUserGender = CursorUtil.getColumnIndexOrThrow(_cursor, "otherUserGender");
          final int _cursorIndexOfOtherUserHeadId = CursorUtil.getColumnIndexOrThrow(_cursor, "otherUserHeadId");
          final int _cursorIndexOfMessageSendTime = CursorUtil.getColumnIndexOrThrow(_cursor, "messageSendTime");
          final int _cursorIndexOfMessageStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "messageStatus");
          final int _cursorIndexOfMessageExt1 = CursorUtil.getColumnIndexOrThrow(_cursor, "messageExt1");
          final int _cursorIndexOfMessageExt2 = CursorUtil.getColumnIndexOrThrow(_cursor, "messageExt2");
          final int _cursorIndexOfMessageExt3 = CursorUtil.getColumnIndexOrThrow(_cursor, "messageExt3");
          final int _cursorIndexOfMessageExt4 = CursorUtil.getColumnIndexOrThrow(_cursor, "messageExt4");
          final int _cursorIndexOfMessageExt5 = CursorUtil.getColumnIndexOrThrow(_cursor, "messageExt5");
          // For this query the list is sized to the number of matching ids, which is often 0 or 1.
          final List<DatabaseMessage> _result = new ArrayList<DatabaseMessage>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DatabaseMessage _item;
            // A new entity is created with the no-argument constructor and then filled through
            // setters. The entity class therefore needs both for this mapping to work.
            _item = new DatabaseMessage();
            final String _tmpMessageId;
            if (_cursor.isNull(_cursorIndexOfMessageId)) {
              _tmpMessageId = null;
            } else {
              _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
            }
            _item.setMessageId(_tmpMessageId);
            final String _tmpMessageType;
            if (_cursor.isNull(_cursorIndexOfMessageType)) {
              _tmpMessageType = null;
            } else {
              _tmpMessageType = _cursor.getString(_cursorIndexOfMessageType);
            }
            _item.setMessageType(_tmpMessageType);
            final String _tmpMessageContent;
            if (_cursor.isNull(_cursorIndexOfMessageContent)) {
              _tmpMessageContent = null;
            } else {
              _tmpMessageContent = _cursor.getString(_cursorIndexOfMessageContent);
            }
            _item.setMessageContent(_tmpMessageContent);
            final String _tmpSendUserId;
            if (_cursor.isNull(_cursorIndexOfSendUserId)) {
              _tmpSendUserId = null;
            } else {
              _tmpSendUserId = _cursor.getString(_cursorIndexOfSendUserId);
            }
            _item.setSendUserId(_tmpSendUserId);
            final String _tmpOtherUserId;
            if (_cursor.isNull(_cursorIndexOfOtherUserId)) {
              _tmpOtherUserId = null;
            } else {
              _tmpOtherUserId = _cursor.getString(_cursorIndexOfOtherUserId);
            }
            _item.setOtherUserId(_tmpOtherUserId);
            final String _tmpOtherUserName;
            if (_cursor.isNull(_cursorIndexOfOtherUserName)) {
              _tmpOtherUserName = null;
            } else {
              _tmpOtherUserName = _cursor.getString(_cursorIndexOfOtherUserName);
            }
            _item.setOtherUserName(_tmpOtherUserName);
            final String _tmpOtherUserAvatar;
            if (_cursor.isNull(_cursorIndexOfOtherUserAvatar)) {
              _tmpOtherUserAvatar = null;
            } else {
              _tmpOtherUserAvatar = _cursor.getString(_cursorIndexOfOtherUserAvatar);
            }
            _item.setOtherUserAvatar(_tmpOtherUserAvatar);
            final Integer _tmpOtherUserGender;
            if (_cursor.isNull(_cursorIndexOfOtherUserGender)) {
              _tmpOtherUserGender = null;
            } else {
              // Reads the stored integer back as an int, the inverse of the widening to long done
              // by the insert and update adapters.
              _tmpOtherUserGender = _cursor.getInt(_cursorIndexOfOtherUserGender);
            }
            _item.setOtherUserGender(_tmpOtherUserGender);
            final String _tmpOtherUserHeadId;
            if (_cursor.isNull(_cursorIndexOfOtherUserHeadId)) {
              _tmpOtherUserHeadId = null;
            } else {
              _tmpOtherUserHeadId = _cursor.getString(_cursorIndexOfOtherUserHeadId);
            }
            _item.setOtherUserHeadId(_tmpOtherUserHeadId);
            final Long _tmpMessageSendTime;
            if (_cursor.isNull(_cursorIndexOfMessageSendTime)) {
              _tmpMessageSendTime = null;
            } else {
              // Reads the full 64-bit value, matching the bindLong used when the message was
              // written.
              _tmpMessageSendTime = _cursor.getLong(_cursorIndexOfMessageSendTime);
            }
            _item.setMessageSendTime(_tmpMessageSendTime);
            final String _tmpMessageStatus;
            if (_cursor.isNull(_cursorIndexOfMessageStatus)) {
              _tmpMessageStatus = null;
            } else {
              _tmpMessageStatus = _cursor.getString(_cursorIndexOfMessageStatus);
            }
            _item.setMessageStatus(_tmpMessageStatus);
            final String _tmpMessageExt1;
            if (_cursor.isNull(_cursorIndexOfMessageExt1)) {
              _tmpMessageExt1 = null;
            } else {
              _tmpMessageExt1 = _cursor.getString(_cursorIndexOfMessageExt1);
            }
            _item.setMessageExt1(_tmpMessageExt1);
            final String _tmpMessageExt2;
            if (_cursor.isNull(_cursorIndexOfMessageExt2)) {
              _tmpMessageExt2 = null;
            } else {
              _tmpMessageExt2 = _cursor.getString(_cursorIndexOfMessageExt2);
            }
            _item.setMessageExt2(_tmpMessageExt2);
            final String _tmpMessageExt3;
            if (_cursor.isNull(_cursorIndexOfMessageExt3)) {
              _tmpMessageExt3 = null;
            } else {
              _tmpMessageExt3 = _cursor.getString(_cursorIndexOfMessageExt3);
            }
            _item.setMessageExt3(_tmpMessageExt3);
            final String _tmpMessageExt4;
            if (_cursor.isNull(_cursorIndexOfMessageExt4)) {
              _tmpMessageExt4 = null;
            } else {
              _tmpMessageExt4 = _cursor.getString(_cursorIndexOfMessageExt4);
            }
            _item.setMessageExt4(_tmpMessageExt4);
            final String _tmpMessageExt5;
            if (_cursor.isNull(_cursorIndexOfMessageExt5)) {
              _tmpMessageExt5 = null;
            } else {
              _tmpMessageExt5 = _cursor.getString(_cursorIndexOfMessageExt5);
            }
            _item.setMessageExt5(_tmpMessageExt5);
            // Appends in cursor order, so the list keeps the ascending send-time order produced by
            // the SQL.
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closes the cursor before the list is emitted, so the returned entities hold no
          // reference to database resources.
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
  public Single<List<DatabaseMessage>> queryMessagesByMsgType(final String msgType) {
    // An exact comparison on messageType, so types that differ only in letter case are treated as
    // different.
    final String _sql = "SELECT * FROM DatabaseMessage where messageType=? order by messageSendTime asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Binds null as SQL NULL instead of failing, which gives an empty result rather than an error.
    if (msgType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, msgType);
    }
    return RxRoom.createSingle(new Callable<List<DatabaseMessage>>() {
      @Override
      public List<DatabaseMessage> call() throws Exception {
        // The cursor covers all matching rows, and the loop below copies every one of them.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "messageId");
          final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "messageType");
          final int _cursorIndexOfMessageContent = CursorUtil.getColumnIndexOrThrow(_cursor, "messageContent");
          final int _cursorIndexOfSendUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "sendUserId");
          final int _cursorIndexOfOtherUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "otherUserId");
          final int _cursorIndexOfOtherUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "otherUserName");
          final int _cursorIndexOfOtherUserAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "otherUserAvatar");
          final int _cursorIndexOfOtherUserGender = CursorUtil.getColumnIndexOrThrow(_cursor, "otherUserGender");
          final int _cursorIndexOfOtherUserHeadId = CursorUtil.getColumnIndexOrThrow(_cursor, "otherUserHeadId");
          final int _cursorIndexOfMessageSendTime = CursorUtil.getColumnIndexOrThrow(_cursor, "messageSendTime");
          final int _cursorIndexOfMessageStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "messageStatus");
          final int _cursorIndexOfMessageExt1 = CursorUtil.getColumnIndexOrThrow(_cursor, "messageExt1");
          final int _cursorIndexOfMessageExt2 = CursorUtil.getColumnIndexOrThrow(_cursor, "messageExt2");
          final int _cursorIndexOfMessageExt3 = CursorUtil.getColumnIndexOrThrow(_cursor, "messageExt3");
          final int _cursorIndexOfMessageExt4 = CursorUtil.getColumnIndexOrThrow(_cursor, "messageExt4");
          final int _cursorIndexOfMessageExt5 = CursorUtil.getColumnIndexOrThrow(_cursor, "messageExt5");
          // This list can be as large as the number of rows of this type.
          final List<DatabaseMessage> _result = new ArrayList<DatabaseMessage>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DatabaseMessage _item;
            _item = new DatabaseMessage();
            final String _tmpMessageId;
            if (_cursor.isNull(_cursorIndexOfMessageId)) {
              _tmpMessageId = null;
            } else {
              _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
            }
            _item.setMessageId(_tmpMessageId);
            final String _tmpMessageType;
            if (_cursor.isNull(_cursorIndexOfMessageType)) {
              _tmpMessageType = null;
            } else {
              _tmpMessageType = _cursor.getString(_cursorIndexOfMessageType);
            }
            _item.setMessageType(_tmpMessageType);
            final String _tmpMessageContent;
            if (_cursor.isNull(_cursorIndexOfMessageContent)) {
              _tmpMessageContent = null;
            } else {
              _tmpMessageContent = _cursor.getString(_cursorIndexOfMessageContent);
            }
            _item.setMessageContent(_tmpMessageContent);
            final String _tmpSendUserId;
            if (_cursor.isNull(_cursorIndexOfSendUserId)) {
              _tmpSendUserId = null;
            } else {
              _tmpSendUserId = _cursor.getString(_cursorIndexOfSendUserId);
            }
            _item.setSendUserId(_tmpSendUserId);
            final String _tmpOtherUserId;
            if (_cursor.isNull(_cursorIndexOfOtherUserId)) {
              _tmpOtherUserId = null;
            } else {
              _tmpOtherUserId = _cursor.getString(_cursorIndexOfOtherUserId);
            }
            _item.setOtherUserId(_tmpOtherUserId);
            final String _tmpOtherUserName;
            if (_cursor.isNull(_cursorIndexOfOtherUserName)) {
              _tmpOtherUserName = null;
            } else {
              _tmpOtherUserName = _cursor.getString(_cursorIndexOfOtherUserName);
            }
            _item.setOtherUserName(_tmpOtherUserName);
            final String _tmpOtherUserAvatar;
            if (_cursor.isNull(_cursorIndexOfOtherUserAvatar)) {
              _tmpOtherUserAvatar = null;
            } else {
              _tmpOtherUserAvatar = _cursor.getString(_cursorIndexOfOtherUserAvatar);
            }
            _item.setOtherUserAvatar(_tmpOtherUserAvatar);
            final Integer _tmpOtherUserGender;
            if (_cursor.isNull(_cursorIndexOfOtherUserGender)) {
              _tmpOtherUserGender = null;
            } else {
              // Gender uses the same NULL-versus-number distinction as in the counterpart query.
              _tmpOtherUserGender = _cursor.getInt(_cursorIndexOfOtherUserGender);
            }
            _item.setOtherUserGender(_tmpOtherUserGender);
            final String _tmpOtherUserHeadId;
            if (_cursor.isNull(_cursorIndexOfOtherUserHeadId)) {
              _tmpOtherUserHeadId = null;
            } else {
              _tmpOtherUserHeadId = _cursor.getString(_cursorIndexOfOtherUserHeadId);
            }
            _item.setOtherUserHeadId(_tmpOtherUserHeadId);
            final Long _tmpMessageSendTime;
            if (_cursor.isNull(_cursorIndexOfMessageSendTime)) {
              _tmpMessageSendTime = null;
            } else {
              _tmpMessageSendTime = _cursor.getLong(_cursorIndexOfMessageSendTime);
            }
            _item.setMessageSendTime(_tmpMessageSendTime);
            final String _tmpMessageStatus;
            if (_cursor.isNull(_cursorIndexOfMessageStatus)) {
              _tmpMessageStatus = null;
            } else {
              _tmpMessageStatus = _cursor.getString(_cursorIndexOfMessageStatus);
            }
            _item.setMessageStatus(_tmpMessageStatus);
            final String _tmpMessageExt1;
            if (_cursor.isNull(_cursorIndexOfMessageExt1)) {
              _tmpMessageExt1 = null;
            } else {
              _tmpMessageExt1 = _cursor.getString(_cursorIndexOfMessageExt1);
            }
            _item.setMessageExt1(_tmpMessageExt1);
            final String _tmpMessageExt2;
            if (_cursor.isNull(_cursorIndexOfMessageExt2)) {
              _tmpMessageExt2 = null;
            } else {
              _tmpMessageExt2 = _cursor.getString(_cursorIndexOfMessageExt2);
            }
            _item.setMessageExt2(_tmpMessageExt2);
            final String _tmpMessageExt3;
            if (_cursor.isNull(_cursorIndexOfMessageExt3)) {
              _tmpMessageExt3 = null;
            } else {
              _tmpMessageExt3 = _cursor.getString(_cursorIndexOfMessageExt3);
            }
            _item.setMessageExt3(_tmpMessageExt3);
            final String _tmpMessageExt4;
            if (_cursor.isNull(_cursorIndexOfMessageExt4)) {
              _tmpMessageExt4 = null;
            } else {
              _tmpMessageExt4 = _cursor.getString(_cursorIndexOfMessageExt4);
            }
            _item.setMessageExt4(_tmpMessageExt4);
            final String _tmpMessageExt5;
            if (_cursor.isNull(_cursorIndexOfMessageExt5)) {
              _tmpMessageExt5 = null;
            } else {
              _tmpMessageExt5 = _cursor.getString(_cursorIndexOfMessageExt5);
            }
            _item.setMessageExt5(_tmpMessageExt5);
            // Rows whose messageType matched are appended in ascending send-time order.
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed even if mapping a row throws.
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
  public Single<List<DatabaseMessage>> queryAllMessages() {
    // Rows with a null send time come first, because NULL sorts lowest in ascending order.
    final String _sql = "SELECT * FROM DatabaseMessage order by messageSendTime asc";
    // Asks the pool for a query with zero arguments, since this SQL has no placeholders to bind.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<DatabaseMessage>>() {
      @Override
      public List<DatabaseMessage> call() throws Exception {
        // With no WHERE clause, the cursor covers every row in the table.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "messageId");
          final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "messageType");
          final int _cursorIndexOfMessageContent = CursorUtil.getColumnIndexOrThrow(_cursor, "messageContent");
          final int _cursorIndexOfSendUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "sendUserId");
          final int _cursorIndexOfOtherUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "otherUserId");
          final int _cursorIndexOfOtherUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "otherUserName");
          final int _cursorIndexOfOtherUserAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "otherUserAvatar");
          final int _cursorIndexOfOtherUserGender = CursorUtil.getColumnIndexOrThrow(_cursor, "otherUserGender");
          final int _cursorIndexOfOtherUserHeadId = CursorUtil.getColumnIndexOrThrow(_cursor, "otherUserHeadId");
          final int _cursorIndexOfMessageSendTime = CursorUtil.getColumnIndexOrThrow(_cursor, "messageSendTime");
          final int _cursorIndexOfMessageStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "messageStatus");
          final int _cursorIndexOfMessageExt1 = CursorUtil.getColumnIndexOrThrow(_cursor, "messageExt1");
          final int _cursorIndexOfMessageExt2 = CursorUtil.getColumnIndexOrThrow(_cursor, "messageExt2");
          final int _cursorIndexOfMessageExt3 = CursorUtil.getColumnIndexOrThrow(_cursor, "messageExt3");
          final int _cursorIndexOfMessageExt4 = CursorUtil.getColumnIndexOrThrow(_cursor, "messageExt4");
          final int _cursorIndexOfMessageExt5 = CursorUtil.getColumnIndexOrThrow(_cursor, "messageExt5");
          // The list is sized to the full table row count.
          final List<DatabaseMessage> _result = new ArrayList<DatabaseMessage>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DatabaseMessage _item;
            _item = new DatabaseMessage();
            final String _tmpMessageId;
            if (_cursor.isNull(_cursorIndexOfMessageId)) {
              _tmpMessageId = null;
            } else {
              _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
            }
            _item.setMessageId(_tmpMessageId);
            final String _tmpMessageType;
            if (_cursor.isNull(_cursorIndexOfMessageType)) {
              _tmpMessageType = null;
            } else {
              _tmpMessageType = _cursor.getString(_cursorIndexOfMessageType);
            }
            _item.setMessageType(_tmpMessageType);
            final String _tmpMessageContent;
            if (_cursor.isNull(_cursorIndexOfMessageContent)) {
              _tmpMessageContent = null;
            } else {
              _tmpMessageContent = _cursor.getString(_cursorIndexOfMessageContent);
            }
            _item.setMessageContent(_tmpMessageContent);
            final String _tmpSendUserId;
            if (_cursor.isNull(_cursorIndexOfSendUserId)) {
              _tmpSendUserId = null;
            } else {
              _tmpSendUserId = _cursor.getString(_cursorIndexOfSendUserId);
            }
            _item.setSendUserId(_tmpSendUserId);
            final String _tmpOtherUserId;
            if (_cursor.isNull(_cursorIndexOfOtherUserId)) {
              _tmpOtherUserId = null;
            } else {
              _tmpOtherUserId = _cursor.getString(_cursorIndexOfOtherUserId);
            }
            _item.setOtherUserId(_tmpOtherUserId);
            final String _tmpOtherUserName;
            if (_cursor.isNull(_cursorIndexOfOtherUserName)) {
              _tmpOtherUserName = null;
            } else {
              _tmpOtherUserName = _cursor.getString(_cursorIndexOfOtherUserName);
            }
            _item.setOtherUserName(_tmpOtherUserName);
            final String _tmpOtherUserAvatar;
            if (_cursor.isNull(_cursorIndexOfOtherUserAvatar)) {
              _tmpOtherUserAvatar = null;
            } else {
              _tmpOtherUserAvatar = _cursor.getString(_cursorIndexOfOtherUserAvatar);
            }
            _item.setOtherUserAvatar(_tmpOtherUserAvatar);
            final Integer _tmpOtherUserGender;
            if (_cursor.isNull(_cursorIndexOfOtherUserGender)) {
              _tmpOtherUserGender = null;
            } else {
              _tmpOtherUserGender = _cursor.getInt(_cursorIndexOfOtherUserGender);
            }
            _item.setOtherUserGender(_tmpOtherUserGender);
            final String _tmpOtherUserHeadId;
            if (_cursor.isNull(_cursorIndexOfOtherUserHeadId)) {
              _tmpOtherUserHeadId = null;
            } else {
              _tmpOtherUserHeadId = _cursor.getString(_cursorIndexOfOtherUserHeadId);
            }
            _item.setOtherUserHeadId(_tmpOtherUserHeadId);
            final Long _tmpMessageSendTime;
            if (_cursor.isNull(_cursorIndexOfMessageSendTime)) {
              _tmpMessageSendTime = null;
            } else {
              // A null send time stays null in the entity, and this method's ORDER BY has already
              // placed such rows at the front.
              _tmpMessageSendTime = _cursor.getLong(_cursorIndexOfMessageSendTime);
            }
            _item.setMessageSendTime(_tmpMessageSendTime);
            final String _tmpMessageStatus;
            if (_cursor.isNull(_cursorIndexOfMessageStatus)) {
              _tmpMessageStatus = null;
            } else {
              _tmpMessageStatus = _cursor.getString(_cursorIndexOfMessageStatus);
            }
            _item.setMessageStatus(_tmpMessageStatus);
            final String _tmpMessageExt1;
            if (_cursor.isNull(_cursorIndexOfMessageExt1)) {
              _tmpMessageExt1 = null;
            } else {
              _tmpMessageExt1 = _cursor.getString(_cursorIndexOfMessageExt1);
            }
            _item.setMessageExt1(_tmpMessageExt1);
            final String _tmpMessageExt2;
            if (_cursor.isNull(_cursorIndexOfMessageExt2)) {
              _tmpMessageExt2 = null;
            } else {
              _tmpMessageExt2 = _cursor.getString(_cursorIndexOfMessageExt2);
            }
            _item.setMessageExt2(_tmpMessageExt2);
            final String _tmpMessageExt3;
            if (_cursor.isNull(_cursorIndexOfMessageExt3)) {
              _tmpMessageExt3 = null;
            } else {
              _tmpMessageExt3 = _cursor.getString(_cursorIndexOfMessageExt3);
            }
            _item.setMessageExt3(_tmpMessageExt3);
            final String _tmpMessageExt4;
            if (_cursor.isNull(_cursorIndexOfMessageExt4)) {
              _tmpMessageExt4 = null;
            } else {
              _tmpMessageExt4 = _cursor.getString(_cursorIndexOfMessageExt4);
            }
            _item.setMessageExt4(_tmpMessageExt4);
            final String _tmpMessageExt5;
            if (_cursor.isNull(_cursorIndexOfMessageExt5)) {
              _tmpMessageExt5 = null;
            } else {
              _tmpMessageExt5 = _cursor.getString(_cursorIndexOfMessageExt5);
            }
            _item.setMessageExt5(_tmpMessageExt5);
            // Every table row becomes exactly one entity in the returned list.
            _result.add(_item);
          }
          return _result;
        } finally {
          // Releases the cursor before the list is emitted.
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
  public Single<List<DatabaseMessage>> queryLastMessagesByOtherUid(final String otherId) {
    // Sorting descending with limit 1 picks the largest send time. If several rows share that
    // time, SQLite picks one of them, and the ORDER BY does not say which.
    final String _sql = "SELECT * FROM DatabaseMessage where otherUserId=? order by messageSendTime desc limit 1";
    // Only one placeholder is needed, for otherUserId, and it is bound immediately below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds SQL NULL, which matches no row, so the result is an empty list.
    if (otherId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, otherId);
    }
    return RxRoom.createSingle(new Callable<List<DatabaseMessage>>() {
      @Override
      public List<DatabaseMessage> call() throws Exception {
        // Because of limit 1, the cursor holds at most one row.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "messageId");
          final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "messageType");
          final int _cursorIndexOfMessageContent = CursorUtil.getColumnIndexOrThrow(_cursor, "messageContent");
          final int _cursorIndexOfSendUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "sendUserId");
          final int _cursorIndexOfOtherUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "otherUserId");
          final int _cursorIndexOfOtherUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "otherUserName");
          final int _cursorIndexOfOtherUserAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "otherUserAvatar");
          final int _cursorIndexOfOtherUserGender = CursorUtil.getColumnIndexOrThrow(_cursor, "otherUserGender");
          final int _cursorIndexOfOtherUserHeadId = CursorUtil.getColumnIndexOrThrow(_cursor, "otherUserHeadId");
          final int _cursorIndexOfMessageSendTime = CursorUtil.getColumnIndexOrThrow(_cursor, "messageSendTime");
          final int _cursorIndexOfMessageStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "messageStatus");
          final int _cursorIndexOfMessageExt1 = CursorUtil.getColumnIndexOrThrow(_cursor, "messageExt1");
          final int _cursorIndexOfMessageExt2 = CursorUtil.getColumnIndexOrThrow(_cursor, "messageExt2");
          final int _cursorIndexOfMessageExt3 = CursorUtil.getColumnIndexOrThrow(_cursor, "messageExt3");
          final int _cursorIndexOfMessageExt4 = CursorUtil.getColumnIndexOrThrow(_cursor, "messageExt4");
          final int _cursorIndexOfMessageExt5 = CursorUtil.getColumnIndexOrThrow(_cursor, "messageExt5");
          // The capacity here is 0 or 1, matching the limit.
          final List<DatabaseMessage> _result = new ArrayList<DatabaseMessage>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DatabaseMessage _item;
            _item = new DatabaseMessage();
            final String _tmpMessageId;
            if (_cursor.isNull(_cursorIndexOfMessageId)) {
              _tmpMessageId = null;
            } else {
              _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
            }
            _item.setMessageId(_tmpMessageId);
            final String _tmpMessageType;
            if (_cursor.isNull(_cursorIndexOfMessageType)) {
              _tmpMessageType = null;
            } else {
              _tmpMessageType = _cursor.getString(_cursorIndexOfMessageType);
            }
            _item.setMessageType(_tmpMessageType);
            final String _tmpMessageContent;
            if (_cursor.isNull(_cursorIndexOfMessageContent)) {
              _tmpMessageContent = null;
            } else {
              _tmpMessageContent = _cursor.getString(_cursorIndexOfMessageContent);
            }
            _item.setMessageContent(_tmpMessageContent);
            final String _tmpSendUserId;
            if (_cursor.isNull(_cursorIndexOfSendUserId)) {
              _tmpSendUserId = null;
            } else {
              _tmpSendUserId = _cursor.getString(_cursorIndexOfSendUserId);
            }
            _item.setSendUserId(_tmpSendUserId);
            final String _tmpOtherUserId;
            if (_cursor.isNull(_cursorIndexOfOtherUserId)) {
              _tmpOtherUserId = null;
            } else {
              _tmpOtherUserId = _cursor.getString(_cursorIndexOfOtherUserId);
            }
            _item.setOtherUserId(_tmpOtherUserId);
            final String _tmpOtherUserName;
            if (_cursor.isNull(_cursorIndexOfOtherUserName)) {
              _tmpOtherUserName = null;
            } else {
              _tmpOtherUserName = _cursor.getString(_cursorIndexOfOtherUserName);
            }
            _item.setOtherUserName(_tmpOtherUserName);
            final String _tmpOtherUserAvatar;
            if (_cursor.isNull(_cursorIndexOfOtherUserAvatar)) {
              _tmpOtherUserAvatar = null;
            } else {
              _tmpOtherUserAvatar = _cursor.getString(_cursorIndexOfOtherUserAvatar);
            }
            _item.setOtherUserAvatar(_tmpOtherUserAvatar);
            final Integer _tmpOtherUserGender;
            if (_cursor.isNull(_cursorIndexOfOtherUserGender)) {
              _tmpOtherUserGender = null;
            } else {
              _tmpOtherUserGender = _cursor.getInt(_cursorIndexOfOtherUserGender);
            }
            // Gender is mapped the same way as in the other queries, and nulls are kept.
            _item.setOtherUserGender(_tmpOtherUserGender);
            final String _tmpOtherUserHeadId;
            if (_cursor.isNull(_cursorIndexOfOtherUserHeadId)) {
              _tmpOtherUserHeadId = null;
            } else {
              _tmpOtherUserHeadId = _cursor.getString(_cursorIndexOfOtherUserHeadId);
            }
            _item.setOtherUserHeadId(_tmpOtherUserHeadId);
            final Long _tmpMessageSendTime;
            if (_cursor.isNull(_cursorIndexOfMessageSendTime)) {
              _tmpMessageSendTime = null;
            } else {
              _tmpMessageSendTime = _cursor.getLong(_cursorIndexOfMessageSendTime);
            }
            _item.setMessageSendTime(_tmpMessageSendTime);
            final String _tmpMessageStatus;
            if (_cursor.isNull(_cursorIndexOfMessageStatus)) {
              _tmpMessageStatus = null;
            } else {
              _tmpMessageStatus = _cursor.getString(_cursorIndexOfMessageStatus);
            }
            _item.setMessageStatus(_tmpMessageStatus);
            final String _tmpMessageExt1;
            if (_cursor.isNull(_cursorIndexOfMessageExt1)) {
              _tmpMessageExt1 = null;
            } else {
              _tmpMessageExt1 = _cursor.getString(_cursorIndexOfMessageExt1);
            }
            _item.setMessageExt1(_tmpMessageExt1);
            final String _tmpMessageExt2;
            if (_cursor.isNull(_cursorIndexOfMessageExt2)) {
              _tmpMessageExt2 = null;
            } else {
              _tmpMessageExt2 = _cursor.getString(_cursorIndexOfMessageExt2);
            }
            _item.setMessageExt2(_tmpMessageExt2);
            final String _tmpMessageExt3;
            if (_cursor.isNull(_cursorIndexOfMessageExt3)) {
              _tmpMessageExt3 = null;
            } else {
              _tmpMessageExt3 = _cursor.getString(_cursorIndexOfMessageExt3);
            }
            _item.setMessageExt3(_tmpMessageExt3);
            final String _tmpMessageExt4;
            if (_cursor.isNull(_cursorIndexOfMessageExt4)) {
              _tmpMessageExt4 = null;
            } else {
              _tmpMessageExt4 = _cursor.getString(_cursorIndexOfMessageExt4);
            }
            _item.setMessageExt4(_tmpMessageExt4);
            final String _tmpMessageExt5;
            if (_cursor.isNull(_cursorIndexOfMessageExt5)) {
              _tmpMessageExt5 = null;
            } else {
              _tmpMessageExt5 = _cursor.getString(_cursorIndexOfMessageExt5);
            }
            _item.setMessageExt5(_tmpMessageExt5);
            // Runs at most once, because the SQL limits the result to one row.
            _result.add(_item);
          }
          // Callers test for an empty list rather than a missing value, because a Single cannot
          // emit null.
          return _result;
        } finally {
          // The cursor is closed in every case.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns an empty list because every column maps straight to String, Integer or Long, which
   * Room can bind and read without any type converter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
