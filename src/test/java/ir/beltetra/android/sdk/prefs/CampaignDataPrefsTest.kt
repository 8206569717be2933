/*
 * Checks per-message screen-view counts: null before any view, counting up from nothing, and
 * counting on top of a set count (5 plus one gives 6).
 */
package ir.beltetra.android.sdk.prefs

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import sdk.main.core.inappmessaging.model.message.IAMMessage

class CampaignDataPrefsTest {

    @Test
    fun countsScreenViewsPerMessageId() {
        val campaignData = CampaignDataPrefs()
        val first = IAMMessage("first")
        val second = IAMMessage("second")
        assertNull(campaignData.screenViewCount(first))

        campaignData.increaseScreenViewCount(first)
        campaignData.increaseScreenViewCount(first)
        campaignData.setScreenViewCount(second, 5)
        campaignData.increaseScreenViewCount(second)

        // A new message with the same id finds the count, so counts are keyed by id rather than by
        // instance.
        assertEquals(2, campaignData.screenViewCount(IAMMessage("first")))
        assertEquals(6, campaignData.screenViewCount(second))
    }
}
