/*
 * Alters the Message table by adding an INTEGER loverConfigId column and a TEXT loverName column.
 * It takes both names from Message_Table, so they stay in step with the model's columns.
 */
package com.fenrora.quqianshou.response.socketResponse;

import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;

public class MigrationLove extends AlterTableMigration<Message> {

    public MigrationLove(Class<Message> table) {
        super(table);
    }

    @Override
    public void onPreMigrate() {
        addColumn(SQLiteType.INTEGER, Message_Table.loverConfigId.getNameAlias().name());
        addColumn(SQLiteType.TEXT, Message_Table.loverName.getNameAlias().name());
    }
}
