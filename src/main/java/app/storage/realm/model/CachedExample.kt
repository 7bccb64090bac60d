package app.storage.realm.model

import io.realm.RealmObject

/** The cached copy of section [kdSection]'s answer (JSON) as of the server's change time [date] in milliseconds. */
open class CachedExample(var date: Long = 0, var kdSection: Int = 0, var json: String = "") : RealmObject()
