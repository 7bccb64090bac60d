/*
 * A FAQ entry: its code, the question text, and an answer that may be absent.
 */
package ru.valledex.lkkcomu.data.api.model.response.question

import com.google.gson.annotations.SerializedName

class CrmFAQResponse(
    @SerializedName("kd_faq") val kdFAQ: Int,
    @SerializedName("nm_question") val nmQuestion: String,
    @SerializedName("nm_answer") val nmAnswer: String?
)
