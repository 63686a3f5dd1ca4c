/* Stands in for DBFlow 4 (com.raizlabs.android.dbflow), which is not served: the members this app calls, over Android SQLite. */
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

/**
 * A query on one table: conditions joined by AND, an optional ORDER BY, then run as a select, a
 * count or a delete.
 */
public class Where<T> {
    static final int MODE_SELECT = 0;
    static final int MODE_COUNT = 1;
    static final int MODE_DELETE = 2;

    private final Class<T> table;
    private final int mode;
    private final OperatorGroup conditions = OperatorGroup.clause();
    private final List<String> orders = new ArrayList<>();
    private boolean hasConditions;

    Where(Class<T> table, int mode) {
        this.table = table;
        this.mode = mode;
    }

    public Where<T> where(SQLOperator... operators) {
        for (SQLOperator operator : operators) {
            and(operator);
        }
        return this;
    }

    public Where<T> and(SQLOperator operator) {
        conditions.and(operator);
        hasConditions = true;
        return this;
    }

    public Where<T> orderBy(NameAlias column, boolean ascending) {
        orders.add(column.getQuery() + (ascending ? " ASC" : " DESC"));
        return this;
    }

    /**
     * Condition values are collected into args in the order the conditions append them and appear
     * as ? in the returned SQL, whereas DBFlow writes the escaped values into the query text;
     * callers must pass args together with this string.
     */
    private String sql(ModelAdapter<T> adapter, String head, List<String> args) {
        StringBuilder query = new StringBuilder(head).append(" FROM ").append(adapter.getTableName());
        if (hasConditions) {
            query.append(" WHERE ");
            conditions.appendConditionToQuery(query, args);
        }
        if (!orders.isEmpty()) {
            query.append(" ORDER BY ").append(String.join(",", orders));
        }
        return query.toString();
    }

    public List<T> queryList() {
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(table);
        List<String> args = new ArrayList<>();
        String query = sql(adapter, "SELECT *", args);
        List<T> list = new ArrayList<>();
        try (FlowCursor cursor = adapter.getDatabase().rawQuery(query, args.toArray(new String[0]))) {
            while (cursor.moveToNext()) {
                T model = adapter.newInstance();
                adapter.loadFromCursor(cursor, model);
                list.add(model);
            }
        }
        return list;
    }

    public long count() {
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(table);
        return count(adapter.getDatabase());
    }

    private long count(DatabaseWrapper wrapper) {
        List<String> args = new ArrayList<>();
        String query = sql(FlowManager.getModelAdapter(table), "SELECT COUNT(*)", args);
        try (FlowCursor cursor = wrapper.rawQuery(query, args.toArray(new String[0]))) {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        }
    }

    public boolean hasData(DatabaseWrapper wrapper) {
        return count(wrapper) > 0;
    }

    public void execute() {
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(table);
        List<String> args = new ArrayList<>();
        String query = sql(adapter, mode == MODE_DELETE ? "DELETE" : "SELECT *", args);
        if (mode == MODE_DELETE) {
            adapter.getDatabase().getDatabase().execSQL(query, args.toArray());
        } else {
            adapter.getDatabase().rawQuery(query, args.toArray(new String[0])).close();
        }
    }
}
