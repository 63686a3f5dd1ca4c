/* Stands in for DBFlow 4 (com.raizlabs.android.dbflow), which is not served: the members this app calls, over Android SQLite. */
package com.raizlabs.android.dbflow.sql;

public class QueryBuilder {

    public static String quoteIfNeeded(String name) {
        if (name == null || name.startsWith("`") && name.endsWith("`") && name.length() > 1) {
            return name;
        }
        return "`" + name + "`";
    }
}
