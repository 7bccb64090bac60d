/*
 * Result code and text of sending a question, both declared non-null.
 */
package ru.valledex.lkkcomu.data.api.model.response.question

import com.google.gson.annotations.SerializedName

class SendQuestionEmailResponse(
    @SerializedName("kd_result") val kdResult: Int,
    @SerializedName("nm_result") val nmResult: String
)
