/* Stands in for DBFlow 4 (com.raizlabs.android.dbflow), which is not served: the members this app calls, over Android SQLite. */
package com.raizlabs.android.dbflow.sql.migration;

import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.SQLiteType;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects ALTER TABLE ... ADD COLUMN statements for one table in onPreMigrate.
 */
public class AlterTableMigration<T> {
    private final Class<T> table;
    private final List<String> columnDefinitions = new ArrayList<>();

    public AlterTableMigration(Class<T> table) {
        this.table = table;
    }

    public void onPreMigrate() {
    }

    public AlterTableMigration<T> addColumn(SQLiteType type, String columnName) {
        columnDefinitions.add("ALTER TABLE " + QueryBuilder.quoteIfNeeded(table.getSimpleName()) + " ADD COLUMN "
                + QueryBuilder.quoteIfNeeded(columnName) + " " + type.name());
        return this;
    }
}
