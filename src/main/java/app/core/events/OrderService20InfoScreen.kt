/*
 * Screen that opens OrderedServiceFragment for one ordered service, forwarding its id, the service
 * id, a title and an account number.
 */
package app.core.events

import app.catalog.order.service.OrderedServiceFragment

class OrderService20InfoScreen(
    private val orderedServiceId: Long,
    private val idService: Int,
    private val serviceTittle: String,
    private val accountNumber: String

) : ScreenBase2() {
    override val screenName = "OrderService20InfoViewController"

    override fun createFragment(): OrderedServiceFragment {
        // Arguments keep constructor order, where orderedServiceId is a Long and idService an Int.
        return OrderedServiceFragment.create(orderedServiceId, idService, serviceTittle, accountNumber)
    }
}
