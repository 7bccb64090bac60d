package ru.valledex.lkkcomu.data.api.model.response.transmission

import com.google.gson.annotations.SerializedName

/** Readings of one meter as they are sent: the account, whether it is a flat meter, and one value per tariff. */
class CounterTransmissionMes(
    @SerializedName("pr_flat_meter")
    val prFlatMeter: Int?,
    @SerializedName("vl_provider")
    val vlProvider: String,
    @SerializedName("vl_t1")
    val vlT1: String?,
    @SerializedName("vl_t2")
    val vlT2: String?,
    @SerializedName("vl_t3")
    val vlT3: String?
)
