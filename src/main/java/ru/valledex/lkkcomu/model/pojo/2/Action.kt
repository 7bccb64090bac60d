/*
 * Describes one action with a title, an order value and an event-action code. Gson fills it from
 * JSON through the @SerializedName keys, and binaryprefs stores it through Persistable.
 * readExternal must read the fields in the same order that writeExternal writes them: the title
 * string, then the order int, then the action code. Changing the order on only one side would
 * misread stored data. The action code is meant to be one of the companion constants.
 */
package ru.valledex.lkkcomu.model.pojo.`in`.notifiactions_and_banners

import androidx.annotation.IntDef
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.ironz.binaryprefs.serialization.serializer.persistable.Persistable
import com.ironz.binaryprefs.serialization.serializer.persistable.io.DataInput
import com.ironz.binaryprefs.serialization.serializer.persistable.io.DataOutput

data class Action(
        @Expose
        @SerializedName("nm_title")
        var nmTitle: String? = null,

        @Expose
        @SerializedName("nn_order")
        var nnOrger: Int = 0,

        @Expose
        @ActionType
        @SerializedName("kd_event_action")
        var kdEventAction: Int = 0
) : Persistable {
    /**
     * With SOURCE retention the annotation exists only for lint checks on Kotlin or Java code, so
     * values that Gson parses from JSON are never checked against the allowed set.
     */
    @kotlin.annotation.Retention(AnnotationRetention.SOURCE)
    @IntDef(
            ACTION_TYPE_PAY_ONE,
            ACTION_TYPE_PAY_TWO,
            ACTION_TYPE_ORDER_SERVICE,
            ACTION_TYPE_READ,
            ACTION_TYPE_COUNTERS_TRANSMISSION,
            ACTION_TYPE_SUBSCR_EMAIL,
            ACTION_TYPE_VIEW_SERVICE,
            ACTION_TYPE_VIEW_PROMO,
            ACTION_TYPE_REFILL_PROFILE_ATTRIBUTES,
            ACTION_TYPE_SUBSCRIPTIONS,
            ACTION_TYPE_CONTRACT_PAYMENT,
            ACTION_TYPE_INCORRECT_DATA,
            ACTION_TYPE_SUBSCRIBE_ELECTRONIC_ACCOUNT,
            ACTION_TYPE_QUITONOMIC_SUBSCRIPTIONS
    )
    annotation class ActionType{}

    override fun readExternal(input: DataInput) {
        nmTitle = input.readString()
        nnOrger = input.readInt()
        kdEventAction = input.readInt()
    }

    override fun writeExternal(output: DataOutput) {
        // A null title is written as an empty string, so after a write and read it comes back as
        // "" rather than null.
        output.writeString(nmTitle ?: "")
        output.writeInt(nnOrger)
        output.writeInt(kdEventAction)
    }

    companion object {

        const val ACTION_TYPE_PAY_ONE = 1
        const val ACTION_TYPE_PAY_TWO = 2
        const val ACTION_TYPE_ORDER_SERVICE = 3
        const val ACTION_TYPE_READ = 4
        const val ACTION_TYPE_COUNTERS_TRANSMISSION = 5
        const val ACTION_TYPE_SUBSCR_EMAIL = 6
        const val ACTION_TYPE_VIEW_SERVICE = 7
        const val ACTION_TYPE_VIEW_PROMO = 8
        const val ACTION_TYPE_REFILL_PROFILE_ATTRIBUTES = 9
        const val ACTION_TYPE_SUBSCRIPTIONS = 10
        const val ACTION_TYPE_CONTRACT_PAYMENT = 11
        const val ACTION_TYPE_INCORRECT_DATA = 12
        const val ACTION_TYPE_SUBSCRIBE_ELECTRONIC_ACCOUNT = 13
        const val ACTION_TYPE_QUITONOMIC_SUBSCRIPTIONS = 14
    }

    /**
     * copy() is shallow, but every field holds a String or Int, so the clone shares nothing that
     * can be changed.
     */
    override fun deepClone(): Action {
        return copy()
    }
}
