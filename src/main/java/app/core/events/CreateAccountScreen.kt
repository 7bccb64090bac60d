/*
 * Singleton screen that returns a fresh AccountAdditionFragment from its create factory on each
 * request.
 */
package app.core.events

import app.account.addition.view.AccountAdditionFragment

internal object CreateAccountScreen : ScreenBase2() {
    override val screenName = "CreateAccountViewController"

    override fun createFragment(): AccountAdditionFragment {
        return AccountAdditionFragment.create()
    }
}
