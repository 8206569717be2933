/*
 * Saves a changed LinkedHashMap to shared preferences as a JSON list of key/value wrappers, in the
 * map's iteration order, then runs the change callback.
 */
package ir.beltetra.android.sdk.prefs

import sdk.main.core.ext.getJson

internal class LinkedHashMapInternalMapListener(
    private val delegate: PrefsWrapper.LinkedHashMapPrefsDelegate,
    private val owner: PrefsWrapper
) : (LinkedHashMap<*, *>) -> Unit {
    override fun invoke(changedMap: LinkedHashMap<*, *>) {
        // Nothing happens when no key is set, or while the delegate marks the change as its own
        // write.
        if(delegate.prefKey != null && ! delegate.isLoopbackChange){
            owner.prefs.edit()
                .putString(delegate.prefKey ,changedMap.map { JsonMapWrapper(it.key,it.value) }.getJson())
                .apply()
            // Flag the callback so the change is not written back again
            delegate.isLoopbackChange = true
            // The flag stays set during the callback, so any map change it makes is not saved
            // again.
            delegate.changedCallback.invoke()
            delegate.isLoopbackChange = false
        }
    }
}
