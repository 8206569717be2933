/*
 * Binds core user details to ApiUserGender; created empty or from a JSONObject.
 */
package ir.beltetra.android.sdk

import org.json.JSONObject

class UserDetails : sdk.main.core.UserDetails<ApiUserGender> {
    constructor() : super()
    constructor(jsonObject: JSONObject) : super(jsonObject)
}
