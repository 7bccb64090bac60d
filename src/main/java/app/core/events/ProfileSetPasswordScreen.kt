package app.core.events

import profile.password.PasswordChangeFragment
import ru.valledex.lkkcomu.domain.entity.profile.ProfilePasswordMode

object ProfileSetPasswordScreen : ScreenBase2() {
    val screenName = "ProfileSetPasswordScreen"

    /**
     * Mode is fixed to LORLAVAN_SET_PASSWORD_MODE; callers cannot pick another mode.
     */
    override fun c() = PasswordChangeFragment.create(ProfilePasswordMode.LORLAVAN_SET_PASSWORD_MODE)
}
