/* Stands in for DBFlow 4 (com.raizlabs.android.dbflow), which is not served: the members this app calls, over Android SQLite. */
package com.raizlabs.android.dbflow.config;

public class FlowLog {
    public static final String TAG = "FlowLog";
}
