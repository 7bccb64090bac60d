package ru.valledex.lkkcomu.data.api.model.response.notifyKsgOverPay

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Ответ checkNotifyKsgOverPay: список уведомлений о превышении НСД.
 */
data class NotifyKsgOverPayResponse(
    @Expose
    @SerializedName("notify_list")
    val notifyList: List<NotifyKsgOverPay>? = null
)
