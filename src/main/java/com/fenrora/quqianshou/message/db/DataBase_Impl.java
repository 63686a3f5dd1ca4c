/*
 * Builds and maintains the SQLite database behind the message module, with four tables: users,
 * messages, per-user bubble counters and seen users. Opening goes through createOpenHelper, whose
 * delegate creates the tables on a new file, checks the stored schema against expected column
 * lists when Room asks, and on open records the database handle and starts change tracking. The
 * invalidation tracker watches the same four tables, so observed queries can be re-run after
 * writes. The four DAOs are created lazily, once per database instance, and each is handed this
 * object. clearAllTables empties every table in one transaction and then compacts the file.
 */
package com.fenrora.quqianshou.message.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DataBase_Impl extends DataBase {
  // Each DAO field starts null and is set once under the instance lock. Volatile makes a fully
  // built DAO visible to threads that read the field without taking the lock.
  private volatile DatabaseMessageDao _databaseMessageDao;

  private volatile DatabaseBubbleDao _databaseBubbleDao;

  private volatile DatabaseSeenDao _databaseSeenDao;

  private volatile DatabaseUserDao _databaseUserDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The delegate is given schema version 1. The two strings passed after the delegate are the
    // identity hash and the legacy hash, which RoomOpenHelper compares with the value stored in
    // room_master_table to detect a file whose schema does not match this code.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Nullability here must agree with the notNull flags checked in onValidateSchema. For
        // example, userId, isFriend and isBlack are NOT NULL in both places; if they disagreed,
        // validation would fail.
        db.execSQL("CREATE TABLE IF NOT EXISTS `DatabaseUser` (`userId` TEXT NOT NULL, `userName` TEXT, `userAvatar` TEXT, `userHeadId` TEXT, `userAge` INTEGER, `userGender` INTEGER, `userLocation` TEXT, `lastMessageContent` TEXT, `lastMessageTime` INTEGER, `isFriend` INTEGER NOT NULL, `isBlack` INTEGER NOT NULL, PRIMARY KEY(`userId`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `DatabaseMessage` (`messageId` TEXT NOT NULL, `messageType` TEXT, `messageContent` TEXT, `sendUserId` TEXT, `otherUserId` TEXT, `otherUserName` TEXT, `otherUserAvatar` TEXT, `otherUserGender` INTEGER, `otherUserHeadId` TEXT, `messageSendTime` INTEGER, `messageStatus` TEXT, `messageExt1` TEXT, `messageExt2` TEXT, `messageExt3` TEXT, `messageExt4` TEXT, `messageExt5` TEXT, PRIMARY KEY(`messageId`))");
        // Bubble rows are keyed by bubbleUserId, so there is at most one counter row per user.
        // bubbleType and lastBubbleTime are required, while bubbleNum may be null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `DatabaseBubble` (`bubbleType` INTEGER NOT NULL, `bubbleNum` INTEGER, `bubbleUserId` TEXT NOT NULL, `lastBubbleTime` INTEGER NOT NULL, PRIMARY KEY(`bubbleUserId`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `DatabaseSeen` (`userId` TEXT NOT NULL, `userName` TEXT, `userAvatar` TEXT, `userHeadId` TEXT, `userAge` INTEGER, `userGender` INTEGER, `userLocation` TEXT, `userLookedTime` INTEGER, PRIMARY KEY(`userId`))");
        // room_master_table holds the schema identity hash. INSERT OR REPLACE keeps a single row
        // under a fixed id, so running creation again overwrites that row rather than adding a
        // second one.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ce4e5040c1bc0f7264e773578b21594f')");
      }

      // Runs for destructive migrations. The tables are dropped first, and only then are
      // registered callbacks told through onDestructiveMigration. RoomOpenHelper then rebuilds the
      // tables through createAllTables.
      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `DatabaseUser`");
        db.execSQL("DROP TABLE IF EXISTS `DatabaseMessage`");
        db.execSQL("DROP TABLE IF EXISTS `DatabaseBubble`");
        db.execSQL("DROP TABLE IF EXISTS `DatabaseSeen`");
        // mCallbacks stays null when no callback was added to the builder, which is why every loop
        // over it is guarded.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // mDatabase must be set before the tracker is initialised, because the tracker and later
        // transactions work through this handle.
        mDatabase = db;
        // Prepares the invalidation tracker on this connection before any callback's onOpen runs,
        // so the tracker is ready before user code touches the database.
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        // Removes any full-text-search sync triggers before migration steps alter the tables.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull final SupportSQLiteDatabase db) {
        // Each table is checked the same way: build the expected TableInfo from column specs, read
        // the real one with TableInfo.read, and compare them. Column arguments are name, type
        // affinity, notNull, primary-key position (1 for the single key column, 0 otherwise),
        // default value and origin. The foreign-key and index sets are empty, so an index added to
        // the file elsewhere makes the comparison fail.
        final HashMap<String, TableInfo.Column> _columnsDatabaseUser = new HashMap<String, TableInfo.Column>(11);
        _columnsDatabaseUser.put("userId", new TableInfo.Column("userId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDatabaseUser.put("userName", new TableInfo.Column("userName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDatabaseUser.put("userAvatar", new TableInfo.Column("userAvatar", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDatabaseUser.put("userHeadId", new TableInfo.Column("userHeadId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDatabaseUser.put("userAge", new TableInfo.Column("userAge", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDatabaseUser.put("userGender", new TableInfo.Column("userGender", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDatabaseUser.put("userLocation", new TableInfo.Column("userLocation", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDatabaseUser.put("lastMessageContent", new TableInfo.Column("lastMessageContent", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDatabaseUser.put("lastMessageTime", new TableInfo.Column("lastMessageTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDatabaseUser.put("isFriend", new TableInfo.Column("isFriend", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDatabaseUser.put("isBlack", new TableInfo.Column("isBlack", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDatabaseUser = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDatabaseUser = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDatabaseUser = new TableInfo("DatabaseUser", _columnsDatabaseUser, _foreignKeysDatabaseUser, _indicesDatabaseUser);
        final TableInfo _existingDatabaseUser = TableInfo.read(db, "DatabaseUser");
        // The first mismatching table ends validation, returning false with a message that lists
        // the expected and found structure. Tables checked after it are skipped. The order is
        // User, Message, Bubble, Seen.
        if (!_infoDatabaseUser.equals(_existingDatabaseUser)) {
          return new RoomOpenHelper.ValidationResult(false, "DatabaseUser(com.fenrora.quqianshou.message.entity.DatabaseUser).\n"
                  + " Expected:\n" + _infoDatabaseUser + "\n"
                  + " Found:\n" + _existingDatabaseUser);
        }
        // Capacity 16 equals the column count. Messages are keyed by messageId alone, with no
        // index on sendUserId or otherUserId.
        final HashMap<String, TableInfo.Column> _columnsDatabaseMessage = new HashMap<String, TableInfo.Column>(16);
        _columnsDatabaseMessage.put("messageId", new TableInfo.Column("messageId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDatabaseMessage.put("messageType", new TableInfo.Column("messageType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDatabaseMessage.put("messageContent", new TableInfo.Column("messageContent", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDatabaseMessage.put("sendUserId", new TableInfo.Column("sendUserId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDatabaseMessage.put("otherUserId", new TableInfo.Column("otherUserId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDatabaseMessage.put("otherUserName", new TableInfo.Column("otherUserName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDatabaseMessage.put("otherUserAvatar", new TableInfo.Column("otherUserAvatar", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDatabaseMessage.put("otherUserGender", new TableInfo.Column("otherUserGender", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDatabaseMessage.put("otherUserHeadId", new TableInfo.Column("otherUserHeadId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDatabaseMessage.put("messageSendTime", new TableInfo.Column("messageSendTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDatabaseMessage.put("messageStatus", new TableInfo.Column("messageStatus", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDatabaseMessage.put("messageExt1", new TableInfo.Column("messageExt1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDatabaseMessage.put("messageExt2", new TableInfo.Column("messageExt2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDatabaseMessage.put("messageExt3", new TableInfo.Column("messageExt3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDatabaseMessage.put("messageExt4", new TableInfo.Column("messageExt4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDatabaseMessage.put("messageExt5", new TableInfo.Column("messageExt5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDatabaseMessage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDatabaseMessage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDatabaseMessage = new TableInfo("DatabaseMessage", _columnsDatabaseMessage, _foreignKeysDatabaseMessage, _indicesDatabaseMessage);
        final TableInfo _existingDatabaseMessage = TableInfo.read(db, "DatabaseMessage");
        if (!_infoDatabaseMessage.equals(_existingDatabaseMessage)) {
          return new RoomOpenHelper.ValidationResult(false, "DatabaseMessage(com.fenrora.quqianshou.message.entity.DatabaseMessage).\n"
                  + " Expected:\n" + _infoDatabaseMessage + "\n"
                  + " Found:\n" + _existingDatabaseMessage);
        }
        // Here the primary key is bubbleUserId, the third column, so only it carries position 1.
        // bubbleType is listed first and is also NOT NULL, but it has position 0.
        final HashMap<String, TableInfo.Column> _columnsDatabaseBubble = new HashMap<String, TableInfo.Column>(4);
        _columnsDatabaseBubble.put("bubbleType", new TableInfo.Column("bubbleType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDatabaseBubble.put("bubbleNum", new TableInfo.Column("bubbleNum", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDatabaseBubble.put("bubbleUserId", new TableInfo.Column("bubbleUserId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDatabaseBubble.put("lastBubbleTime", new TableInfo.Column("lastBubbleTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDatabaseBubble = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDatabaseBubble = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDatabaseBubble = new TableInfo("DatabaseBubble", _columnsDatabaseBubble, _foreignKeysDatabaseBubble, _indicesDatabaseBubble);
        final TableInfo _existingDatabaseBubble = TableInfo.read(db, "DatabaseBubble");
        if (!_infoDatabaseBubble.equals(_existingDatabaseBubble)) {
          return new RoomOpenHelper.ValidationResult(false, "DatabaseBubble(com.fenrora.quqianshou.message.entity.DatabaseBubble).\n"
                  + " Expected:\n" + _infoDatabaseBubble + "\n"
                  + " Found:\n" + _existingDatabaseBubble);
        }
        // DatabaseSeen repeats the profile columns of DatabaseUser but adds userLookedTime in
        // place of the message and relationship fields. The two tables share no key constraint.
        final HashMap<String, TableInfo.Column> _columnsDatabaseSeen = new HashMap<String, TableInfo.Column>(8);
        _columnsDatabaseSeen.put("userId", new TableInfo.Column("userId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDatabaseSeen.put("userName", new TableInfo.Column("userName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDatabaseSeen.put("userAvatar", new TableInfo.Column("userAvatar", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDatabaseSeen.put("userHeadId", new TableInfo.Column("userHeadId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDatabaseSeen.put("userAge", new TableInfo.Column("userAge", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDatabaseSeen.put("userGender", new TableInfo.Column("userGender", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDatabaseSeen.put("userLocation", new TableInfo.Column("userLocation", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDatabaseSeen.put("userLookedTime", new TableInfo.Column("userLookedTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDatabaseSeen = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDatabaseSeen = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDatabaseSeen = new TableInfo("DatabaseSeen", _columnsDatabaseSeen, _foreignKeysDatabaseSeen, _indicesDatabaseSeen);
        final TableInfo _existingDatabaseSeen = TableInfo.read(db, "DatabaseSeen");
        if (!_infoDatabaseSeen.equals(_existingDatabaseSeen)) {
          return new RoomOpenHelper.ValidationResult(false, "DatabaseSeen(com.fenrora.quqianshou.message.entity.DatabaseSeen).\n"
                  + " Expected:\n" + _infoDatabaseSeen + "\n"
                  + " Found:\n" + _existingDatabaseSeen);
        }
        // Reached only when all four tables match their expected structure.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "ce4e5040c1bc0f7264e773578b21594f", "49ef7be4986eb6c81c37df52336a7a72");
    // The factory-made helper receives the delegate through this callback. Creation, migration,
    // validation and open steps therefore all pass through the delegate above, using the context
    // and file name from the builder configuration.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because no table has a full-text-search shadow table and no views are
    // declared. Observers are keyed only by the four table names passed here.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "DatabaseUser","DatabaseMessage","DatabaseBubble","DatabaseSeen");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the deletes, checkpoint and VACUUM below
    // block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The four deletes commit together. If any statement throws, setTransactionSuccessful is
      // never reached, so no table ends up emptied.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `DatabaseUser`");
      _db.execSQL("DELETE FROM `DatabaseMessage`");
      _db.execSQL("DELETE FROM `DatabaseBubble`");
      _db.execSQL("DELETE FROM `DatabaseSeen`");
      super.setTransactionSuccessful();
    } finally {
      // Runs even after a failure. Without setTransactionSuccessful, ending the transaction rolls
      // the deletes back.
      super.endTransaction();
      // A full write-ahead-log checkpoint copies the logged pages into the main file, so the
      // VACUUM that follows works on current data. The returned cursor is closed at once because
      // only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped when an outer transaction is
      // still open on this connection.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the converter classes its implementation declares. Room checks
    // these against the converters supplied to the builder.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(DatabaseMessageDao.class, DatabaseMessageDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(DatabaseBubbleDao.class, DatabaseBubbleDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(DatabaseSeenDao.class, DatabaseSeenDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(DatabaseUserDao.class, DatabaseUserDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs are needed, so an empty mutable set is returned.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // There are no automatic migrations. Moving off version 1 therefore depends on migrations
    // given to the builder, or on destructive fallback.
    return Arrays.asList();
  }

  @Override
  public DatabaseMessageDao messageDao() {
    // Double-checked locking. The unlocked read serves the common case once the DAO exists, and
    // the second null check under the lock stops two racing threads from both constructing one.
    // The DAO receives this database instance, through which it runs its queries and transactions.
    if (_databaseMessageDao != null) {
      return _databaseMessageDao;
    } else {
      synchronized(this) {
        if(_databaseMessageDao == null) {
          _databaseMessageDao = new DatabaseMessageDao_Impl(this);
        }
        return _databaseMessageDao;
      }
    }
  }

  @Override
  public DatabaseBubbleDao bubbleDao() {
    // Same lazy, once-only creation as messageDao, guarded by the same instance lock.
    if (_databaseBubbleDao != null) {
      return _databaseBubbleDao;
    } else {
      synchronized(this) {
        if(_databaseBubbleDao == null) {
          _databaseBubbleDao = new DatabaseBubbleDao_Impl(this);
        }
        return _databaseBubbleDao;
      }
    }
  }

  @Override
  public DatabaseSeenDao seenDao() {
    // Same lazy, once-only creation as messageDao, guarded by the same instance lock.
    if (_databaseSeenDao != null) {
      return _databaseSeenDao;
    } else {
      synchronized(this) {
        if(_databaseSeenDao == null) {
          _databaseSeenDao = new DatabaseSeenDao_Impl(this);
        }
        return _databaseSeenDao;
      }
    }
  }

  @Override
  public DatabaseUserDao userDao() {
    // Same lazy, once-only creation as messageDao, guarded by the same instance lock.
    if (_databaseUserDao != null) {
      return _databaseUserDao;
    } else {
      synchronized(this) {
        if(_databaseUserDao == null) {
          _databaseUserDao = new DatabaseUserDao_Impl(this);
        }
        return _databaseUserDao;
      }
    }
  }
}
