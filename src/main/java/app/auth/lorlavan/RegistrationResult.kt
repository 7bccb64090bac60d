package app.auth.lorlavan

/**
 * Результат регистрации.
 */
data class RegistrationResult(val regType: String, val nmResult: String)
