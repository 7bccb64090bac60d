package app.auth.lorlavan

/**
 * Exposes a title and subtitle string for a registration screen.
 */
interface RegistrationTexts {

    val title: String

    val subtitle: String
}
