package ru.valledex.lkkcomu.model.pojo.`in`

/**
 * The sign-in result taken from the first Datum of the auth reply: result code and text, the
 * session and the token that becomes the client id.
 */
data class AuthResponse(
    val kdResult: Int? = null,
    val nmResult: String? = null,
    val session: String? = null,
    val newToken: String? = null,
    val idProfile: String? = null
)
