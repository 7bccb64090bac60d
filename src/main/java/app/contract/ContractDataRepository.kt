/*
 * Contract operations as RxJava streams: list all contracts, read one contract's balance or
 * payment links, add one by e-mail, INN and number, or delete one; Completable reports only
 * success or failure.
 */
package app.contract

import io.reactivex.Completable
import io.reactivex.Single
import ru.valledex.lkkcomu.data.api.model.response.contract.GetContractBalanceResponse
import ru.valledex.lkkcomu.data.api.model.response.contract.GetContractPaymentLinkResponse
import ru.valledex.lkkcomu.model.pojo.Contract

/** The contracts on the server. */
interface ContractDataRepository {
    fun getContracts(): Single<List<Contract>>
    fun getContractBalance(contractId: Int?): Single<List<GetContractBalanceResponse>>
    fun getContractPaymentLinks(contractId: Int?): Single<List<GetContractPaymentLinkResponse>>
    fun addContract(email: String, inn: String, contractNumber: String): Completable
    fun deleteContract(contractId: Int?): Completable
}
