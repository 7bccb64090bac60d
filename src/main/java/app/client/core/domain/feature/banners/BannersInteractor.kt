package app.client.core.domain.feature.banners

import io.reactivex.Completable
import io.reactivex.Maybe
import ru.valledex.lkkcomu.model.pojo.`in`.BannerLegacy
import ru.valledex.lkkcomu.model.pojo.`in`.notifiactions_and_banners.banners.BannerElement

/**
 * Banners of the accounts screen: loading, showing, clicks and dismissal.
 */
interface BannersInteractor {

    /** Fetches the banner elements from the server. */
    fun loadBanners(): Completable

    /** The banner elements of the next load (or the last one, if it already finished). */
    fun observeBannerElements(): Maybe<List<BannerElement>>

    /** Dismisses the banner shown first. */
    fun removeBanner(): Completable

    /** Dismisses every banner. */
    fun removeBanners(): Completable

    /** Reports that the banner was shown. */
    fun handleClick(banner: BannerLegacy): Completable

    /** Reports a tap on the banner's action. */
    fun handleAction(banner: BannerLegacy): Completable
}
