/*
 * Loads the notification list for the current contract, or else the account, and turns a tap on a
 * notification action into navigation, a server call, or both. Every Rx chain here switches to the
 * main scheduler before it touches viewState or router, and hands its disposable to addTo. Loading
 * starts in onFirstViewAttach. Each action tap first reports its event code through
 * sendNotificationEvent and then branches on that code. Many branches call router.goBack before
 * navigateTo, so the target screen is pushed after this one is popped.
 */
package ru.valledex.lkkcomu.presenter.notifications

import android.app.Application
import android.content.Context
import io.reactivex.Single
import moxy.InjectViewState
import app.client.core.domain.Logger
import app.account.view.AccountView
import app.auth.AccountRepository
import app.contract.ContractInteractor
import app.core.events.CatalogService20Screen
import app.core.events.FillEmptyProfileFieldsScreen
import app.core.events.IndicationPassScreen
import app.core.events.PromoScreen
import app.core.events.ProfileSubscriptionsScreen
import app.core.events.QuestionScreen
import app.core.events.ServiceSubscriptionDetailsScreen
import app.core.events.ServicesCatalogScreen
import app.core.events.UserProfileEditScreen
import app.core.events.UserProfileScreen
import app.core.ui.NavigationGroup
import app.navigation.util.UrlOpener
import app.notifications.NotificationsInteractor
import app.mobile.core.view.notification.NotificationView
import app.profile.data.ProfileRepository
import app.profile.update.ProfileUpdatePipeline
import app.profile.update.ProfileUpdateType
import app.base.core.push.finder.PushNotificationFinder
import app.question.crm.QuestionApi
import app.subscription.LsSubscrEmailRepository
import app.ui.base.SchedulerProvider
import app.ui.base.StatesBatch
import app.ui.base.subscribeCompletable
import account.viewmodel.ServiceSource
import account.viewmodel.ServiceSource.AccountSource
import account.viewmodel.ServiceSource.ContractSource
import ru.valledex.lkkcomu.domain.entity.catalog.FilterServices
import ru.valledex.lkkcomu.domain.entity.empty_fields.FillEmptyFieldsMode
import ru.valledex.lkkcomu.model.pojo.`in`.notifiactions_and_banners.Action
import ru.valledex.lkkcomu.model.pojo.`in`.notifiactions_and_banners.Notification
import ru.valledex.lkkcomu.view.ask_question_common.PushRedirectParams
import ru.valledex.lkkcomu.view.common.BaseMvpPresenter

/**
 * Moxy's InjectViewState supplies the viewState proxy that all the view calls below go through.
 */
