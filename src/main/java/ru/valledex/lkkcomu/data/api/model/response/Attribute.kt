package ru.valledex.lkkcomu.data.api.model.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** A filled-in form value as it is sent: column, value and the entity it belongs to. */
data class Attribute(
    @Expose
    @SerializedName("nm_column")
    val nmColumn: String?,
    @Expose
    @SerializedName("vl_attribute")
    val value: String?,
    @Expose
    @SerializedName("kd_entity")
    val kdEntity: Int
)
