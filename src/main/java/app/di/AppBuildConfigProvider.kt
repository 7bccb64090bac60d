package app.di

/** Build settings read by payment code through the Application object. */
interface AppBuildConfigProvider {
    fun isProduction(): Boolean
}
