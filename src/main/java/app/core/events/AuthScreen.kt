/*
 * Singleton screen that builds a new LoginFragment; instance simply returns this same object.
 */
package app.core.events

import app.auth.lorlavan2.LoginFragment

internal object AuthScreen : ScreenBase2() {
    override val screenName = "AuthViewController"
    val instance get() = this

    override fun createFragment(): LoginFragment {
        return LoginFragment()
    }
}
