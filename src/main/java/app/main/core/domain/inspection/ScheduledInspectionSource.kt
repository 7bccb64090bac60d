package app.main.core.domain.inspection

import io.reactivex.Completable
import io.reactivex.Single
import ru.valledex.lkkcomu.data.api.model.response.zenraFen.ZenraFenWarningsResponse

/** Scheduled inspections of an account ([inspectionId] is its id_service) and the notices about them. */
interface ScheduledInspectionSource {
    fun getScheduledInspections(inspectionId: Int): Single<List<ZenraFenWarningsResponse>>

    /** Confirms that the user has read the notice of this inspection. */
    fun confirmZenraFen(idSchedule: String): Completable

    fun getInspectionWarnings(inspectionId: Int): Single<List<ZenraFenWarningsResponse>>
}
