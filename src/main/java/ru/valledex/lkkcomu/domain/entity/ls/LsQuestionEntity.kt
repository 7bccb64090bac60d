package ru.valledex.lkkcomu.domain.entity.ls

/**
 * Контрольный вопрос лицевого счёта: его код и текст.
 */
data class LsQuestionEntity(
    val id: String,
    val title: String
) {
    override fun toString(): String = title
}
