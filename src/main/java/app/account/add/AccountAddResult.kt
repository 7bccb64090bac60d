package app.account.add

/**
 * Outcome of adding an account, read through AccountAddRepository.observeResult: when
 * [needQuestionConfirm], the account's security question must be answered next.
 */
class AccountAddResult(
        val idService: String,
        acceptRequired: Boolean,
        confirmMessage: String
) {
    val needQuestionConfirm: Boolean = acceptRequired
    val nmResult: String = confirmMessage
}
