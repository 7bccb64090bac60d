/*
 * Builds the account information screen for the current account and publishes it to the observers
 * of one of three BehaviorSubjects, one each for MES, MOE and TKO. refreshAccountInfo chooses a
 * branch from the account's kdProvider when it is subscribed. That branch zips several
 * AccountInfoDataSource loads, and a zipper turns the JSON and UI metadata into titled node
 * sections. The result goes to the matching subject. clearCache and deleteAccountInfo remove an
 * account, reload the account list and then send a FULL_UPDATE profile event. A MOE build stores
 * equipment metadata in equipmentMetaData, and loadMoeContractsInfo reads it, so that call
 * succeeds only after a MOE refresh has run.
 */
package account.info

import app.account.balance.AccountRepository
import app.notify.uimapping.CounterAccumulator
import app.notify.uimapping.UiNodeMapper
import app.account.remove.RemoveAccountHandler
import app.counter.CounterRepository
import app.ext.logError
import app.profile.update.ProfileUpdateType.FULL_UPDATE
import app.profile.update.ProfileUpdatePipeline
import app.profile.toOptional
import app.ext.asJsonArrayOrNull
import app.ext.asJsonObjectOrNull
import app.ext.getNonNullMember
import com.google.gson.JsonElement
import io.reactivex.Completable
import io.reactivex.functions.Function4
import io.reactivex.functions.Function5
import io.reactivex.functions.Function6
import io.reactivex.CompletableSource
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.Observable
import io.reactivex.Single
import ru.valledex.lkkcomu.model.pojo.`in`.Account
import ru.valledex.lkkcomu.model.pojo.`in`.account_information.mes.MesTariffHistoryExample
import ru.valledex.lkkcomu.model.pojo.`in`.account_information.moe.MoeContractsInfo
import ru.valledex.lkkcomu.model.pojo.`in`.account_information.moe.MoeContractsInfoExample
import ru.valledex.lkkcomu.model.pojo.`in`.account_information.tko.TkoContractsInfoExample
import ru.valledex.lkkcomu.model.pojo.`in`.forms.metadata.UIMetadataExample
import ru.valledex.lkkcomu.model.pojo.`in`.forms.metadata.UiMetaData

/**
 * accountRepo and accountInteractor have the same type: accountRepo is used only for getAccount,
 * and accountInteractor only for loadAccounts. The suppression matches the blockingGet call inside
 * buildTkoAccountInfo.
 */
