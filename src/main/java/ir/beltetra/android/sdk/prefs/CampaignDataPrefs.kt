/*
 * Counts screen views for each in-app message in a map held only by this instance, keyed by the
 * message id.
 */
package ir.beltetra.android.sdk.prefs

import sdk.main.core.inappmessaging.model.message.IAMMessage

class CampaignDataPrefs {

    private val viewsCountMaps = mutableMapOf<String, Int>()

    private fun screenViewCountKey(message: IAMMessage) : String{
        return "SVC_${message.id}"
    }

    fun screenViewCount(message : IAMMessage) : Int?
        = viewsCountMaps[screenViewCountKey(message)]


    fun setScreenViewCount(message: IAMMessage, count : Int){
        viewsCountMaps[screenViewCountKey(message)] = count
    }

    fun increaseScreenViewCount(message: IAMMessage){
        // A message with no entry counts as 0, so its first increase stores 1.
        val currentValue = screenViewCount(message) ?: 0
        setScreenViewCount(message,currentValue + 1)
    }
}
