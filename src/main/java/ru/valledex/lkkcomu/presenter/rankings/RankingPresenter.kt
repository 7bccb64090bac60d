/*
 * Drives a rating prompt. onFirstViewAttach reschedules the prompt, resets the launch count and
 * shows the starting rating of 5. onRatingChanged stores each value and picks a view state.
 * submitRating sends the stored value to a support email screen or to Google Play, then stops the
 * view.
 */
package ru.valledex.lkkcomu.presenter.rankings

import app.resources.LkkApplication
import app.core.events.GooglePlayScreen
import app.core.events.TechSupportEmailScreen
import app.account.view.AccountView
import app.auth.AuthService
import app.auth.rate.RatePrompt
import app.lorlavan.view.LorlavanView
import moxy.InjectViewState
import moxy.MvpPresenter
import ru.valledex.lkkcomu.model.utils.TechSupportMessageBuilder

@InjectViewState
class RankingPresenter(
    private val router: AccountView,
    private val rankingRepo: RatePrompt,
    private val authorizationRepo: AuthService
) : MvpPresenter<LorlavanView>() {

    private var rating: Float = 5f

    fun onStopClick() {
        viewState.stop()
    }

    fun onFinishClick() {
        setRankingLoading(true)
        viewState.stop()
    }

    fun onRatingChanged(v: Float) {
        rating = v

        when {
            rating == 0f -> viewState.showRetry()
            // Zero is caught first, so this covers values above 0 up to 3. Negative values match
            // no branch and leave the view unchanged.
            rating in 0.0..3.0 -> viewState.showProgress()
            rating > 3.0 -> viewState.showContent()
        }
    }

    fun submitRating() {
        sendRatingFeedback(rating)
        viewState.stop()
    }

    private fun sendRatingFeedback(rating: Float) {
        when {
            // The ranges overlap at 3.0 and the first branch wins, so 3 goes to support email and
            // only values above 3 open Google Play. Values outside 0..5 navigate nowhere.
            rating in 0.0..3.0 -> router.navigateTo(TechSupportEmailScreen(buildSupportMessage()))
            rating in 3.0..5.0 -> router.navigateTo(GooglePlayScreen)
        }
    }

    private fun setRankingLoading(isLoading: Boolean) {
        // setRated gets the inverse of the flag, so onFinishClick passes false.
        rankingRepo.setRated(!isLoading)
    }

    private fun buildSupportMessage(): List<String> =
        TechSupportMessageBuilder(LkkApplication.instance.applicationContext).buildMessage(
            authorizationRepo.systemSettings?.supportEmail,
            ""
        )

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        rankingRepo.scheduleNextPrompt()
        rankingRepo.resetLaunches()
        viewState.setProgress(rating)
    }
}
