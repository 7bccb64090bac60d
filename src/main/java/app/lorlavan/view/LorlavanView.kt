/*
 * A Moxy view contract for progress, content and retry states; SkipStrategy drops commands sent
 * while no view is attached.
 */
package app.lorlavan.view

import moxy.MvpView
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(SkipStrategy::class)
interface LorlavanView : MvpView {
    fun showProgress()

    fun showContent()

    fun stop()

    fun showRetry()

    fun setProgress(progress: Float)

}
