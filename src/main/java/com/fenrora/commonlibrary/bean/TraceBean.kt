/*
 * Holds a user id, device key, code and a string map of extra info as one record.
 */
package com.fenrora.commonlibrary.bean

data class TraceBean(
    var uid: String,
    var deviceKey: String,
    var code: String,
    var info: HashMap<String, String>
)
