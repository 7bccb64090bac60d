package app.core.events

import app.registration.RegistrationFragment

object RegistrationScreen : ScreenBase2() {

    val screenName = "RegistrationViewController"

    /**
     * Builds RegistrationFragment via create; no arguments are needed here.
     */
    override fun c(): RegistrationFragment {
        return RegistrationFragment.create()
    }
}
