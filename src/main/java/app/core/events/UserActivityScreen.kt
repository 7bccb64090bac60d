package app.core.events

import android.content.Context
import android.content.Intent

class UserActivityScreen(private val data: Intent? = null) : ScreenBase() {
    val screenName = "UserActivityScreen"

    override fun b(context: Context): Intent {
        val result = Intent(context, router.activityClass)
        // With null data no extras are copied; otherwise all of its extras are carried over.
        data?.let { result.putExtras(it) }
        return result
    }
}
