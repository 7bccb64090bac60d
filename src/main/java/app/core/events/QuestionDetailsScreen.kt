/*
 * Screen that opens QuestionHistoryFragment for one ServiceComposed value, fixed at construction.
 */
package app.core.events

import androidx.fragment.app.Fragment
import app.question.history.ui.QuestionHistoryFragment
import ru.valledex.lkkcomu.presentation.screen.question.history.ServiceComposed

class QuestionDetailsScreen(private val serviceComposed: ServiceComposed) : ScreenBase2() {
    override val screenName = "QuestionDetailsViewController"

    /**
     * The declared return type is the general Fragment, so callers get no
     * QuestionHistoryFragment-specific members.
     */
    override fun createFragment(): Fragment {
        return QuestionHistoryFragment.newInstance(serviceComposed)
    }
}
