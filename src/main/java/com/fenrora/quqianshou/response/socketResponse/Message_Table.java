/*
 * Maps the Message model onto a SQLite table named Message through the DBFlow ModelAdapter
 * contract. Static Property objects name each column for typed queries. The bind methods copy
 * model fields into ContentValues or numbered prepared-statement slots, and loadFromCursor copies
 * a row back into a model. The SQL strings near the end fix a column order that every binder must
 * follow slot for slot. Inserts leave id to SQLite and write the new key back through
 * updateAutoIncrement. Existence checks, updates and deletes all match rows by id alone.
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
 * Adapter holding the table definition for Message; one instance is made per DatabaseDefinition,
 * while the column Property objects are static and shared by all instances.
 */
public final class Message_Table extends ModelAdapter<Message> {
    /**
     * Primary key column, declared INTEGER PRIMARY KEY AUTOINCREMENT in getCreationQuery; it is
     * the only column used in getPrimaryConditionClause, so update, delete and exists all hinge on
     * it.
     */
    public static final Property<Integer> id;
    public static final Property<Integer> msgType;
    public static final Property<String> uid;

    public static final Property<String> otherId;
    public static final Property<String> sendId;
    public static final Property<String> nickName;
    public static final Property<String> otherNickName;
    public static final Property<String> avatar;
    public static final Property<String> otherAvatar;
    public static final Property<Integer> gender;
    public static final Property<Integer> age;
    /**
     * Long column stored as SQLite INTEGER; it is bound with bindLong and read with
     * getLongOrDefault, so no narrowing happens on the way in or out.
     */
    public static final Property<Long> time;
    public static final Property<String> content;
    public static final Property<String> lookerId;
    public static final Property<String> location;
    public static final Property<String> gid;
    public static final Property<String> applyId;
    public static final Property<Integer> giftId;
    /**
     * Amount held as TEXT, like costAmount and chargeAmount, so SQL ordering or comparison on it
     * is lexical: "10" sorts before "9".
     */
    public static final Property<String> giftAmount;
    public static final Property<String> currencyType;
    public static final Property<String> costAmount;
    public static final Property<String> matchmaker;
    /**
     * Boolean column with no boolean type in SQLite; every write path stores it as INTEGER 1 or 0
     * and loadFromCursor turns it back into a boolean.
     */
    public static final Property<Boolean> timeShow;
    public static final Property<String> headType;
    public static final Property<String> vipType;
    public static final Property<String> headId;
    public static final Property<Long> vipEndTime;
    public static final Property<String> ext1;
    public static final Property<String> ext2;
    public static final Property<String> ext3;
    public static final Property<String> ext4;
    public static final Property<String> ext5;
    public static final Property<String> ext6;
    public static final Property<String> ext7;
    public static final Property<String> ext8;
    public static final Property<String> ext9;
    public static final Property<String> type;
    public static final Property<String> typeStatus;
    public static final Property<String> goodsType;
    public static final Property<String> goodsId;
    public static final Property<String> roomCardId;
    public static final Property<String> chargeType;
    public static final Property<String> chargeId;
    public static final Property<String> chargeAmount;
    public static final Property<String> chargePoint;
    public static final Property<String> loverName;
    public static final Property<Integer> loverConfigId;


