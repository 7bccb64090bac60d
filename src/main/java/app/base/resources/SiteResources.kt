package app.base.resources

import ru.valledex.lkkcomu.domain.resources.Site

/** The official sites of this build of the app. */
interface SiteResources {
    fun sites(): List<Site>
}
