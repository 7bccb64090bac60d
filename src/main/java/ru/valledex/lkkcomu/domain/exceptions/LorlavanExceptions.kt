package ru.valledex.lkkcomu.domain.exceptions

import ru.valledex.lkkcomu.data.api.model.response.lorlavan.VlParam

/** The external (LORLAVAN) sign-in could not be used now. */
class LorlavanNotAvailableException : ApiException()

/** The LORLAVAN profile can't be bound to this account. */
class LorlavanNotAvailableToBindProfile : ApiException()

/** The LORLAVAN profile fits no account: connect an existing one or register. */
class LorlavanNeedConnectOrRegisterNewAccountException : ApiException()

/** The LORLAVAN profile matches the account [lkkLogin]: sign in to it to bind. */
class LorlavanNeedConnectUserAfterAuthException(val lkkLogin: String) : ApiException() {
    val data: String
        get() = lkkLogin
}

/** Only the call centre can sort this profile out. */
class LorlavanNeedCallCenterException : ApiException()

/** The user must sign out of LORLAVAN first. */
class LorlavanNeedLogoutException(val logoutMessage: String? = null) : ApiException(errorText = logoutMessage)

/** The profile lacks the fields [vlParams]; they must be filled in before going on. */
class LorlavanNeedUpdateProfileDataException(val vlParams: List<VlParam>) : ApiException() {
    val params: List<VlParam>
        get() = vlParams
    val data: List<VlParam>
        get() = vlParams
}
