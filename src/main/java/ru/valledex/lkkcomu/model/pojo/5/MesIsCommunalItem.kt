/*
 * Gson writes the is_communal flag into a private nullable Int.
 */
package ru.valledex.lkkcomu.model.pojo.`5`.`in`.statistics.mes

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MesIsCommunalItem {

    @SerializedName("is_communal")
    @Expose
    private var isCommunal: Int? = null

    /**
     * Reading the flag is possible only through this getter.
     */
    fun isCommunal(): Int? {
        return isCommunal
    }
}
