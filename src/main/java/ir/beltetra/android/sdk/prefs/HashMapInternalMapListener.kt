/*
 * Saves a changed HashMap to shared preferences as a JSON list of key/value wrappers, then runs
 * the delegate's change callback.
 */
package ir.beltetra.android.sdk.prefs

import sdk.main.core.ext.getJson

internal class HashMapInternalMapListener(
    private val delegate: PrefsWrapper.HashMapPrefsDelegate,
    private val owner: PrefsWrapper
) : (HashMap<*, *>) -> Unit {
    override fun invoke(changedMap: HashMap<*, *>) {
        // Nothing happens when no key is set, or while the delegate marks the change as its own
        // write.
        if(delegate.prefKey != null && ! delegate.isLoopbackChange){
            owner.prefs.edit()
                .putString(delegate.prefKey ,changedMap.map { JsonMapWrapper(it.key,it.value) }.getJson())
                .apply()
            // Flag the callback so the change is not written back again
            delegate.isLoopbackChange = true
            // The flag stays set during the callback, so any map change it makes is not saved a
            // second time.
            delegate.changedCallback.invoke()
            delegate.isLoopbackChange = false
        }
    }
}
