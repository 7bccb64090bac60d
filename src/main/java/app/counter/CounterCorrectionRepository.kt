/*
 * Declares the contract for counter corrections: uploading and deleting attachments, remembering
 * which MES counter the user picked, and registering a correction check that returns the CRM
 * request entities for the given parameters.
 */
package app.counter

import io.reactivex.Completable
import io.reactivex.Single

import java.io.File

import ru.valledex.lkkcomu.domain.entity.counter.CounterCorrectionParams
import ru.valledex.lkkcomu.domain.entity.counter.CrmCheckCorrRequestEntity
import ru.valledex.lkkcomu.domain.entity.question.FileUploaded
import ru.valledex.lkkcomu.model.pojo.`in`.counters.MesCounter

interface CounterCorrectionRepository {
    fun uploadFile(idService: Long, file: File): Single<FileUploaded>
    fun deleteCorrection(id: Long): Completable

    fun setSelectedCounter(counter: MesCounter?)
    fun getSelectedCounter(): MesCounter?
    fun registerCorrection(
        params: CounterCorrectionParams,
        counter: MesCounter?
    ): Single<List<CrmCheckCorrRequestEntity>>
}
