/*
 * Supplies the single office list consumed by TmbOfficeLoader.
 */
package app.tmb.di.source

import io.reactivex.Single
import ru.valledex.lkkcomu.domain.entity.office.Office

interface TmbOfficeSource {

    val offices: Single<List<Office>>
}
