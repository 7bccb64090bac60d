/*
 * Singleton screen that builds a PassportInfoFragment with its no-argument constructor on each
 * call.
 */
package app.core.events

import profile.passport.ui.PassportInfoFragment

internal object ProfileAnotherPersonalScreen : ScreenBase2() {
    override val screenName = "ProfileAnotherPersonal"

    override fun createFragment(): PassportInfoFragment {
        return PassportInfoFragment()
    }
}
