/*
 * Lists what the one-time password presenter can do to its screen. Every call except
 * showMessageDialog uses AddToEndSingleStrategy, so Moxy keeps the latest of each and replays it
 * to a re-attached view. The dialog runs once only.
 */
package app.client.core.ui.onetime

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

/** One-time password login screen: phone entry, then code entry with a resend countdown. */
@StateStrategyType(AddToEndSingleStrategy::class)
interface PasswordOneTimeView : MvpView {

    fun showNothing()

    fun showPhoneInput()

    fun showCodeScreen()

    fun showPhone(phone: String)

    fun updateResendState(isActive: Boolean)

    fun showResendButton()

    fun hideResendTimer()

    fun showTimer(timeFormatted: String)

    fun showLoading()

    fun hideLoading()

    fun showCodeError()

    fun showPhoneError()

    /**
     * Overrides the interface strategy so a result dialog is not shown again after rotation.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showMessageDialog(nmResult: String)
}
