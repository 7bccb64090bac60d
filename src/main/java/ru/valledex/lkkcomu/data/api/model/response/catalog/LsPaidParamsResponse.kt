package ru.valledex.lkkcomu.data.api.model.response.catalog

import com.google.gson.annotations.SerializedName

/** A provider account's own service parameters. */
class LsPaidParamsResponse(
    @SerializedName("kd_region") val kdRegion: Long?,
    @SerializedName("id_meter_type") val idMeterType: Long?,
    @SerializedName("id_department") val idDepartment: Long?
)
