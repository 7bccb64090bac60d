package ru.valledex.lkkcomu.model.pojo

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** The heading over several unread notices of an account or contract. */
class NotificationsHeader {
    @Expose
    @SerializedName("nm_header")
    var notificationsHeader: String? = null

    @Expose
    @SerializedName("pr_critical")
    var critical: Boolean = false

    val isCritical: Boolean
        get() = critical
}
