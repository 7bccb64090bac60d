package app.sites

import android.content.Context
import app.R
import app.auth.AuthService
import ru.valledex.lkkcomu.domain.entity.common.Provider
import ru.valledex.lkkcomu.domain.resources.Site

/** The official web sites offered on the sign-in screen. */
interface OfficialSitesProvider {
    fun getSites(): List<Site>
}

/**
 * The portal from the system settings (LKK_MAIN_URL) and the repair fund, whose text, link and
 * visibility come from the screen's elements.
 */
class SettingsSitesProvider(private val context: Context, private val authService: AuthService) : OfficialSitesProvider {
    override fun getSites(): List<Site> {
        val portal = authService.systemSettings?.lkkUrl.orEmpty()
        return listOf(
            Site(context.getString(R.string.auth_site_portal), Provider.TMB, portal, portal.isNotEmpty()),
            Site("", Provider.REPAIR_FOND, "", false)
        )
    }
}
