package ru.valledex.lkkcomu.model.pojo.`in`.account_information.mes

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Класс для хранения информации об ЛС
 */
data class MesAccountInfoExample(
    @Expose
    @field:SerializedName("success")
    var isSuccess: Boolean = false,

    @Expose
    @field:SerializedName("total")
    var total: Int = 0,

    @Expose
    @field:SerializedName("data")
    var data: List<MesAccountInfo>? = null
) {
}
