/*
 * Screen that holds a lkkLogin string and passes it unchanged to LorlavanLoginFragment.newInstance
 * to build the fragment.
 */
package app.core.events

import app.lorlavan.fragment.LorlavanLoginFragment

internal class LorlavanBindExistingAccountScreen(val lkkLogin: String) : ScreenBase2() {
    override val screenName = "LorlavanBindExitingAccountViewController"

    override fun createFragment(): LorlavanLoginFragment {
        return LorlavanLoginFragment.newInstance(lkkLogin)
    }
}
