/*
 * Builds the site list from string resources. It holds a single Site that pairs the TMB provider
 * with its name and URL. The list is rebuilt and both strings are resolved through the context on
 * every sites() call.
 */
package app.tmb.resources

import android.content.Context
import app.base.resources.SiteResources
import app.ext.getStringRes
import ru.valledex.lkcomu_tmb.R
import ru.valledex.lkkcomu.domain.entity.common.Provider
import ru.valledex.lkkcomu.domain.resources.Site

class SitesProvider(private val context: Context) : SiteResources {

    override fun sites(): List<Site> {
        // Site takes its arguments in order: name, provider, then URL. Both strings have the same
        // type, so swapping them would still compile.
        return listOf(
            Site(
                context.getStringRes(
                    R.string.tmb_site_name
                ),
                Provider.TMB,
                context.getStringRes(
                    R.string.tmb_site_url
                )
            )
        )
    }

}
