package app.settings

/**
 * Texts of the account's security question.
 */
interface QuestionResources {
    fun getEmptyAnswer(): String
}
