package app.core.events

import ru.valledex.lkkcomu.view.password_one_time.PasswordOneTimeFragment

object PassResetScreen : ScreenBase2() {
    override val screenName = "PassResViewController"

    /**
     * Builds PasswordOneTimeFragment via createFragment; this screen takes no arguments.
     */
    override fun createFragment(): PasswordOneTimeFragment {
        return PasswordOneTimeFragment.createFragment()
    }
}
