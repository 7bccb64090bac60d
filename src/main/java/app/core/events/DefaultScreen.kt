/*
 * Singleton screen that yields a new DetailsFragment and leaves screenName at its inherited value.
 */
package app.core.events

import account.overview.DetailsFragment

object DefaultScreen : ScreenBase2() {
    override fun createFragment(): DetailsFragment {
        return DetailsFragment.create()
    }
}
