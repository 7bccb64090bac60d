package app.ui.base

import com.jakewharton.rxrelay2.PublishRelay as c_2
import io.reactivex.Observable as l_2

class ConnectionRelay {

    private val connectionRelay: c_2<Boolean> = c_2.create()

    fun observeConnection(): l_2<Boolean> {
        // Callers get the stream through hide(), and publishing goes only through
        // publishConnection.
        return connectionRelay.hide()
    }

    fun publishConnection(boolean: Boolean) {
        connectionRelay.accept(boolean)
    }
}