    /**
     * Every column in table order, id first; the static block builds it in the same order as the
     * CREATE TABLE column list so that positional use lines up.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES;


    public final Class<Message> getModelClass() {
        return Message.class;
    }

    public final Message newInstance() {
        return new Message();
    }

    /**
     * Turns a column name into its Property by first running QueryBuilder.quoteIfNeeded, so
     * "msgType" and "`msgType`" both reach the "`msgType`" case and return msgType. Matching is
     * exact and case-sensitive, so "MsgType" or any name not in the table falls to default and
     * throws IllegalArgumentException rather than returning null.
     */
    public final Property getProperty(String columnName) {
        String quotedName = QueryBuilder.quoteIfNeeded(columnName);
        switch (quotedName) {
            case "`id`":
                return id;
            case "`msgType`":
                return msgType;
            case "`uid`":
                return uid;
            case "`otherId`":
                return otherId;
            case "`sendId`":
                return sendId;
            case "`nickName`":
                return nickName;
            case "`otherNickName`":
                return otherNickName;
            case "`avatar`":
                return avatar;
            case "`otherAvatar`":
                return otherAvatar;
            case "`gender`":
                return gender;
            case "`age`":
                return age;
            case "`time`":
                return time;
            case "`content`":
                return content;
            case "`lookerId`":
                return lookerId;
            case "`location`":
                return location;
            case "`gid`":
                return gid;
            case "`applyId`":
                return applyId;
            case "`giftId`":
                return giftId;
            case "`giftAmount`":
                return giftAmount;
            case "`currencyType`":
                return currencyType;
            case "`costAmount`":
                return costAmount;
            case "`matchmaker`":
                return matchmaker;
            case "`timeShow`":
                return timeShow;
            case "`headType`":
                return headType;
            case "`vipType`":
                return vipType;
            case "`headId`":
                return headId;
            case "`vipEndTime`":
                return vipEndTime;
            case "`ext1`":
                return ext1;
            case "`ext2`":
                return ext2;
            case "`ext3`":
                return ext3;
            case "`ext4`":
                return ext4;
            case "`ext5`":
                return ext5;
            case "`ext6`":
                return ext6;
            case "`ext7`":
                return ext7;
            case "`ext8`":
                return ext8;
            case "`ext9`":
                return ext9;
            case "`type`":
                return type;
            case "`typeStatus`":
                return typeStatus;
            case "`goodsType`":
                return goodsType;
            case "`goodsId`":
                return goodsId;
            case "`roomCardId`":
                return roomCardId;
            case "`chargeType`":
                return chargeType;
            case "`chargeId`":
                return chargeId;
            case "`chargeAmount`":
                return chargeAmount;
            case "`chargePoint`":
                return chargePoint;
            case "`loverName`":
                return loverName;
            case "`loverConfigId`":
                return loverConfigId;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table\'s column");
        }
    }

    /**
     * Called after an insert with the key SQLite assigned; Number.intValue narrows a Long to int,
     * so a key above Integer.MAX_VALUE, such as 2147483648, would come back as -2147483648.
     */
    public final void updateAutoIncrement(Message model, Number id) {
        model.id = id.intValue();
    }

    /**
     * Returns the int id autoboxed to Integer; a model that has not been inserted still holds its
     * default id, which exists treats as not yet stored.
     */
    public final Number getAutoIncrementingId(Message model) {
        return model.id;
    }

    /**
     * Bare column name without backticks, unlike the quoted keys used in the bind methods and SQL
     * strings.
     */
    public final String getAutoIncrementingColumnName() {
        return "id";
    }

