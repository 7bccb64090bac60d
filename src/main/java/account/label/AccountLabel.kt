/*
 * Sealed label type whose one shown variant, NoAccount, carries fixed display text.
 */
package account.label

sealed class AccountLabel(val text: String) {
    object NoAccount : AccountLabel("Не выбран лицевой счёт")
}
