/*
 * Screen that opens ProfileFragment with its back button hidden and setValue(true) applied; it
 * shares screenName with UserProfileScreen.
 */
package app.core.events

import app.profile.settings.ProfileFragment

object UserProfileEditScreen : ScreenBase2() {
    override val screenName = "UserProfileViewController"

    override fun createFragment(): ProfileFragment {
        val profile = ProfileFragment.create()
        profile.setShowBackButton(false)
        // Both calls run before the fragment is returned.
        return profile.apply { setValue(true) }
    }
}
