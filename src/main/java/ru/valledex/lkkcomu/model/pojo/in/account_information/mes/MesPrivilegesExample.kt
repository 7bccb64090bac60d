/*
 * Wraps a list response that Gson reads into success, total and data, whose elements become
 * MesPrivileges; a missing key stays null.
 */
package ru.valledex.lkkcomu.model.pojo.`in`.account_information.mes

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MesPrivilegesExample {

    @SerializedName("total")
    @Expose
    var total: Int? = null

    @SerializedName("data")
    @Expose
    var data: List<MesPrivileges>? = null

    @SerializedName("success")
    @Expose
    var success: Boolean? = null

}
