/*
 * Wraps the item list Gson parses from the response body; articles stays null when the JSON has no
 * such field.
 */
package com.fenrora.quqianshou.core.example.net

import com.fenrora.quqianshou.core.example.bean.ExampleItem

data class MockApiResponse(val articles: MutableList<ExampleItem>? = null)
