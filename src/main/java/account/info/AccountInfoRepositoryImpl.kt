package account.info

import app.client.core.data.AccountRepo
import app.client.core.domain.interactor.account.AccountInteractor
import app.notify.uimapping.CounterAccumulator
import app.notify.uimapping.UiNodeMapper
import app.account.remove.RemoveAccountHandler
import app.client.core.domain.interactor.counters.CountersRepo
import app.client.core.domain.logError
import app.client.core.domain.pipeline.profile.ProfileUpdateEvent.FULL_UPDATE
import app.client.core.domain.pipeline.profile.ProfileUpdatePipeline
import app.client.core.domain.toOptional
import app.client.core.util.json.asJsonArrayOrNull
import app.client.core.util.json.asJsonObjectOrNull
import app.client.core.util.json.getNonNullMember
import com.google.gson.JsonElement
import g.a.b_2
import g.a.d0.h_2
import g.a.d0.i_2
import g.a.d0.j_2
import g.a.d_2
import g.a.k0.a_2
import g.a.l_2
import g.a.u
import ru.valledex.lkkcomu.model.pojo.`in`.Account
import ru.valledex.lkkcomu.model.pojo.`in`.account_information.mes.MesTariffHistoryExample
import ru.valledex.lkkcomu.model.pojo.`in`.account_information.moe.MoeContractsInfo
import ru.valledex.lkkcomu.model.pojo.`in`.account_information.moe.MoeContractsInfoExample
import ru.valledex.lkkcomu.model.pojo.`in`.account_information.tko.TkoContractsInfoExample
import ru.valledex.lkkcomu.model.pojo.`in`.forms.metadata.UIMetadataExample
import ru.valledex.lkkcomu.model.pojo.`in`.forms.metadata.UiMetaData

