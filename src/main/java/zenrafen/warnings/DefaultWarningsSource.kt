/*
 * Wraps the inspection repository to fetch warnings for a kdLsk and to confirm a schedule. Both
 * warning getters query only when cdLsk is 1, 2 or 6, and they call different repository methods.
 * Each getter keeps only the warnings of the first returned entry, sorted by order in opposite
 * directions. An empty repository list or null warnings gives an empty list.
 */
package zenrafen.warnings

import app.client.core.domain.repository.ScheduledInspectionRepo
import io.reactivex.Completable
import io.reactivex.Single
import ru.valledex.lkkcomu.data.api.model.response.zenraFen.ZenraFenWarning

class DefaultWarningsSource(
        private val zenraFenRepo: ScheduledInspectionRepo
) : WarningsSource {

    /**
     * Passes the schedule id to confirmZenraFen and returns its Completable unchanged.
     */
    override fun getScheduleWarningsById(idSchedule: String): Completable {
        return zenraFenRepo.confirmZenraFen(idSchedule)
    }

    override fun getWarningsAsc(kdLsk: Int, cdLsk: Int): Single<List<ZenraFenWarning>> {
        // Only these kinds are queried; any other kind gets an empty list.
        return when (cdLsk) {
            1, 2, 6 -> {
                // The comparator puts rhs before lhs, so larger order values come first: orders 1,
                // 3, 2 come back as 3, 2, 1.
                zenraFenRepo
                        .getInspectionWarnings(kdLsk)
                        .map { list ->
                            list
                                    .firstOrNull()
                                    ?.warnings
                                    ?.sortedWith(Comparator { lhs, rhs -> compareValues(rhs.order, lhs.order) })
                                    .orEmpty()
                        }
            }
            else -> {
                Single.just(ArrayList())
            }
        }
    }

    override fun getWarningsDesc(kdLsk: Int, cdLsk: Int): Single<List<ZenraFenWarning>> {
        return when (cdLsk) {
            1, 2, 6 -> {
                // This getter reads getScheduledInspections rather than getInspectionWarnings and
                // sorts in ascending order, so orders 3, 1, 2 come back as 1, 2, 3.
                zenraFenRepo.getScheduledInspections(kdLsk).map { list ->
                    list
                            .firstOrNull()
                            ?.warnings
                            ?.sortedWith(Comparator { lhs, rhs -> compareValues(lhs.order, rhs.order) })
                            .orEmpty()
                }
            }
            else -> {
                Single.just(ArrayList())
            }
        }
    }

}
