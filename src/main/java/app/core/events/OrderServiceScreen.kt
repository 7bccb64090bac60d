package app.core.events

import app.catalog.order.service.OrderServiceFragment
import ru.valledex.lkkcomu.presentation.screen.catalog.order.OrderServiceArgs

class OrderServiceScreen(private val orderServiceArgs: OrderServiceArgs) : ScreenBase2() {
    val screenName = "OrderServiceViewController"

    /**
     * The return type is nullable, so a null from create reaches the caller.
     */
    override fun c(): OrderServiceFragment? {
        return OrderServiceFragment.create(orderServiceArgs)
    }
}
