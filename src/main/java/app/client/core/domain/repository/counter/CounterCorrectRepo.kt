package app.client.core.domain.repository.counter

import io.reactivex.Completable
import io.reactivex.Single
import java.io.File
import ru.valledex.lkkcomu.domain.entity.counter.CounterCorrectionParams
import ru.valledex.lkkcomu.domain.entity.counter.CrmCheckCorrRequestEntity
import ru.valledex.lkkcomu.domain.entity.question.FileUploaded
import ru.valledex.lkkcomu.model.pojo.`in`.counters.MesCounter

/** The meter correction request: the meter it is for, its photos, and sending it to the CRM. */
interface CounterCorrectRepo {
    var counter: MesCounter?

    fun uploadFile(id: Long, file: File): Single<FileUploaded>

    fun deleteFile(id: Long): Completable

    fun checkCorrectionRequest(id: Int, params: CounterCorrectionParams): Single<List<CrmCheckCorrRequestEntity>>
}
