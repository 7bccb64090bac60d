/*
 * Singleton screen for PasswordChangeFragment that always passes ProfilePasswordMode.CHANGE_MODE,
 * so it never opens the fragment in any other mode.
 */
package app.core.events

import profile.password.PasswordChangeFragment
import ru.valledex.lkkcomu.domain.entity.profile.ProfilePasswordMode

internal object ProfilePasswordScreen : ScreenBase2() {
    override val screenName = "ProfileScreenPasswordController"

    override fun createFragment(): PasswordChangeFragment {
        return PasswordChangeFragment.newInstance(ProfilePasswordMode.CHANGE_MODE)
    }
}
