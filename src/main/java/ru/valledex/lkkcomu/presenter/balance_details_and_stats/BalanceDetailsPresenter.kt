/*
 * Presenter that, once its view first attaches, picks a loading path from the account's provider
 * code and fetches UI form metadata for the balance section. It then either renders the balance
 * details already cached on the account or fetches them, caches them and renders them. Each path
 * first stores the fetched metadata in the form-metadata store, and the render methods read their
 * field definitions and hint title back from it, so the store must be filled before any render
 * runs. Rendering turns the details object into JSON and lets FieldMetaBuilder pair it with the
 * metadata fields into node metas for the view. Every request runs on the io scheduler, delivers
 * on the Android main thread, is bound to destroy, and logs any error and shows it on the view.
 */
package ru.valledex.lkkcomu.presenter.balance_details_and_stats

import app.auth.AccountRepository
import app.auth.FormMetaDataStore
import app.core.common.providers.ParamsProvider
import app.account.view.AccountView
import app.core.events.PromoScreen
import app.ui.base.SchedulerProvider
import app.core.live.FieldMetaBuilder
import app.ext.logError
import app.balance.stats.NodeMetaView
import q.b.b.a0.format.ChannelMode
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import moxy.InjectViewState
import org.json.JSONObject
import ru.valledex.lkkcomu.model.pojo.`in`.Account
import ru.valledex.lkkcomu.model.pojo.`in`.BalanceDetailsMes
import ru.valledex.lkkcomu.model.pojo.`in`.BalanceDetailsMoe
import ru.valledex.lkkcomu.model.pojo.`in`.BalanceDetailsTko
import ru.valledex.lkkcomu.model.pojo.`in`.forms.metadata.UIField
import ru.valledex.lkkcomu.view.common.BaseMvpPresenter

/**
 * Moxy injects the view state, so viewState calls made before a view attaches or after it
 * re-attaches still reach the view.
 */
