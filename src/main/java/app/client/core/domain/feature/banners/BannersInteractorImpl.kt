/*
 * Keeps the accounts screen's banner list in a BehaviorSubject: loadBanners stores what the data
 * source returns, the two remove calls publish a shorter or empty list, and observeBannerElements
 * hands out one snapshot. Show and tap reports go straight to the data source.
 */
package app.client.core.domain.feature.banners

import app.account.view.banner.BannerDataSource
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.subjects.BehaviorSubject
import ru.valledex.lkkcomu.model.pojo.`in`.BannerLegacy
import ru.valledex.lkkcomu.model.pojo.`in`.notifiactions_and_banners.banners.BannerElement

/**
 * The accounts screen's banners, loaded from [dataSource] and kept until dismissed.
 */
class BannersInteractorImpl(private val dataSource: BannerDataSource) : BannersInteractor {

    /**
     * Empty until the first load or remove.
     */
    private val elements = BehaviorSubject.create<List<BannerElement>>()

    override fun loadBanners(): Completable =
        dataSource.fetchBannerElements()
            .doOnSuccess { elements.onNext(it) }
            .ignoreElement()

    /**
     * Gives the current list at once if there is one, else waits for the next; it ends after one
     * list, so callers see later removals only by observing again.
     */
    override fun observeBannerElements(): Maybe<List<BannerElement>> = elements.firstElement()

    override fun removeBanner(): Completable = Completable.fromAction {
        // With no list yet nothing is sent; otherwise the first element goes, so [a, b, c] becomes
        // [b, c] and [] stays [].
        elements.value?.let { elements.onNext(it.drop(1)) }
    }

    override fun removeBanners(): Completable = Completable.fromAction {
        elements.onNext(emptyList())
    }

    /**
     * A null idNotice is sent as empty text.
     */
    override fun handleClick(banner: BannerLegacy): Completable =
        dataSource.sendBannerShown(banner.idNotice.orEmpty())

    override fun handleAction(banner: BannerLegacy): Completable =
        dataSource.sendBannerClicked(banner.idNotice.orEmpty(), banner.kdAction)
}
