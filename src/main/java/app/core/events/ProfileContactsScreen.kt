/*
 * Singleton screen that builds a new ProfileHomeFragment with its constructor each time a fragment
 * is requested.
 */
package app.core.events

import app.profile.contacts.edit.ProfileHomeFragment

internal object ProfileContactsScreen : ScreenBase2() {
    override val screenName = "ProfileScreenContactsController"

    override fun createFragment(): ProfileHomeFragment {
        return ProfileHomeFragment()
    }
}
