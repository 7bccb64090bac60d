/*
 * Value object pairing a provider code with its list of services.
 */
package app.question.history3

import ru.valledex.lkkcomu.model.pojo.`in`.ask_question.history.VlService

data class QuestionListObject(val kdProvider: Long,
                              val vlServicesList: List<VlService>)
