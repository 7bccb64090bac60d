package ru.valledex.lkkcomu.data.api.model.response.auth

import com.google.gson.annotations.SerializedName
import ru.valledex.lkkcomu.model.pojo.`in`.base.Attribute

/**
 * The fields of a registration request (ProfileRegistration), each under the column name of the
 * registration attribute that fills it. Null fields are not sent.
 */
class UserRegistration {
    @SerializedName("nm_email")
    var email: String? = null

    @SerializedName("nn_phone")
    var phone: String? = null

    @SerializedName("nm_last")
    var lastName: String? = null

    @SerializedName("nm_first")
    var firstName: String? = null

    @SerializedName("nm_middle")
    var middleName: String? = null

    @SerializedName("dt_birth")
    var birthDate: String? = null

    @SerializedName("nm_password")
    var password: String? = null

    @SerializedName("nm_password_repeat")
    var passwordRepeat: String? = null

    @SerializedName("pr_subscr_info")
    var prSubscrInfo: Boolean? = null

    /** Takes each attribute's value into the field of its column (nm_column, in any case). */
    fun fillParams(attributes: List<Attribute>) {
        attributes.forEach { attribute ->
            val value = attribute.value
            when (attribute.nmColumn?.lowercase()) {
                "nm_email" -> email = value
                "nn_phone" -> phone = value
                "nm_last" -> lastName = value
                "nm_first" -> firstName = value
                "nm_middle" -> middleName = value
                "dt_birth" -> birthDate = value
                "nm_password" -> password = value
            }
        }
    }
}
