/*
 * Maps MessageUnreadInfo objects to the MessageUnreadInfo SQLite table for DBFlow. Static Property
 * objects name its four columns, the bind methods copy model fields into ContentValues or prepared
 * statements, and loadFromCursor copies a row back. The id column is an AUTOINCREMENT primary key,
 * so inserts leave it out, the saver writes the new key back through updateAutoIncrement, and
 * exists, update and delete all match rows on id alone. The column order id, uid, otherId, time is
 * shared by the properties array, the SQL strings and the bind indexes, so a column change must
 * touch all of them together.
 */
package com.fenrora.quqianshou.response.socketResponse;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * This is generated code. Please do not modify. This stub is used for install-time obfuscation to
 * avoid creating unnecessary methods in the model class.
 */
public final class MessageUnreadInfo_Table extends ModelAdapter<MessageUnreadInfo> {

  /**
   * Primary Key.
   */
  public static final Property<Integer> id = new Property<Integer>(MessageUnreadInfo.class, "id");

  public static final Property<String> uid = new Property<String>(MessageUnreadInfo.class, "uid");

  public static final Property<String> otherId = new Property<String>(MessageUnreadInfo.class, "otherId");

  public static final Property<Long> time = new Property<Long>(MessageUnreadInfo.class, "time");

  /**
   * This order matches the column order of the compiled insert and update queries below.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,uid,otherId,time};

  @SuppressWarnings("unchecked")
  public MessageUnreadInfo_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<MessageUnreadInfo> getModelClass() {
    return MessageUnreadInfo.class;
  }

  @Override
  public final MessageUnreadInfo newInstance() {
    return new MessageUnreadInfo();
  }

  @SuppressWarnings("unchecked")
  @Override
  public final Property getProperty(String columnName) {
    // Names are quoted before matching, so "id" and "`id`" both resolve to the id property; any
    // other name throws.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": {
        return id;
      }
      case "`uid`": {
        return uid;
      }
      case "`otherId`": {
        return otherId;
      }
      case "`time`": {
        return time;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final void updateAutoIncrement(MessageUnreadInfo model, Number id) {
    // Called after an insert to store the generated key; the Number is narrowed with intValue to
    // fit the int field.
    model.id = id.intValue();
  }

  @Override
  public final Number getAutoIncrementingId(MessageUnreadInfo model) {
    // Returns the int id boxed as a Number; exists treats any value of 0 or below as not yet
    // stored.
    return model.id;
  }

  @Override
  public final ModelSaver<MessageUnreadInfo> createSingleModelSaver() {
    // An auto-increment saver lets inserts skip the id, so SQLite assigns the id and the value
    // flows back through updateAutoIncrement.
    return new AutoIncrementModelSaver<MessageUnreadInfo>();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, MessageUnreadInfo model) {

    // The id is left out because getInsertStatementQuery omits it and SQLite assigns it.
    values.put("`uid`", model.uid);
    values.put("`otherId`", model.otherId);
    values.put("`time`", model.time);
  }

  @Override
  public final void bindToContentValues(ContentValues values, MessageUnreadInfo model) {
    // Builds the full set of values by adding id first and then reusing the insert bindings.
    values.put("`id`", model.id);
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, MessageUnreadInfo model, int start) {
    // Indexes are offset by start. With start 0 they fill the three placeholders of
    // getInsertStatementQuery; with start 1 they fill slots 2 to 4 after the id in
    // getCompiledStatementQuery.
    statement.bindStringOrNull(1 + start, model.uid);
    statement.bindStringOrNull(2 + start, model.otherId);
    statement.bindLong(3 + start, model.time);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, MessageUnreadInfo model) {
    // Binds id in slot 1, then uid, otherId and time in slots 2, 3 and 4 through the start offset
    // of 1, matching the four-column compiled insert.
    statement.bindLong(1, model.id);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, MessageUnreadInfo model) {
    // Slots 1 to 4 fill the SET list and slot 5 fills the WHERE id, so id is bound twice and a row
    // keeps its own key.
    statement.bindLong(1, model.id);
    statement.bindStringOrNull(2, model.uid);
    statement.bindStringOrNull(3, model.otherId);
    statement.bindLong(4, model.time);
    statement.bindLong(5, model.id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, MessageUnreadInfo model) {
    // Binds only the key, matching the single placeholder of the delete query.
    statement.bindLong(1, model.id);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, MessageUnreadInfo model) {
    // Each column falls back to the cursor's default for its type rather than throwing when the
    // value is absent.
    model.id = cursor.getIntOrDefault("id");
    model.uid = cursor.getStringOrDefault("uid");
    model.otherId = cursor.getStringOrDefault("otherId");
    model.time = cursor.getLongOrDefault("time");
  }

  @Override
  public final boolean exists(MessageUnreadInfo model, DatabaseWrapper wrapper) {
    // A model with id 0 or below counts as not stored, without any query. Otherwise a count query
    // on the id clause decides; for example, id 5 exists only if a row with id 5 is found.
    return model.id > 0 && SQLite.selectCountOf()
    .from(MessageUnreadInfo.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(MessageUnreadInfo model) {
    // The key clause is id alone, so update, delete and exists each address one row.
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.id));
    return clause;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // This insert includes id, for saves that bind an explicit key; the insert query below omits
    // it.
    return "INSERT INTO `MessageUnreadInfo`(`id`,`uid`,`otherId`,`time`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // AUTOINCREMENT keeps SQLite from reusing the ids of deleted rows.
    return "CREATE TABLE IF NOT EXISTS `MessageUnreadInfo`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `uid` TEXT, `otherId` TEXT, `time` INTEGER)";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `MessageUnreadInfo` WHERE `id`=?";
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `MessageUnreadInfo`(`uid`,`otherId`,`time`) VALUES (?,?,?)";
  }

  @Override
  public final String getTableName() {
    return "`MessageUnreadInfo`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Rewrites every column, including id itself, and is keyed by the same id in the final
    // placeholder.
    return "UPDATE `MessageUnreadInfo` SET `id`=?,`uid`=?,`otherId`=?,`time`=? WHERE `id`=?";
  }
}
