package app.mobile.client.ui.feature.catalog.main

/**
 * Remembers that an order or a payment was made, until the services tab takes note of it
 * (to show the ordered services).
 */
class OrderListener {

    @Volatile
    private var pending = false

    /** An order or payment was made; [action] runs at once. */
    fun onAction(action: () -> Unit) {
        pending = true
        action()
    }

    /** Runs [action] if an order or payment was made since the last call. */
    fun subscribe(action: () -> Unit) {
        if (pending) {
            pending = false
            action()
        }
    }
}
