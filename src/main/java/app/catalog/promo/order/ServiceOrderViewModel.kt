/*
 * Holds the promo service list for the services screen and turns a chosen service into order
 * arguments. orderService merges the catalog account's provider, service id, account number and
 * address with the chosen service's own fields and the promocode, then navigates to the order
 * screen.
 */
package app.catalog.promo.order

import androidx.lifecycle.MutableLiveData
import app.account.view.AccountView
import app.core.events.OrderService20Screen
import app.core.live.ConsumableValue
import app.catalog.api.CatalogApi
import app.ui.base.BaseViewModel
import ru.valledex.lkkcomu.domain.entity.catalog.CatalogAccount
import ru.valledex.lkkcomu.domain.entity.catalog.Service20
import ru.valledex.lkkcomu.presentation.screen.catalog.order.OrderService20Args

/**
 * Controller for service order by promocode
 */
class ServiceOrderViewModel(
        services20: List<Service20>,
        private val promocode: String,
        private val catalogRepository: CatalogApi,
        private val router: AccountView
) : BaseViewModel() {

    val services = MutableLiveData<List<Service20>>()
    val promocodeEvents = MutableLiveData<ConsumableValue<String>>()

    init {
        // Set once at construction from the constructor list.
        services.value = services20
    }

    fun goBack() = router.goBack()

    fun orderService(service: Service20) {
        // The account may be null. Then the provider becomes 0L and the service id, account number
        // and address become empty strings, so navigation still happens with only the service's
        // data and the promocode.
        val account: CatalogAccount? = catalogRepository.catalogAccount

        val args = OrderService20Args(
                kdProvider = account?.kdProvider ?: 0L,
                idService = account?.idService.orEmpty(),
                nnLs = account?.number.orEmpty(),
                nmAbbr = service.nmAbbr,
                description = service.description,
                title = service.title,
                price = service.price,
                kdTpPriceType = service.kdTpPriceType,
                nmTpPriceType = service.nmTpPriceType,
                address = account?.nmAddress.orEmpty(),
                uuidPriceListRow = service.uuidPriceListRow,
                imageUrl = service.imageUrl,
                paymentMethodIds = service.paymentMethodIds,
                service20 = service,
                promocode = promocode
        )

        router.navigateTo(OrderService20Screen(args))
    }
}
