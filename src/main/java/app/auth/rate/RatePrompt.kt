/*
 * Declares a rate prompt that reads SystemSettings and counts launches and declines to decide
 * showing.
 */
package app.auth.rate

import ru.valledex.lkkcomu.model.pojo.`in`.SystemSettings

interface RatePrompt {
    
    fun applySettings(settings: SystemSettings)
    
    open fun incrementLaunches()
    
    open fun setRated(isRated: Boolean)
    
    open fun incrementDeclines()
    
    open fun resetLaunches()
    
    open fun shouldShowPrompt(): Boolean
    
    open fun scheduleNextPrompt()
    
}
