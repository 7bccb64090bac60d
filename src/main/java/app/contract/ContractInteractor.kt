/*
 * Declares contract operations that callers compose asynchronously. Most return an RxJava
 * Completable, Single or Observable, while saveContract and getCurrentContract act directly.
 */
package app.contract

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import ru.valledex.lkkcomu.model.pojo.Contract

interface ContractInteractor {
    fun requestContractCode(id: Int?): Completable
    fun sendContractRequest(email: String, inn: String, contractNumber: String): Completable
    /**
     * The emitted link is nullable, so callers must handle a contract without one.
     */
    fun getContractLink(id: Int?): Single<String?>
    fun saveContract(contract: Contract)
    fun observeContracts(): Observable<List<Contract>>
    fun waitAndSetContract(id: Int): Completable
    fun loadContractDetails(contract: Contract): Single<Contract>
    fun getContracts(): Single<List<Contract>>
    fun getCurrentContract(): Contract?
}
