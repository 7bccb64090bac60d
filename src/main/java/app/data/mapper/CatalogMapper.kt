package app.data.mapper

import app.core.live.DateUtils

import ru.valledex.lkkcomu.data.api.model.response.catalog.ContractRowResponse
import ru.valledex.lkkcomu.data.api.model.response.catalog.DogovorOrderedInfoResponse
import ru.valledex.lkkcomu.data.api.model.response.catalog.ExecStatusResponse
import ru.valledex.lkkcomu.data.api.model.response.catalog.PaidServiceHistoryResponse
import ru.valledex.lkkcomu.data.api.model.response.catalog.PayStatusResponse
import ru.valledex.lkkcomu.data.api.model.response.catalog.RequestAccountResponse
import ru.valledex.lkkcomu.data.api.model.response.catalog.VlDataOrderedResponse
import ru.valledex.lkkcomu.data.api.model.response.catalog.VlDataStatusResponse
import ru.valledex.lkkcomu.data.api.model.response.catalog.VlPresentResponse
import ru.valledex.lkkcomu.data.api.model.response.catalog.VlPromoResponse
import ru.valledex.lkkcomu.domain.entity.catalog.ContractRow
import ru.valledex.lkkcomu.domain.entity.catalog.DogovorInfo
import ru.valledex.lkkcomu.domain.entity.catalog.ExecStatus
import ru.valledex.lkkcomu.domain.entity.catalog.PaidServiceHistory
import ru.valledex.lkkcomu.domain.entity.catalog.PayStatus
import ru.valledex.lkkcomu.domain.entity.catalog.RequestAccount
import ru.valledex.lkkcomu.domain.entity.catalog.VlData
import ru.valledex.lkkcomu.domain.entity.catalog.VlDataStatus
import ru.valledex.lkkcomu.domain.entity.catalog.VlPresent
import ru.valledex.lkkcomu.domain.entity.catalog.VlPromo

fun ContractRowResponse.toContractRow(): ContractRow =
        ContractRow(
                kdUnit = kdUnit,
                nmUnit = nmUnit,
                nnCount = nnCount,
                kdTpPrice = kdTpPrice,
                nmTpPrice = nmTpPrice,
                smDiscount = smDiscount,
                idRequestRow = idRequestRow,
                smRowWithNds = smRowWithNds,
                smPriceWithNds = smPriceWithNds
        )

fun RequestAccountResponse.toRequestAccount(): RequestAccount =
        RequestAccount(
                dtBilling = dtBilling,
                nnAccount = nnAccount,
                smAccount = smAccount,
                smAccountNds = smAccountNds,
                smAccountWithNds = smAccountWithNds
        )

fun ExecStatusResponse.toExecStatus(): ExecStatus =
        ExecStatus(
                kdStatusExec = kdStatusExec,
                nmStatusExec = nmStatusExec
        )

fun PayStatusResponse.toPayStatus(): PayStatus =
        PayStatus(
                kdStatusPay = kdStatusPay,
                nmStatusPay = nmStatusPay
        )

/**
 * Builds DogovorInfo from this response plus promo and present lists already converted by the
 * caller, because this response does not carry them. Null visibility flags become false. Null
 * addresses, contract rows and request accounts stay null. Addresses are copied into a new mutable
 * list. The pay and execution statuses are mapped without a null check, because these extensions
 * accept only non-null receivers.
 */
fun DogovorOrderedInfoResponse.toDogovorInfo(
        vlPromoResponseListConverted: List<VlPromo>?,
        vlPresentResponseListConverted: List<VlPresent>?
): DogovorInfo =
        DogovorInfo(
                nnLs = nnLs,
                idContract = idContract,
                nnContract = nnContract,
                smContract = smContract,
                idFinStatus = idFinStatus,
                kdCurStatus = kdCurStatus,
                nmCurStatus = nmCurStatus,
                nmFinStatus = nmFinStatus,
                idPaymentMethod = idPaymentMethod,
                nmPaymentMethod = nmPaymentMethod,
                payButtonUrl = payButtonUrl,
                prPayButtonVisible = prPayButtonVisible ?: false,
                prBillButtonVisible = prBillButtonVisible ?: false,
                payStatus = payStatusResponse.toPayStatus(),
                execStatus = execStatusResponse.toExecStatus(),
                addresses = addresses?.toMutableList(), // mutable
                contractRows = contractRowsResponse?.map { it.toContractRow() },
                requestAccounts = requestAccountsResponse?.map { it.toRequestAccount() },
                vlPromoList = vlPromoResponseListConverted,
                vlPresentList = vlPresentResponseListConverted
        )

/**
 * Maps one request. dtRequest is replaced by the result of DateUtils.parseDate, and each contract
 * entry becomes a DogovorInfo that carries this request's promos and presents. The feedback phone
 * and email lists are copied into mutable lists, or stay null.
 */
fun VlDataOrderedResponse.toVlData(): VlData {
    val date = DateUtils.parseDate(dtRequest)
    return VlData(
                vlGifts = vlGifts,
                kdError = kdError,
                nmError = nmError,
                nmLast = nmLast,
                nmFirst = nmFirst,
                nmMiddle = nmMiddle,
                idRequest = idRequest,
                dtRequest = date,
                nnRequest = nnRequest,
                tpRequest = tpRequest,
                curStatus = curStatusResponse.toVlDataStatus(),
                dogovorOrderedInfoResponse = dogovorOrderedInfoResponse
                        .map { info ->
                            val vlPromoResponseListConv = vlPromoResponseList?.map { it.toVlPromo() }
                            // Both lists are converted inside the lambda, so each contract gets
                            // its own converted copies. With three contract entries, the promo
                            // list is converted three times. A null list stays null for every
                            // contract.
                            val vlPresentResponseListConv =
                                    vlPresentResponseList?.map { it.toVlPresent() }

                            info.toDogovorInfo(vlPromoResponseListConv, vlPresentResponseListConv)
                        },
                nmFeedbackPhone = nmFeedbackPhone?.toMutableList(),
                nmFeedbackEmail = nmFeedbackEmail?.toMutableList()
        )
}

fun VlDataStatusResponse.toVlDataStatus(): VlDataStatus =
        VlDataStatus(
                kdStatus = kdStatus,
                nmStatus = nmStatus
        )

/**
 * Top-level entry of this mapping chain. A null vlData stays null, and each element goes through
 * toVlData.
 */
fun PaidServiceHistoryResponse.toPaidServiceHistory(): PaidServiceHistory =
        PaidServiceHistory(
                kdResult = kdResult,
                nmResult = nmResult,
                vlData = vlData?.map { it.toVlData() }
        )

/**
 * Missing fields get defaults: empty strings for id and name, false for the percent flag and 0f
 * for the discount. The domain VlPromo therefore never holds nulls.
 */
fun VlPromoResponse.toVlPromo(): VlPromo =
        VlPromo(
                idPromo = idPromo ?: "",
                nmPromo = nmPromo ?: "",
                prPercent = prPercent ?: false,
                smDiscount = smDiscount ?: 0f
        )

/**
 * A missing nnPresent becomes -1, not 0, and missing text fields become empty strings.
 */
fun VlPresentResponse.toVlPresent(): VlPresent =
        VlPresent(
                idPresent = idPresent ?: "",
                nmPresent = nmPresent ?: "",
                nnPresent = nnPresent ?: -1,
                nmDescription = nmDescription ?: ""
        )
