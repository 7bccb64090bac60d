/*
 * Broadcasts connection-state booleans to subscribers; the relay keeps no value, so late
 * subscribers get only later updates, and it never errors or completes.
 */
package app.ui.base

import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable

class ConnectionRelay {

    private val connectionRelay: PublishRelay<Boolean> = PublishRelay.create()

    fun observeConnection(): Observable<Boolean> {
        return connectionRelay.hide()
    }

    fun publishConnection(boolean: Boolean) {
        connectionRelay.accept(boolean)
    }
}
