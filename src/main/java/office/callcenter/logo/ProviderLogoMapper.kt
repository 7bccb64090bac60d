/*
 * Maps a numeric provider code to the drawable id of that provider's logo. The code is resolved
 * through Provider.getProviderById, and eleven providers each get their own drawable. Any other
 * value the lookup returns gives null, and the caller chooses the fallback.
 */
package office.callcenter.logo

import app.resources.DrawableResources
import ru.valledex.lkkcomu.domain.entity.common.Provider

/** The logo of a provider by its code, or null for a provider that has none. */
class ProviderLogoMapper {

    /**
     * The Int code is widened to Long for the lookup. ProviderLogoResources turns a null here into
     * the TMB logo.
     */
    fun find(kdProvider: Int): Int? = when (Provider.getProviderById(kdProvider.toLong())) {
        Provider.MES -> DrawableResources.logoMes
        Provider.MOE -> DrawableResources.logoMoe
        Provider.TMB -> DrawableResources.logoTmb
        Provider.SAR -> DrawableResources.logoSar
        Provider.TRTC -> DrawableResources.logoTrtc
        Provider.ALT -> DrawableResources.logoAlt
        Provider.UFA -> DrawableResources.logoUfa
        Provider.TMK -> DrawableResources.logoTmk
        Provider.REPAIR_FOND -> DrawableResources.logoRepairFond
        Provider.VLD -> DrawableResources.logoVld
        Provider.VLG -> DrawableResources.logoVlg
        else -> null
    }
}
