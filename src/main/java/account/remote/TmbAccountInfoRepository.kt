/*
 * Loads account data from TmbLkkApi, passing the session held by AccountRepository and the
 * account's vlProviderCleared value. Account info, privileges and tariff history go to the API and
 * return its Single unchanged. The UI, counter, TKO and MOE loaders throw NotImplementedError when
 * called. The metadata API and the account repository are also passed up to
 * BaseAccountInfoRepository.
 */
package account.remote

import app.repository.BaseAccountInfoRepository
import account.info.AccountInfoDataSource
import app.auth.AccountRepository
import com.google.gson.JsonElement
import io.reactivex.Single
import ru.valledex.lkkcomu.data.api.service.UiMetadataApi
import ru.valledex.lkkcomu.model.pojo.`in`.Account
import ru.valledex.lkkcomu.model.pojo.`in`.account_information.mes.MesTariffHistoryExample
import ru.valledex.lkkcomu.model.pojo.`in`.account_information.moe.MoeContractsInfoExample
import ru.valledex.lkkcomu.model.pojo.`in`.account_information.tko.TkoContractsInfoExample
import ru.valledex.lkkomu.tmb.data.api.service.TmbLkkApi

class TmbAccountInfoRepository(
    metaDataApi: UiMetadataApi,
    private val tmbLkkApi: TmbLkkApi,
    private val accountRepo: AccountRepository
) : BaseAccountInfoRepository(metaDataApi, accountRepo), AccountInfoDataSource {

    override fun loadRawAccountInfo(account: Account): Single<JsonElement> {
        // The session is read when this method runs, not when the Single is subscribed, so a
        // session that changes in between is not seen.
        return tmbLkkApi.getMesAccountInfoRaw(accountRepo.session , account.vlProviderCleared)
    }

    override fun loadRawUiInfo(account: Account): Single<JsonElement> {
        // This throws at call time rather than returning an error Single, so a subscriber's
        // onError handler will not see it.
        TODO("Not yet implemented")
    }

    override fun loadRawCounterInfo(account: Account): Single<JsonElement> {
        TODO("Not yet implemented")
    }

    override fun loadRawPrivileges(account: Account): Single<JsonElement> {
        // The session and provider value are taken in the same way as for the raw account info.
        return tmbLkkApi.getPrivilegeRaw(accountRepo.session , account.vlProviderCleared)
    }

    override fun loadTariffHistory(account: Account): Single<MesTariffHistoryExample> {
        return tmbLkkApi.getMesTariffHistory(accountRepo.session , account.vlProviderCleared)
    }

    override fun loadTkoContractsInfo(account: Account): Single<TkoContractsInfoExample> {
        TODO("Not yet implemented")
    }

    override fun loadMoeContractsInfo(account: Account): Single<MoeContractsInfoExample> {
        TODO("Not yet implemented")
    }

}
