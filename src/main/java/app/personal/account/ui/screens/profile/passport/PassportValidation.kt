package app.personal.account.ui.screens.profile.passport

/** What a check of the passport or SNILS form can find wrong. */
object PassportValidation {

    enum class PassportError {
        CITIZENSHIP_EMPTY_ERROR,
        PASSPORT_SESSION_EMPTY_ERROR,
        PASSPORT_NUMBER_EMPTY_ERROR,
        INCORRECT_CITIZENSHIP,
        PASSPORT_SESSION_INCORRECT,
        PASSPORT_NUMBER_INCORRECT,
        PASSPORT_ISSUING_AUTHORITY_INCORRECT,
        PASSPORT_PLACE_OF_BIRTH_INCORRECT,
        PASSPORT_ADDRESS_REGISTRATION_INCORRECT,
        PASSPORT_DEPARTMENT_CODE_INCORRECT
    }

    enum class SnilsError { SNILS_LENGTH_ERROR }
}