    /**
     * Uses an auto-increment saver, which pairs with getInsertStatementQuery leaving id out and
     * with updateAutoIncrement writing the assigned key back into the model.
     */
    public final ModelSaver<Message> createSingleModelSaver() {
        return new AutoIncrementModelSaver<>();
    }

    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    /**
     * Fills ContentValues for every column except id, so an insert through this path lets SQLite
     * pick the key. Keys carry backticks to match the quoted column names in the SQL strings, and
     * null String fields are stored as SQL NULL.
     */
    public void bindToInsertValues(ContentValues values, Message model) {
        values.put("`msgType`", model.msgType);
        values.put("`uid`", model.uid);
        values.put("`otherId`", model.otherId);
        values.put("`sendId`", model.sendId);
        values.put("`nickName`", model.nickName);
        values.put("`otherNickName`", model.otherNickName);
        values.put("`avatar`", model.avatar);
        values.put("`otherAvatar`", model.otherAvatar);
        values.put("`gender`", model.gender);
        values.put("`age`", model.age);
        values.put("`time`", model.time);
        values.put("`content`", model.content);
        values.put("`lookerId`", model.lookerId);
        values.put("`location`", model.location);
        values.put("`gid`", model.gid);
        values.put("`applyId`", model.applyId);
        values.put("`giftId`", model.giftId);
        values.put("`giftAmount`", model.giftAmount);
        values.put("`currencyType`", model.currencyType);
        values.put("`costAmount`", model.costAmount);
        values.put("`matchmaker`", model.matchmaker);
        // Converts the boolean to 1 or 0, matching the INTEGER column declared for timeShow and
        // the boolean read in loadFromCursor.
        values.put("`timeShow`", model.timeShow ? 1 : 0);
        values.put("`headType`", model.headType);
        values.put("`vipType`", model.vipType);
        values.put("`headId`", model.headId);
        values.put("`vipEndTime`", model.vipEndTime);
        values.put("`ext1`", model.ext1);
        values.put("`ext2`", model.ext2);
        values.put("`ext3`", model.ext3);
        values.put("`ext4`", model.ext4);
        values.put("`ext5`", model.ext5);
        values.put("`ext6`", model.ext6);
        values.put("`ext7`", model.ext7);
        values.put("`ext8`", model.ext8);
        values.put("`ext9`", model.ext9);
        values.put("`type`", model.type);
        values.put("`typeStatus`", model.typeStatus);
        values.put("`goodsType`", model.goodsType);
        values.put("`goodsId`", model.goodsId);
        values.put("`roomCardId`", model.roomCardId);
        values.put("`chargeType`", model.chargeType);
        values.put("`chargeId`", model.chargeId);
        values.put("`chargeAmount`", model.chargeAmount);
        values.put("`chargePoint`", model.chargePoint);
        values.put("`loverName`", model.loverName);
        values.put("`loverConfigId`", model.loverConfigId);
    }

    /**
     * Same as bindToInsertValues but adds id first, for writes that must carry the existing key
     * such as updates.
     */
    public void bindToContentValues(ContentValues values, Message model) {
        values.put("`id`", model.id);
        this.bindToInsertValues(values, model);
    }

