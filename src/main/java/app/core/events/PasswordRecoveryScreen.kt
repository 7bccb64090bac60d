package app.core.events

import ru.valledex.lkkcomu.view.password_recovery.PasswordRecoveryFragment

object PasswordRecoveryScreen : ScreenBase2() {
    val screenName = "NewPasswordViewController"

    /**
     * Builds PasswordRecoveryFragment via create; this object takes no arguments.
     */
    override fun c(): PasswordRecoveryFragment {
        return PasswordRecoveryFragment.create()
    }
}
