package app.core.base.domain

import app.auth.AuthService

/**
 * The session of the signed-in user, read anew on every call. Callers spell the read differently.
 */
interface SessionProvider {
    fun getSessionId(): String
    fun getSessionToken(): String = getSessionId()
    fun sessionId(): String = getSessionId()
    fun getToken(): String = getSessionId()
    fun session(): String = getSessionId()
    fun token(): String = getSessionId()
    val session: String get() = getSessionId()
}

/**
 * The session is the token that sign-in stored in AuthService.
 */
class AuthSessionProvider(private val authService: AuthService) : SessionProvider {
    override fun getSessionId(): String = authService.token.orEmpty()
}
