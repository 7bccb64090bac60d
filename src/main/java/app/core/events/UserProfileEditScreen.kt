package app.core.events

import app.profile.settings.ProfileFragment

object UserProfileEditScreen : ScreenBase2() {
    val screenName = "UserProfileViewController"

    override fun c(): ProfileFragment {
        val profile = ProfileFragment.create()
        // Hides the back button and sets value to true on the returned instance.
        profile.showBackButton = false
        return profile.apply { value = true }
    }
}
