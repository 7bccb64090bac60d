package ru.valledex.lkkcomu.model.pojo.`in`.ask_question.history

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Ссылка на форму оценки качества обслуживания.
 */
data class QualityFrame(
    @Expose
    @SerializedName("nm_link")
    val nmLink: String? = null
)
