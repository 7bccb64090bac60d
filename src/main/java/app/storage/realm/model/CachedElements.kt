package app.storage.realm.model

import io.realm.RealmObject

/** The cached copy of the add-account form's elements (a JSON list) as of the server's change time [date] in milliseconds. */
open class CachedElements(var date: Long = 0, var json: String = "") : RealmObject()
