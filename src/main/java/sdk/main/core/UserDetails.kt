/*
 * Wraps a JSONObject of user details; the no-argument constructor starts empty.
 */
package sdk.main.core

import org.json.JSONObject

/**
 * Keeps the user's details as given; Gender is the gender type of the SDK that uses it.
 */
open class UserDetails<Gender>(val jsonObject: JSONObject) {
    constructor() : this(JSONObject())
}
