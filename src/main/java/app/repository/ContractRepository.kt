/*
 * Implements ContractDataRepository as a thin layer over ContractService. Every method reads the
 * current session token, passes it with its arguments to one service call, and unwraps the reply
 * with BaseResponse.fetchResult(). Queries return the unwrapped Single, while the add and delete
 * commands drop the value with ignoreElement() and expose only completion or error.
 */
package app.repository

import app.contract.ContractDataRepository
import app.session.SessionProvider
import io.reactivex.Completable
import io.reactivex.Single
import ru.valledex.lkkcomu.data.api.model.response.common.BaseResponse
import ru.valledex.lkkcomu.data.api.model.response.contract.GetContractBalanceResponse
import ru.valledex.lkkcomu.data.api.model.response.contract.GetContractPaymentLinkResponse
import ru.valledex.lkkcomu.data.api.service.ContractService
import ru.valledex.lkkcomu.model.pojo.Contract

class ContractRepository(
    private val contractService: ContractService,
    private val sessionProvider: SessionProvider
) : ContractDataRepository {

    /**
     * Computed on every read, so each method uses the token sessionProvider holds when the request
     * is built, not one fixed when the repository was constructed.
     */
    private val sessionToken: String
        get() {
            return sessionProvider.getToken()
        }

    override fun getContracts(): Single<List<Contract>> {
        return contractService.getContractList(sessionToken)
            .compose(BaseResponse.fetchResult())
    }

    override fun getContractBalance(contractId: Int?): Single<List<GetContractBalanceResponse>> {
        return contractService
            .getContractBalance(sessionToken, contractId)
            .compose(BaseResponse.fetchResult())
    }

    override fun getContractPaymentLinks(contractId: Int?): Single<List<GetContractPaymentLinkResponse>> {
        return contractService
            .getContractPayLink(sessionToken, contractId)
            .compose(BaseResponse.fetchResult())
    }

    /**
     * The three strings go to the service as given; ignoreElement() keeps only success or the
     * error carried by the unwrapped Single.
     */
    override fun addContract(email: String, inn: String, contractNumber: String): Completable {
        return contractService
            .getAddContract(sessionToken, email, inn, contractNumber)
            .compose(BaseResponse.fetchResult())
            .ignoreElement()
    }

    override fun deleteContract(contractId: Int?): Completable {
        return contractService
            .getDelContract(sessionToken, contractId)
            .compose(BaseResponse.fetchResult())
            .ignoreElement()
    }
}
