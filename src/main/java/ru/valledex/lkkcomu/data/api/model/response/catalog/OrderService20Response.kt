package ru.valledex.lkkcomu.data.api.model.response.catalog

import com.google.gson.annotations.SerializedName

/** The answer to a services-2.0 order: the ordered service's id, or none with the reason. */
class OrderService20Response(
    @SerializedName("id_service") val idService: Long?,
    @SerializedName("nm_result") val nmResult: String?
)
