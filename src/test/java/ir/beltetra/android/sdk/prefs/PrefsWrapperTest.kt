/*
 * Runs under Robolectric against one real SharedPreferences file. Each test writes through one
 * TestPrefs and then builds a second one over the same prefs to see what was persisted. TestPrefs
 * declares one property per delegate kind.
 */
package ir.beltetra.android.sdk.prefs

import android.content.Context
import android.content.SharedPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PrefsWrapperTest {

    private class TestPrefs(prefs: SharedPreferences) : PrefsWrapper(prefs) {
        var name by prefValue("name", "none")
        val counts by HashMapPrefsDelegate(this, "counts")
        val order by LinkedHashMapPrefsDelegate(this, "order")
        val liveName by NullableLiveDataPrefDelegate(prefValue("liveName"))
        val liveCounts by NonNullLiveDataPrefDelegate(HashMapPrefsDelegate(this, "liveCounts"))
        val liveOrder by NonNullLiveDataPrefDelegate(LinkedHashMapPrefsDelegate(this, "liveOrder"))
    }

    private val shared = RuntimeEnvironment.getApplication().getSharedPreferences("test", Context.MODE_PRIVATE)

    @Test
    fun storedValueIsWrittenAsJsonAndReadBack() {
        val prefs = TestPrefs(shared)
        assertEquals("none", prefs.name)

        prefs.name = "Sara"
        // The value is stored as a JSON string, with its quotes, not as raw text.
        assertEquals("\"Sara\"", shared.getString("name", null))
        assertEquals("Sara", TestPrefs(shared).name)

        // Writing null makes a fresh read return the default again.
        prefs.name = null
        assertEquals("none", TestPrefs(shared).name)
    }

    @Test
    fun mapPrefsStoreEachChange() {
        val prefs = TestPrefs(shared)
        prefs.counts["a"] = 1
        prefs.counts["b"] = 2
        prefs.counts.remove("a")
        prefs.order["z"] = 1
        prefs.order["a"] = 2
        prefs.order["m"] = 3

        val reread = TestPrefs(shared)
        // Gson reads untyped numbers back as Double, so the stored 2 comes back as 2.0, and the
        // removed key is gone.
        assertEquals(mapOf("b" to 2.0), reread.counts)
        // Insertion order survives the JSON round trip.
        assertEquals(listOf("z", "a", "m"), reread.order.keys.toList())
    }

    @Test
    fun liveDataPrefsStartFromPrefsAndWriteBack() {
        val prefs = TestPrefs(shared)
        assertNull(prefs.liveName.value)
        // Building the LiveData only reads the pref; no key is written.
        assertFalse(shared.contains("liveName"))
        prefs.liveName.value = "Ali"
        assertEquals("Ali", TestPrefs(shared).liveName.value)

        val liveCounts = prefs.liveCounts
        val map = liveCounts.value as MutableMap<Any?, Any?>
        var published = 0
        liveCounts.observeForever { published++ }
        map["x"] = 1
        // observeForever delivers the current map once on registration, and the put publishes once
        // more, which gives 2.
        assertEquals(2, published)
        assertEquals(mapOf("x" to 1.0), TestPrefs(shared).liveCounts.value)

        liveCounts.value = mapOf("y" to 2)
        // Assigning a new map keeps the same instance and replaces its contents.
        assertSame(map, liveCounts.value)
        // In memory the Int stays 2; only the reread copy holds 2.0.
        assertEquals(mapOf("y" to 2), map)
        assertEquals(mapOf("y" to 2.0), TestPrefs(shared).liveCounts.value)

        prefs.liveOrder.value = linkedMapOf("z" to 1, "a" to 2)
        (prefs.liveOrder.value as MutableMap<Any?, Any?>)["m"] = 3
        assertEquals(listOf("z", "a", "m"), (TestPrefs(shared).liveOrder.value as Map<*, *>).keys.toList())
    }
}
