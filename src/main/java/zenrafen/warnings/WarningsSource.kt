/*
 * Contract for loading warnings in two sort orders for a kdLsk and cdLsk pair, and for confirming
 * a schedule by its id.
 */
package zenrafen.warnings

import io.reactivex.Completable
import io.reactivex.Single
import ru.valledex.lkkcomu.data.api.model.response.zenraFen.ZenraFenWarning

interface WarningsSource {



    fun getWarningsAsc(kdLsk: Int, cdLsk: Int): Single<List<ZenraFenWarning>>

    fun getWarningsDesc(kdLsk: Int, cdLsk: Int): Single<List<ZenraFenWarning>>

    fun getScheduleWarningsById(idSchedule: String): Completable
}
