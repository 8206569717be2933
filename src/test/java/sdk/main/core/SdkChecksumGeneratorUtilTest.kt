/*
 * Pins the checksum of a fixed JSON body and fixed arguments to one known value, and checks that
 * changing only the second argument changes it.
 */
package sdk.main.core

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test

class SdkChecksumGeneratorUtilTest {

    @Test
    fun checksumIsStableAndDependsOnTheSalt() {
        val json = """{"event":"open"}"""
        val checksum = SdkChecksumGeneratorUtil.checksum(json, "2026-12-16", "device-1", "app-key", "ir.beltetra.app")
        assertEquals("f974b5e664909450f320af81b7f7c29f817408128f85408c2521b603944f319d", checksum)
        assertNotEquals(checksum, SdkChecksumGeneratorUtil.checksum(json, "2025-03-01", "device-1", "app-key", "ir.beltetra.app"))
    }
}
