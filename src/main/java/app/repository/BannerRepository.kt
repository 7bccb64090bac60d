/*
 * Handles banner data for the account screen. It reports banner clicks and shows to the API, keeps
 * an in-memory set of dismissed banners, and caches element lists for each ad. getAdElements
 * fetches an ad's elements once, filters them with parseBannerElements and stores them in a
 * BehaviorSubject keyed by ad id. Later subscribers and removeBannerElement then work on that
 * cached list. fetchBannerElements refetches a separate element list on every call. Each request
 * carries the account repository's session.
 */
package app.repository

import app.account.view.banner.BannerDataSource
import app.auth.AccountRepository
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import ru.valledex.lkkcomu.data.api.model.response.common.BaseResponse
import ru.valledex.lkkcomu.data.api.service.LkkApi
import ru.valledex.lkkcomu.model.pojo.`3`.BannerLegacy
import ru.valledex.lkkcomu.model.pojo.`in`.notifiactions_and_banners.banners.BannerElement
import ru.valledex.lkkcomu.model.pojo.`in`.notifiactions_and_banners.banners.BannerElementsList
import ru.valledex.lkkcomu.model.pojo.`in`.notifiactions_and_banners.banners.BannerType

class BannerRepository(
        private val lkkApi: LkkApi,
        private val userAccountRepo: AccountRepository
) : BannerDataSource {


    /**
     * Held only in memory, and every access goes through synchronized(this).
     */
    private val dismissedBanners = mutableSetOf<BannerLegacy>()
    /**
     * Replaced wholesale by each fetchBannerElements result.
     */
    private val bannerElements = mutableSetOf<BannerElement>()
    /**
     * Once an ad id has a subject here, getAdElements stops calling the network for that id.
     */
    private val elementsByAdId = mutableMapOf<Int, BehaviorSubject<List<BannerElement>>>()

    override fun sendBannerClicked(bannerIdNotice: String, adId: Int): Completable {
        return lkkApi.sendBannerClicked(getUserSession(), bannerIdNotice, adId)
                .subscribeOn(Schedulers.io())
    }

    override fun sendBannerShown(bannerIdNotice: String): Completable {
        return lkkApi.sendBannerShown(getUserSession(), bannerIdNotice)
                .subscribeOn(Schedulers.io())
    }

    override fun dismissBanner(banner: BannerLegacy): Boolean {
        // Set semantics: dismissing an equal banner a second time returns false and changes
        // nothing.
        return synchronized(this) {
            dismissedBanners.add(banner)
        }
    }

    override fun getDismissedBanners(): List<BannerLegacy> {
        return synchronized(this) {
            // Returns a copy, so callers iterate a snapshot and never see later dismissals.
            dismissedBanners.toList()
        }
    }

    override fun getAdElements(adId: Int): Observable<List<BannerElement>> {
        // defer moves the cache lookup and the session read to subscription time instead of call
        // time.
        return Observable.defer {
            elementsByAdId[adId]?.hide() ?: lkkApi
                    .getAdElementsLs(getUserSession(), adId, QUEST_ID)
                    .compose(BaseResponse.fetchResult())
                    .flatMapObservable { listOfBannerElements ->
                        val bannerElems = listOfBannerElements.parseBannerElements()
                        // The subject is stored before its first emission so removeBannerElement
                        // can edit it, and hide() stops callers from pushing values into it.
                        val subject = BehaviorSubject.create<List<BannerElement>>()
                        elementsByAdId[adId] = subject
                        subject.onNext(bannerElems)
                        subject.hide()
                    }

        }
    }

    override fun removeBannerElement(adId: Int, element: BannerElement) {
        // Does nothing if the ad was never loaded or its subject holds no value yet.
        elementsByAdId[adId]?.let { subject ->
            subject.value?.toMutableList()?.let {
                // Removes only the first equal element from a copy, then emits the copy to all
                // current subscribers.
                it.remove(element)
                subject.onNext(it)
            }
        }
    }

    override fun fetchBannerElements(): Single<List<BannerElement>> {
        return lkkApi.getBannerElements(getUserSession())
                .compose(BaseResponse.fetchResult())
                .map { listOfBannerElements ->
                    val elements = listOfBannerElements.parseBannerElements()
                    bannerElements.clear()
                    bannerElements.addAll(elements)
                    elements
                }
    }

    private fun List<BannerElementsList>.parseBannerElements(): List<BannerElement> {
        // Only the first list in the response is read, and an empty or null chain yields an empty
        // list.
        val elems = this
                .firstOrNull()
                ?.elements
                ?.filter {
                    // Keeps elements whose type is a known BannerType and whose prVisible is
                    // exactly true, so null counts as hidden.
                    BannerType.values().contains(it.type()) && it.prVisible == true
                }
                ?.mapNotNull {
                    // Drops content without an image source. For content [a with imgSrc "x", b
                    // with imgSrc ""], only a is kept. An element left with no content is removed
                    // entirely.
                    val banners = it.content?.filter { it.imgSrc?.isNotEmpty() == true }
                    if (banners.isNullOrEmpty() == true) null
                    else it.copy(content = banners)
                }
                ?: emptyList()

        elems.forEach {
            // Mutates each kept content item in place so it carries its parent element's file
            // extension.
            it.content?.forEach { banner ->

                banner.fileExtension = it.nmFileExtensions
            }
        }

        return elems
    }

    private fun getUserSession() = userAccountRepo.session

    companion object {

        private const val QUEST_ID = 114

    }
}