    /**
     * Binds the 46 non-id columns to slots start+1 through start+46, in the exact order of
     * getInsertStatementQuery. With start 0 it fills that query's 46 placeholders, so msgType
     * lands in slot 1. With start 1 it fills slots 2 to 47 after id, so msgType lands in slot 2.
     * Inserting or moving a line here shifts every later slot, so the SQL strings must change in
     * step.
     */
    public void bindToInsertStatement(DatabaseStatement sqlStatement, Message model, int start) {
        // Primitive int fields are widened to long for bindLong; they cannot be null, so an unset
        // value is stored as its Java default, not as NULL.
        sqlStatement.bindLong(start + 1, (long) model.msgType);
        // bindStringOrNull binds SQL NULL when the field is null, keeping nulls distinct from
        // empty strings in the table.
        sqlStatement.bindStringOrNull(start + 2, model.uid);
        sqlStatement.bindStringOrNull(start + 3, model.otherId);
        sqlStatement.bindStringOrNull(start + 4, model.sendId);
        sqlStatement.bindStringOrNull(start + 5, model.nickName);
        sqlStatement.bindStringOrNull(start + 6, model.otherNickName);
        sqlStatement.bindStringOrNull(start + 7, model.avatar);
        sqlStatement.bindStringOrNull(start + 8, model.otherAvatar);
        sqlStatement.bindLong(start + 9, (long) model.gender);
        sqlStatement.bindLong(start + 10, (long) model.age);
        sqlStatement.bindLong(start + 11, model.time);
        sqlStatement.bindStringOrNull(start + 12, model.content);
        sqlStatement.bindStringOrNull(start + 13, model.lookerId);
        sqlStatement.bindStringOrNull(start + 14, model.location);
        sqlStatement.bindStringOrNull(start + 15, model.gid);
        sqlStatement.bindStringOrNull(start + 16, model.applyId);
        sqlStatement.bindLong(start + 17, (long) model.giftId);
        sqlStatement.bindStringOrNull(start + 18, model.giftAmount);
        sqlStatement.bindStringOrNull(start + 19, model.currencyType);
        sqlStatement.bindStringOrNull(start + 20, model.costAmount);
        sqlStatement.bindStringOrNull(start + 21, model.matchmaker);
        // Writes the boolean as 1 or 0, the same encoding used in bindToInsertValues and
        // bindToUpdateStatement.
        sqlStatement.bindLong(start + 22, model.timeShow ? 1 : 0);
        sqlStatement.bindStringOrNull(start + 23, model.headType);
        sqlStatement.bindStringOrNull(start + 24, model.vipType);
        sqlStatement.bindStringOrNull(start + 25, model.headId);
        sqlStatement.bindLong(start + 26, model.vipEndTime);
        sqlStatement.bindStringOrNull(start + 27, model.ext1);
        sqlStatement.bindStringOrNull(start + 28, model.ext2);
        sqlStatement.bindStringOrNull(start + 29, model.ext3);
        sqlStatement.bindStringOrNull(start + 30, model.ext4);
        sqlStatement.bindStringOrNull(start + 31, model.ext5);
        sqlStatement.bindStringOrNull(start + 32, model.ext6);
        sqlStatement.bindStringOrNull(start + 33, model.ext7);
        sqlStatement.bindStringOrNull(start + 34, model.ext8);
        sqlStatement.bindStringOrNull(start + 35, model.ext9);
        sqlStatement.bindStringOrNull(start + 36, model.type);
        sqlStatement.bindStringOrNull(start + 37, model.typeStatus);
        sqlStatement.bindStringOrNull(start + 38, model.goodsType);
        sqlStatement.bindStringOrNull(start + 39, model.goodsId);
        sqlStatement.bindStringOrNull(start + 40, model.roomCardId);
        sqlStatement.bindStringOrNull(start + 41, model.chargeType);
        sqlStatement.bindStringOrNull(start + 42, model.chargeId);
        sqlStatement.bindStringOrNull(start + 43, model.chargeAmount);
        sqlStatement.bindStringOrNull(start + 44, model.chargePoint);
        sqlStatement.bindStringOrNull(start + 45, model.loverName);
        sqlStatement.bindLong(start + 46, (long) model.loverConfigId);
    }

    /**
     * Serves getCompiledStatementQuery, whose 47 placeholders begin with id. Slot 1 gets the id,
     * and the offset of 1 pushes the remaining 46 columns into slots 2 to 47.
     */
    public void bindToStatement(DatabaseStatement sqlStatement, Message model) {
        sqlStatement.bindLong(1, (long) model.id);
        this.bindToInsertStatement(sqlStatement, model, 1);
    }

