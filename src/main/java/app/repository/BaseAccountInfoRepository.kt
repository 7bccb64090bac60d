package app.repository

import account.info.AccountInfoDataSource
import app.auth.AccountRepository
import app.resources.DrawableResources
import io.reactivex.Single
import office.callcenter.logo.ProviderLogoMapper
import ru.valledex.lkkcomu.data.api.service.UiMetadataApi
import ru.valledex.lkkcomu.model.pojo.`in`.Account
import ru.valledex.lkkcomu.model.pojo.`in`.forms.metadata.UIMetadataExample

/**
 * The part of an account information source that every backend shares: the form blocks that
 * describe each part of the screen, asked for by the account's provider and the part's name, and
 * the provider's logo.
 */
abstract class BaseAccountInfoRepository(
    private val metaDataApi: UiMetadataApi,
    private val accountRepo: AccountRepository
) : AccountInfoDataSource {

    override fun loadAccountLabelMetadata(currentAccount: Account) = loadMetadata(currentAccount, "ACCOUNT_LABEL")

    override fun loadAddressMetadata(currentAccount: Account) = loadMetadata(currentAccount, "ADDRESS")

    override fun loadContractMetadata(currentAccount: Account) = loadMetadata(currentAccount, "CONTRACT")

    override fun loadServiceMetadata(currentAccount: Account) = loadMetadata(currentAccount, "SERVICE")

    override fun loadPaymentMetadata(currentAccount: Account) = loadMetadata(currentAccount, "PAYMENT")

    override fun loadBillingMetadata(currentAccount: Account) = loadMetadata(currentAccount, "BILLING")

    override fun loadTariffMetadata(currentAccount: Account) = loadMetadata(currentAccount, "TARIFF")

    override fun loadCounterMetadata(currentAccount: Account) = loadMetadata(currentAccount, "COUNTER")

    /** The provider's logo (a drawable id); a provider without one gets the app's logo. */
    override fun resolveProviderData(currentAccount: Account): Any =
        ProviderLogoMapper().find(currentAccount.kdProvider) ?: DrawableResources.logoTmb

    private fun loadMetadata(account: Account, block: String): Single<UIMetadataExample> =
        Single.defer { metaDataApi.getUiMetadata(accountRepo.session, account.kdProvider, block) }
}
