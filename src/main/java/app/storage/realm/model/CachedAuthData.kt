package app.storage.realm.model

import io.realm.RealmObject

/** The cached copy of the sign-in form's data (JSON) as of the server's change time [date] in milliseconds. */
open class CachedAuthData(var date: Long = 0, var json: String = "") : RealmObject()
