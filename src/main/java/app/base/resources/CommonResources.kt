package app.base.resources

/** The logos and the redirect scheme of this build of the app. */
interface CommonResources {
    fun splashLogo(providerId: Int): Int
    fun authLogo(): Int
    fun redirectScheme(): String
}
