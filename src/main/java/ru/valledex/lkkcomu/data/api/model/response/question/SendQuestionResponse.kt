/*
 * Holds only the nm_result text of a sent question, which may be null.
 */
package ru.valledex.lkkcomu.data.api.model.response.question

import com.google.gson.annotations.SerializedName

class SendQuestionResponse(
    @SerializedName("nm_result") val result: String?
)
