/*
 * Holds one JSON record as Gson maps it. The Int properties are non-null with 0 defaults, so a
 * missing or null key leaves 0, not null.
 */
package ru.valledex.lkkcomu.model.pojo.`in`.account_information.moe

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MoeContractsInfo {

    @SerializedName("id_pu")
    @Expose
    var idPu: Int = 0

    @SerializedName("nn_pu")
    @Expose
    var nnPu: Int = 0

    @SerializedName("nm_pu")
    @Expose
    var nmPu: String? = null

    @SerializedName("id_service")
    @Expose
    var idService: Int = 0

    @SerializedName("nm_service")
    @Expose
    var nmService: String? = null

    @SerializedName("nm_contact")
    @Expose
    var nmContact: String? = null

    var counterInfo: List<MoeCountersInfo>? = null

}
