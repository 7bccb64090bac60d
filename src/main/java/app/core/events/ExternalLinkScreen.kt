/*
 * Abstract base for screens that hand a link, fixed at construction, to whichever app handles
 * ACTION_VIEW for it.
 */
package app.core.events

import android.content.Context
import android.content.Intent
import android.net.Uri

abstract class ExternalLinkScreen(private val link: String) : ScreenBase2() {

    override fun createIntent(context: Context): Intent {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(link)
        return intent
    }
}
