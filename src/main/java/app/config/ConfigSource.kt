/*
 * Supplies the API address, token address and app name as strings.
 */
package app.config

interface ConfigSource {

    fun getApiUrl(): String

    fun getTokenUrl(): String

    fun getAppName(): String
}
