package app.core.events

import ru.valledex.lkkcomu.view.new_password.NewPasswordFragment

object EntryNewPasswordScreen : ScreenBase2() {
    val screenName = "EntryNewPasswordViewController"

    /**
     * The return type is inferred from NewPasswordFragment.create, not declared.
     */
    override fun c() = NewPasswordFragment.create()
}
