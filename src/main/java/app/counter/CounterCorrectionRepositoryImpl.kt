/*
 * Implements corrections by handing file work and the selected-counter slot to CounterCorrectRepo,
 * so the selection lives in that object and is shared with anything else holding it.
 * registerCorrection runs the CRM check for the acting account, then also resubmits the given
 * counter through CounterRepository.
 */
package app.counter

import app.auth.AccountRepository
import app.client.core.domain.repository.counter.CounterCorrectRepo

import io.reactivex.Completable
import io.reactivex.Single

import java.io.File

import ru.valledex.lkkcomu.domain.entity.counter.CounterCorrectionParams
import ru.valledex.lkkcomu.domain.entity.counter.CrmCheckCorrRequestEntity
import ru.valledex.lkkcomu.domain.entity.question.FileUploaded
import ru.valledex.lkkcomu.model.pojo.`in`.counters.MesCounter

class CounterCorrectionRepositoryImpl(
    private val userAccountRepo: AccountRepository,
    private val counterCorrectRepo: CounterCorrectRepo,
    private val countersRepo: CounterRepository,
) : CounterCorrectionRepository {
    override fun uploadFile(
        idService: Long,
        file: File
    ): Single<FileUploaded> =
        counterCorrectRepo.uploadFile(idService, file)

    override fun deleteCorrection(id: Long): Completable =
        counterCorrectRepo.deleteFile(id)

    /**
     * Null clears the selection; getSelectedCounter reads the same field back.
     */
    override fun setSelectedCounter(counter: MesCounter?) {
        counterCorrectRepo.counter = counter
    }

    override fun getSelectedCounter(): MesCounter? =
        counterCorrectRepo.counter

    /**
     * The check uses the idService of the account being acted for, not anything from the counter
     * argument; the counter only matters after the check succeeds.
     */
    override fun registerCorrection(
        params: CounterCorrectionParams,
        counter: MesCounter?
    ): Single<List<CrmCheckCorrRequestEntity>> =
        counterCorrectRepo.checkCorrectionRequest(
            id = userAccountRepo.accountToAct.idService,
            params = params
        ).flatMap {
            // Resubmit the counter in the background, ignoring its result and errors
            Completable.fromAction {
                counter?.let {
                    countersRepo.submitMesCounter(it)
                        .flatMapCompletable { Completable.complete() }
                        .onErrorResumeNext { Completable.complete() }
                        .subscribe()
                }
            }.subscribe()
            // The check's list is passed on unchanged; the resubmission's outcome never reaches
            // this Single, and a failed check skips resubmission entirely.
            Single.just(it)
        }
}
