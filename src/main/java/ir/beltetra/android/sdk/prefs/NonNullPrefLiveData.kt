/*
 * Holds a non-null preference value and writes every value after the first through the owner's
 * inner delegate before publishing it.
 */
package ir.beltetra.android.sdk.prefs

import androidx.lifecycle.MutableLiveData

class NonNullPrefLiveData(private val owner: PrefsWrapper.NonNullLiveDataPrefDelegate) : MutableLiveData<Any>() {

    override fun setValue(value: Any) {
        // The first set, made before any value exists, only publishes and persists nothing.
        if(this.isInitialized())
            owner.innerValue.prefKey?.also { prefKey ->
                (owner.innerValue as? PrefsWrapper.HashMapPrefsDelegate)?.isLoopbackChange = true
                owner.innerValue.setValue(prefKey,value)
                (owner.innerValue as? PrefsWrapper.HashMapPrefsDelegate)?.isLoopbackChange = false
            }

        // Map-backed prefs always publish their own internal map instance
        if(owner.innerValue is PrefsWrapper.HashMapPrefsDelegate){
            super.setValue(owner.innerValue.internalMap)
        }else{
            super.setValue(value)
        }
    }
}
