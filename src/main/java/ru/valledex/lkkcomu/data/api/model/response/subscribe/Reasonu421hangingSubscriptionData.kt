package ru.valledex.lkkcomu.data.api.model.response.subscribe

import com.google.gson.annotations.SerializedName

/**
 * One reason a user may give for stopping a subscription.
 */
data class Reasonu421hangingSubscriptionData(
    @SerializedName("id_subscr_reason") val idSubscrReason: Int? = null,
    @SerializedName("nm_subscr_reason") val nmSubscrReason: String = ""
)
