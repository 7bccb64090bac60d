/*
 * Loads the notification history for the current account or contract over a chosen period, and
 * turns a tap on a notification's action button into navigation or a background request. Setting
 * selectedPeriod through PeriodDelegate copies the new value into periodLiveData and reloads. Each
 * reload replaces the single notifications subscription kept in disposables3. Action clicks first
 * report the action code, then branch on it. Several branches fetch subscription emails on the io
 * scheduler and navigate or post a message on the UI scheduler, with failures routed to their own
 * StatesBatch. One-off requests go through untilDestroy, while the notifications stream is cleared
 * in onCleared.
 */
package app.notifications.history

import android.app.Application
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.account.view.AccountView
import app.auth.AccountRepository
import app.contract.ContractInteractor
import app.core.events.PromoScreen as AttributesAndElements
import app.core.events.CatalogService20Screen
import app.core.events.FillEmptyProfileFieldsScreen
import app.core.events.IndicationPassScreen
import app.core.events.ProfileSubscriptionsScreen
import app.core.events.QuestionScreen
import app.core.events.ServiceSubscriptionDetailsScreen
import app.core.events.ServicesCatalogScreen
import app.core.events.UserProfileEditScreen
import app.core.events.UserProfileScreen
import app.core.ui.NavigationGroup
import app.client.core.domain.Logger
import app.navigation.util.UrlOpener
import app.notifications.NotificationsInteractor
import app.notifications.history.Period.ONE_MONTH
import notifications.ui.NotificationsFragment
import app.profile.data.ProfileInteractor
import app.profile.update.ProfileUpdatePipeline
import app.profile.update.ProfileUpdateType
import app.question.crm.QuestionApi
import app.subscription.LsSubscrEmailRepository as LsSubscrByEventInteractor
import app.ui.base.ActionLiveData
import app.ui.base.BaseViewModel
import app.ui.base.SchedulerProvider
import app.ui.base.StatesBatch
import app.ui.base.subscribeCompletable
import app.ui.base.subscribeObservable
import account.viewmodel.ServiceSource
import io.reactivex.disposables.CompositeDisposable
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty
import ru.valledex.lkkcomu.domain.entity.catalog.FilterServices
import ru.valledex.lkkcomu.domain.entity.empty_fields.FillEmptyFieldsMode
import ru.valledex.lkkcomu.model.pojo.`in`.Contract
import ru.valledex.lkkcomu.model.pojo.`in`.notifiactions_and_banners.Action
import ru.valledex.lkkcomu.model.pojo.`in`.notifiactions_and_banners.Notification
import ru.valledex.lkkcomu.view.ask_question_common.PushRedirectParams

/**
 * Эта вью-модель возвращает массив сообщений
 */
