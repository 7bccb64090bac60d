package app.auth.rate

import android.content.Context

import java.util.Calendar

import app.auth.prefs.RatePrefs
import ru.valledex.lkkcomu.model.pojo.`in`.SystemSettings

class RatePromptImpl(context: Context) : RatePrompt {
    private val ratePrefs: RatePrefs
    override fun applySettings(settings: SystemSettings) {
        // The prompt is rescheduled only when the minimum time changes, so applying the same
        // settings again keeps the pending time.
        if (settings.rateMinTime != ratePrefs.minTime()) {
            ratePrefs.setMinTime(settings.rateMinTime)
            scheduleFromSettings(settings)
        }
        if (settings.rateCountLaunch != ratePrefs.minTime()) {
            ratePrefs.setLaunchThreshold(settings.rateCountLaunch)
        }
    }
    
    override fun incrementLaunches() {
        ratePrefs.setLaunchCount(ratePrefs.launchCount() + 1)
    }
    
    override fun setRated(isRated: Boolean) {
        ratePrefs.setRated(isRated)
    }
    
    override fun incrementDeclines() {
        ratePrefs.setDeclineCount(ratePrefs.declineCount() + 1)
    }
    
    override fun resetLaunches() {
        ratePrefs.setLaunchCount(0)
    }
    /**
     * Every condition must hold. A nextPromptTime of 0 means no prompt was ever scheduled, which
     * keeps the prompt hidden. launchCount must reach at least 21.
     */
    override fun shouldShowPrompt(): Boolean {
        return !isRatingDisabled &&
                isPeriodMatch &&
                Calendar.getInstance().getTimeInMillis() >= nextPromptTime &&
                nextPromptTime != 0L &&
                launchCount > 20
    }
    
    override fun scheduleNextPrompt() {
        val c: Calendar = Calendar.getInstance()
        // Counts from now. A minTime of 48 puts the next prompt two days ahead.
        c.add(Calendar.HOUR_OF_DAY, ratePrefs.minTime())
        ratePrefs.setNextPromptTime(c.getTimeInMillis())
    }
    
    val ratePeriod: Int
        get() = ratePrefs.ratePeriod()
    val declineCount: Int
        get() = ratePrefs.declineCount()
    
    /**
     * Time of the next prompt, in epoch milliseconds
     */
    val nextPromptTime: Long
        get() = ratePrefs.nextPromptTime()
    val launchCount: Int
        get() = ratePrefs.launchCount()
    val isPeriodMatch: Boolean
        get() {
            val ratePeriod: Int = this.ratePeriod
            val declineCount: Int = this.declineCount
            // With ratePeriod 3, the prompt is allowed at declineCount 0, 3, 6 and so on. A period
            // of 0 or less skips the modulo, which also avoids dividing by zero.
            return ratePeriod <= 0 || declineCount % ratePeriod == 0
        }
    val isRatingDisabled: Boolean
        get() {
            return !ratePrefs.isRated()
        }
    
    fun scheduleFromSettings(settings: SystemSettings) {
        val c: Calendar = Calendar.getInstance()
        c.add(Calendar.HOUR_OF_DAY, settings.rateMinTime)
        ratePrefs.setNextPromptTime(c.getTimeInMillis())
    }
    
    /**
     * Runs after the property declarations, so ratePrefs is set before any method can be called.
     */
    init {
        ratePrefs = RatePrefs(context)
    }
}
