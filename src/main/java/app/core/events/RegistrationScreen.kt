/*
 * Argument-free singleton screen whose fragment comes from RegistrationFragment.create().
 */
package app.core.events

import app.registration.RegistrationFragment

object RegistrationScreen : ScreenBase2() {

    override val screenName = "RegistrationViewController"

    override fun createFragment(): RegistrationFragment {
        return RegistrationFragment.create()
    }
}
