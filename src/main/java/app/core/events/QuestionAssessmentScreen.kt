package app.core.events

import app.question.history2.AssessmentFragment
import ru.valledex.lkkcomu.view.ask_question_history.AssessmentComposed

class QuestionAssessmentScreen(private val assessmentComposed: AssessmentComposed) : ScreenBase2() {
    val screenName = "QuestionAssessmentViewController"

    /**
     * The composed assessment is handed unchanged to AssessmentFragment.create.
     */
    override fun c(): AssessmentFragment {
        return AssessmentFragment.create(assessmentComposed)
    }
}