@InjectViewState
class NotificationPresenter(
    private val notificationInteractor: NotificationsInteractor,
    private val accountRepo: AccountRepository,
    private val contractInteractor: ContractInteractor,
    private val questionInteractor: QuestionApi,
    private val profileInteractor: ProfileRepository,
    private val profileUpdatePipeline: ProfileUpdatePipeline,
    private val lsSubscrByEventInteractor: LsSubscrEmailRepository,
    private val schedulers: SchedulerProvider,
    private val router: AccountView,
    private val app: Application
) : BaseMvpPresenter<NotificationView>() {

    /**
     * Used only by subscribeCompletable in the action-14 branch. The other chains drive progress
     * through viewState.showProgress directly.
     */
    private val progressRelay = StatesBatch<Unit>()

    /**
     * Only provider 1 is handled. The when has no else, so for any other kdProvider the tap does
     * nothing beyond the event already sent. From onActionClick, exactly one of idSet or idStock
     * is non-null: action 7 passes the price id and action 8 passes the promo id.
     */
    fun openServicesFilter(idSet: String?, idStock: String?) {
        when (accountRepo.getAccount().kdProvider) {
            1 -> {
                router.goBack()

                val service = FilterServices()
                // The account is read again for each field. idService goes into the filter as a
                // string and kdProvider as a Long.
                service.idService = accountRepo.getAccount().idService.toString()
                service.kdProvider = accountRepo.getAccount().kdProvider.toLong()
                router.navigateTo(CatalogService20Screen(service, null, idSet, idStock))
            }

        }
    }

    fun navigateToQuestion() {
        // The account is captured before the request, so the redirect params carry it. The size of
        // the list returned by getLsList becomes crmLsCount; for example, three items give
        // crmLsCount = 3.
        val account = accountRepo.getAccount()
        questionInteractor.getLsList()
            .subscribeOn(schedulers.ioScheduler())
            .observeOn(schedulers.mainScheduler())
            .doOnSubscribe { viewState.showProgress(true) }
            .doOnSuccess { list ->
                router.goBack()
                // goBack and navigateTo run only after the list arrives. On error the user stays
                // on this screen and sees showError.
                router.navigateTo(
                    NavigationGroup.ASK_QUESTION, QuestionScreen(
                        params = PushRedirectParams(account, crmLsCount = list.size)
                    )
                )
            }
            .doOnError { viewState.showError(it) }
            .doFinally { viewState.showProgress(false) }
            .subscribe()
            .addTo()
    }

    /**
     * Maps kdProvider to the code string passed to the details screen. 3 and 4 share "TMK", and 10
     * and 12 both use "ALT". Any other provider leaves the current screen open and
     * navigates nowhere.
     */
    private fun routeByNotificationType(idService: Int, kdProvider: Int) {
        // Called only from the action-14 branch, after getSubscrEmails succeeds. The returned list
        // is discarded, so only the success of the request matters.
        when (kdProvider) {
            1-> {
                router.goBack()
                router.navigateTo(ServiceSubscriptionDetailsScreen("MES", idService))
            }
            2 -> {
                router.goBack()
                router.navigateTo(ServiceSubscriptionDetailsScreen("MOE", idService))
            }
            3, 4 -> {
                router.goBack()
                router.navigateTo(ServiceSubscriptionDetailsScreen("TMK", idService))
            }
            5 -> {
                router.goBack()
                router.navigateTo(ServiceSubscriptionDetailsScreen("UFA", idService))
            }
            7 -> {
                router.goBack()
                router.navigateTo(ServiceSubscriptionDetailsScreen("VLG", idService))
            }
            10 -> {
                router.goBack()
                router.navigateTo(ServiceSubscriptionDetailsScreen("ALT", idService))
            }
            12 -> {
                router.goBack()
                router.navigateTo(ServiceSubscriptionDetailsScreen("ALT", idService))
            }
            11 -> {
                router.goBack()
                router.navigateTo(ServiceSubscriptionDetailsScreen("TMB", idService))
            }
            13 -> {
                router.goBack()
                router.navigateTo(ServiceSubscriptionDetailsScreen("SAR", idService))
            }
        }
    }

    /**
     * Обработать нажатие на кнопку-действие
     */
    fun onActionClick(
        action: Action,
        notificationId: Int,
        notificationAddParamPriceId: String,
        notificationAddParamPromoId: String,
        context: Context
    ) {
        //отправляем событие о действии
        sendNotificationEvent(notificationId, action.kdEventAction)
        // The event is sent before branching and is fire-and-forget, so navigation never waits for
        // it. Codes with no branch here, such as 13, only send the event. Example: code 8 with
        // promo id "p" calls openServicesFilter(null, "p").
        when (action.kdEventAction) {
            1, 2 -> {
                // Codes 1 and 2 push PromoScreen without popping the current screen first.
                router.navigateTo(PromoScreen())
            }
            3 -> {
                router.goBack()
                router.navigateTo(NavigationGroup.SERVICES, ServicesCatalogScreen)
            }
            // Code 4 delegates to navigateToQuestion, which pops this screen only once the request
            // succeeds.
            4 -> navigateToQuestion()
            5 -> router.navigateTo(NavigationGroup.ACCOUNTS, IndicationPassScreen)
            // Code 6 changes no screen. It fetches the subscription email and shows it in place.
            6 -> setUserSubscriptionEmail()
            7 -> {
                openServicesFilter(notificationAddParamPriceId, null)
            }
            8 -> {
                openServicesFilter(null, notificationAddParamPromoId)
            }
            // Like codes 1 and 2, code 9 leaves the current screen on the stack.
            9 -> router.navigateTo(FillEmptyProfileFieldsScreen(FillEmptyFieldsMode.FROM_PROFILE))
            10 -> {
                // Provider 1 goes to UserProfileScreen under MORE. Every other provider goes to
                // ProfileSubscriptionsScreen under PROFILE.
                if (accountRepo.getAccount().kdProvider == 1) {
                    router.goBack()
                    router.navigateTo(NavigationGroup.MORE, UserProfileScreen)
                } else {
                    router.goBack()
                    router.navigateTo(NavigationGroup.PROFILE, ProfileSubscriptionsScreen)
                }
            }
            11 -> {
                router.goBack()
            }
            12 -> {
                // The provider is read before goBack. Providers 1, 2 and 6 open the edit screen
                // under MORE. Any other, for example 5, opens UserProfileScreen under PROFILE.
                val kdProvider = accountRepo.getAccount().kdProvider
                router.goBack()
                if (kdProvider == 1 || kdProvider == 2 || kdProvider == 6) {
                    router.navigateTo(NavigationGroup.MORE, UserProfileEditScreen)
                } else {
                    router.navigateTo(NavigationGroup.PROFILE, UserProfileScreen)

                }
            }
            14 -> {
                val idService = accountRepo.getAccount().idService
                val kdProvider = accountRepo.getAccount().kdProvider
                // The email list is only a gate: ignoreElement drops it, and routing happens on
                // success. Example: kdProvider 3 with idService 42 navigates to
                // ServiceSubscriptionDetailsScreen("TMK", 42).
                lsSubscrByEventInteractor.getSubscrEmails(idService)
                    .subscribeOn(schedulers.ioScheduler())
                    .observeOn(schedulers.mainScheduler())
                    .doOnSuccess {
                        routeByNotificationType(idService, kdProvider)
                    }
                    .ignoreElement()
                    .subscribeCompletable(progressRelay)
                    .addTo()
            }
        }
    }

    fun goBack() {
        router.goBack()
    }

    /**
     * Перейти по ссылке из баннера
     * @param nmAttachLick - ссылка в баннере
     */
    fun openLink(nmAttachLick: String) {
        // Opens the link with the Application context held by the presenter, not a screen context.
        UrlOpener.openUrl(app, nmAttachLick)
    }


    /**
     * Пометить уведомление как прочитанное
     *
     * Параметр prReaded меняется после того, как пришёл ответ об успешной маркировке
     */
    fun markAsRead(notification: Notification) {
        // The request has no subscribeOn here. On failure the error is only logged, prReaded stays
        // unchanged, and the same notification can be marked again.
        notificationInteractor.setNotification(notification)
            .observeOn(schedulers.mainScheduler())
            .subscribe(
                { notification.prReaded = true },
                {
                    Logger.log(it)
                }
            )
            .addTo()
    }

    /**
     * Отправить событие о действии с уведомлением
     */
    private fun sendNotificationEvent(notificationId: Int, kdEvent: Int) {
        // The success handler is empty and failures are only logged, so the view is never told the
        // outcome.
        notificationInteractor.setAction(notificationId, kdEvent)
            .observeOn(schedulers.mainScheduler())
            .subscribe(
                { },
                { Logger.log(it) }
            )
            .addTo()
    }

    private fun setUserSubscriptionEmail() {
        // Only the first list element is used. An empty list shows nothing and sends no profile
        // update.
        lsSubscrByEventInteractor.getSubscrEmails(accountRepo.getAccount().idService)
            .subscribeOn(schedulers.ioScheduler())
            .observeOn(schedulers.mainScheduler())
            .doOnSubscribe { viewState.showProgress(true) }
            .doOnSuccess { list ->
                when (val response = list.firstOrNull()) {
                    null -> Unit
                    else -> {
                        // A null nmResult skips showEmail, but ATTRIBUTES_UPDATE is still sent.
                        response.nmResult?.let { viewState.showEmail(it) }
                        profileUpdatePipeline.sendEvent(ProfileUpdateType.ATTRIBUTES_UPDATE)
                    }
                }
            }
            .doOnError { viewState.showError(it) }
            .doFinally { viewState.showProgress(false) }
            .subscribe()
            .addTo()
    }

    fun getNotifications() {
        // A current contract takes priority. The account is used only when there is no contract,
        // and target is null when neither exists.
        val contract = contractInteractor.getCurrentContract()
        val target: ServiceSource? =
            if (contract != null) ContractSource(contract) else accountRepo.getAccount()
                ?.let { AccountSource(it) }

        // defer turns a missing target into a "Not found" error, so the single subscriber below
        // reports both cases through showError.
        Single.defer {
            if (target == null) {
                Single.error<ServiceSource>(Throwable("Not found"))
            } else {
                Single.just(target)
            }
        }.doOnSuccess {
            // The service id is shown before the notifications request starts.
            target?.serviceId()?.let { viewState.showServiceId(it) }
        }
            .flatMapObservable { item ->
                notificationInteractor.getAndObserveNotifications(item)
            }
            .observeOn(schedulers.mainScheduler())
            .doOnSubscribe { viewState.showProgress(true) }
            .doOnError { viewState.showProgress(false) }
            .doOnNext { viewState.showProgress(false) }
            .subscribe({
                showNotifications(it)
            }, {
                viewState.showError(it)
            }).addTo()
    }

    private fun showNotifications(notifications: List<Notification>) {
        // A non-zero, non-null idNotice selects the indexed display. Both null and 0 mean no
        // target notification. Settings are read separately for each check.
        if (accountRepo.getSettings().idNotice != 0 && accountRepo.getSettings().idNotice != null) {
            val index = findNotificationIndex(notifications)
            viewState.showNotificationsWithIndex(notifications, index)
        } else {
            viewState.showNotifications(notifications)
        }
    }


    /**
     * Calling super first keeps the base presenter's first-attach handling ahead of the load.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        getNotifications()
    }

    private fun findNotificationIndex(notifications: List<Notification>): Int {
        // A new finder is created on each call. It matches idNotice against the list.
        val notificationFinder = PushNotificationFinder()
        val notification = notificationFinder.findNotification(
            accountRepo.getSettings().idNotice ?: 0,
            notifications
        )
        // If the finder matches nothing, index 0 is used, so the list opens at the top. A null
        // idNotice is passed as 0.
        return if (notification != null) {
            // indexOf returns the first position of an element equal to the match.
            notifications.indexOf(notification)
        } else 0


    }
}
