/*
 * Argument-free singleton screen whose fragment comes from NewPasswordFragment.create().
 */
package app.core.events

import ru.valledex.lkkcomu.view.new_password.NewPasswordFragment

object EntryNewPasswordScreen : ScreenBase2() {
    override val screenName = "EntryNewPasswordViewController"

    override fun createFragment() = NewPasswordFragment.create()
}
