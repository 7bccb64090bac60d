package app.core.events

import profile.password.PasswordChangeFragment
import ru.valledex.lkkcomu.domain.entity.profile.ProfilePasswordMode

object ProfileSetPasswordScreen : ScreenBase2() {
    override val screenName = "ProfileSetPasswordScreen"

    /**
     * Mode is fixed to LORLAVAN_SET_PASSWORD_MODE; callers cannot pick another mode.
     */
    override fun createFragment() = PasswordChangeFragment.newInstance(ProfilePasswordMode.LORLAVAN_SET_PASSWORD_MODE)
}
