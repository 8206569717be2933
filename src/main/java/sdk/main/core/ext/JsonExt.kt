/*
 * Shares one Gson instance for turning any value into JSON and back.
 */
package sdk.main.core.ext

import com.google.gson.Gson

private val gson = Gson()

fun Any.getJson(): String = gson.toJson(this)

/**
 * An empty string parses to null.
 */
fun <T> String.fromJson(type: Class<T>): T? = if (isEmpty()) null else gson.fromJson(this, type)