@Suppress("BlockingMethodInNonBlockingContext")
class AccountInfoRepositoryImpl constructor(

    private val removeAccountUserCase: RemoveAccountHandler,
    private val accountRepo: AccountRepository,
    private val accountInfoRepo: AccountInfoDataSource,
    private val accountInteractor: AccountRepository,
    private val countersRepo: CounterRepository,
    private val accountInfoFormatterUseCase: AccountInfoProvider,
    private val profileUpdatePipeline: ProfileUpdatePipeline


) : AccountInfoRepo {

    /**
     * Holds the latest MES info, written by provider codes 1, 7, 10 to 13 and 5. A new observer
     * first gets the most recent value, and nothing is emitted before the first successful
     * refresh. No shown code completes or errors this subject, so a failed refresh is reported
     * only through the refresh Completable.
     */
    private val mesAccountInfoSubject: BehaviorSubject<MesAccountInfo> = BehaviorSubject.create()
    /**
     * Holds the latest MOE info, written only by the kdProvider 2 branch of buildAccountInfo.
     */
    private val moeAccountInfoSubject: BehaviorSubject<MoeAccountInfo> = BehaviorSubject.create()
    /**
     * Holds the latest TKO info, written only by the kdProvider 6 branch of buildAccountInfo.
     */
    private val tkoAccountInfoSubject: BehaviorSubject<TkoAccountInfo> = BehaviorSubject.create()
    private val moeContractsInfoSubject: BehaviorSubject<MoeContractsInfo> = BehaviorSubject.create()

    override fun clearCache(): Completable {
        // fromCallable reads the account at subscription time on the io scheduler, not when
        // clearCache is called. The account list is reloaded only after removal completes, and the
        // event is sent only after the reload completes. Any error ends the chain before the
        // event.
        return Single
            .fromCallable { accountRepo.getAccount() }
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .flatMapCompletable { removeAccountUserCase.convert(it.idService.toString()) }
            .andThen(accountInteractor.loadAccounts().ignoreElement())
            .doOnComplete {
                // The reloaded list already reaches every observer of the accounts.
                profileUpdatePipeline.sendEvent(FULL_UPDATE)
            }
    }

    override fun observeMesAccountInfo(): Observable<MesAccountInfo> = mesAccountInfoSubject

    override fun deleteAccountInfo(idService: String): Completable {
        // convert runs as soon as deleteAccountInfo is called, and only subscribing to its
        // Completable moves to io. The reload and the FULL_UPDATE event follow in the same order
        // as in clearCache.
        return removeAccountUserCase.convert(idService)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .andThen(accountInteractor.loadAccounts().ignoreElement())
            .doOnComplete { profileUpdatePipeline.sendEvent(FULL_UPDATE) }
    }

    override fun observeMoeAccountInfo(): Observable<MoeAccountInfo> = moeAccountInfoSubject

    override fun refreshAccountInfo(): Completable {
        // defer delays getAccount and the kdProvider branch choice until subscription, so each
        // subscription rebuilds the info for whichever account is current at that moment.
        return Completable.defer { buildAccountInfo() }
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
    }

    // Fills the counters of the first returned contract with the abonent equipment metadata
    override fun loadMoeContractsInfo(item: MoeContractsInfo): Single<MoeContractsInfo> {
        // The account is read on the calling thread when this method is called, not when the
        // returned Single is subscribed.
        val account = accountRepo.getAccount()
        return countersRepo.loadMoeContracts(account, listOf(item)).flatMap { moeContractsInfoList ->
            val equipmentMetaDataList = equipmentMetaData
            if (equipmentMetaDataList != null) {
                // Only the first loaded contract is used. If the repository returns an empty list,
                // firstOrNull gives null, the counter list is then null, and the result is the "No
                // counters" error.
                val moeContractsInfo = moeContractsInfoList.firstOrNull()
                val moeCountersInfoList = moeContractsInfo?.counterInfo
                if (moeCountersInfoList != null && moeCountersInfoList.isNotEmpty()) {
                    // A new accumulator is made for each call, and each counter is passed to it
                    // with the full equipment metadata list.
                    val counterAccumulator = CounterAccumulator()
                    moeCountersInfoList.forEach { moeCountersInfo ->
                        counterAccumulator.applyMetaData(
                            moeCountersInfo,
                            equipmentMetaDataList
                        )
                    }

                    // The same contract instance that went through applyMetaData is emitted.
                    Single.just(moeContractsInfo)
                } else {
                    Single.error(IllegalStateException("No counters in the loaded contract"))
                }
            } else {
                Single.error(IllegalStateException("Equipment metadata is not loaded"))
            }
        }
    }

    override fun observeTkoAccountInfo(): Observable<TkoAccountInfo> = tkoAccountInfoSubject

    private fun buildAccountInfo(): CompletableSource {
        val account = accountRepo.getAccount()
        // Within any branch, if one zipped source fails, the whole zip fails and the subject keeps
        // its previous value. Codes without a branch, such as 3 or 4, complete with
        // NotImplementedError.
        return when (account.kdProvider) {
            1, 7, 10, 11, 12, 13 -> {
                // Single.zip passes results to the zipper by position, so the sources must stay in
                // parameter order. The sixth source, billing metadata, becomes
                // mesPrivilegesMetadata, and the fifth, raw privileges, becomes
                // mesPrivilegesElement.
                Single
                    .zip(
                        accountInfoRepo.loadAccountLabelMetadata(account),
                        accountInfoRepo.loadRawAccountInfo(account),
                        accountInfoRepo.loadTariffMetadata(account),
                        accountInfoRepo.loadTariffHistory(account),
                        accountInfoRepo.loadRawPrivileges(account),
                        accountInfoRepo.loadBillingMetadata(account),
                        mesAccountInfoZipper(account)
                    )
                    .doOnSuccess { mesAccountInfoSubject.onNext(it) }
                    .ignoreElement()
            }
            2 -> {
                // In order, these map to accountInfoMetadata, accountInfoElement,
                // contractsMetadataExample, contractsInfo and abonentEquipmentMetadata. This
                // branch also writes equipmentMetaData as a side effect.
                Single
                    .zip(
                        accountInfoRepo.loadAccountLabelMetadata(account),
                        accountInfoRepo.loadRawUiInfo(account),
                        accountInfoRepo.loadContractMetadata(account),
                        accountInfoRepo.loadMoeContractsInfo(account),
                        accountInfoRepo.loadCounterMetadata(account),
                        moeAccountInfoZipper(account)
                    )
                    .doOnSuccess { moeAccountInfoSubject.onNext(it) }
                    .ignoreElement()
            }
            5 -> {
                // Same as the first MES branch minus the two privileges sources, so the built info
                // has no privileges section.
                Single
                    .zip(
                        accountInfoRepo.loadAccountLabelMetadata(account),
                        accountInfoRepo.loadRawAccountInfo(account),
                        accountInfoRepo.loadTariffMetadata(account),
                        accountInfoRepo.loadTariffHistory(account),
                        mesAccountInfoWithoutPrivilegesZipper(account)
                    )
                    .doOnSuccess { mesAccountInfoSubject.onNext(it) }
                    .ignoreElement()
            }
            6 -> {
                // By position, the raw counter info becomes the zipper's accountInfo element, and
                // the TKO contracts become contractsInfo.
                Single.zip(
                    accountInfoRepo.loadAccountLabelMetadata(account),
                    accountInfoRepo.loadRawCounterInfo(account),
                    accountInfoRepo.loadContractMetadata(account),
                    accountInfoRepo.loadTkoContractsInfo(account),
                    tkoAccountInfoZipper(account)
                )
                    .doOnSuccess { tkoAccountInfoSubject.onNext(it) }
                    .ignoreElement()
            }

            else -> Completable.error(NotImplementedError("Not implemented account type"))
        }
    }

    private fun buildAccountSection(element: JsonElement, data: UiMetaData?):
            AccountInfoNodes {
        // Takes the first metadata entry flagged as base info. With no metadata or no such entry,
        // both the title and the field list are null.
        val accountSection = data
            ?.metaData
            ?.find { it.isBaseInfo }
        val title = accountSection
            ?.title
        val accountInfo = UiNodeMapper.buildNodesFromJson(
            element.asJsonObjectOrNull(),
            accountSection?.fields
        )
        return AccountInfoNodes(title, accountInfo)
    }

    private fun buildCounterSection(
        element: JsonElement, data: UiMetaData?
    ): CounterUiNodes {
        // Same lookup as the account section, but using the counter-info flag and the same JSON
        // element.
        val counterSection = data
            ?.metaData
            ?.find { it.isCounterInfo }
        val title = counterSection
            ?.title
        val counterInfo = UiNodeMapper.buildNodesFromJson(
            element.asJsonObjectOrNull(),
            counterSection?.fields
        )
        return CounterUiNodes(title, counterInfo)
    }

    private fun buildPrivilegesSection(element: JsonElement, data: UiMetaData?):
            MesPrivilegesInfo {
        // Uses the privileges flag against the separately loaded privileges metadata, not the
        // account metadata.
        val privilegesSection = data
            ?.metaData
            ?.find { it.isPrivilegesInfo }

        // Unlike the other sections, a missing title becomes an empty string, because
        // MesPrivilegesInfo takes a non-null title.
        val title: String = privilegesSection?.title ?: ""
        // Privileges are a list built from the element's "data" array. If the element is not an
        // object or has no usable "data", the mapper gets null.
        val privileges = UiNodeMapper.buildNodesList(
            element.asJsonObjectOrNull()?.get("data")?.asJsonArrayOrNull(),
            privilegesSection?.fields
        )
        return MesPrivilegesInfo(title, privileges)
    }

    private fun buildCounterComSection(
        element: JsonElement,
        data: UiMetaData?
    ): CounterComInfo {


        val counterComSectionMetaData = data
            ?.metaData
            ?.find { it.isCounterComInfo }

        val jsonObject = element.asJsonObjectOrNull()
        // Gson's getAsJsonArray casts the member, so a "data" value that is present but not an
        // array throws instead of giving null.
        val jsonArray = jsonObject?.getAsJsonArray("data")
        val counterJson = jsonArray?.firstOrNull()?.asJsonObjectOrNull()
        val prCommunal = counterJson?.getNonNullMember("pr_communal")
        // The flag is true only when the first "data" item has pr_communal equal to 1. For
        // example, {"data":[{"pr_communal":1}]} gives true, while an empty array or pr_communal 0
        // gives false.
        val isCounterComServiceConnected =
            jsonObject != null && jsonArray != null && counterJson != null && prCommunal?.asInt == 1

        val title = counterComSectionMetaData
            ?.title
        val counterInfo = UiNodeMapper.buildNodesFromJson(
            element.asJsonObjectOrNull(),
            counterComSectionMetaData?.fields
        )

        return CounterComInfo(isCounterComServiceConnected, title, counterInfo)
    }

    private fun buildTariffSection(element: JsonElement, data: UiMetaData?):
            MesTariffInfo {
        val tariffSectionMetaData = data
            ?.metaData
            ?.find { it.isTariffInfo }

        val title = tariffSectionMetaData
            ?.title

        // Top-level tariff nodes are built from the whole tariff section's fields.
        val tariffInfo0Json = UiNodeMapper.buildNodesFromJson(
            element.asJsonObjectOrNull(),
            tariffSectionMetaData?.fields
        )

        // The TARIFF_VL field supplies the inner title. If it is absent, tariffTitle and the
        // nested field list are both null.
        val tariffSection = tariffSectionMetaData
            ?.fields
            ?.find { it.name == "TARIFF_VL" }
        val tariffTitle = tariffSection?.title

        val tariffInfo1MetaData = tariffSectionMetaData
            ?.fields
            ?.find { it.name == "TARIFF_VL" }
            ?.fields

        // The nested TARIFF_VL fields are mapped against the same top-level JSON object, not
        // against a sub-object.
        val tariffInfo1 = UiNodeMapper.buildNodesFromJson(
            element.asJsonObjectOrNull(),
            tariffInfo1MetaData
        )
        return MesTariffInfo(title, tariffTitle, tariffInfo0Json, tariffInfo1)
    }

    /**
     * Adapts the builder to RxJava's Function5 and captures the account, which is not among the
     * zipped results.
     */
    private fun moeAccountInfoZipper(account: Account) =
        Function5<UIMetadataExample, JsonElement, UIMetadataExample, MoeContractsInfoExample, UIMetadataExample, MoeAccountInfo> { accountInfoMetadata, accountInfoElement, contractsMetadataExample, contractsInfo, abonentEquipmentMetadata ->
            buildMoeAccountInfo(
                account,
                accountInfoMetadata,
                accountInfoElement,
                contractsMetadataExample,
                contractsInfo,
                abonentEquipmentMetadata
            )
        }

    private fun mesAccountInfoWithoutPrivilegesZipper(account: Account) =
        Function4<UIMetadataExample, JsonElement, UIMetadataExample, MesTariffHistoryExample, MesAccountInfo> { accountMetadataExample, accountInfo, tariffHistoryMetadataExample, tariffHistory ->
            buildMesAccountInfoWithoutPrivileges(
                account,
                accountMetadataExample,
                accountInfo,
                tariffHistoryMetadataExample,
                tariffHistory
            )
        }

    private fun tkoAccountInfoZipper(account: Account) =
        Function4<UIMetadataExample, JsonElement, UIMetadataExample, TkoContractsInfoExample, TkoAccountInfo> { accountInfoMetadata, accountInfo, contractsMetadataExample, contractsInfo ->
            buildTkoAccountInfo(
                account,
                accountInfoMetadata,
                accountInfo,
                contractsMetadataExample,
                contractsInfo
            )
        }

    private fun mesAccountInfoZipper(account: Account) =
        Function6<UIMetadataExample, JsonElement, UIMetadataExample, MesTariffHistoryExample, JsonElement, UIMetadataExample, MesAccountInfo> { accountMetadataExample, accountInfo, tariffHistoryMetadataExample, tariffHistory, mesPrivilegesElement, mesPrivilegesMetadata ->
            buildMesAccountInfo(
                account,
                accountMetadataExample,
                accountInfo,
                tariffHistoryMetadataExample,
                tariffHistory,
                mesPrivilegesElement,
                mesPrivilegesMetadata
            )
        }

    private fun buildMesAccountInfo(
        account: Account,
        accountMetadataExample: UIMetadataExample,
        accountInfo: JsonElement,
        tariffHistoryMetadataExample: UIMetadataExample,
        tariffHistory: MesTariffHistoryExample,
        mesPrivilegesElement: JsonElement,
        mesPrivilegesMetadata: UIMetadataExample
    ): MesAccountInfo {

        // Only the first entry of each metadata response is used, and an empty or null list gives
        // null.
        val accountMetadata = firstMetaData(accountMetadataExample.data)
        val tariffHistoryMetadata = firstMetaData(tariffHistoryMetadataExample.data)
        // This local shadows the parameter of the same name, so from here on the name means the
        // first UiMetaData, not the response.
        val mesPrivilegesMetadata = firstMetaData(mesPrivilegesMetadata.data)

        val accountSection = buildAccountSection(accountInfo, accountMetadata)
        val counterSection = buildCounterSection(accountInfo, accountMetadata)
        val counterComSection = buildCounterComSection(accountInfo, accountMetadata)
        val privilegesSection = buildPrivilegesSection(mesPrivilegesElement, mesPrivilegesMetadata)
        val tariffSection = buildTariffSection(accountInfo, accountMetadata)
        // Missing tariff history becomes an empty list.
        val tariffHistoryData = tariffHistory.data ?: listOf()

        // The icon and formatted number come from the account itself, not from the loaded JSON.
        val accountInfoItem = accountInfoFormatterUseCase.convert(account)
        return MesAccountInfo(
            accountInfoItem.accountIcon,
            accountInfoItem.formattedAccountNumber,
            tariffHistoryData,
            tariffHistoryMetadata,
            accountSection,
            counterSection,
            counterComSection,
            privilegesSection,
            tariffSection
        )
    }

    private fun buildMesAccountInfoWithoutPrivileges(
        account: Account,
        accountMetadataExample: UIMetadataExample,
        accountInfo: JsonElement,
        tariffHistoryMetadataExample: UIMetadataExample,
        tariffHistory: MesTariffHistoryExample
    ): MesAccountInfo {

        val accountMetadata = firstMetaData(accountMetadataExample.data)
        val tariffHistoryMetadata = firstMetaData(tariffHistoryMetadataExample.data)

        val accountSection = buildAccountSection(accountInfo, accountMetadata)
        val counterSection = buildCounterSection(accountInfo, accountMetadata)
        val counterComSection = buildCounterComSection(accountInfo, accountMetadata)
        val tariffSection = buildTariffSection(accountInfo, accountMetadata)
        val tariffHistoryData = tariffHistory.data ?: listOf()

        val accountInfoItem = accountInfoFormatterUseCase.convert(account)
        // Passes null for the privileges section, which is the only difference from
        // buildMesAccountInfo.
        return MesAccountInfo(
            accountInfoItem.accountIcon,
            accountInfoItem.formattedAccountNumber,
            tariffHistoryData,
            tariffHistoryMetadata,
            accountSection,
            counterSection,
            counterComSection,
            null,
            tariffSection
        )
    }

    private fun buildMoeAccountInfo(
        account: Account,
        accountInfoMetadata: UIMetadataExample,
        accountInfoElement: JsonElement,
        contractsMetadataExample: UIMetadataExample,
        contractsInfo: MoeContractsInfoExample,
        abonentEquipmentMetadata: UIMetadataExample
    ): MoeAccountInfo {
        val accountInfoMetadata = firstMetaData(accountInfoMetadata.data)
        val contractsMetadata = firstMetaData(contractsMetadataExample.data)
        // This indexes directly, so an empty equipment metadata list throws. That failure fails
        // the zip, and equipmentMetaData is left unchanged.
        val counterInfoMetaData = abonentEquipmentMetadata.data[0]
        // Kept on the instance for loadMoeContractsInfo. Until a MOE account has been built
        // here, it stays null and that method takes its else branch.
        this.equipmentMetaData = counterInfoMetaData.metaData

        val accountSection = buildAccountSection(accountInfoElement, accountInfoMetadata)
        val accountInfoItem = accountInfoFormatterUseCase.convert(account)

        // The contracts title comes from the first metadata entry, with no flag lookup, and the
        // contracts are used exactly as loaded.
        val contractsSection = ContractsNodes(
            contractsMetadata?.metaData?.firstOrNull()?.title,
            contractsInfo.data ?: listOf()
        )
        return MoeAccountInfo(
            accountInfoItem.accountIcon,
            accountInfoItem.formattedAccountNumber,
            accountSection,
            accountInfoMetadata,
            contractsSection
        )
    }

    private fun buildTkoAccountInfo(
        account: Account,
        accountInfoMetadata: UIMetadataExample,
        accountInfo: JsonElement,
        contractsMetadataExample: UIMetadataExample,
        contractsInfo: TkoContractsInfoExample
    ): TkoAccountInfo {
        val accountInfoMetadata = firstMetaData(accountInfoMetadata.data)

        // Missing or empty contract metadata leaves the title null further down.
        val contractsMetadata = contractsMetadataExample.data?.let { firstMetaData(it) }.toOptional()

        val tkoCounters =
            contractsInfo.data?.let { contracts ->
                if (contracts.isNotEmpty()) {
                    try {
                        // blockingGet waits on the thread that runs the zipper. A failure is
                        // logged and turns into an empty contract list, so the TKO info is still
                        // published.
                        countersRepo.loadTkoContracts(account, contracts).blockingGet()
                    } catch (e: Throwable) {
                        logError(e)
                        listOf()
                    }
                } else {
                    // With no contracts, the counters repository is not called.
                    listOf()
                }
            } ?: listOf()

        val accountInfoItem = accountInfoFormatterUseCase.convert(account)

        val accountSection = buildAccountSection(accountInfo, accountInfoMetadata)

        val contractsSection = ContractsNodes(
            contractsMetadata.toNullable()?.metaData?.firstOrNull()?.title,
            tkoCounters
        )
        return TkoAccountInfo(
            accountInfoItem.accountIcon,
            accountInfoItem.formattedAccountNumber,
            accountSection,
            contractsSection
        )
    }

    /**
     * Returns the first element, or null when the list is null or empty.
     */
    private fun firstMetaData(list: List<UiMetaData>?): UiMetaData? {
        return list?.takeIf {
            it.isNotEmpty()
        }
            ?.get(0)
    }

    companion object

    /**
     * This value is written by buildMoeAccountInfo and read by loadMoeContractsInfo.
     */
    var equipmentMetaData: List<UiMetaData>? = null
}
