/*
 * One question-and-answer entry; question and answer only rename the server fields.
 */
package ru.valledex.lkkcomu.domain.entity.question

data class CrmFAQItem(
    val kdFAQ: Int,
    val nmQuestion: String,
    val nmAnswer: String?
) {
    val question: String get() = nmQuestion
    val answer: String? get() = nmAnswer
}
