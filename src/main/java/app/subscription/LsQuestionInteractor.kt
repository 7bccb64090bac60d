/*
 * Declares loading a service's questions and saving one answer, which may be null.
 */
package app.subscription

import io.reactivex.Single
import ru.valledex.lkkcomu.domain.entity.ls.LsQuestionEntity

interface LsQuestionInteractor {
    fun getLsQuestions(serviceId: String): Single<List<LsQuestionEntity>>
    fun saveLsQuestion(serviceId: String, questionId: String, answer: CharSequence?): Single<String>
}
