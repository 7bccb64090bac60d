/*
 * Screen that opens OrderServiceFragment from a single OrderServiceArgs value.
 */
package app.core.events

import app.catalog.order.service.OrderServiceFragment
import ru.valledex.lkkcomu.presentation.screen.catalog.order.OrderServiceArgs

class OrderServiceScreen(private val orderServiceArgs: OrderServiceArgs) : ScreenBase2() {
    override val screenName = "OrderServiceViewController"

    /**
     * The nullable return type passes on a null result from newInstance, so no fragment may come
     * back.
     */
    override fun createFragment(): OrderServiceFragment? {
        return OrderServiceFragment.newInstance(orderServiceArgs)
    }
}
