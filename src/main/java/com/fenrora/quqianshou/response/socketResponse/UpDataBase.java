/*
 * DBFlow migration that widens the Message table. onPreMigrate queues eleven TEXT columns through
 * addColumn, and AlterTableMigration turns them into ALTER TABLE ADD COLUMN statements when the
 * migration runs.
 */
package com.fenrora.quqianshou.response.socketResponse;

import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;

public class UpDataBase extends AlterTableMigration<Message> {
    public UpDataBase(Class<Message> table) {
        super(table);
    }

    @Override
    public void onPreMigrate() {
        // Each name must not already exist in the table, since SQLite rejects adding a column
        // twice.
        addColumn(SQLiteType.TEXT, "headType");
        addColumn(SQLiteType.TEXT, "headId");

        addColumn(SQLiteType.TEXT, "type");
        addColumn(SQLiteType.TEXT, "typeStatus");

        addColumn(SQLiteType.TEXT, "goodsType");
        addColumn(SQLiteType.TEXT, "goodsId");

        addColumn(SQLiteType.TEXT, "roomCardId");

        addColumn(SQLiteType.TEXT, "chargeType");
        addColumn(SQLiteType.TEXT, "chargeId");
        addColumn(SQLiteType.TEXT, "chargeAmount");
        addColumn(SQLiteType.TEXT, "chargePoint");

    }
}
