/*
 * Screen that opens QuestionHistoryDetailsFragment for one CrmLS record chosen when the screen is
 * built.
 */
package app.core.events

import app.question.history2.QuestionHistoryDetailsFragment
import ru.valledex.lkkcomu.domain.entity.question.CrmLS

class QuestionHistoryDetailsScreen(private val crmLs: CrmLS, private val toolbarVisible: Boolean) : ScreenBase2() {

    override val screenName: String = "QuestionHistoryDetailsViewController"

    override fun createFragment(): QuestionHistoryDetailsFragment {
        // toolbarVisible is passed along with crmLs exactly as the caller gave it.
        return QuestionHistoryDetailsFragment.create(crmLs, toolbarVisible)
    }
}
