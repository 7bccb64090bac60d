/*
 * Extends the auth view model and, at construction, subscribes to the auth form elements,
 * delivering them on the UI scheduler. Before each list is published, the first element with
 * kdElement 221 is checked, and the router may be sent to OnboardingScreen depending on the stored
 * agreement flag and step index. Errors are only logged, and the subscription is registered
 * through addDisposable.
 */
package app.dordatix.presenter

import android.app.Application
import app.account.balance.AccountRepository
import app.account.view.AccountView
import app.auth.lorlavan.EmptyFieldsRepo
import app.auth.lorlavan.RegistrationFormRepo
import app.auth.lorlavan2.AuthViewModel
import app.core.events.OnboardingScreen
import app.domain.section.UiMetadataCache
import app.ext.logError
import app.metrics.AppMetricTools
import app.notifications.PushSubscriptionUseCase
import app.sites.OfficialSitesProvider
import app.ui.base.SchedulerProvider

class DordaTixPresenter(
    app: Application,
    authInteractor: RegistrationFormRepo,
    pushNotificationInteractor: PushSubscriptionUseCase,
    accountInteractor: AccountRepository,
    schedulers: SchedulerProvider,
    router: AccountView,
    officialSitesProvider: OfficialSitesProvider,
    uiMetadataCachedRepo: UiMetadataCache,
    emptyFieldsRepo: EmptyFieldsRepo,
    appMetricsTools: AppMetricTools
) : AuthViewModel(
    app,
    authInteractor,
    pushNotificationInteractor,
    accountInteractor,
    schedulers,
    router,
    officialSitesProvider,
    uiMetadataCachedRepo,
    emptyFieldsRepo,
    appMetricsTools
) {

    /**
     * Constructor parameters are only forwarded to the superclass, so these private copies are
     * what the helper methods below can reach.
     */
    private val authInteractor: RegistrationFormRepo = authInteractor
    private val router: AccountView = router
    private val emptyFieldsRepo: EmptyFieldsRepo = emptyFieldsRepo
    private val appMetricsTools: AppMetricTools = appMetricsTools

    init {
        authInteractor.getAuthElements()
            .observeOn(schedulers.ui())
            .subscribe(
                {
                    // If there is no such element or its content is null, nothing navigates, but
                    // the full list is still published below.
                    it.firstOrNull { element -> element.kdElement == 221 }?.let { element ->
                        element.content?.also { content ->
                            navigateToContractsIfNeeded(content.size, element.isPrVisible)
                        }
                    }
                    // Runs after the navigation check, on the UI scheduler.
                    elements.data.value = it
                },
                {
                    it.logError()
                }
            )
            .let { addDisposable(it) }
    }

    private fun navigateToContractsIfNeeded(size: Int, isPrVisible: Boolean) {
        if (!authInteractor.isAgreementAccepted()) {
            // With step index 2, content size 3 and isPrVisible true, this navigates. With step
            // index 3, or with isPrVisible false, it does not.
            if (authInteractor.getStepIndex() < size && isPrVisible) {
                router.navigateTo(OnboardingScreen)
            }
        }
    }
}
