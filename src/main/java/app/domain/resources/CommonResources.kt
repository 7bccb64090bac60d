package app.domain.resources

import androidx.annotation.DrawableRes

/** Branding of the sign-in screen (and the session token for screens that need it). */
interface CommonResources {
    @get:DrawableRes
    val logo: Int

    @get:DrawableRes
    val image: Int

    val title: String

    fun getToken(): String
}
