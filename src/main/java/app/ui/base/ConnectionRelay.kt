package app.ui.base

import d.o.b.c_2
import g.a.l_2

class ConnectionRelay {

    private val connectionRelay: c_2<Boolean> = c_2.e()

    fun observeConnection(): l_2<Boolean> {
        // Callers get the stream through hide(), and publishing goes only through
        // publishConnection.
        return connectionRelay.hide()
    }

    fun publishConnection(boolean: Boolean) {
        connectionRelay.a(boolean)
    }
}
