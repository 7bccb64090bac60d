package ru.valledex.lkkcomu.model.pojo.`in`.ask_question.history

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * История обращений по лицевому счёту.
 */
data class CrmServicesHistory(
    @Expose
    @SerializedName("vl_service")
    val vlServiceList: List<VlService>? = null
)
