/*
 * Opens ProfileFragment.create() as it comes, while UserProfileEditScreen also configures the same
 * fragment type.
 */
package app.core.events

import app.profile.settings.ProfileFragment

object UserProfileScreen : ScreenBase2() {
    override val screenName = "UserProfileViewController"

    override fun createFragment(): ProfileFragment {
        return ProfileFragment.create()
    }
}
