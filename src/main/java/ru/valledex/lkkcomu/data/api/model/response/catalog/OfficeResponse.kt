package ru.valledex.lkkcomu.data.api.model.response.catalog

import com.google.gson.annotations.SerializedName

/** One office as the backend sends it. */
class OfficeResponse(
    @SerializedName("nm_organization") val organization: String?,
    @SerializedName("nm_address") val address: String?,
    @SerializedName("nm_time_of_work") val timeOfWork: String?,
    @SerializedName("nn_phone") val phone: String?,
    @SerializedName("vl_lat") val lat: Double,
    @SerializedName("vl_lon") val lon: Double
)

/** One entry of getTmbOffices: its offices. */
class OfficesResponse(
    @SerializedName("contacts") val contacts: List<OfficeResponse>
)
