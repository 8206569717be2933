/*
 * Stores one value of any type under a preferences key as a JSON string and reads it back,
 * returning a default when nothing usable is stored.
 */
package ir.beltetra.android.sdk.prefs

import sdk.main.core.ext.fromJson
import sdk.main.core.ext.getJson

internal class PrefValueDelegate(
    private val owner: PrefsWrapper,
    prefKey: String,
    private val defaultValue : Any?
) : PrefsWrapper.NullablePrefDelegate(prefKey){

    override fun getValue(preferencesKey: String) : Any? {
        owner.prefs
            .getString(preferencesKey, "")
            ?.let {
                // If the stored text parses to null, the default is returned instead.
                return it.fromJson(Any::class.java) ?: defaultValue
            }

        return defaultValue
    }

    override fun setValue(preferencesKey: String, value: Any?) {
        owner.prefs.edit()
            .putString(preferencesKey, value?.getJson() ?: "")
            .apply()
    }
}
