/*
 * Screen that holds an optional image source and hint, and passes both as given, possibly null, to
 * HelpFragment.newInstance.
 */
package app.core.events

import app.ui.help.HelpFragment

internal class AccountNumberHelpScreen(val imgSrc: String?, val hint: String?) : ScreenBase2() {
    override val screenName = "AccountNumberHelpViewController"

    override fun createFragment(): HelpFragment {
        return HelpFragment.newInstance(imgSrc, hint)
    }
}
