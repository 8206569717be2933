/*
 * Supplies a no-op function object for use where a change callback is required.
 */
package ir.beltetra.android.sdk.prefs

internal object HashMapChangedCallback : () -> Unit {
    override fun invoke() = Unit

}
