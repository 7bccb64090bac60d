package ru.valledex.lkkcomu.domain.entity.profile

/**
 * Which profile contacts can be confirmed and which already are.
 */
data class ProfileConfirmation(
    val isEmailConfirmationAvailable: Boolean = false,
    val isEmailConfirmed: Boolean = false,
    val isPhoneConfirmationAvailable: Boolean = false,
    val isPhoneConfirmed: Boolean = false
)

/**
 * Per-field check results of the personal data; false marks a field that failed the check.
 */
data class ChkInfo(
    val prNmLast: Boolean,
    val prNmFirst: Boolean,
    val prNmMiddle: Boolean,
    val prBirthday: Boolean,
    val prNmEmail: Boolean
)

data class PaspDetailsFailed(val chkInfo: ChkInfo)

enum class ProfilePasswordMode { CHANGE_MODE, LORLAVAN_SET_PASSWORD_MODE }

data class SavePaspDetails(
    val kdCountry: String,
    val nmSer: String,
    val nmNumber: String,
    val dateIn: String,
    val nmOrgIn: String,
    val nmPlaceBird: String,
    val nmCodeOrgIn: String,
    val nmAddrReg: String
)

data class SavePaspDetailsResult(val nmResult: String?, val nmLink: String)

data class ProfileEmailSubscriptions(val select1Value: String, val select2Value: String)
