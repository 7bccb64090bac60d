package ru.valledex.lkkcomu.model.pojo.`in`.account_information.tko

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** A TKO contract of an account, with its meters once they are loaded. */
class TkoContractsInfo {

    @SerializedName("nm_contract")
    @Expose
    var nmContract: String? = null

    @SerializedName("nm_address")
    @Expose
    var nmAddress: String? = null

    var counterInfo: List<TkoCountersInfo>? = null
}
