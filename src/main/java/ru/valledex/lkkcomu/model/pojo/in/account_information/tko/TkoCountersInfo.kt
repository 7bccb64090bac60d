/*
 * Adds the service, factory and dt_mpi strings of a TKO meter to what CounterProperties gives;
 * Gson fills each from the JSON key named above it.
 */
package ru.valledex.lkkcomu.model.pojo.`in`.account_information.tko

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** A meter of a TKO contract; missing keys stay null. */
class TkoCountersInfo : ru.valledex.lkkcomu.model.pojo.`in`.account_information.CounterProperties() {

    @SerializedName("nm_service")
    @Expose
    var nmService: String? = null

    @SerializedName("nm_factory")
    @Expose
    var nmFactory: String? = null

    @SerializedName("dt_mpi")
    @Expose
    var dtMpi: String? = null
}
