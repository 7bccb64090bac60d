/*
 * Gson fills responseTime from the reply's metaData block as a nullable Double.
 */
package ru.valledex.lkkcomu.model.pojo.`5`.`in`.statistics.mes.consumption

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class MetaData(
    @SerializedName("responseTime")
    @Expose
    var responseTime: Double? = null
)
