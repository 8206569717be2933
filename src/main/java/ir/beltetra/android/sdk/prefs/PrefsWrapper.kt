/*
 * Binds Kotlin properties to SharedPreferences entries through delegates. Single values go through
 * a getValue/setValue pair keyed by prefKey. Map prefs expose one live map, loaded from a stored
 * JSON array of key/value wrappers and stored whole again by setValue. ListenedMap calls its
 * listener on every mutation. The LiveData delegates wrap a value or map delegate so observers can
 * follow it.
 */
package ir.beltetra.android.sdk.prefs

import android.content.SharedPreferences
import androidx.lifecycle.MutableLiveData
import sdk.main.core.ext.fromJson
import sdk.main.core.ext.getJson
import kotlin.properties.ReadOnlyProperty
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Base of the SDK's prefs classes; each pref is a delegated property over these prefs.
 */
open class PrefsWrapper(val prefs: SharedPreferences) {

    protected fun prefValue(prefKey: String, defaultValue: Any? = null): NullablePrefDelegate =
        PrefValueDelegate(this, prefKey, defaultValue)

    abstract class NullablePrefDelegate(val prefKey: String?) : ReadWriteProperty<Any, Any?> {
        abstract fun getValue(preferencesKey: String): Any?
        abstract fun setValue(preferencesKey: String, value: Any?)

        // A null prefKey makes every read null, and the setter below makes every write a no-op,
        // without touching prefs.
        override fun getValue(thisRef: Any, property: KProperty<*>): Any? = prefKey?.let { getValue(it) }

        override fun setValue(thisRef: Any, property: KProperty<*>, value: Any?) {
            prefKey?.let { setValue(it, value) }
        }
    }

    /**
     * A map pref; the property's value is the live map itself.
     */
    abstract class NonNullPrefDelegate(protected val owner: PrefsWrapper, val prefKey: String?) {
        var isLoopbackChange = false
        /**
         * A var so NonNullLiveDataPrefDelegate can replace it with its own callback.
         */
        abstract var changedCallback: () -> Unit
        abstract val internalMap: MutableMap<Any?, Any?>

        operator fun getValue(thisRef: Any, property: KProperty<*>) = internalMap

        /**
         * Returns an empty map when prefKey is null, when nothing is stored (the empty default
         * parses to null) or when parsing yields null. If a key repeats in the stored array,
         * associate keeps its last value.
         */
        protected fun storedEntries(): Map<Any?, Any?> = prefKey
            ?.let { owner.prefs.getString(it, "") }
            ?.fromJson(arrayOf<JsonMapWrapper<Any?, Any?>>().javaClass)
            ?.associate { it.key to it.value }
            ?: emptyMap()

        /**
         * Throws ClassCastException when value is not a Map. Prefs are written before the
         * in-memory map is replaced.
         */
        fun setValue(preferencesKey: String, value: Any) {
            // Copied first: the value may be internalMap itself.
            val entries = (value as Map<*, *>).map { JsonMapWrapper(it.key, it.value) }
            owner.prefs.edit().putString(preferencesKey, entries.getJson()).apply()
            // On a ListenedMap, clear and each put call the listener, so storing three entries
            // makes four listener calls.
            internalMap.clear()
            entries.forEach { internalMap[it.key] = it.value }
        }
    }

    /**
     * Hands itself to the listener after each change.
     */
    private class ListenedMap(
        entries: Map<Any?, Any?>,
        private val listener: (LinkedHashMap<*, *>) -> Unit
    ) : LinkedHashMap<Any?, Any?>(entries) {
        /**
         * The listener runs after every call, even for a put of an equal value or a remove of an
         * absent key.
         */
        override fun put(key: Any?, value: Any?) = super.put(key, value).also { listener(this) }
        override fun remove(key: Any?) = super.remove(key).also { listener(this) }
        override fun putAll(from: Map<out Any?, Any?>) = super.putAll(from).also { listener(this) }
        override fun clear() = super.clear().also { listener(this) }
    }

    open class HashMapPrefsDelegate(owner: PrefsWrapper, prefKey: String?) : NonNullPrefDelegate(owner, prefKey) {
        override var changedCallback: () -> Unit = HashMapChangedCallback
        // Lazy, so that a subclass's own map is the only one built.
        override val internalMap: HashMap<Any?, Any?> by lazy {
            ListenedMap(storedEntries(), HashMapInternalMapListener(this, owner))
        }
    }

    class LinkedHashMapPrefsDelegate(owner: PrefsWrapper, prefKey: String?) : HashMapPrefsDelegate(owner, prefKey) {
        override var changedCallback: () -> Unit = LinkedHashMapChangedCallback
        /**
         * Built in this class's initializer, after the base constructor has set owner, so
         * storedEntries can already read prefs.
         */
        override val internalMap: LinkedHashMap<Any?, Any?> =
            ListenedMap(storedEntries(), LinkedHashMapInternalMapListener(this, owner))
    }

    class NullableLiveDataPrefDelegate(val innerValue: NullablePrefDelegate) :
        ReadOnlyProperty<Any, MutableLiveData<Any?>> {
        /**
         * Declared above init so that it exists when init sets its first value from the stored
         * pref.
         */
        val liveData: MutableLiveData<Any?> = NullablePrefLiveData(this)

        init {
            liveData.value = innerValue.prefKey?.let { innerValue.getValue(it) }
        }

        override fun getValue(thisRef: Any, property: KProperty<*>) = liveData
    }

    class NonNullLiveDataPrefDelegate(val innerValue: NonNullPrefDelegate) :
        ReadOnlyProperty<Any, MutableLiveData<Any>> {
        val liveData: MutableLiveData<Any> = NonNullPrefLiveData(this)

        init {
            if (innerValue is HashMapPrefsDelegate) {
                // Also taken for LinkedHashMapPrefsDelegate, a subclass. The callback each map
                // delegate set for itself is replaced here.
                innerValue.changedCallback = NonNullLiveDataInitCallback(this, innerValue)
                innerValue.changedCallback.invoke()
            } else {
                liveData.value = innerValue.internalMap
            }
        }

        override fun getValue(thisRef: Any, property: KProperty<*>) = liveData
    }
}
