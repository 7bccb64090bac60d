/*
 * Splash view calls; OneExecutionStateStrategy makes each one run once and never replay on
 * re-attach.
 */
package app.client.core.presentation.splash

import moxy.MvpView
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(OneExecutionStateStrategy::class)
interface SplashScreenView : MvpView {

    fun showLoginScreen()

    fun showErrorMessage(message: String?)
}
