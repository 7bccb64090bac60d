/*
 * Screen for AccountsFragment that passes an optional PaymentRedirect to newInstance unchanged;
 * the redirect is null unless a caller supplies one.
 */
package app.core.events

import accounts.overview.AccountsFragment
import ru.valledex.lkkcomu.domain.interactor.payment.PaymentRedirect

class AccountsScreen(val redirect: PaymentRedirect? = null) : ScreenBase2() {
    override val screenName = "AccountsViewController"

    override fun createFragment(): AccountsFragment {
        return AccountsFragment.newInstance(redirect)
    }
}
