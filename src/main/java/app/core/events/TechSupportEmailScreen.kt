/*
 * Screen that builds an email Intent with createEmailIntent from the first three strings of data.
 */
package app.core.events

import android.content.Context
import android.content.Intent
import app.core.live.createEmailIntent

internal class TechSupportEmailScreen(val data: List<String>) : ScreenBase2() {
    override val screenName = "TechSupportEmailScreen"

    override fun createIntent(context: Context): Intent? {
        // data must hold at least three strings, or indexing throws IndexOutOfBoundsException; any
        // further entries are ignored.
        return createEmailIntent(
            context,
            data[0],
            data[1],
            data[2]
        )
    }
}
