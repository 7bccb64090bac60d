/*
 * Gson maps the keys id_service, kd_subscr and nm_contact onto nullable strings, so any absent key
 * gives null. @Expose keeps each field when Gson excludes unannotated fields.
 */
package ru.valledex.lkkcomu.data.api.model.response.delete_account

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class JDataDto(
    @Expose
    @SerializedName("id_service")
    val idService: String?,
    @Expose
    @SerializedName("kd_subscr")
    val kdSubscr: String?,
    @Expose
    @SerializedName("nm_contact")
    val nmContact: String?
)
