/*
 * Screen that starts the activity class reported by the router, in a fresh intent.
 */
package app.core.events

import android.content.Context
import android.content.Intent

class UserActivityScreen(private val data: Intent? = null) : ScreenBase() {
    override val screenName = "UserActivityScreen"

    override fun createIntent(context: Context): Intent {
        val result = Intent(context, router.getActivityClass<android.app.Activity>())
        // Extras are copied from the given intent only when one was passed, and with null the new
        // intent carries none.
        data?.let { result.putExtras(it) }
        return result
    }
}
