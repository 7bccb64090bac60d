/*
 * Calls Realm.init when constructed, and each read of realm fetches Realm's default instance anew.
 */
package app.storage.realm

import android.content.Context
import io.realm.Realm

open class RealmProvider(context: Context) {

    init {
        Realm.init(context)
    }

    val realm: Realm
        get() = Realm.getDefaultInstance()
}
