/*
 * Holds the profile models: password forms checked on the device, passport, subscription and
 * confirmation replies read by Gson, and mappers into domain entities. A data class whose every
 * parameter has a default gets a no-arg constructor, so Gson leaves a missing key at its default
 * value. ProfileSubscribeAds.map turns one subscription channel into the text fields of a change
 * request.
 */
package ru.valledex.lkkcomu.data.api.model.response.profile

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import ru.valledex.lkkcomu.domain.entity.lorlavan.LinkedSystem
import ru.valledex.lkkcomu.domain.entity.lorlavan.PswSetCheck
import ru.valledex.lkkcomu.domain.entity.profile.ChkInfo
import ru.valledex.lkkcomu.domain.entity.profile.PaspDetailsFailed
import ru.valledex.lkkcomu.domain.entity.profile.ProfileConfirmation
import ru.valledex.lkkcomu.model.pojo.`in`.profile_subscribes.ProfileSubscribeAds
import ru.valledex.lkkcomu.model.pojo.`in`.profile_subscribes.ProfileSubscriptionMode

/**
 * Old and new password typed by the user; confirmPass is checked on the device only.
 */
data class PasswordChange(val oldPass: String = "", val pass: String = "", val confirmPass: String = "") {
    /**
     * These two getters only rename the stored fields; confirmPass has no counterpart among them.
     */
    val oldPassword: String get() = oldPass
    val newPassword: String get() = pass
    /**
     * True only when all three fields are empty; it uses isEmpty, not isBlank, so a single space
     * in any field makes it false.
     */
    val isEmpty: Boolean get() = oldPass.isEmpty() && pass.isEmpty() && confirmPass.isEmpty()
}

/**
 * First password of a profile made through the outside system.
 */
data class PasswordSet(val pass: String = "", val confirmPass: String = "") {
    /**
     * Same rule as PasswordChange.isEmpty, over the two fields here.
     */
    val isEmpty: Boolean get() = pass.isEmpty() && confirmPass.isEmpty()
}

/**
 * Every field has a default, so a missing key reads as an empty string and pr_show reads as false.
 */
data class PassportDetails(
    @SerializedName("pr_show") val pr_show: Boolean = false,
    @SerializedName("nm_country") val nm_country: String = "",
    @SerializedName("kd_country") val kd_country: String = "",
    @SerializedName("nm_ser") val nm_ser: String = "",
    @SerializedName("nm_number") val nm_number: String = "",
    @SerializedName("date_in") val date_in: String = "",
    @SerializedName("nm_org_in") val nm_org_in: String = "",
    @SerializedName("nm_place_bird") val nm_place_bird: String = "",
    @SerializedName("nm_code_org_in") val nm_code_org_in: String = "",
    @SerializedName("nm_addr_reg") val nm_addr_reg: String = ""
)

/**
 * A country's display name and code; with no defaults, this class has no no-arg constructor.
 */
data class CountryData(
    @SerializedName("nm_country") val nm_country: String,
    @SerializedName("kd_country") val kd_country: String
)

/**
 * Result text and a link from saving passport data; either may be null.
 */
data class SavePaspDetailsResponse(
    @SerializedName("nm_result") val nm_result: String?,
    @SerializedName("nm_link") val nm_link: String?
)

data class SetLsSubscrEmailResponse(
    @SerializedName("id_service") val idService: Int? = null,
    @SerializedName("nm_email") val nmEmail: String? = null,
    @SerializedName("pr_subscr") val prSubscr: Boolean = false,
    /** The result text to show the user. */
    @SerializedName("nm_result") val nmResult: String? = null
)

/**
 * Each flag defaults to true, so a key the server leaves out counts as true.
 */
data class PaspDetailsFailedResponse(
    @SerializedName("pr_nm_last") val prNmLast: Boolean = true,
    @SerializedName("pr_nm_first") val prNmFirst: Boolean = true,
    @SerializedName("pr_nm_middle") val prNmMiddle: Boolean = true,
    @SerializedName("pr_birthday") val prBirthday: Boolean = true,
    @SerializedName("pr_nm_email") val prNmEmail: Boolean = true
)

