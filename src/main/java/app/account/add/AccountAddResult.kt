package app.account.add

/**
 * Outcome of adding an account, read through AccountAddRepository.observeResult.
 */
data class AccountAddResult(
        val idService: String,
        val needQuestionConfirm: Boolean,
        val nmResult: String
)
