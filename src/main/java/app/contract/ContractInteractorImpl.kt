package app.contract

import app.Optional
import app.account.cache.CacheInteractor
import app.catalog.ContractRepository
import app.notifications.NotificationsRepository
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.rxkotlin.Singles
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import ru.valledex.lkkcomu.domain.exceptions.AccountException
import ru.valledex.lkkcomu.model.pojo.Contract
import ru.valledex.lkkcomu.model.pojo.NotificationsHeader

/**
 * User contract management. Includes fetching contracts, fetching contract details and
 * observing cached contracts.
 */
class ContractInteractorImpl(
    private val contractRepo: ContractRepository,
    private val notificationsRepo: NotificationsRepository,
    private val cacheInteractor: CacheInteractor
) : ContractInteractor {

    override fun requestContractCode(id: Int?) = contractRepo.deleteContract(id)

    override fun sendContractRequest(email: String, inn: String, contractNumber: String) =
        contractRepo.addContract(email, inn, contractNumber)

    /**
     * Takes the link of the first payment entry. An empty list gives null.
     */
    override fun getContractLink(id: Int?) =
        contractRepo.getContractPaymentLinks(id).map { it.firstOrNull()?.link }

    override fun saveContract(contract: Contract) = cacheInteractor.saveContract(contract)

    override fun observeContracts() =
        cacheInteractor.observeContracts()
            .sample(100, TimeUnit.MILLISECONDS, true)
            .subscribeOn(Schedulers.io())

    /** Waits until contracts are loaded than find contract with [id] as set as current contract. */
    override fun waitAndSetContract(id: Int): Completable =
        Single.defer { waitForContracts() }
            .flatMap {
                val contract = cacheInteractor.findContract { contract ->
                    contract.idService == id
                }
                cacheInteractor.saveContract(contract)

                when (contract == null) {
                    true -> Single.error(AccountException("Contract not found"))
                    false -> Single.just(contract)
                }
            }
            .toCompletable()
            .subscribeOn(Schedulers.io())

    /**
     * Any of the three sources failing fails the whole Single. The given contract is changed in
     * place and returned.
     */
    override fun loadContractDetails(contract: Contract): Single<Contract> =
        Single.zip(
            notificationsRepo.getUnreadCount(contract.idService),
            loadNotifications(contract.idService),
            contractRepo.getContractBalance(contract.idService)
        ) { count, notifications, balance ->
            contract.apply {
                // An empty balance list leaves balance null.
                this.balance = balance.firstOrNull()?.balance
                this.notificationsUnreadCount = count
                this.notifications = notifications.first
                this.notificationsHeader = notifications.second.orNull()
            }
        }

    // ------------------------ Get contracts ----------------------------

    /** Simply wrapper for fetching contracts except we saves obtained contracts in cache. */
    override fun getContracts(): Single<List<Contract>> =
        contractRepo.getContracts()
            .subscribeOn(Schedulers.io())
            .cacheContracts()

    override fun getCurrentContract(): Contract? = cacheInteractor.getCurrentContract()

    // ------------------------ Helper methods ---------------------------

    /** Checks cache for contracts and return them. Otherwise waits for saving. */
    private fun waitForContracts(): Single<List<Contract>> {
        val contracts = cacheInteractor.contracts

        return when {
            // With an empty cache, waits for the next emitted list. firstOrError fails if the
            // stream ends without emitting.
            contracts.isEmpty() -> cacheInteractor.observeContracts().firstOrError()
            else -> Single.just(contracts)
        }
    }

    /**
     * Fetch company notifications and header to it. Use [notificationsRepo] to fetch notifications
     * and header.
     *
     * @param id is contract id for which are required notifications are to be retrieved.
     */
    private fun loadNotifications(id: Int?) =
        notificationsRepo
            .fetchCompanyNotifications(id, null, null)
            .flatMap { notifications ->
                when (notifications.filter { !it.prReaded }.size) {
                    // The header is fetched only for two or more unread notifications. For
                    // example, 5 notifications with 2 unread load it, while 1 unread gives an
                    // empty header.
                    0, 1 -> Single.just(Pair(notifications, Optional.empty<NotificationsHeader>()))
                    else -> Singles.zip(
                        Single.just(notifications),
                        notificationsRepo.getNotificationsHeader(id).map { header -> Optional.of(header) }
                    )
                }
            }
            .subscribeOn(Schedulers.io())

    /** Simple wrapper for saving obtained contracts. */
    private fun Single<List<Contract>>.cacheContracts(): Single<List<Contract>> =
        doOnSuccess { cacheInteractor.contracts = it }

}
