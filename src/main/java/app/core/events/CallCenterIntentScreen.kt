/*
 * Screen that opens the dialer with the given phone number filled in.
 */
package app.core.events

import android.content.Context
import android.content.Intent
import android.net.Uri

class CallCenterIntentScreen(private val phone: String) : ScreenBase2() {
    override val screenName = "CallCenterIntent"

    override fun createIntent(context: Context): Intent {
        val intent = Intent(Intent.ACTION_DIAL)
        // ACTION_DIAL only shows the number, so no call is placed.
        intent.data = Uri.parse("tel:$phone")
        return intent
    }
}
