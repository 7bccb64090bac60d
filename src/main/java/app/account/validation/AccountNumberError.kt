/*
 * Kinds of error that an account number check can report.
 */
package app.account.validation

enum class AccountNumberError {
    ERROR_WRONG_ACCOUNT_NUMBER,
    ERROR_EMPTY_ACCOUNT_NUMBER,
    ERROR_SYSTEM
}
