package account.info

import com.google.gson.JsonElement as l_2
import io.reactivex.Single as u
import ru.valledex.lkkcomu.model.pojo.`in`.Account
import ru.valledex.lkkcomu.model.pojo.`in`.account_information.mes.MesTariffHistoryExample
import ru.valledex.lkkcomu.model.pojo.`in`.account_information.moe.MoeContractsInfoExample
import ru.valledex.lkkcomu.model.pojo.`in`.account_information.tko.TkoContractsInfoExample
import ru.valledex.lkkcomu.model.pojo.`in`.forms.metadata.UIMetadataExample

/**
 * One load per data block, each keyed only by the current account.
 */
interface AccountInfoDataSource {
    /**
     * The raw loaders return JsonElement, while the contract and tariff loaders return typed example
     * objects.
     */
    fun loadRawAccountInfo(currentAccount: Account): u<l_2>
    fun loadRawUiInfo(currentAccount: Account): u<l_2>
    fun loadRawCounterInfo(currentAccount: Account): u<l_2>
    fun loadMoeContractsInfo(currentAccount: Account): u<MoeContractsInfoExample>
    fun loadTkoContractsInfo(currentAccount: Account): u<TkoContractsInfoExample>
    fun loadTariffHistory(currentAccount: Account): u<MesTariffHistoryExample>
    fun loadRawPrivileges(currentAccount: Account): u<l_2>
    /**
     * Each metadata block has its own call, so one can load without the others.
     */
    fun loadAccountLabelMetadata(currentAccount: Account): u<UIMetadataExample>
    fun loadAddressMetadata(currentAccount: Account): u<UIMetadataExample>
    fun loadContractMetadata(currentAccount: Account): u<UIMetadataExample>
    fun loadServiceMetadata(currentAccount: Account): u<UIMetadataExample>
    fun loadPaymentMetadata(currentAccount: Account): u<UIMetadataExample>
    fun loadBillingMetadata(currentAccount: Account): u<UIMetadataExample>
    fun loadTariffMetadata(currentAccount: Account): u<UIMetadataExample>
    fun loadCounterMetadata(currentAccount: Account): u<UIMetadataExample>
    /**
     * Synchronous, unlike the loaders. AccountInfoProvider stores its result as accountIcon, typed
     * Any.
     */
    fun resolveProviderData(currentAccount: Account): Any
}
