package ru.valledex.lkkcomu.domain.entity.lorlavan

import com.google.gson.annotations.SerializedName

/**
 * An outside system the profile can be linked to; idItgProfile is set while it is linked.
 */
data class LinkedSystem(
    @SerializedName("id_system") val idSystem: Int? = null,
    @SerializedName("nm_description") val nmDescription: String? = null,
    @SerializedName("id_itg_profile") val idItgProfile: String? = null,
    @SerializedName("pr_enable_unlink") val prEnableUnlink: Boolean? = null
)

/**
 * Whether the profile has no password of its own yet (signed up through the outside system).
 */
data class PswSetCheck(@SerializedName("pr_need_set_password") val needSetPassword: Boolean = false)
