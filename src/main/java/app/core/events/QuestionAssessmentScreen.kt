/*
 * Screen that opens AssessmentFragment for one AssessmentComposed value fixed when the screen is
 * built, so every fragment it creates receives that same value.
 */
package app.core.events

import app.question.history2.AssessmentFragment
import ru.valledex.lkkcomu.view.ask_question_history.AssessmentComposed

class QuestionAssessmentScreen(private val assessmentComposed: AssessmentComposed) : ScreenBase2() {
    override val screenName = "QuestionAssessmentViewController"

    /**
     * The composed assessment is handed unchanged to AssessmentFragment.newInstance.
     */
    override fun createFragment(): AssessmentFragment {
        return AssessmentFragment.newInstance(assessmentComposed)
    }
}
