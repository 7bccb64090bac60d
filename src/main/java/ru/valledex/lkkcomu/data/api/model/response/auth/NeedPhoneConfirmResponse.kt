package ru.valledex.lkkcomu.data.api.model.response.auth

import com.google.gson.annotations.SerializedName

/** Whether the signed-in user still has to confirm the phone. */
data class NeedPhoneConfirmResponse(
    @SerializedName("pr_need_phone_confirm") val prNeedPhoneConfirm: Boolean? = null
)
