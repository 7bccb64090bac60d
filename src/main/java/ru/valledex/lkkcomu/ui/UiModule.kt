/*
 * Declares one Koin module that wires presenters and view models. Dependencies are resolved by
 * get() from the graph when an instance is created. factory entries build a new instance per
 * request, single entries one shared instance, and viewModel entries an instance scoped to the
 * requesting ViewModelStoreOwner. Entries using params read values the caller supplies with
 * parametersOf; where get(0) and get(1) appear, they are read by index.
 */
package ru.valledex.lkkcomu.ui

import app.account.view.AccountView
import app.navigation.router.AppRouter
import app.navigation.AppFragmentFactory
import app.navigation.FragmentFactory
import app.push.IntentHandler
import app.push.PushIntentHandler
import app.slideshow.SlideshowViewModel
import org.koin.dsl.bind
import app.tmb.navigation.TmbProfileActivityProvider
import app.ui.ActivityProvider
import ru.valledex.lkkcomu.presenter.main_user_screen.MainUserPresenter
import ru.valledex.lkkcomu.presenter.rankings.RankingPresenter
import ru.valledex.lkkcomu.presenter.splash_screen.SplashScreenPresenter
import org.koin.dsl.module
import app.lorlavan.profile.LkkLoginViewModel
import app.lorlavan.profile.LorlavanRegistrationViewModel
import app.verification.ui.VerificationPresenter
import auth.emptyfields.ui.FillEmptyFieldsViewModel
import ru.valledex.lkkcomu.presenter.new_password.NewPasswordPresenter
import ru.valledex.lkkcomu.presenter.password_one_time.PasswordOneTimePresenter
import ru.valledex.lkkcomu.presenter.pin.PinPresenter
import ru.valledex.lkkcomu.presenter.recovery.PasswordRecoveryPresenter
import account.viewmodel.AccountViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.android.ext.koin.androidApplication
import app.auth.lorlavan2.AuthViewModel
import app.dordatix.presenter.DordaTixPresenter

import app.question.crm2.QuestionFormViewModel
import app.question.ui.EmailQuestionPresenter
import app.question.history.QuestionHistoryViewModel
import ru.valledex.lkkcomu.presentation.screen.question.history.QuestionAccountsListViewModel

