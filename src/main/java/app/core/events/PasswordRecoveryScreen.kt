package app.core.events

import ru.valledex.lkkcomu.view.password_recovery.PasswordRecoveryFragment

object PasswordRecoveryScreen : ScreenBase2() {
    override val screenName = "NewPasswordViewController"

    /**
     * Builds PasswordRecoveryFragment via createFragment; this object takes no arguments.
     */
    override fun createFragment(): PasswordRecoveryFragment {
        return PasswordRecoveryFragment.createFragment()
    }
}
