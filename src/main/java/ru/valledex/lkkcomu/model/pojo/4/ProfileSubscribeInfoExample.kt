/*
 * Gson shape of a reply: a success flag that is false when absent, and an optional
 * ProfileSubscribeInfo list.
 */
package ru.valledex.lkkcomu.model.pojo.`4`

import com.google.gson.annotations.SerializedName
import ru.valledex.lkkcomu.model.pojo.`in`.ProfileSubscribeInfo

data class ProfileSubscribeInfoExample(
    @SerializedName("success") val success: Boolean = false,
    @SerializedName("data") val data: List<ProfileSubscribeInfo>? = null
)
