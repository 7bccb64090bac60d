package ru.valledex.lkkcomu.model.pojo.`in`.ask_question.history

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Ответ на переход по ссылке из вопроса: код и текст результата.
 */
data class QARedirect(
    @Expose
    @SerializedName("kd_result")
    val kdResult: Int? = null,
    @Expose
    @SerializedName("nm_result")
    val nmResult: String? = null
)
