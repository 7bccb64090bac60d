package app.di

/** Version of the backend API that requests send as api_ver. */
interface ApiVersionProvider {
    val value: Int

    fun getApiVersion(): Int = value

    fun apiVersion(): Int = value

    fun getVersion(): Int = value
}