    /**
     * Fills all 48 placeholders of getUpdateStatementQuery. Slots 1 to 47 are the SET values in
     * table order, with id rewritten to its own value, and slot 48 is the id again for the WHERE
     * clause. Numbering here is written out by hand rather than through bindToInsertStatement, so
     * it must be kept in step with the SET list.
     */
    public void bindToUpdateStatement(DatabaseStatement sqlStatement, Message model) {
        sqlStatement.bindLong(1, (long) model.id);
        sqlStatement.bindLong(2, (long) model.msgType);
        sqlStatement.bindStringOrNull(3, model.uid);
        sqlStatement.bindStringOrNull(4, model.otherId);
        sqlStatement.bindStringOrNull(5, model.sendId);
        sqlStatement.bindStringOrNull(6, model.nickName);
        sqlStatement.bindStringOrNull(7, model.otherNickName);
        sqlStatement.bindStringOrNull(8, model.avatar);
        sqlStatement.bindStringOrNull(9, model.otherAvatar);
        sqlStatement.bindLong(10, (long) model.gender);
        sqlStatement.bindLong(11, (long) model.age);
        sqlStatement.bindLong(12, model.time);
        sqlStatement.bindStringOrNull(13, model.content);
        sqlStatement.bindStringOrNull(14, model.lookerId);
        sqlStatement.bindStringOrNull(15, model.location);
        sqlStatement.bindStringOrNull(16, model.gid);
        sqlStatement.bindStringOrNull(17, model.applyId);
        sqlStatement.bindLong(18, (long) model.giftId);
        sqlStatement.bindStringOrNull(19, model.giftAmount);
        sqlStatement.bindStringOrNull(20, model.currencyType);
        sqlStatement.bindStringOrNull(21, model.costAmount);
        sqlStatement.bindStringOrNull(22, model.matchmaker);
        sqlStatement.bindLong(23, model.timeShow ? 1 : 0);
        sqlStatement.bindStringOrNull(24, model.headType);
        sqlStatement.bindStringOrNull(25, model.vipType);
        sqlStatement.bindStringOrNull(26, model.headId);
        sqlStatement.bindLong(27, model.vipEndTime);
        sqlStatement.bindStringOrNull(28, model.ext1);
        sqlStatement.bindStringOrNull(29, model.ext2);
        sqlStatement.bindStringOrNull(30, model.ext3);
        sqlStatement.bindStringOrNull(31, model.ext4);
        sqlStatement.bindStringOrNull(32, model.ext5);
        sqlStatement.bindStringOrNull(33, model.ext6);
        sqlStatement.bindStringOrNull(34, model.ext7);
        sqlStatement.bindStringOrNull(35, model.ext8);
        sqlStatement.bindStringOrNull(36, model.ext9);
        sqlStatement.bindStringOrNull(37, model.type);
        sqlStatement.bindStringOrNull(38, model.typeStatus);
        sqlStatement.bindStringOrNull(39, model.goodsType);
        sqlStatement.bindStringOrNull(40, model.goodsId);
        sqlStatement.bindStringOrNull(41, model.roomCardId);
        sqlStatement.bindStringOrNull(42, model.chargeType);
        sqlStatement.bindStringOrNull(43, model.chargeId);
        sqlStatement.bindStringOrNull(44, model.chargeAmount);
        sqlStatement.bindStringOrNull(45, model.chargePoint);
        sqlStatement.bindStringOrNull(46, model.loverName);
        sqlStatement.bindLong(47, (long) model.loverConfigId);
        // Binds the WHERE `id`=? placeholder, so the update touches only the row whose key equals
        // the model's current id.
        sqlStatement.bindLong(48, (long) model.id);
    }

    /**
     * Fills the single placeholder of getDeleteStatementQuery; every other field is ignored, so
     * deletion depends only on id.
     */
    public void bindToDeleteStatement(DatabaseStatement sqlStatement, Message model) {
        sqlStatement.bindLong(1, (long) model.id);
    }

