package app.domain.resources

import android.content.Context
import app.R
import app.auth.AuthService

/** The app's own logo and name; the token is the current session. */
class AuthCommonResources(private val context: Context, private val authService: AuthService) : CommonResources {
    override val logo: Int
        get() = R.drawable.ic_auth_logo_tmb

    override val image: Int
        get() = R.drawable.ic_splash_logo_tmb

    override val title: String
        get() = context.getString(R.string.auth_title)

    override fun getToken(): String = authService.token.orEmpty()
}
