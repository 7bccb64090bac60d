package app.promocode

import io.reactivex.Completable as b_2
import io.reactivex.Single as u
import ru.valledex.lkkcomu.domain.entity.catalog.Service20

/**
 * Syncs and reads Service20 lists, each driven by an optional query.
 */
interface ServiceSource {

    fun syncCompletable(query: String): b_2

    fun getServices20(query: String): u<List<Service20>>
}
