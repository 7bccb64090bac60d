/*
 * Gson response wrapper holding a success flag, a total count and a list of MesIndicationItem
 * entries under the keys success, total and data.
 */
package ru.valledex.lkkcomu.model.pojo.`in`.indications

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import ru.valledex.lkkcomu.model.pojo.`2`.MesIndicationItem

data class MesIndicationsExample(

        @Expose
        @SerializedName("success")
        var success: Boolean = false,

        @Expose
        @SerializedName("total")
        var total: Int? = 0,

        @Expose
        @SerializedName("data")
        val data: MutableList<MesIndicationItem>? = null)
