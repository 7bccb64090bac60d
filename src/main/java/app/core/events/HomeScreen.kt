/*
 * Singleton screen that launches the ActivityProvider's activity class as the root of a fresh
 * task.
 */
package app.core.events

import android.content.Context
import android.content.Intent

object HomeScreen : ScreenBase() {
    override val screenName = "HomeScreen"
    val instance get() = this

    override fun createIntent(context: Context): Intent? {
        val intent = Intent(context, router.getActivityClass<android.app.Activity>())
        // CLEAR_TASK works only together with NEW_TASK, and it removes the activities already in
        // the task before this one starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        return intent
    }
}
