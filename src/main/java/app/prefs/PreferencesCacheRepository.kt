package app.prefs

import app.core.Optional
import io.reactivex.Single
import ru.valledex.lkkcomu.model.pojo.`in`.base.Datum
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element
import ru.valledex.lkkcomu.model.pojo.`in`.base.Example

/**
 * Local copies of server data, each kept under the server's change date [date] of that data:
 * an observe call gives an empty Optional when no copy of that date is stored.
 */
interface PreferencesCacheRepository {
    fun observeElements(date: String): Single<Optional<List<Element>>>

    fun saveElements(date: String, elements: MutableList<Element>)

    fun observeAuthData(date: String): Single<Optional<Datum>>

    fun saveAuthData(date: String, authData: Datum)

    fun observeUiDatum(date: String): Single<Optional<Datum>>

    fun saveUiDatum(date: String, uiData: Datum)

    fun observeExample(date: String, kdSection: Int): Single<Optional<Example>>

    fun saveExample(date: String, kdSection: Int, sectionData: Example)
}
