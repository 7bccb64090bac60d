package app.storage.realm.model

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * The cached copy of a screen's UI data (JSON) as of the server's change time [date] in milliseconds.
 * Keyed by [date], as saveUiDatum writes it with copyToRealmOrUpdate.
 */
open class CachedUiDatum(@PrimaryKey var date: Long = 0, var json: String = "") : RealmObject()
