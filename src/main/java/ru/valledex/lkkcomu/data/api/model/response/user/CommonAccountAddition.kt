/*
 * Abstract base for account-addition payloads that Gson maps to the session and attributes keys.
 * Attributes starts as an empty list, so subclasses can append to it without null checks.
 */
package ru.valledex.lkkcomu.data.api.model.response.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import ru.valledex.lkkcomu.data.api.model.response.Attribute

abstract class CommonAccountAddition {
    companion object {
        const val KD_PROVIDER = "KD_PROVIDER"
        const val NN_LS = "NN_LS"
        const val KD_LS_OWNER_TYPE = "KD_LS_OWNER_TYPE"
        const val KD_ETNITY_LS = 2
    }

    @Expose
    @SerializedName("session")
    var session: String? = null

    @Expose
    @SerializedName("attributes")
    var attributes = arrayListOf<Attribute>()
}
