package app.account.view.banner

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import ru.valledex.lkkcomu.model.pojo.`3`.BannerLegacy
import ru.valledex.lkkcomu.model.pojo.`in`.notifiactions_and_banners.banners.BannerElement

/** Banners from the server: the accounts screen's banners, each account's ad banners, and the reports on them. */
interface BannerDataSource {

    fun sendBannerClicked(bannerIdNotice: String, adId: Int): Completable

    fun sendBannerShown(bannerIdNotice: String): Completable

    /** Records the banner as dismissed; true when it was not dismissed before. */
    fun dismissBanner(banner: BannerLegacy): Boolean

    fun getDismissedBanners(): List<BannerLegacy>

    /** The ad banners of one account ([adId] is its id_service), loaded once and then kept. */
    fun getAdElements(adId: Int): Observable<List<BannerElement>>

    fun removeBannerElement(adId: Int, element: BannerElement)

    /** The banners of the accounts screen. */
    fun fetchBannerElements(): Single<List<BannerElement>>
}
