/*
 * Declares a query-keyed sync Completable and a Service20 list lookup for the same query string.
 */
package app.promocode

import io.reactivex.Completable
import io.reactivex.Single
import ru.valledex.lkkcomu.domain.entity.catalog.Service20

interface ServiceSource {

    fun syncCompletable(query: String): Completable

    fun getServices20(query: String): Single<List<Service20>>
}
