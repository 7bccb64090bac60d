/*
 * Implements the question flow on top of LsRepository. Loading questions passes the request
 * straight through on the io scheduler. Saving first runs the answer through CodeValidator with
 * the LS_QUESTION step and the empty-answer message from QuestionStrings, then sends the validated
 * string to saveLsAnswer.
 */
package app.subscription

import app.account.validation.ValidationStep
import app.strings.QuestionStrings
import app.ui.base.SchedulerProvider
import app.profile.validation.CodeValidator
import app.validation.rules.ValidationRule
import io.reactivex.Single
import ru.valledex.lkkcomu.domain.entity.ls.LsQuestionEntity

class LsQuestionInteractorImpl(
        val lsRepository: LsRepository,
        val schedulers: SchedulerProvider,
        val validation: CodeValidator,
        val lsResources: QuestionStrings
) : LsQuestionInteractor {

    override fun getLsQuestions(serviceId: String): Single<List<LsQuestionEntity>> =
            lsRepository.getLsQuestions(serviceId)
                    .subscribeOn(schedulers.io())

    override fun saveLsQuestion(serviceId: String, questionId: String, answer: CharSequence?): Single<String> =
            Single.defer { saveAnswer(answer, serviceId, questionId) }
                    .subscribeOn(schedulers.io())

    private fun saveAnswer(answer: CharSequence?, serviceId: String, questionId: String): Single<String> {
        // The validated string, not the raw answer, is saved; serviceId and questionId fill the
        // repository's serviceContractId and templateUslovId.
        val templStr = validation.validate(ValidationRule(), answer, true, lsResources.getEmptyAnswer(), ValidationStep.LS_QUESTION)
        return lsRepository.saveLsAnswer(serviceId, questionId, templStr)
    }
}