    /**
     * Reads each column by name rather than by position, so the cursor may come from a query that
     * selects columns in any order or only some of them. A column that is absent or NULL gives a
     * default value instead of throwing, and the model's other fields are overwritten either way.
     */
    public void loadFromCursor(FlowCursor cursor, Message model) {
        model.id = cursor.getIntOrDefault("id");
        model.msgType = cursor.getIntOrDefault("msgType");
        model.uid = cursor.getStringOrDefault("uid");
        model.otherId = cursor.getStringOrDefault("otherId");
        model.sendId = cursor.getStringOrDefault("sendId");
        model.nickName = cursor.getStringOrDefault("nickName");
        model.otherNickName = cursor.getStringOrDefault("otherNickName");
        model.avatar = cursor.getStringOrDefault("avatar");
        model.otherAvatar = cursor.getStringOrDefault("otherAvatar");
        model.gender = cursor.getIntOrDefault("gender");
        model.age = cursor.getIntOrDefault("age");
        model.time = cursor.getLongOrDefault("time");
        model.content = cursor.getStringOrDefault("content");
        model.lookerId = cursor.getStringOrDefault("lookerId");
        model.location = cursor.getStringOrDefault("location");
        model.gid = cursor.getStringOrDefault("gid");
        model.applyId = cursor.getStringOrDefault("applyId");
        model.giftId = cursor.getIntOrDefault("giftId");
        model.giftAmount = cursor.getStringOrDefault("giftAmount");
        model.currencyType = cursor.getStringOrDefault("currencyType");
        model.costAmount = cursor.getStringOrDefault("costAmount");
        model.matchmaker = cursor.getStringOrDefault("matchmaker");
        // timeShow is read by hand because it needs a boolean. getColumnIndex returns -1 when the
        // cursor lacks the column, and both that case and a NULL value set timeShow to false.
        int index = cursor.getColumnIndex("timeShow");
        if (index != -1 && !cursor.isNull(index)) {
            model.timeShow = cursor.getBoolean(index);
        } else {
            model.timeShow = false;
        }
        model.headType = cursor.getStringOrDefault("headType");
        model.vipType = cursor.getStringOrDefault("vipType");
        model.headId = cursor.getStringOrDefault("headId");
        model.vipEndTime = cursor.getLongOrDefault("vipEndTime");
        model.ext1 = cursor.getStringOrDefault("ext1");
        model.ext2 = cursor.getStringOrDefault("ext2");
        model.ext3 = cursor.getStringOrDefault("ext3");
        model.ext4 = cursor.getStringOrDefault("ext4");
        model.ext5 = cursor.getStringOrDefault("ext5");
        model.ext6 = cursor.getStringOrDefault("ext6");
        model.ext7 = cursor.getStringOrDefault("ext7");
        model.ext8 = cursor.getStringOrDefault("ext8");
        model.ext9 = cursor.getStringOrDefault("ext9");
        model.type = cursor.getStringOrDefault("type");
        model.typeStatus = cursor.getStringOrDefault("typeStatus");
        model.goodsType = cursor.getStringOrDefault("goodsType");
        model.goodsId = cursor.getStringOrDefault("goodsId");
        model.roomCardId = cursor.getStringOrDefault("roomCardId");
        model.chargeType = cursor.getStringOrDefault("chargeType");
        model.chargeId = cursor.getStringOrDefault("chargeId");
        model.chargeAmount = cursor.getStringOrDefault("chargeAmount");
        model.chargePoint = cursor.getStringOrDefault("chargePoint");
        model.loverName = cursor.getStringOrDefault("loverName");
        model.loverConfigId = cursor.getIntOrDefault("loverConfigId");
    }

    /**
     * Returns false straight away for id 0 or below without touching the database, so a model that
     * has never been inserted counts as absent. For id 5 it runs a SELECT COUNT on Message WHERE
     * id = 5 and reports whether that query finds data.
     */
    public boolean exists(Message model, DatabaseWrapper wrapper) {
        return model.id > 0 && SQLite.selectCountOf().from(Message.class).where(this.getPrimaryConditionClause(model)).hasData(wrapper);
    }

