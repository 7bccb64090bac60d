/*
 * Open base pairing an account icon with its formatted account number.
 */
package account.info

open class AccountInfo(
    open val accountIcon: Any,
    open val formattedAccountNumber: String
)
