/*
 * Singleton screen that overrides only createIntent and delegates the whole Intent to
 * createGooglePlayIntent with the given context.
 */
package app.core.events

import android.content.Context
import android.content.Intent
import app.core.live.createGooglePlayIntent

object GooglePlayScreen : ScreenBase2() {
    override val screenName = "GooglePlayScreen"

    override fun createIntent(context: Context): Intent? {
        return createGooglePlayIntent(context)
    }
}
