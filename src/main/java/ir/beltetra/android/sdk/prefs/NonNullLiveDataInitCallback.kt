/*
 * When invoked, publishes the inner map delegate's current internal map as the owner's LiveData
 * value.
 */
package ir.beltetra.android.sdk.prefs

internal class NonNullLiveDataInitCallback(
    private val owner: PrefsWrapper.NonNullLiveDataPrefDelegate,
    private val inner: PrefsWrapper.HashMapPrefsDelegate
) : () -> Unit {
    override fun invoke() {
        owner.liveData.value = inner.internalMap
    }
}