/**
 * ChkInfo takes the flags by position in the order last name, first name, middle name, birthday,
 * e-mail, so reordering the arguments here would swap the checks.
 */
fun PaspDetailsFailedResponse.toPaspDetailsFailed() =
    PaspDetailsFailed(ChkInfo(prNmLast, prNmFirst, prNmMiddle, prBirthday, prNmEmail))

/**
 * A missing flag reads as false.
 */
data class ProfileConfirmationData(
    @SerializedName("pr_email_confirm_available") val prEmailConfirmAvailable: Boolean = false,
    @SerializedName("pr_email_confirmed") val prEmailConfirmed: Boolean = false,
    @SerializedName("pr_phone_confirm_available") val prPhoneConfirmAvailable: Boolean = false,
    @SerializedName("pr_phone_confirmed") val prPhoneConfirmed: Boolean = false
)

/**
 * The arguments are positional here too: e-mail available, e-mail confirmed, phone available,
 * phone confirmed.
 */
fun ProfileConfirmationData.mapToEntity() =
    ProfileConfirmation(prEmailConfirmAvailable, prEmailConfirmed, prPhoneConfirmAvailable, prPhoneConfirmed)

/**
 * Envelope with a success flag, a list of confirmation data, and an error code and text, all
 * nullable.
 */
data class ProfileConfirmationResponse(
    @SerializedName("success") val success: Boolean? = null,
    @SerializedName("data") val data: List<ProfileConfirmationData>? = null,
    @SerializedName("err_code") val errorCode: String? = null,
    @SerializedName("err_text") val errorMessage: String? = null
)

/**
 * Generic wrapper for replies that carry only a data list; a missing key leaves data null.
 */
data class DataListResponse<T>(@SerializedName("data") val data: List<T>? = null)

typealias AdsSubscriptionsResponse = DataListResponse<ProfileSubscribeAds>

/**
 * One ads channel switched on or off, as the change request sends it.
 */
data class ProfileSubChange(
    @Expose @SerializedName("kd_provider") val kdProvider: String,
    @Expose @SerializedName("kd_subscr") val kdSubscr: String,
    @Expose @SerializedName("pr_subscr") val prSubscr: String,
    @Expose @SerializedName("nm_contact") val nmContact: String
)

/**
 * Builds the change for one channel. The provider code and the subscribed flag are turned into
 * text, a missing subscription code becomes "0", and a missing contact becomes "". For example,
 * EMAIL with emailKdSubscr and nmEmail both null gives kdSubscr "0" and nmContact "".
 */
fun ProfileSubscribeAds.map(mode: ProfileSubscriptionMode): ProfileSubChange = when (mode) {
    ProfileSubscriptionMode.EMAIL -> ProfileSubChange("$kdProvider", "${emailKdSubscr ?: 0}", "$isEmailPrSubscr", nmEmail ?: "")
    // PHYSICAL, VIBER and WHATSAPP all send nnPhone as the contact; only EMAIL sends nmEmail.
    ProfileSubscriptionMode.PHYSICAL -> ProfileSubChange("$kdProvider", "${phoneKdSubscr ?: 0}", "$isPhonePrSubscr", nnPhone ?: "")
    ProfileSubscriptionMode.VIBER -> ProfileSubChange("$kdProvider", "${viberKdSubscr ?: 0}", "$isViberPrSubscr", nnPhone ?: "")
    ProfileSubscriptionMode.WHATSAPP -> ProfileSubChange("$kdProvider", "${whatsappKdSubscr ?: 0}", "$isWhatsappPrSubscr", nnPhone ?: "")
}

/**
 * Wraps the linked systems under data; the list is null when the key is missing.
 */
data class LinkedSystemsResponse(@SerializedName("data") val data: List<LinkedSystem>? = null)

data class PswSetCheckResponse(@SerializedName("data") val data: List<PswSetCheck>? = null)
