/*
 * Screen for QuestionHistoryFragment that holds an optional RedirectComposed and optional
 * PushRedirectParams, both null by default, and passes them unchanged to newInstance.
 */
package app.core.events

import app.question.history.QuestionHistoryFragment
import ru.valledex.lkkcomu.presentation.screen.question.history.RedirectComposed
import ru.valledex.lkkcomu.view.ask_question_common.PushRedirectParams

internal class QuestionScreen(
    val data: RedirectComposed? = null,
    val params: PushRedirectParams? = null
) : ScreenBase2() {
    override val screenName = "QuestionViewController"

    override fun createFragment(): QuestionHistoryFragment {
        return QuestionHistoryFragment.newInstance(data, params)
    }
}
