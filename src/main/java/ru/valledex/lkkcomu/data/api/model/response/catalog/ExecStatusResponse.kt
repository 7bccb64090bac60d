package ru.valledex.lkkcomu.data.api.model.response.catalog

import com.google.gson.annotations.SerializedName

/** The execution status of a contract. */
class ExecStatusResponse(
    @SerializedName("kd_status_exec") val kdStatusExec: Int?,
    @SerializedName("nm_status_exec") val nmStatusExec: String?
)
