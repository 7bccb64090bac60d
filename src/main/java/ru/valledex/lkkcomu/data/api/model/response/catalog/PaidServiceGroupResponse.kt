package ru.valledex.lkkcomu.data.api.model.response.catalog

import com.google.gson.annotations.SerializedName

/** A group of paid services. */
class PaidServiceGroupResponse(
    @SerializedName("kd_paid_service_group") val kdPaidServiceGroup: Long,
    @SerializedName("nm_paid_service_group") val nmPaidServiceGroup: String?
)
