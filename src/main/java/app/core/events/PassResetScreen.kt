package app.core.events

import ru.valledex.lkkcomu.view.password_one_time.PasswordOneTimeFragment

object PassResetScreen : ScreenBase2() {
    val screenName = "PassResViewController"

    /**
     * Builds PasswordOneTimeFragment via create; this screen takes no arguments.
     */
    override fun c(): PasswordOneTimeFragment {
        return PasswordOneTimeFragment.create()
    }
}
