/*
 * Argument-free singleton screen whose fragment comes from ContentPagerFragment.create().
 */
package app.core.events

import app.pager.ContentPagerFragment

object OnboardingScreen : ScreenBase2() {
    override val screenName = "OnboardingViewController"

    override fun createFragment(): ContentPagerFragment {
        return ContentPagerFragment.create()
    }
}
