/*
 * Resolves the drawable resource for an account's tab icon from its provider code, consulting the
 * service type only for some providers, and throws when no icon applies.
 */
package app.accounts.serviceicon

import app.resources.DrawableResources
import ru.valledex.lkkcomu.domain.entity.TmkServiceType

class ServiceIconMapper {

    // Picks the tab icon by provider code; codes 3 and 4 also depend on the service type.
    fun getIconRes(kdProvider: Int, type: TmkServiceType?): Int =
        when (kdProvider) {
            // A null or unlisted service type throws IllegalStateException via error().
            3, 4 -> when (type) {
                TmkServiceType.ELECTRICITY -> DrawableResources.icElectricity
                TmkServiceType.HEAT_SUPPLY -> DrawableResources.icHeatSupply
                TmkServiceType.EPD -> DrawableResources.icEpd
                else -> error("can not map TmkServiceType to drawable icon")
            }
            7 -> DrawableResources.icProvider7
            // Codes 6 and 1 share the same icon.
            6,1 -> DrawableResources.icProvider1
            10 -> DrawableResources.icProvider10
            2 -> DrawableResources.icProvider2
            5 -> DrawableResources.icProvider5
            13 -> DrawableResources.icProvider13
            11 -> DrawableResources.icProvider11
            // Any code not listed, such as 8 or 9, reaches error() and throws.
            12 -> DrawableResources.icProvider12
            else -> error("can not map account.kdProvider to icon")
        }
}
