package app.banner

import app.account.view.banner.BannerDataSource
import io.reactivex.Observable
import ru.valledex.lkkcomu.model.pojo.`in`.notifiactions_and_banners.banners.BannerElement

/** The ad banners of an account's page. */
class BannerInteractor(private val dataSource: BannerDataSource) {

    fun getBanners(idService: Int): Observable<List<BannerElement>> = dataSource.getAdElements(idService)

    /** Takes the closed banner out of the account's list; a null banner closes nothing. */
    fun closeBanner(idService: Int, element: BannerElement?) {
        element?.let { dataSource.removeBannerElement(idService, it) }
    }
}
