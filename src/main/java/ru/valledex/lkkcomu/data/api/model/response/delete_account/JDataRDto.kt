/*
 * Same shape as JDataDto except the first key, id_crm_subscription instead of id_service. All
 * three fields are nullable strings and marked @Expose for Gson.
 */
package ru.valledex.lkkcomu.data.api.model.response.delete_account

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class JDataRDto(
    @Expose
    @SerializedName("id_crm_subscription")
    val idCrmSubscription: String?,
    @Expose
    @SerializedName("kd_subscr")
    val kdSubscr: String?,
    @Expose
    @SerializedName("nm_contact")
    val nmContact: String?
)
