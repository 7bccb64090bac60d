/*
 * Gson maps a kd_provider code with its SHOW_BANK_IDEY_MOB_1_0 flag; missing keys keep the
 * defaults null and false.
 */
package ru.valledex.lkkcomu.model.pojo.`in`

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ShowBankIdeyMob10(
    @Expose
    @SerializedName("kd_provider")
    var kdProvider: Int? = null,

    @Expose
    @SerializedName("SHOW_BANK_IDEY_MOB_1_0")
    var isShowBankIdeyMob10: Boolean = false
)
