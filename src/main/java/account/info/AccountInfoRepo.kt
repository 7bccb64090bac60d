package account.info

import io.reactivex.Completable as b_2
import io.reactivex.Observable as l_2
import io.reactivex.Single as u
import ru.valledex.lkkcomu.model.pojo.`in`.account_information.moe.MoeContractsInfo

/**
 * Contracts can be loaded only for Moe. Tko and Mes are only observed.
 */
interface AccountInfoRepo {
    fun loadMoeContractsInfo(contractsInfoRequest: MoeContractsInfo): u<MoeContractsInfo>
    fun observeMoeAccountInfo(): l_2<MoeAccountInfo>
    fun observeTkoAccountInfo(): l_2<TkoAccountInfo>
    fun observeMesAccountInfo(): l_2<MesAccountInfo>
    fun deleteAccountInfo(accountNumber: String): b_2
    fun clearCache(): b_2
    fun refreshAccountInfo(): b_2
}
