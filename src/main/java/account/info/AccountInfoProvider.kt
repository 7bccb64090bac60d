/*
 * Converts an Account into a base AccountInfo: the provider code decides whether the account
 * number goes through ValueFormatter, and the icon comes from the data source.
 */
package account.info

import app.core.Converter
import app.util.ValueFormatter
import kotlin.NotImplementedError
import ru.valledex.lkkcomu.model.pojo.`in`.Account

class AccountInfoProvider(
    private val dataFormatter: ValueFormatter,
    private val accountInfoRepo: AccountInfoDataSource
) : Converter<Account, AccountInfo> {
    override fun convert(params: Account): AccountInfo {
        val formattedAccountNumber: String
        val accountIcon: Any
        // Example: kdProvider 5 gives the formatter's output, 2 gives the raw number, and an
        // unlisted code such as 3 throws NotImplementedError.
        when (params.kdProvider) {
            // provider codes whose account number goes through the formatter
            1, 5, 7, 10, 11, 12, 13 -> {
                formattedAccountNumber = dataFormatter.formatAccountNumber(params.accountNumber)
                accountIcon = accountInfoRepo.resolveProviderData(params)
            }
            // provider codes whose account number is shown as is
            2, 6 -> {
                // A null account number becomes an empty string here.
                formattedAccountNumber = params.accountNumber ?: ""
                accountIcon = accountInfoRepo.resolveProviderData(params)
            }
            else -> throw NotImplementedError("Not implemented account type")
        }
        // Always builds the plain base class, never a Mes, Moe or Tko subclass.
        return AccountInfo(accountIcon, formattedAccountNumber)
    }
}