@InjectViewState
class BalanceDetailsPresenter(
        private val repo: AccountRepository,
        private val uiFormsRepo: FormMetaDataStore,
        private val paramsProvider: ParamsProvider,
        private val schedulers: SchedulerProvider,
        private val router: AccountView
): BaseMvpPresenter<NodeMetaView>() {


    /**
     * Runs only on the first attach, so the network loads are not repeated when the view
     * re-attaches.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        val account = repo.accountToAct
        routeByProvider(account)

        // The title is shown straight away, while the detail loads started above are still in
        // flight.
        viewState.showTitle(paramsProvider.getTitle(repo.accountToAct))
    }

    // Provider codes select which kind of balance details is loaded
    private fun routeByProvider(account: Account) {
        val providerId = account.kdProvider
        // The when has no else branch, so a provider code not listed here, such as 3, starts no
        // load and the view gets only its title.
        when (providerId) {
            // Example: kdProvider 6 takes the TKO path, 2 takes the MOE path, and 7 takes the MES
            // path.
            6 -> loadTkoDetails(account)
            2 -> loadMoeDetails(account)
            1, 5, 7, 10, 11, 12, 13
                    -> loadMesDetails(account)
        }
    }

    /**
     * Only this path asks for the "CurrentBalance" section, and it takes data.first(), which needs
     * at least one metadata element, while the other two paths take firstOrNull().
     */
    private fun loadMesDetails(account: Account) {
        repo.uiMetadataApi
                .getSectionMetadata(
                        repo.session, 21,
                        "CurrentBalance", account.kdProvider
                )
                .subscribeOn(schedulers.ioScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { metadataExample ->
                            uiFormsRepo.currentMeta = metadataExample.data.first()

                            // Details cached on the account from an earlier load are rendered
                            // without a second request; only a null cache triggers the balance
                            // request.
                            account.detailsMes
                                    ?.let {
                                        renderMesDetails(it)
                                    } ?: loadMesBalance(account)
                        }, {
                    it.logError()
                    viewState.showError(it)
                }
                )
                .bindToDestroy()
    }

    private  fun loadMoeDetails(account: Account) {
        repo.uiMetadataApi
                .getSectionMetadata(
                        repo.session, 21,
                        "AbonentCurrentBalance", account.kdProvider
                )
                .subscribeOn(schedulers.ioScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { metadataExample ->
                            uiFormsRepo.currentMeta = metadataExample.data.firstOrNull()

                            account.detailsMoe
                                    ?.let {
                                        renderMoeDetails(it)
                                    } ?: loadMoeBalance(account)
                        }, {
                    it.logError()
                    viewState.showError(it)
                }
                )
                .bindToDestroy()
    }

    private fun loadTkoDetails(account: Account) {
        repo.uiMetadataApi
                .getSectionMetadata(
                        repo.session, 21,
                        "AbonentCurrentBalance", account.kdProvider
                )
                .subscribeOn(schedulers.ioScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { metadataExample ->
                            uiFormsRepo.currentMeta = metadataExample.data.firstOrNull()

                            account.detailsTko
                                    ?.let {
                                        renderTkoDetails(it)
                                    } ?: loadTkoBalance(account)
                        }, {
                    it.logError()
                    viewState.showError(it)
                }
                )
                .bindToDestroy()
    }

    /**
     * Fetches the balance for the cleared provider value. A response that is not successful is
     * dropped without showing an error.
     */
    private fun loadMesBalance(account: Account) {
        repo.mesBalance(
                repo.session,
                account.vlProviderCleared
        )
                .subscribeOn(schedulers.ioScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { res ->
                            if (res.isSuccess) {
                                // An empty or null list leaves detailsMes as it was, which is null
                                // on this path, so nothing is rendered.
                                if (!res.balanceDetails.isNullOrEmpty()) {
                                    account.detailsMes = res.balanceDetails?.firstOrNull()
                                }
                                account.detailsMes
                                        ?.run {
                                            // A null vlBalance gives a balance of 0f, so the
                                            // account balance always gets a number here.
                                            account.balance = vlBalance?.toFloat() ?: 0f
                                            renderMesDetails(this)
                                        }
                            }
                        }, {
                    it.logError()
                    viewState.showError(it)
                }
                )
                .bindToDestroy()
    }


    /**
     * Works like loadMesBalance but also checks that the response itself is not null. The balance
     * is copied from smBalance without any conversion.
     */
    private fun loadMoeBalance(account: Account) {
        repo.moeBalance(
                repo.session,
                account.vlProviderCleared
        )
                .subscribeOn(schedulers.ioScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { res ->
                            if (res != null && res.isSuccess) {
                                if (!res.balanceDetails.isNullOrEmpty()) {
                                    account.detailsMoe = res.balanceDetails?.firstOrNull()
                                }
                                account.detailsMoe
                                        ?.run {
                                            account.balance = smBalance
                                            renderMoeDetails(this)
                                        }
                            }
                        }, {
                    it.logError()
                    viewState.showError(it)
                }
                )
                .bindToDestroy()
    }

    /**
     * Same flow as the MOE variant, except that success is read from res.success instead of
     * isSuccess.
     */
    private fun loadTkoBalance(account: Account) {
        repo.tkoBalance(
                repo.session,
                account.vlProviderCleared
        )
                .subscribeOn(schedulers.ioScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { res ->
                            if (res != null && res.success) {
                                if (!res.balanceDetails.isNullOrEmpty()) {
                                    account.detailsTko = res.balanceDetails?.firstOrNull()
                                }
                                account.detailsTko
                                        ?.run {
                                            account.balance = smBalance
                                            renderTkoDetails(this)
                                        }
                            }
                        }, {
                    it.logError()
                    viewState.showError(it)
                }
                )
                .bindToDestroy()
    }

    /**
     * Navigates through the injected router and does not depend on any loaded data.
     */
    fun openDetailsScreen() {
        router.navigateTo(PromoScreen())
    }

    /**
     * The !! and [0] on the next lines expect currentMeta with a non-empty metaData list, and they
     * throw otherwise. Unlike the MOE and TKO renderers, this one keeps the source formats as they
     * are.
     */
    private fun renderMesDetails(mes: BalanceDetailsMes) {
        // Gson serializes the details into a JSON string, and JSONObject wraps it so that
        // FieldMetaBuilder can look values up by the metadata's field definitions.
        val json = JSONObject(Gson().toJson(mes))

        val fields = uiFormsRepo
                .currentMeta!!
                .metaData!![0]
                .fields

        val meta = FieldMetaBuilder
                .buildFromJson(json, fields)

        // When FieldMetaBuilder returns null, no node metas are shown, but the hint below is still
        // attempted.
        meta?.let {
            viewState.showNodeMetas(it)
        }

        // The hint is the title of the first metadata entry, and it is skipped when any link in
        // the chain is null.
        uiFormsRepo
                .currentMeta
                ?.metaData
                ?.firstOrNull()
                ?.title
                ?.let {
                    viewState.showHint(it)
                }
    }

    private fun renderMoeDetails(moe: BalanceDetailsMoe) {
        val json = JSONObject(Gson().toJson(moe))

        val fields = uiFormsRepo
                .currentMeta
                ?.metaData
                ?.firstOrNull()
                ?.fields

        // Clears the format of every source before building, which changes the metadata object
        // held in the shared store.
        resetSrcFormats(fields)

        val meta = FieldMetaBuilder
                .buildFromJson(json, fields)

        meta?.let {
            viewState.showNodeMetas(it)
        }

        uiFormsRepo.currentMeta
                ?.metaData
                ?.firstOrNull()
                ?.let {
                    it.title?.let { viewState.showHint(it) }
                }

    }

    private fun renderTkoDetails(tko: BalanceDetailsTko) {
        val json = JSONObject(Gson().toJson(tko))

        val fields = uiFormsRepo
                .currentMeta
                ?.metaData
                ?.firstOrNull()
                ?.fields

        resetSrcFormats(fields)
        val meta = FieldMetaBuilder
                .buildFromJson(json, fields)

        meta?.let {
            viewState.showNodeMetas(it)
        }

        uiFormsRepo
                .currentMeta
                ?.metaData
                ?.firstOrNull()
                ?.let {
                    it.title?.let { viewState.showHint(it) }
                }
    }

    /**
     * A null list does nothing, and fields whose src is null are skipped. Every remaining source
     * gets the UNDEFINED value, so calling this again changes nothing further.
     */
    fun resetSrcFormats(list: List<UIField>?) {
        list?.forEach { fields ->
            fields.src?.forEach {
                it.format = ChannelMode.UNDEFINED.value
            }
        }
    }

    companion object


}
