package app.auth.lorlavan

/**
 * Ресурсы для использования в процессе регистрации.
 */
interface RegistrationResources {
    val defaultErrorText: String

    val requiredFieldsErrorText: String

    val passwordsErrorText: String

    /**
     * Shown when a visible agreement checkbox is left unchecked.
     */
    val agreementErrorText: String
}
