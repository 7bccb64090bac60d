package ru.valledex.lkkcomu.data.api.model.response.lorlavan

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** A profile field the external (LORLAVAN) profile lacks or holds differently. */
data class VlParam(
    @SerializedName("nm_param") val nmParam: String? = null,
    @SerializedName("nm_value") val nmValue: String? = null
) : Serializable

/** Result of checking a LORLAVAN profile: what to do next (nn_action 0..3) and the matching login. */
data class CheckLorlavanProfileResponse(
    @SerializedName("nn_action") val nnAction: Int? = null,
    @SerializedName("login_lkk") val lkkLogin: String? = null,
    @SerializedName("vl_profile") val lorlavanProfile: String? = null
)

/** Tokens got for an authorization code. */
data class LorlavanMarkersResponse(
    @SerializedName("access_token") val accessToken: String = "",
    @SerializedName("refresh_token") val refreshToken: String? = null
)

/** Tokens of the LORLAVAN session saved earlier (refreshed). */
data class LorlavanProfileResponse(
    @SerializedName("access_token") val accessToken: String = ""
)

/** The app's client registration at LORLAVAN. */
data class LorlavanRegisterResponse(
    @SerializedName("client_id") val clientId: String? = null,
    @SerializedName("client_secret") val clientSecret: String? = null,
    @SerializedName("registration_access_token") val registrationAccessToken: String? = null,
    @SerializedName("registration_client_uri") val registrationClientUri: String? = null
)

/** Fields that differ between the account and the LORLAVAN profile. */
data class LorlavanCheckDiffResponse(
    @SerializedName("vl_param") val vlParam: List<VlParam>? = null
)

data class LorlavanRegUserResponse(
    @SerializedName("kd_result") val kdResult: Int? = null,
    @SerializedName("nm_result") val nmResult: String? = null
)

data class LorlavanLinkUserResponse(
    @SerializedName("kd_result") val kdResult: Int? = null,
    @SerializedName("nm_result") val nmResult: String? = null
)

data class LorlavanUpdateUserResponse(
    @SerializedName("kd_result") val kdResult: Int? = null,
    @SerializedName("nm_result") val nmResult: String? = null
)

data class LorlavanNoUpdateUserResponse(
    @SerializedName("kd_result") val kdResult: Int? = null,
    @SerializedName("nm_result") val nmResult: String? = null
)
