/*
 * Repository contract that loads MOE contracts, streams MES, MOE and TKO account info as
 * Observables, and offers Completable operations to delete one account's info, clear the cache or
 * refresh.
 */
package account.info

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import ru.valledex.lkkcomu.model.pojo.`in`.account_information.moe.MoeContractsInfo

interface AccountInfoRepo {
    fun loadMoeContractsInfo(contractsInfoRequest: MoeContractsInfo): Single<MoeContractsInfo>
    fun observeMoeAccountInfo(): Observable<MoeAccountInfo>
    fun observeTkoAccountInfo(): Observable<TkoAccountInfo>
    fun observeMesAccountInfo(): Observable<MesAccountInfo>
    fun deleteAccountInfo(accountNumber: String): Completable
    fun clearCache(): Completable
    fun refreshAccountInfo(): Completable
}