    /**
     * Builds a condition group holding only id = model.id; exists relies on it, so two rows with
     * the same other fields but different ids are different records.
     */
    public final OperatorGroup getPrimaryConditionClause(Message model) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(id.eq(model.id));
        return clause;
    }

    /**
     * Insert that also names id, with 47 columns and 47 placeholders filled by bindToStatement, so
     * it writes a caller-chosen key instead of letting SQLite assign one.
     */
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `Message`(`id`,`msgType`,`uid`,`otherId`,`sendId`,`nickName`,`otherNickName`,`avatar`,`otherAvatar`,`gender`,`age`,`time`,`content`,`lookerId`,`location`,`gid`,`applyId`,`giftId`,`giftAmount`,`currencyType`,`costAmount`,`matchmaker`,`timeShow`,`headType`,`vipType`,`headId`,`vipEndTime`,`ext1`,`ext2`,`ext3`,`ext4`,`ext5`,`ext6`,`ext7`,`ext8`,`ext9`,`type`,`typeStatus`,`goodsType`,`goodsId`,`roomCardId`,`chargeType`,`chargeId`,`chargeAmount`,`chargePoint`,`loverName`,`loverConfigId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    /**
     * Table definition with 47 columns. Because of IF NOT EXISTS, a table that already exists is
     * left as it is, so adding a column here does not change a table created earlier.
     */
    public final String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `Message`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `msgType` INTEGER, `uid` TEXT, `otherId` TEXT, `sendId` TEXT, `nickName` TEXT, `otherNickName` TEXT, `avatar` TEXT, `otherAvatar` TEXT, `gender` INTEGER, `age` INTEGER, `time` INTEGER, `content` TEXT, `lookerId` TEXT, `location` TEXT, `gid` TEXT, `applyId` TEXT, `giftId` INTEGER, `giftAmount` TEXT, `currencyType` TEXT, `costAmount` TEXT, `matchmaker` TEXT, `timeShow` INTEGER, `headType` TEXT, `vipType` TEXT, `headId` TEXT, `vipEndTime` INTEGER, `ext1` TEXT, `ext2` TEXT, `ext3` TEXT, `ext4` TEXT, `ext5` TEXT, `ext6` TEXT, `ext7` TEXT, `ext8` TEXT, `ext9` TEXT, `type` TEXT, `typeStatus` TEXT, `goodsType` TEXT, `goodsId` TEXT, `roomCardId` TEXT, `chargeType` TEXT, `chargeId` TEXT, `chargeAmount` TEXT, `chargePoint` TEXT, `loverName` TEXT, `loverConfigId` INTEGER)";
    }

    /**
     * Single-placeholder delete keyed by id, filled by bindToDeleteStatement.
     */
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `Message` WHERE `id`=?";
    }

    /**
     * Insert that leaves out id, with 46 columns and 46 placeholders filled by
     * bindToInsertStatement with start 0; SQLite then assigns the AUTOINCREMENT key.
     */
    public final String getInsertStatementQuery() {
        return "INSERT INTO `Message`(`msgType`,`uid`,`otherId`,`sendId`,`nickName`,`otherNickName`,`avatar`,`otherAvatar`,`gender`,`age`,`time`,`content`,`lookerId`,`location`,`gid`,`applyId`,`giftId`,`giftAmount`,`currencyType`,`costAmount`,`matchmaker`,`timeShow`,`headType`,`vipType`,`headId`,`vipEndTime`,`ext1`,`ext2`,`ext3`,`ext4`,`ext5`,`ext6`,`ext7`,`ext8`,`ext9`,`type`,`typeStatus`,`goodsType`,`goodsId`,`roomCardId`,`chargeType`,`chargeId`,`chargeAmount`,`chargePoint`,`loverName`,`loverConfigId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    /**
     * Name returned with backticks, matching the quoting used in every SQL string in this class.
     */
    public final String getTableName() {
        return "`Message`";
    }

    /**
     * Sets every column, id included, from the model and matches the row by id; its 48
     * placeholders are filled by bindToUpdateStatement.
     */
    public final String getUpdateStatementQuery() {
        return "UPDATE `Message` SET `id`=?,`msgType`=?,`uid`=?,`otherId`=?,`sendId`=?,`nickName`=?,`otherNickName`=?,`avatar`=?,`otherAvatar`=?,`gender`=?,`age`=?,`time`=?,`content`=?,`lookerId`=?,`location`=?,`gid`=?,`applyId`=?,`giftId`=?,`giftAmount`=?,`currencyType`=?,`costAmount`=?,`matchmaker`=?,`timeShow`=?,`headType`=?,`vipType`=?,`headId`=?,`vipEndTime`=?,`ext1`=?,`ext2`=?,`ext3`=?,`ext4`=?,`ext5`=?,`ext6`=?,`ext7`=?,`ext8`=?,`ext9`=?,`type`=?,`typeStatus`=?,`goodsType`=?,`goodsId`=?,`roomCardId`=?,`chargeType`=?,`chargeId`=?,`chargeAmount`=?,`chargePoint`=?,`loverName`=?,`loverConfigId`=? WHERE `id`=?";
    }

    /**
     * Passes the database definition up to ModelAdapter; the class keeps no other per-instance
     * state.
     */
    public Message_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    static {
        // Each Property is bound to Message.class and an unquoted column name; these names must
        // match the case labels in getProperty once quoted.
        id = new Property<>(Message.class, "id");
        msgType = new Property<>(Message.class, "msgType");
        uid = new Property<>(Message.class, "uid");
        otherId = new Property<>(Message.class, "otherId");
        sendId = new Property<>(Message.class, "sendId");
        nickName = new Property<>(Message.class, "nickName");
        otherNickName = new Property<>(Message.class, "otherNickName");
        avatar = new Property<>(Message.class, "avatar");
        otherAvatar = new Property<>(Message.class, "otherAvatar");
        gender = new Property<>(Message.class, "gender");
        age = new Property<>(Message.class, "age");
        time = new Property<>(Message.class, "time");
        content = new Property<>(Message.class, "content");
        lookerId = new Property<>(Message.class, "lookerId");
        location = new Property<>(Message.class, "location");
        gid = new Property<>(Message.class, "gid");
        applyId = new Property<>(Message.class, "applyId");
        giftId = new Property<>(Message.class, "giftId");
        giftAmount = new Property<>(Message.class, "giftAmount");
        currencyType = new Property<>(Message.class, "currencyType");
        costAmount = new Property<>(Message.class, "costAmount");
        matchmaker = new Property<>(Message.class, "matchmaker");
        timeShow = new Property<>(Message.class, "timeShow");
        headType = new Property<>(Message.class, "headType");
        vipType = new Property<>(Message.class, "vipType");
        headId = new Property<>(Message.class, "headId");
        vipEndTime = new Property<>(Message.class, "vipEndTime");
        ext1 = new Property<>(Message.class, "ext1");
        ext2 = new Property<>(Message.class, "ext2");
        ext3 = new Property<>(Message.class, "ext3");
        ext4 = new Property<>(Message.class, "ext4");
        ext5 = new Property<>(Message.class, "ext5");
        ext6 = new Property<>(Message.class, "ext6");
        ext7 = new Property<>(Message.class, "ext7");
        ext8 = new Property<>(Message.class, "ext8");
        ext9 = new Property<>(Message.class, "ext9");
        type = new Property<>(Message.class, "type");
        typeStatus = new Property<>(Message.class, "typeStatus");
        goodsType = new Property<>(Message.class, "goodsType");
        goodsId = new Property<>(Message.class, "goodsId");
        roomCardId = new Property<>(Message.class, "roomCardId");
        chargeType = new Property<>(Message.class, "chargeType");
        chargeId = new Property<>(Message.class, "chargeId");
        chargeAmount = new Property<>(Message.class, "chargeAmount");
        chargePoint = new Property<>(Message.class, "chargePoint");
        loverName = new Property<>(Message.class, "loverName");
        loverConfigId = new Property<>(Message.class, "loverConfigId");

        // Order follows the CREATE TABLE column list in getCreationQuery, starting with id;
        // changing the order here without changing it there breaks anything that reads this array
        // by position.
        ALL_COLUMN_PROPERTIES = new IProperty[]{id, msgType, uid, otherId, sendId, nickName, otherNickName, avatar, otherAvatar, gender,
                age, time, content, lookerId, location, gid, applyId, giftId, giftAmount, currencyType, costAmount, matchmaker, timeShow, headType,
                vipType, headId, vipEndTime, ext1, ext2, ext3, ext4, ext5, ext6, ext7, ext8, ext9, type, typeStatus, goodsType, goodsId, roomCardId,
                chargeType, chargeId, chargeAmount, chargePoint, loverName, loverConfigId};
    }

}
