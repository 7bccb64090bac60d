/*
 * The kd_system code of a CRM service, read as a plain Int.
 */
package ru.valledex.lkkcomu.data.api.model.response.question

import com.google.gson.annotations.SerializedName

class CrmGetServiceKdSystemResponse(
    @SerializedName("kd_system") val kdSystem: Int
)
