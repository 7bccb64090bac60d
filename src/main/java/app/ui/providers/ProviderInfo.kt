/*
 * A sealed type whose one subtype holds a mutable code, label and URL.
 */
package app.ui.providers

sealed class ProviderInfo {
    class ProviderItem : ProviderInfo() {
        var code: String? = null
        var label: String? = null
        var url: String? = null

        companion object
    }
}
