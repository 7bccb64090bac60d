/*
 * Maps each campaign that has an id to a Mir or Alt model, as the caller's PromoType chooses. A
 * missing title or description becomes an empty string, and a null events list gives an empty
 * result.
 */
package app.payment.promo.mapper

import ru.valledex.lkkcomu.data.api.model.response.payment.promo.PromoEventsResponse
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element
import ru.valledex.lkkcomu.presentation.screen.payment.promo.model.PromoEventUi

/** Turns the server's campaigns into the pay screens' models; campaigns without an id are dropped. */
class PromoEventUiMapper {

    enum class PromoType { MIR, ALT }

    fun toPromoEventUiList(
        type: PromoType,
        events: List<PromoEventsResponse>?,
        elements: List<Element>
    ): List<PromoEventUi> = events.orEmpty().mapNotNull { event ->
        val id = event.idCampaign ?: return@mapNotNull null
        when (type) {
            // Only Mir models carry the passed metadata elements and the show-web flag, and every
            // Mir item shares the same elements list.
            PromoType.MIR -> PromoEventUi.Mir(
                id = id,
                title = event.nmTitle.orEmpty(),
                description = event.nmDescription.orEmpty(),
                elements = elements,
                showWeb = event.prShowWeb
            )
            PromoType.ALT -> PromoEventUi.Alt(id, event.nmTitle.orEmpty(), event.nmDescription.orEmpty())
        }
    }
}
