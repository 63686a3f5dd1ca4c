/* Stands in for DBFlow 4 (com.raizlabs.android.dbflow), which is not served: the members this app calls, over Android SQLite. */
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.QueryBuilder;

public class NameAlias {
    private final String name;

    private NameAlias(String name) {
        this.name = name.startsWith("`") && name.endsWith("`") ? name.substring(1, name.length() - 1) : name;
    }

    public static NameAlias of(String name) {
        return new NameAlias(name);
    }

    public String name() {
        return name;
    }

    public String getQuery() {
        return QueryBuilder.quoteIfNeeded(name);
    }
}
