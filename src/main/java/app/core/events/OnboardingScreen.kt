package app.core.events

import app.pager.ContentPagerFragment

object OnboardingScreen : ScreenBase2() {
    val screenName = "OnboardingViewController"

    /**
     * This screen is served by ContentPagerFragment, created with no arguments.
     */
    override fun c(): ContentPagerFragment {
        return ContentPagerFragment.create()
    }
}
