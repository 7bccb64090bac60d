/*
 * Declares per-account loaders returning RxJava Singles: raw JSON for account, UI, counter and
 * privilege data, typed MOE and TKO contracts and MES tariff history, plus one UI metadata loader
 * per section. resolveProviderData is the one member returning a plain value rather than a Single,
 * and AccountInfoProvider calls it to obtain the account icon.
 */
package account.info

import com.google.gson.JsonElement
import io.reactivex.Single
import ru.valledex.lkkcomu.model.pojo.`in`.Account
import ru.valledex.lkkcomu.model.pojo.`in`.account_information.mes.MesTariffHistoryExample
import ru.valledex.lkkcomu.model.pojo.`in`.account_information.moe.MoeContractsInfoExample
import ru.valledex.lkkcomu.model.pojo.`in`.account_information.tko.TkoContractsInfoExample
import ru.valledex.lkkcomu.model.pojo.`in`.forms.metadata.UIMetadataExample

interface AccountInfoDataSource {
    /**
     * The raw loaders return JsonElement, while the contract and tariff loaders return typed example
     * objects.
     */
    fun loadRawAccountInfo(currentAccount: Account): Single<JsonElement>
    /**
     * Every loader takes the current Account, so results are scoped to that one account.
     */
    fun loadRawUiInfo(currentAccount: Account): Single<JsonElement>
    fun loadRawCounterInfo(currentAccount: Account): Single<JsonElement>
    fun loadMoeContractsInfo(currentAccount: Account): Single<MoeContractsInfoExample>
    fun loadTkoContractsInfo(currentAccount: Account): Single<TkoContractsInfoExample>
    fun loadTariffHistory(currentAccount: Account): Single<MesTariffHistoryExample>
    fun loadRawPrivileges(currentAccount: Account): Single<JsonElement>
    /**
     * The section metadata loaders all share the UIMetadataExample result type and differ only by
     * which section they describe.
     */
    fun loadAccountLabelMetadata(currentAccount: Account): Single<UIMetadataExample>
    fun loadAddressMetadata(currentAccount: Account): Single<UIMetadataExample>
    fun loadContractMetadata(currentAccount: Account): Single<UIMetadataExample>
    fun loadServiceMetadata(currentAccount: Account): Single<UIMetadataExample>
    fun loadPaymentMetadata(currentAccount: Account): Single<UIMetadataExample>
    fun loadBillingMetadata(currentAccount: Account): Single<UIMetadataExample>
    fun loadTariffMetadata(currentAccount: Account): Single<UIMetadataExample>
    fun loadCounterMetadata(currentAccount: Account): Single<UIMetadataExample>
    /**
     * Typed as Any; AccountInfoProvider stores whatever it returns as AccountInfo.accountIcon.
     */
    fun resolveProviderData(currentAccount: Account): Any
}
