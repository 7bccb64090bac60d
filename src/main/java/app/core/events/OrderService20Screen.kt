/*
 * Screen that opens OrderService20Fragment from a single OrderService20Args value.
 */
package app.core.events

import app.catalog.order.service.OrderService20Fragment
import ru.valledex.lkkcomu.presentation.screen.catalog.order.OrderService20Args

class OrderService20Screen(private val orderService20Args: OrderService20Args) : ScreenBase2() {
    override val screenName = "OrderService20ViewController"

    /**
     * The nullable return type passes on a null result from newInstance, so this screen can yield
     * no fragment.
     */
    override fun createFragment(): OrderService20Fragment? {
        return OrderService20Fragment.newInstance(orderService20Args)
    }
}
