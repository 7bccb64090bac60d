package ru.valledex.lkkcomu.data.api.model.response.ls

import com.google.gson.annotations.SerializedName
import ru.valledex.lkkcomu.domain.entity.ls.LsQuestionEntity

/** A security question of an account, as getLSQuestions lists it. */
data class LsQuestionResponse(
    @SerializedName("id_question") val idQuestion: String? = null,
    @SerializedName("nm_question") val nmQuestion: String? = null
)

fun LsQuestionResponse.toEntity() = LsQuestionEntity(idQuestion.orEmpty(), nmQuestion.orEmpty())
