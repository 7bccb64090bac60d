package app.auth.prefs

import android.content.Context
import android.content.SharedPreferences

/** The counters and times behind the rate-the-app prompt, kept in the app's preferences. */
class RatePrefs(context: Context) {

    private val prefs: SharedPreferences = context.getSharedPreferences("rate_prefs", Context.MODE_PRIVATE)

    /** Hours from scheduling until the prompt may show. */
    fun minTime(): Int = prefs.getInt(MIN_TIME, 0)

    fun setMinTime(hours: Int) = prefs.edit().putInt(MIN_TIME, hours).apply()

    fun setLaunchThreshold(launches: Int) = prefs.edit().putInt(LAUNCH_THRESHOLD, launches).apply()

    fun launchCount(): Int = prefs.getInt(LAUNCH_COUNT, 0)

    fun setLaunchCount(count: Int) = prefs.edit().putInt(LAUNCH_COUNT, count).apply()

    /** True until the user turns the prompt off; RatePrompt reads false as disabled. */
    fun isRated(): Boolean = prefs.getBoolean(RATED, true)

    fun setRated(rated: Boolean) = prefs.edit().putBoolean(RATED, rated).apply()

    fun declineCount(): Int = prefs.getInt(DECLINE_COUNT, 0)

    fun setDeclineCount(count: Int) = prefs.edit().putInt(DECLINE_COUNT, count).apply()

    /** Epoch milliseconds; 0 while nothing was scheduled. */
    fun nextPromptTime(): Long = prefs.getLong(NEXT_PROMPT_TIME, 0L)

    fun setNextPromptTime(time: Long) = prefs.edit().putLong(NEXT_PROMPT_TIME, time).apply()

    /** Every how many declines the prompt may come back; 0 allows it after each one. */
    fun ratePeriod(): Int = prefs.getInt(RATE_PERIOD, 0)

    private companion object {
        const val MIN_TIME = "min_time"
        const val LAUNCH_THRESHOLD = "launch_threshold"
        const val LAUNCH_COUNT = "launch_count"
        const val RATED = "rated"
        const val DECLINE_COUNT = "decline_count"
        const val NEXT_PROMPT_TIME = "next_prompt_time"
        const val RATE_PERIOD = "rate_period"
    }
}
