/*
 * Holds one map entry; with Gson its fields serialize as "k" and "v".
 */
package ir.beltetra.android.sdk.prefs

import com.google.gson.annotations.SerializedName

internal data class JsonMapWrapper<Key, Value>(
    @SerializedName("k")val key: Key,
    @SerializedName("v")val value: Value?
)
