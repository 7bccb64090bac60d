/*
 * Pairs a numeric id_service with its nn_ls account number text.
 */
package ru.valledex.lkkcomu.data.api.model.response.question

import com.google.gson.annotations.SerializedName

class EmailServiceResponse(
    @SerializedName("id_service") val idService: Long,
    @SerializedName("nn_ls") val nnLS: String
)
