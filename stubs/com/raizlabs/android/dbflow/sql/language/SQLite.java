/* Stands in for DBFlow 4 (com.raizlabs.android.dbflow), which is not served: the members this app calls, over Android SQLite. */
package com.raizlabs.android.dbflow.sql.language;

/**
 * Entry to the query builders: select rows, count rows or delete rows of a model's table.
 */
public class SQLite {

    public static Select select() {
        return new Select(Where.MODE_SELECT);
    }

    public static Select selectCountOf() {
        return new Select(Where.MODE_COUNT);
    }

    public static Select delete() {
        return new Select(Where.MODE_DELETE);
    }

    public static class Select {
        private final int mode;

        Select(int mode) {
            this.mode = mode;
        }

        public <T> From<T> from(Class<T> table) {
            return new From<>(table, mode);
        }
    }
}
