package app.core.events

import app.profile.settings.ProfileFragment

object UserProfileScreen : ScreenBase2() {
    val screenName = "UserProfileViewController"

    /**
     * Default profile; UserProfileEditScreen reuses this screenName but changes the fragment.
     */
    override fun c(): ProfileFragment {
        return ProfileFragment.create()
    }
}
