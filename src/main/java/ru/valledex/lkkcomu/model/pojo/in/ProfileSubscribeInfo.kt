package ru.valledex.lkkcomu.model.pojo.`in`

import com.google.gson.annotations.SerializedName

/**
 * Subscription state of one account, as the subscribe request needs it.
 */
data class ProfileSubscribeInfo(
    @SerializedName("id_service") val idService: Int? = null,
    @SerializedName("nm_email") val nmEmail: String? = null,
    @SerializedName("email_kd_subscr") val emailKdSubscr: Int? = null,
    @SerializedName("phys_kd_subscr") val physKdSubscr: Int? = null
)