@Suppress("BlockingMethodInNonBlockingContext")
class AccountInfoRepositoryImpl constructor(

    private val removeAccountUserCase: RemoveAccountHandler,
    private val accountRepo: AccountRepo,
    private val accountInfoRepo: AccountInfoDataSource,
    private val accountInteractor: AccountInteractor,
    private val countersRepo: CountersRepo,
    private val accountInfoFormatterUseCase: AccountInfoProvider,
    private val profileUpdatePipeline: ProfileUpdatePipeline


) : AccountInfoRepo {

    private val mesAccountInfoSubject: a_2<MesAccountInfo> = a_2.f()
    private val moeAccountInfoSubject: a_2<MoeAccountInfo> = a_2.f()
    private val tkoAccountInfoSubject: a_2<TkoAccountInfo> = a_2.f()
    private val moeContractsInfoSubject: a_2<MoeContractsInfo> = a_2.f()

    override fun deleteAccount(): b_2 {
        return u
            .y { accountRepo.getCurrentAccount() }
            .K(g.a.j0.a_2.b())
            .v { removeAccountUserCase.execute(it.idService.toString()) }
            .c(accountInteractor.loadAccounts().z())
            .k {
                // Unlike removeAccount, this also marks the account list as changed after the full
                // profile update event.
                profileUpdatePipeline.sendEvent(FULL_UPDATE)
                accountRepo.setAccountsChanged(true)
            }
    }

    override fun observeMesAccountInfo(): l_2<MesAccountInfo> = mesAccountInfoSubject

    override fun removeAccount(idService: String): b_2 {
        return removeAccountUserCase.execute(idService)
            .A(g.a.j0.a_2.b())
            .c(accountInteractor.loadAccounts().z())
            .k { profileUpdatePipeline.sendEvent(FULL_UPDATE) }
    }

    override fun observeMoeAccountInfo(): l_2<MoeAccountInfo> = moeAccountInfoSubject

    override fun loadAccountInfo(): b_2 {
        return b_2.i { buildAccountInfo() }
            .A(g.a.j0.a_2.b())
    }

    // Fills the counters of the first returned contract with the abonent equipment metadata
    override fun sendAbonentContractsInfo(item: MoeContractsInfo): u<MoeContractsInfo> {
        val account = accountRepo.getCurrentAccount()
        return countersRepo.loadMoeCounters(account, listOf(item)).u { moeContractsInfoList ->
            val equipmentMetaDataList = equipmentMetaData
            if (equipmentMetaDataList != null) {
                // Only the first contract of the result is considered. Any further contracts
                // returned by loadMoeCounters are dropped.
                val moeContractsInfo = moeContractsInfoList.firstOrNull()
                val moeCountersInfoList = moeContractsInfo?.counterInfo
                if (moeCountersInfoList != null && moeCountersInfoList.isNotEmpty()) {
                    val counterAccumulator = CounterAccumulator()
                    moeCountersInfoList.forEach { moeCountersInfo ->
                        counterAccumulator.applyMetaData(
                            moeCountersInfo,
                            equipmentMetaDataList
                        )
                    }

                    u.A(moeContractsInfo)
                } else {
                    u.C()
                }
            } else {
                u.C()
            }
        }
    }

    override fun observeTkoAccountInfo(): l_2<TkoAccountInfo> = tkoAccountInfoSubject

    private fun buildAccountInfo(): d_2 {
        val account = accountRepo.getCurrentAccount()
        // The provider code picks the branch. Codes 1, 7, 10, 11, 12 and 13 load MES data with
        // privileges, 5 loads MES data without them, 2 loads MOE data and 6 loads TKO data. Any
        // other code fails with NotImplementedError.
        return when (account.kdProvider) {
            1, 7, 10, 11, 12, 13 -> {
                // The request order must match the parameter order of mesAccountInfoZipper.
                // Privileges data comes before its metadata, which is the reverse of the other
                // pairs, so swapping them would feed metadata in where data is expected.
                u
                    .N(
                        accountInfoRepo.getMesAccountMetadata(account),
                        accountInfoRepo.getMesAccountInfo(account),
                        accountInfoRepo.getMesTariffHistoryMetadata(account),
                        accountInfoRepo.getMesTariffHistory(account),
                        accountInfoRepo.getMesPrivileges(account),
                        accountInfoRepo.getMesPrivilegesMetadata(account),
                        mesAccountInfoZipper(account)
                    )
                    .q { mesAccountInfoSubject.onNext(it) }
                    .z()
            }
            2 -> {
                u
                    .O(
                        accountInfoRepo.getMoeAccountMetadata(account),
                        accountInfoRepo.getMoeAccountInfo(account),
                        accountInfoRepo.getMoeContractsMetadata(account),
                        accountInfoRepo.getMoeContracts(account),
                        accountInfoRepo.getMoeAbonentEquipmentMetadata(account),
                        moeAccountInfoZipper(account)
                    )
                    .q { moeAccountInfoSubject.onNext(it) }
                    .z()
            }
            5 -> {
                // This uses the same MES requests minus the two privilege calls. The result goes
                // to the same subject as the full MES branch, so observers cannot tell the two
                // apart except by the null privileges section.
                u
                    .P(
                        accountInfoRepo.getMesAccountMetadata(account),
                        accountInfoRepo.getMesAccountInfo(account),
                        accountInfoRepo.getMesTariffHistoryMetadata(account),
                        accountInfoRepo.getMesTariffHistory(account),
                        mesAccountInfoWithoutPrivilegesZipper(account)
                    )
                    .q { mesAccountInfoSubject.onNext(it) }
                    .z()
            }
            6 -> {
                u.P(
                    accountInfoRepo.getTkoAccountMetadata(account),
                    accountInfoRepo.getTkoAccountInfo(account),
                    accountInfoRepo.getTkoContractsMetadata(account),
                    accountInfoRepo.getTkoContracts(account),
                    tkoAccountInfoZipper(account)
                )
                    .q { tkoAccountInfoSubject.onNext(it) }
                    .z()
            }

            else -> b_2.o(NotImplementedError("Not implemented account type"))
        }
    }

    private fun buildAccountSection(element: JsonElement, data: UiMetaData?):
            AccountInfoNodes {
        // find takes the first section with the base info flag. A missing section leaves both the
        // title and the fields null for the mapper.
        val accountSection = data
            ?.metaData
            ?.find { it.isBaseInfo }
        val title = accountSection
            ?.title
        val accountInfo = UiNodeMapper.toUiNodes(
            asJsonObjectOrNull(element),
            accountSection?.fields
        )
        return AccountInfoNodes(title, accountInfo)
    }

    private fun buildCounterSection(
        element: JsonElement, data: UiMetaData?
    ): CounterUiNodes {
        val counterSection = data
            ?.metaData
            ?.find { it.isCounterInfo }
        val title = counterSection
            ?.title
        val counterInfo = UiNodeMapper.toUiNodes(
            asJsonObjectOrNull(element),
            counterSection?.fields
        )
        return CounterUiNodes(title, counterInfo)
    }

    private fun buildPrivilegesSection(element: JsonElement, data: UiMetaData?):
            MesPrivilegesInfo {
        val privilegesSection = data
            ?.metaData
            ?.find { it.isPrivilegesInfo }

        // The privileges title is non-null, unlike the other section titles. A missing privileges
        // section still yields an empty title.
        val title: String = privilegesSection?.title ?: ""
        val privileges = UiNodeMapper.toUiNodeRows(
            asJsonObjectOrNull(element)?.get("data")?.let(::asJsonArrayOrNull),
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

        val jsonObject = asJsonObjectOrNull(element)
        val jsonArray = jsonObject?.getAsJsonArray("data")
        val counterJson = jsonArray?.firstOrNull()?.let { asJsonObjectOrNull(it) }
        val prCommunal = counterJson?.let { getNonNullMember(it, "pr_communal") }
        // This is true only when the first element of "data" has pr_communal equal to 1. A missing
        // object, array, element or member gives false.
        val isCounterComServiceConnected =
            jsonObject != null && jsonArray != null && counterJson != null && prCommunal?.asInt == 1

        val title = counterComSectionMetaData
            ?.title
        val counterInfo = UiNodeMapper.toUiNodes(
            asJsonObjectOrNull(element),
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

        // The tariff section is mapped twice from the same JSON object. First it is mapped with
        // the section's own fields, then below with the nested fields of its TARIFF_VL field.
        val tariffInfo0Json = UiNodeMapper.toUiNodes(
            asJsonObjectOrNull(element),
            tariffSectionMetaData?.fields
        )

        // Both lookups find the same TARIFF_VL field. This one supplies its title and the next one
        // supplies its child fields. Without TARIFF_VL, both the title and the second node list
        // get null input.
        val tariffSection = tariffSectionMetaData
            ?.fields
            ?.find { it.name == "TARIFF_VL" }
        val tariffTitle = tariffSection?.title

        val tariffInfo1MetaData = tariffSectionMetaData
            ?.fields
            ?.find { it.name == "TARIFF_VL" }
            ?.fields

        val tariffInfo1 = UiNodeMapper.toUiNodes(
            asJsonObjectOrNull(element),
            tariffInfo1MetaData
        )
        return MesTariffInfo(title, tariffTitle, tariffInfo0Json, tariffInfo1)
    }

    private fun moeAccountInfoZipper(account: Account) =
        i_2<UIMetadataExample, JsonElement, UIMetadataExample, MoeContractsInfoExample, UIMetadataExample, MoeAccountInfo> { accountInfoMetadata, accountInfoElement, contractsMetadataExample, contractsInfo, abonentEquipmentMetadata ->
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
        h_2<UIMetadataExample, JsonElement, UIMetadataExample, MesTariffHistoryExample, MesAccountInfo> { accountMetadataExample, accountInfo, tariffHistoryMetadataExample, tariffHistory ->
            buildMesAccountInfoWithoutPrivileges(
                account,
                accountMetadataExample,
                accountInfo,
                tariffHistoryMetadataExample,
                tariffHistory
            )
        }

    private fun tkoAccountInfoZipper(account: Account) =
        h_2<UIMetadataExample, JsonElement, UIMetadataExample, TkoContractsInfoExample, TkoAccountInfo> { accountInfoMetadata, accountInfo, contractsMetadataExample, contractsInfo ->
            buildTkoAccountInfo(
                account,
                accountInfoMetadata,
                accountInfo,
                contractsMetadataExample,
                contractsInfo
            )
        }

    private fun mesAccountInfoZipper(account: Account) =
        j_2<UIMetadataExample, JsonElement, UIMetadataExample, MesTariffHistoryExample, JsonElement, UIMetadataExample, MesAccountInfo> { accountMetadataExample, accountInfo, tariffHistoryMetadataExample, tariffHistory, mesPrivilegesElement, mesPrivilegesMetadata ->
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

        val accountMetadata = firstMetaData(accountMetadataExample.data)
        val tariffHistoryMetadata = firstMetaData(tariffHistoryMetadataExample.data)
        val mesPrivilegesMetadata = firstMetaData(mesPrivilegesMetadata.data)

        val accountSection = buildAccountSection(accountInfo, accountMetadata)
        val counterSection = buildCounterSection(accountInfo, accountMetadata)
        val counterComSection = buildCounterComSection(accountInfo, accountMetadata)
        val privilegesSection = buildPrivilegesSection(mesPrivilegesElement, mesPrivilegesMetadata)
        val tariffSection = buildTariffSection(accountInfo, accountMetadata)
        // Null tariff history data becomes an empty list, so MesAccountInfo never receives null
        // here.
        val tariffHistoryData = tariffHistory.data ?: listOf()

        val accountInfoItem = accountInfoFormatterUseCase.format(account)
        return MesAccountInfo(
            accountInfoItem.address,
            accountInfoItem.accountNumber,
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

        val accountInfoItem = accountInfoFormatterUseCase.format(account)
        return MesAccountInfo(
            accountInfoItem.address,
            accountInfoItem.accountNumber,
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
        val counterInfoMetaData = abonentEquipmentMetadata.data[0]
        // Kept on the instance for sendAbonentContractsInfo. Until a MOE account has been built
        // here, it stays null and that method takes its else branch.
        this.equipmentMetaData = counterInfoMetaData.metaData

        val accountSection = buildAccountSection(accountInfoElement, accountInfoMetadata)
        val accountInfoItem = accountInfoFormatterUseCase.format(account)

        val contractsSection = ContractsNodes(
            contractsMetadata?.metaData?.firstOrNull()?.title,
            contractsInfo.data ?: listOf()
        )
        return MoeAccountInfo(
            accountInfoItem.address,
            accountInfoItem.accountNumber,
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

        // The contracts metadata list may be null here. Only the TKO builder guards this one with
        // a safe call.
        val contractsMetadata = toOptional(contractsMetadataExample.data?.let { firstMetaData(it) })

        val tkoCounters =
            contractsInfo.data?.let { contracts ->
                if (contracts.isNotEmpty()) {
                    // A failure while loading counters is logged and replaced by an empty list.
                    // The TKO account info is then still built, with an empty contracts list.
                    try {
                        countersRepo.loadTkoCounters(account, contracts).c()
                    } catch (e: Throwable) {
                        logError(e)
                        listOf()
                    }
                } else {
                    listOf()
                }
            } ?: listOf()

        val accountInfoItem = accountInfoFormatterUseCase.format(account)

        val accountSection = buildAccountSection(accountInfo, accountInfoMetadata)

        val contractsSection = ContractsNodes(
            contractsMetadata.toNullable()?.metaData?.firstOrNull()?.title,
            tkoCounters
        )
        return TkoAccountInfo(
            accountInfoItem.address,
            accountInfoItem.accountNumber,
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
     * This value is written by buildMoeAccountInfo and read by sendAbonentContractsInfo.
     */
    var equipmentMetaData: List<UiMetaData>? = null
}