internal class NotificationHistoryViewModel(
    private val accountItemType: NotificationsFragment.Companion.AccountItemType,
    private val accountRepo: AccountRepository,
    private val contractInteractor: ContractInteractor,
    private val notificationInteractor: NotificationsInteractor,
    private val questionInteractor: QuestionApi,
    private val profileInteractor: ProfileInteractor,
    private val lsSubscrByEventInteractor: LsSubscrByEventInteractor,
    private val profileUpdatePipeline: ProfileUpdatePipeline,
    private val schedulers: SchedulerProvider,
    private val router: AccountView,
    private val app: Application
) : BaseViewModel() {

    /**
     * При изменении периода обновляем LiveData и грузим заново уведомления
     */
    private var selectedPeriod by PeriodDelegate(ONE_MONTH, this)

    /**
     * Holds only the current notifications stream, so clearing it before a reload keeps a stream
     * for an earlier period from still writing into notifications.
     */
    private val disposables3 = CompositeDisposable()

    /**
     * Пришли уведомления
     */
    val notifications = StatesBatch<List<Notification>>()

    /**
     * Ошибка при переходе к вопросу
     */
    val askQuestionError = StatesBatch<Unit>()

    /**
     * Неудачная смена подписки
     */
    val setUserSubscrError = StatesBatch<Unit>()

    /**
     * Неудачно загрузили список об ЛС подписок
     */
    val lsSubscrError = StatesBatch<Unit>()

    /**
     * Сообщение с результатом, в данном случае пока только для
     * смены настроек подписки
     */
    val actionMessage: LiveData<String> = ActionLiveData<String>()

    /**
     * Starts at ONE_MONTH to match PeriodDelegate's initial value; inside this class only
     * PeriodDelegate writes it afterwards.
     */
    val periodLiveData = MutableLiveData<Period>().apply { value = ONE_MONTH }

    /**
     * This block runs after the property initializers above it, so disposables3, notifications and
     * the period delegate already exist when the first load starts; moving it above them would
     * break that.
     */
    init {
        loadNotifications()
    }

    /**
     * Подгружаем уведомления
     */
    private fun loadNotifications() {
        // Drops the previous period's subscription so that only one stream feeds notifications at
        // a time.
        disposables3.clear()

        // The ACCOUNT branch uses accountToAct. The CONTRACT branch uses the current contract, or
        // a new Contract() when there is none, so a request is still made instead of stopping on
        // null.
        val source = when(accountItemType) {
            NotificationsFragment.Companion.AccountItemType.ACCOUNT -> {
                ServiceSource.AccountSource(accountRepo.accountToAct)
            }
            NotificationsFragment.Companion.AccountItemType.CONTRACT -> {
                ServiceSource.ContractSource(
                    contractInteractor.getCurrentContract() ?: Contract()
                )
            }
        }

        // The period is read at call time. Results and errors reach notifications through
        // subscribeObservable. The disposable goes into disposables3 rather than untilDestroy so
        // that a period change can replace it.
        notificationInteractor.getAndObserveNotifications(source, selectedPeriod)
            .subscribeOn(schedulers.ioScheduler())
            .observeOn(schedulers.ui())
            .subscribeObservable(notifications)
            .also { disposables3.add(it) }
    }

    private fun openServiceFromAction(priceId: String?, promoId: String?) {
        // Only provider 1 opens the catalog. For any other provider nothing happens, and the
        // current screen stays open.
        if (accountRepo.accountToAct.kdProvider == 1) {
            router.goBack()
            router.navigate(
                CatalogService20Screen(
                    filterServices = FilterServices().apply {
                        // The filter carries the account's service id as text and its provider as
                        // Long. From onActionClick exactly one of priceId and promoId is non-null.
                        idService = accountRepo.accountToAct.idService.toString()
                        kdProvider = accountRepo.accountToAct.kdProvider.toLong()
                    },
                    null,
                    notificationAddParamPriceId = priceId,
                    notificationAddParamPromoId = promoId
                )
            )
        }
    }

    // Переход на экран вопроса по текущему ЛС
    private fun navigateToQuestion() {
        // The account is read before the request starts, so the question screen gets the account
        // as it was at click time.
        val account = accountRepo.accountToAct
        questionInteractor
            .getLsList()
            .subscribeOn(schedulers.ioScheduler())
            .observeOn(schedulers.ui())
            .doOnSuccess { lsList ->
                router.goBack()
                // The question screen receives the account and the size of the returned list.
                // ignoreElement leaves only completion or an error, and an error goes to
                // askQuestionError with no navigation.
                router.navigateTo(
                    NavigationGroup.ASK_QUESTION,
                    QuestionScreen(params = PushRedirectParams(account, lsList.size))
                )
            }
            .ignoreElement()
            .subscribeCompletable(askQuestionError)
            .untilDestroy()
    }

    private fun navigateToServiceByCode(idService: Int, kdProvider: Int) {
        // Unknown provider codes do nothing, and the current screen stays open. Codes 3 and 4 share
        // "TMK", and codes 10 and 12 both map to "ALT".
        when (kdProvider) {
            // Each known branch closes the current screen, then opens subscription details with
            // its path and the service id. For example, kdProvider 11 with idService 42 opens
            // ServiceSubscriptionDetailsScreen("TMB", 42).
            1 -> {
                router.goBack()
                val path = "MES"
                router.navigate(ServiceSubscriptionDetailsScreen(path, idService))
            }

            2 -> {
                router.goBack()
                val path = "MOE"
                router.navigate(ServiceSubscriptionDetailsScreen(path, idService))
            }

            3, 4 -> {
                router.goBack()
                val path = "TMK"
                router.navigate(ServiceSubscriptionDetailsScreen(path, idService))
            }

            5 -> {
                router.goBack()
                val path = "UFA"
                router.navigate(ServiceSubscriptionDetailsScreen(path, idService))
            }

            // Provider code 6 has no branch and falls through to else.
            7 -> {
                router.goBack()
                val path = "VLG"
                router.navigate(ServiceSubscriptionDetailsScreen(path, idService))
            }
            10 -> {
                router.goBack()
                val path = "ALT"
                router.navigate(ServiceSubscriptionDetailsScreen(path, idService))
            }
            11 -> {
                router.goBack()
                val path = "TMB"
                router.navigate(ServiceSubscriptionDetailsScreen(path, idService))
            }
            12 -> {
                router.goBack()
                val path = "ALT"
                router.navigate(ServiceSubscriptionDetailsScreen(path, idService))
            }
            13 -> {
                router.goBack()
                val path = "SAR"
                router.navigate(ServiceSubscriptionDetailsScreen(path, idService))
            }
            else -> {
            }


        }
    }

    /**
     * Клик на кнопку действия (сервис, вопрос, счетчики)
     */
    fun onActionClick(
        action: Action,
        notificationId: Int,
        notificationAddParamPriceId: String,
        notificationAddParamPromoId: String,
        context: Context
    ) {
        // The report is a separate request whose errors are only logged, so a failed report does
        // not stop the navigation below.
        logNotificationEvent(notificationId, action.kdEventAction)
        when (action.kdEventAction) {
            // Codes 1 and 2 open AttributesAndElements over the history without closing it.
            1,
            2 ->
                router.navigate(AttributesAndElements())

            // Code 3 closes the history before switching to the SERVICES group.
            3 -> {
                router.goBack()
                router.navigateTo(
                    NavigationGroup.SERVICES,
                    ServicesCatalogScreen.instance
                )
            }

            4 -> {
                // Code 4 navigates only after the question request succeeds.
                navigateToQuestion()
            }

            5 -> {
                // Code 5 switches groups without goBack, so the history stays underneath.
                router.navigateTo(
                    NavigationGroup.ACCOUNTS,
                    IndicationPassScreen
                )
            }

            6 -> {
                // Code 6 does not navigate; its only visible results are actionMessage or
                // setUserSubscrError.
                setUserSubscription()
            }

            7 -> {
                // Codes 7 and 8 take the same path and differ only in which extra parameter is
                // passed on; the other one is null.
                openServiceFromAction(
                    priceId = notificationAddParamPriceId,
                    promoId = null
                )
            }

            8 -> {
                openServiceFromAction(
                    priceId = null,
                    promoId = notificationAddParamPromoId
                )
            }

            9 -> {
                router.navigate(
                    FillEmptyProfileFieldsScreen(
                        FillEmptyFieldsMode.FROM_PROFILE
                    )
                )
            }

            // Provider 1 opens UserProfileScreen in MORE; any other provider opens
            // ProfileSubscriptionsScreen in PROFILE.
            10 -> {
                if (accountRepo.accountToAct.kdProvider == 1) {
                    router.goBack()
                    router.navigateTo(NavigationGroup.MORE, UserProfileScreen)
                } else {
                    router.goBack()
                    router.navigateTo(
                        NavigationGroup.PROFILE,
                        ProfileSubscriptionsScreen
                    )
                }
            }

            // Code 11 only closes the history.
            11 -> {
                router.goBack()
            }

            12 -> {
                // Providers 1, 2 and 6 open the edit screen in MORE; any other provider opens
                // UserProfileScreen in PROFILE.
                when (accountRepo.accountToAct.kdProvider) {
                    2 -> {
                        router.goBack()
                        router.navigateTo(NavigationGroup.MORE, UserProfileEditScreen)
                    }

                    6 -> {
                        router.goBack()
                        router.navigateTo(NavigationGroup.MORE, UserProfileEditScreen)
                    }

                    1 -> {
                        router.goBack()
                        router.navigateTo(NavigationGroup.MORE, UserProfileEditScreen)
                    }

                    else -> {
                        router.goBack()
                        router.navigateTo(NavigationGroup.PROFILE, UserProfileScreen)
                    }

                }
            }

            13 -> {
                // Id and provider are taken at click time. The returned email list is unused: only
                // success leads to navigation, while an error goes to lsSubscrError and the screen
                // stays.
                val idService = accountRepo.accountToAct.idService
                val kdProvider = accountRepo.accountToAct.kdProvider
                lsSubscrByEventInteractor.getSubscrEmails(idService)
                    .subscribeOn(schedulers.ioScheduler())
                    .observeOn(schedulers.ui())
                    .doOnSuccess {
                        navigateToServiceByCode(idService, kdProvider)
                    }
                    .ignoreElement()
                    .subscribeCompletable(lsSubscrError)
                    .untilDestroy()
            }

            // Same flow as code 13. Any code outside 1 to 14 does nothing beyond the report.
            14 -> {
                val idService = accountRepo.accountToAct.idService
                val kdProvider = accountRepo.accountToAct.kdProvider
                lsSubscrByEventInteractor.getSubscrEmails(idService)
                    .subscribeOn(schedulers.ioScheduler())
                    .observeOn(schedulers.ui())
                    .doOnSuccess {
                        navigateToServiceByCode(idService, kdProvider)
                    }
                    .ignoreElement()
                    .subscribeCompletable(lsSubscrError)
                    .untilDestroy()
            }
        }
    }

    fun goBack() {
        router.goBack()
    }

    /**
     * При нажатии на файлик открываем соответствующий url
     */
    fun openAttachment(nmAttachLink: String) {
        // Opens the link with the application context, not an activity.
        UrlOpener.openUrl(app, nmAttachLink)
    }

    /**
     *  Помечает уведомления, как прочитанные
     */
    fun markNotificationRead(notification: Notification) {
        // prReaded is set on the passed object only after the call succeeds, on the UI scheduler;
        // a failure is only logged and the flag stays as it was.
        notificationInteractor.setNotification(notification)
            .observeOn(schedulers.ui())
            .subscribe(
                { notification.prReaded = true },
                { Logger.e(it) }
            )
            .untilDestroy()
    }

    /**
     * Изменение периода запрашиваемых уведомлений
     */
    fun setPeriod(period: Period) {
        // The assignment goes through PeriodDelegate, so setting the period that is already
        // selected causes no reload.
        selectedPeriod = period
    }

    /**
     * The result is not used and errors are only logged; the result does not gate any navigation.
     */
    private fun logNotificationEvent(notificationId: Int, eventActionCode: Int) {
        notificationInteractor
            .setAction(notificationId, eventActionCode)
            .observeOn(schedulers.ui())
            .subscribe({}, { Logger.e(it) })
            .untilDestroy()
    }

    private fun setUserSubscription() {
        // Only the first element of the response matters, and an empty response changes nothing.
        lsSubscrByEventInteractor.getSubscrEmails(accountRepo.accountToAct.idService)
            .subscribeOn(schedulers.ioScheduler())
            .observeOn(schedulers.ui())
            .doOnSuccess { response ->
                response.firstOrNull()?.let {
                    // A null nmResult skips the message, and actionMessage is cast because it is
                    // exposed as read-only LiveData.
                    it.nmResult?.also { nmResult ->
                        (actionMessage as ActionLiveData<String>).value = nmResult
                    }
                    // The attribute update is sent whenever a first element exists, even without a
                    // message.
                    profileUpdatePipeline.sendEvent(ProfileUpdateType.ATTRIBUTES_UPDATE)
                }
            }
            .ignoreElement()
            .subscribeCompletable(setUserSubscrError)
            .untilDestroy()
    }

    override fun onCleared() {
        // Clears the notifications stream; the other requests were registered through
        // untilDestroy.
        disposables3.clear()
        super.onCleared()
    }

    /**
     * afterChange runs after every assignment, including one with an equal value, hence the
     * equality check. Because the backing value is already updated, loadNotifications reads the
     * new period. The cast assumes T is Period, as in its only use here.
     */
    private class PeriodDelegate<T>(
        initialValue: T,
        private val owner: NotificationHistoryViewModel
    ) :
        ObservableProperty<T>(initialValue) {
        override fun afterChange(property: KProperty<*>, oldValue: T, newValue: T) {
            if (oldValue != newValue) {
                owner.periodLiveData.value = newValue as Period
                owner.loadNotifications()
            }
        }
    }

}
