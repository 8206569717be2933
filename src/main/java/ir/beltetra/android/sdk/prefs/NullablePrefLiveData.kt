/*
 * Holds a nullable preference value and persists every value after the first, nulls included,
 * through the owner's inner delegate.
 */
package ir.beltetra.android.sdk.prefs

import androidx.lifecycle.MutableLiveData

class NullablePrefLiveData(private val owner: PrefsWrapper.NullableLiveDataPrefDelegate) : MutableLiveData<Any?>() {

    override fun setValue(value: Any?) {
        if(this.isInitialized())
            owner.innerValue.prefKey?.also { prefKey ->
                owner.innerValue.setValue(prefKey,value)
            }
        super.setValue(value)
    }
}
