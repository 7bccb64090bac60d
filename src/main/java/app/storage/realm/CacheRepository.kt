/*
 * Caches server models in Realm as JSON strings, keyed by a date string parsed to epoch millis
 * and, for Example, also by kdSection. Observe methods return lazy Singles that query on
 * subscription, detach the record and parse it with Gson. They emit an empty Optional when nothing
 * matches or the JSON is bad. Save methods serialize inside a Completable that they subscribe
 * themselves on the io scheduler, so callers return before the write happens. Each save first
 * deletes earlier records of its type; for Example, it deletes those that share the kdSection.
 */
package app.storage.realm

import android.content.Context
import app.core.Optional
import app.core.live.DateUtils
import app.prefs.PreferencesCacheRepository
import app.storage.realm.model.CachedAuthData
import app.storage.realm.model.CachedElements
import app.storage.realm.model.CachedExample
import app.storage.realm.model.CachedUiDatum
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import io.reactivex.Single
import ru.valledex.lkkcomu.model.pojo.`in`.base.Datum
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element
import ru.valledex.lkkcomu.model.pojo.`in`.base.Example
import java.util.Calendar

class CacheRepository(context: Context) : RealmProvider(context), PreferencesCacheRepository {

    override fun observeElements(date: String): Single<Optional<List<Element>>> {
        // The query runs only when the Single is subscribed, and if parseMillis throws, the Single
        // signals that error instead of emitting a value.
        return Single.fromCallable<Optional<List<Element>>> {
            val timestamp = DateUtils.parseMillis(date)
            val cachedObject = realm.where(CachedElements::class.java)
                .equalTo("date", timestamp)
                .and()
                .findFirst()

            if (cachedObject == null) {
                Optional.empty()
            } else {
                // copyFromRealm gives an unmanaged copy, so the json field is read from a detached
                // object rather than a live Realm row.
                val json = realm.copyFromRealm(cachedObject).json
                try {
                    // The TypeToken keeps the List element type, which erasure would lose, so Gson
                    // builds Element objects instead of generic maps.
                    val model: List<Element> = Gson().fromJson(json, object : TypeToken<List<Element>>() {}.type)
                    Optional(model)
                } catch (e: JsonParseException) {
                    Optional.empty()
                }
            }
        }
    }

    /**
     * Returns at once, so a read issued right after this call can still see the previous record
     * until the io thread finishes.
     */
    override fun saveElements(date: String, elements: MutableList<Element>) {
        Completable.fromCallable {
            val gson = Gson()
            val timestamp = DateUtils.parseMillis(date)
            val data = gson.toJson(elements)
            val commonCacheData = CachedElements(timestamp, data)

            // Deletion and insertion are separate transactions, so a read between them finds no
            // record and returns an empty Optional.
            realm.executeTransaction { it.delete(CachedElements::class.java) }
            realm.executeTransaction { it.copyToRealm(commonCacheData) }
        }.subscribeOn(Schedulers.io())
                .subscribe()
    }

    override fun observeAuthData(date: String): Single<Optional<Datum>> {
        return Single.fromCallable<Optional<Datum>> {
            val timestamp = DateUtils.parseMillis(date)
            val cachedObject = realm.where(CachedAuthData::class.java)
                .equalTo("date", timestamp)
                .findFirst()

            if (cachedObject == null) {
                Optional.empty()
            } else {
                val json = realm.copyFromRealm(cachedObject).json
                try {
                    val model: Datum = Gson().fromJson(json, object : TypeToken<Datum>() {}.type)
                    Optional(model)
                } catch (e: JsonParseException) {
                    Optional.empty()
                }
            }
        }
    }

    override fun saveAuthData(date: String, authData: Datum) {
        Completable.fromCallable {
            val gson = Gson()
            val timestamp = DateUtils.parseMillis(date)
            val data = gson.toJson(authData)
            val commonCacheData =
                CachedAuthData(timestamp, data)

            // Removes every cached auth record whatever its date, so after the insert only this
            // date's entry remains.
            realm.executeTransaction { it.delete(CachedAuthData::class.java) }
            realm.executeTransaction { it.copyToRealm(commonCacheData) }
        }.subscribeOn(Schedulers.io())
                .subscribe()
    }

    override fun observeUiDatum(date: String): Single<Optional<Datum>> {
        return Single.fromCallable<Optional<Datum>> {
            val timestamp = DateUtils.parseMillis(date)
            val cachedObject = realm.where(CachedUiDatum::class.java)
                .equalTo("date", timestamp)
                .findFirst()

            if (cachedObject == null) {
                Optional.empty()
            } else {
                val json = realm.copyFromRealm(cachedObject).json
                try {
                    val model: Datum = Gson().fromJson(json, object : TypeToken<Datum>() {}.type)
                    Optional(model)
                } catch (e: JsonParseException) {
                    Optional.empty()
                }
            }
        }
    }

    override fun saveUiDatum(date: String, uiData: Datum) {
        Completable.fromCallable {
            val gson = Gson()
            val timestamp = DateUtils.parseMillis(date)
            val data = gson.toJson(uiData)
            val commonCacheData = CachedUiDatum(timestamp, data)

            realm.executeTransaction { it.delete(CachedUiDatum::class.java) }
            realm.executeTransaction { it.copyToRealmOrUpdate(commonCacheData) }
        }.subscribeOn(Schedulers.io())
                .subscribe()
    }

    override fun observeExample(date: String, kdSection: Int): Single<Optional<Example>> {
        return Single.fromCallable<Optional<Example>> {
            val timestamp = DateUtils.parseMillis(date)
            // Both date and kdSection must match, so a record for the same date but another
            // kdSection is not returned.
            val cachedObject = realm.where(CachedExample::class.java)
                .equalTo("date", timestamp)
                .and()
                .equalTo("kdSection", kdSection)
                .findFirst()

            if (cachedObject == null) {
                Optional.empty()
            } else {
                val json = realm.copyFromRealm(cachedObject).json
                try {
                    val model: Example = Gson().fromJson(json, object : TypeToken<Example>() {}.type)
                    Optional(model)
                } catch (e: JsonParseException) {
                    Optional.empty()
                }
            }
        }
    }

    override fun saveExample(date: String, kdSection: Int, sectionData: Example) {
        Completable.fromCallable {
            // toTimestamp yields the same millis as parseMillis, so the stored date matches what
            // observeExample queries for.
            val timestamp = toTimestamp(date)
            val data = Gson().toJson(sectionData)
            val commonCacheData = CachedExample(timestamp, kdSection, data)

            // Deletes every cached Example with this kdSection regardless of date and leaves
            // records for other kdSection values; for example, saving kdSection 2 keeps a cached
            // kdSection 1 entry.
            realm.where(CachedExample::class.java)
                .and().equalTo("kdSection", kdSection).findAll()
                .also { realm.executeTransaction { _ -> it.deleteAllFromRealm() } }
            realm.executeTransaction { it.copyToRealm(commonCacheData) }
        }.subscribeOn(Schedulers.io())
                .subscribe()
    }

    /**
     * Passes the parsed millis through a Calendar and reads them straight back, so the result
     * equals DateUtils.parseMillis(date).
     */
    private fun toTimestamp(date: String): Long {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = DateUtils.parseMillis(date)
        return calendar.timeInMillis
    }
}