/** Koin bindings: view models and presenters. */
val uiModule = module {
    // Each get() is resolved from the graph by the type of the constructor parameter in that
    // position, so adding a constructor parameter means adding a get() here.
    factory { SplashScreenPresenter(get(), get(), get(), get(), get(), get(), get(), get(), get()) }
    factory { MainUserPresenter(get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get()) }
    factory { RankingPresenter(get(), get(), get()) }
    single<ActivityProvider> { TmbProfileActivityProvider() }
    // One AppRouter is created and also bound as AccountView, so code asking for either type
    // shares it; for example, NewPasswordPresenter and QuestionAccountsListViewModel receive their
    // router as AccountView.
    single { AppRouter() } bind AccountView::class
    single<FragmentFactory> { AppFragmentFactory() }
    single<IntentHandler> { PushIntentHandler(get(), get()) }
    // Scoped to the owning screen's ViewModelStore, unlike the factory-built presenters above.
    viewModel { SlideshowViewModel(get(), get()) }
    // Registered under the AuthViewModel type, so a request for AuthViewModel yields a
    // DordaTixPresenter. androidApplication() supplies the Application and needs Koin started with
    // an Android context.
    viewModel<AuthViewModel> { DordaTixPresenter(androidApplication(), get(), get(), get(), get(), get(), get(), get(), get(), get()) }
    // The PaymentRedirectPipeline argument names its type explicitly, which fixes the binding that
    // position resolves to.
    viewModel { AccountViewModel(get(), get(), get(), get(), get(), get(), get(), get(), get<app.client.core.domain.pipeline.payment.PaymentRedirectPipeline>(), get(), get(), get(), get(), get()) }
    viewModel { QuestionFormViewModel(get(), get(), get()) }
    viewModel { EmailQuestionPresenter(get(), get(), get()) }
    // getOrNull lets the caller leave out these leading values, which then arrive as null.
    viewModel { params -> QuestionHistoryViewModel(params.getOrNull(), params.getOrNull(), get(), get(), get(), get()) }
    // The QuestionApi, the AccountView router (the shared AppRouter) and the SchedulerProvider all
    // come from the graph; there are no caller parameters.
    viewModel { QuestionAccountsListViewModel(get(), get(), get()) }
    // Fully qualified to tell this history3 QuestionHistoryViewModel apart from the imported one
    // above; Koin keys the two by their distinct classes.
    viewModel { params -> app.question.history3.QuestionHistoryViewModel(params.get(), get(), get(), get()) }
    viewModel { params -> app.question.history3.ServiceHistoryViewModel(params.get(), get(), get(), get(), get()) }
    viewModel { params -> app.question.history3.ServiceAssessmentViewModel(params.get(), get()) }
    // These presenters are factories, so each injection builds a new one.
    factory { PinPresenter(get(), get(), get(), get(), get()) }
    factory { PasswordOneTimePresenter(get(), get(), get(), get(), get()) }
    factory { PasswordRecoveryPresenter(get(), get(), get(), get(), get()) }
    // Gets, in order, the AccountView router, AuthService and RegistrationFormsSource.
    factory { NewPasswordPresenter(get(), get(), get()) }
    // The first constructor value must come from the caller's parameters; the remaining eight come
    // from the graph.
    viewModel { params -> VerificationPresenter(params.get(), get(), get(), get(), get(), get(), get(), get(), get()) }
    viewModel { params -> LkkLoginViewModel(params.get(), get(), get(), get()) }
    viewModel { LorlavanRegistrationViewModel(get(), get(), get(), get()) }
    // Two caller values are read by index, so they must be passed in the constructor's order.
    viewModel { params -> app.lorlavan.profile.LorlavanUpdateViewModel(params.get(0), params.get(1), get(), get(), get(), get()) }
    viewModel { app.registration.RegistrationViewModel(get(), get(), get(), get()) }
    // Same pattern: two caller values by index, then two graph dependencies.
    viewModel { params -> app.verification.ui.EmailVerificationViewModel(params.get(0), params.get(1), get(), get()) }
    viewModel { params -> FillEmptyFieldsViewModel(params.get(), get(), get(), get(), get()) }
    viewModel { office.overview.OfficeViewModel(get(), get(), get(), get(), get()) }
    viewModel { app.profile.subscription.ProfileViewModel(get(), get(), get(), get(), get(), get(), get(), get(), get()) }
    viewModel { app.profile.settings.ProfileSettingsViewModel(get(), get(), get(), get(), get(), get(), get()) }
    viewModel { app.profile.contacts.edit.ProfileHomeViewModel(get()) }
    viewModel { app.profile.view.ProfileViewModel(get(), get(), get(), get()) }
    viewModel { app.profile.phone.PhoneChangeViewModel(get(), get(), get(), get()) }
    viewModel { app.profile.subscribe.ui.SubscribeReasonViewModel(get(), get()) }
    viewModel { q.b.b.v.j.o.delete.presenter.UnsubscribeViewModel(get(), get(), get()) }
    viewModel { q.b.b.v.j.o.delete.presenter.DeleteAccountPresenter(get(), get(), get(), get(), get(), get(), get(), get()) }
    viewModel { profile.passport.ui.PassportInfoViewModel(get(), get()) }
    // The first two constructor values come from the caller, followed by twelve graph
    // dependencies.
    viewModel { params -> account.overview.AccountOverviewViewModel(params.get(), params.get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get()) }
    viewModel { account.overview.ElementViewModel(get(), get(), get()) }
    viewModel { params -> app.contract.details.ContractDetailsViewModel(params.get(), get(), get(), get()) }
    viewModel { account.viewmodel.contract.CreateContractViewModel(get(), get(), get()) }
    // Two caller values are read by index, followed by one graph dependency.
    viewModel { params -> app.ui.help.HelpViewModel(params.get(0), params.get(1), get()) }
    viewModel { app.account.addition.view.AccountAdditionViewModel(get(), get(), get(), get(), get(), get(), get()) }
    viewModel { params -> app.ui.lsquestion.LsQuestionViewModel(params.get(), get(), get(), get(), get(), get(), get(), get()) }
    factory { ru.valledex.lkkcomu.presenter.notifications.NotificationPresenter(get(), get(), get(), get(), get(), get(), get(), get(), get(), get()) }
    viewModel { params -> app.notifications.history.NotificationHistoryViewModel(params.get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get()) }
    viewModel { app.accountinfo.moe.AccountInfoPresenter(get(), get(), get()) }
    viewModel { app.dordatix.application.PowerSupplyInfoViewModel(get(), get(), get()) }
    viewModel { app.dordatix.application.ProviderViewModel(get(), get(), get()) }
    viewModel { app.dordatix.application.DordatixApplicationsViewModel(get(), get(), get()) }
    viewModel { app.dordatix.application.DordatixDocumentViewModel(get(), get(), get(), get()) }
    viewModel { app.dordatix.application.FileUploadViewModel(get(), get(), get(), get()) }
    // getOrNull makes the leading value optional, and androidApplication() fills the Application
    // slot in the middle of the list.
    viewModel { params -> app.payment.epr.PaymentViewModel(params.getOrNull(), get(), get(), get(), get(), androidApplication(), get(), get(), get(), get()) }
    viewModel { params -> app.payment.epr.RedirectViewModel(params.getOrNull(), get(), get(), get()) }
    viewModel { app.catalog.filter.PaidServicesViewModel(get(), get(), get(), get(), get(), get()) }
    viewModel { app.catalog.filter.PaidServiceCategoryViewModel(get(), get(), get(), get(), get(), get()) }
    // Declared with viewModel, so this presenter is scoped to its owner like a view model rather
    // than rebuilt on each injection.
    viewModel { app.bill.payment.ServicePaymentPresenter(get(), get(), get(), get(), get(), get(), get()) }
    viewModel { app.mobile.client.ui.feature.catalog.payment.OrderedServicesListPresenter(get(), get(), get(), get(), get()) }
    viewModel { app.catalog.order.service.OrderServiceViewModel(get(), get(), get(), get(), get(), get(), get()) }
    // Only index 0 is read from the caller's parameters; the other five values come from the
    // graph.
    viewModel { params -> app.mobile.client.ui.feature.catalog.ranking.RankingViewModel(params.get(0), get(), get(), get(), get(), get()) }
    // Four caller values are read by index 0 to 3, then three graph dependencies follow.
    viewModel { params -> app.catalog.filter.PaidServiceViewModel(params.get(0), params.get(1), params.get(2), params.get(3), get(), get(), get()) }
    viewModel { params -> app.catalog.order.service.OrderService20Presenter(params.get(0), get(), get(), get(), get(), get(), get()) }
    // Three caller values are read by index, so callers must pass them in the constructor's order.
    viewModel { params -> app.catalog.order.service.CatalogPaidServiceViewModel(params.get(0), params.get(1), params.get(2), get(), get(), get(), get(), get(), get(), get()) }
    viewModel { params -> app.catalog.promo.countdown.PromoDetailViewModel(params.get(0), params.get(1), get(), get(), get()) }
    viewModel { params -> app.catalog.promo.order.ServiceOrderViewModel(params.get(0), params.get(1), get(), get()) }
    viewModel { app.promo.precalc.PromoPrecalcViewModel(get(), get(), get()) }
    // Also declared with viewModel, so this presenter lives as long as its owner's ViewModelStore.
    viewModel { app.counter.transmission.TransmitReadingsPresenter(get(), get(), get(), get(), get(), get(), get(), get(), get(), get()) }
    viewModel { app.counter.correction2.CorrectionViewModel(get(), get()) }
    viewModel { app.counter.correction3.CounterCorrectionViewModel(get(), get()) }
    viewModel { app.counter.correction3.CounterCorrectionEditViewModel(get(), get(), get()) }
    // The balance and history presenters are factories, so every injection builds a fresh one.
    factory { ru.valledex.lkkcomu.presenter.balance_details_and_stats.BalanceDetailsAndStatsPresenter(get(), get(), get()) }
    factory { ru.valledex.lkkcomu.presenter.balance_details_and_stats.BalanceDetailsPresenter(get(), get(), get(), get(), get()) }
    factory { ru.valledex.lkkcomu.presenter.balance_details_and_stats.BalanceStatsPresenter(get(), get(), get(), get(), get(), get(), get()) }
    factory { ru.valledex.lkkcomu.presenter.bill_payments_indications_history.BillsPaymentsIndicationsHistoryPresenter(get(), get(), get(), get(), get(), get(), get()) }
    // androidApplication() fills the last constructor slot after six graph dependencies.
    viewModel { app.gardalor.viewmodel.TelvaVelViewModel(get(), get(), get(), get(), get(), get(), androidApplication()) }
    viewModel { app.gardalor.viewmodel.ApplicationsFilterViewModel(get(), get(), get()) }
    // Here the Application is the fourth and last argument, after three graph dependencies.
    viewModel { app.gardalor.viewmodel.TelvaVelDetailViewModel(get(), get(), get(), androidApplication()) }
}
