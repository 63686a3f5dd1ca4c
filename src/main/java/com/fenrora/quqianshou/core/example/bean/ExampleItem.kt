/*
 * Holds one item's title, description and image address, as parsed from the mock news response.
 */
package com.fenrora.quqianshou.core.example.bean

data class ExampleItem (
    val title: String,
    val description: String,
    val imageUrl: String
)
