/*
 * Holds one JSON record as Gson maps it. Each property binds to the snake_case key named in its
 * @SerializedName. Every property is nullable and defaults to null, so a key that is missing or
 * null stays null.
 */
package ru.valledex.lkkcomu.model.pojo.`in`.account_information.mes

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MesPrivileges {

    @SerializedName("nn_privileges")
    @Expose
    var nnPrivileges: Int? = null

    @SerializedName("nm_privileges")
    @Expose
    var nmPrivileges: String? = null

    @SerializedName("nm_first")
    @Expose
    var nmFirst: String? = null

    @SerializedName("nn_subabn")
    @Expose
    var nnSubabn: Int? = null

    @SerializedName("nm_dt_st")
    @Expose
    var nmDtSt: String? = null

    @SerializedName("nm_dt_en")
    @Expose
    var nmDtEn: String? = null

    /**
     * Unlike dtSt, this is typed Any?, so Gson keeps whatever JSON type arrives: a String for
     * text, a Double for a number.
     */
    @SerializedName("dt_en")
    @Expose
    var dtEn: Any? = null

    @SerializedName("dt_st")
    @Expose
    var dtSt: String? = null

    @SerializedName("vl_privileges")
    @Expose
    var vlPrivileges: String? = null

    @SerializedName("nm_fio")
    @Expose
    var nmFio: String? = null

    @SerializedName("nn_gender")
    @Expose
    var nnGender: Int? = null

    @SerializedName("nm_last")
    @Expose
    var nmLast: String? = null

    @SerializedName("nm_middle")
    @Expose
    var nmMiddle: String? = null

    @SerializedName("dt_birth")
    @Expose
    var dtBirth: String? = null

}
