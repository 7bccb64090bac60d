/*
 * Screen that opens the device's main Settings app through Settings.ACTION_SETTINGS rather than a
 * network-specific settings page.
 */
package app.core.events

import android.content.Context
import android.content.Intent
import android.provider.Settings

object NetworkSettingsScreen : ScreenBase2() {
    override val screenName = "NetworkSettingsIntent"

    override fun createIntent(context: Context): Intent {
        return Intent(Settings.ACTION_SETTINGS)
    }
}
