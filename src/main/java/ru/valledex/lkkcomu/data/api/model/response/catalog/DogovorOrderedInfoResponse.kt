package ru.valledex.lkkcomu.data.api.model.response.catalog

import com.google.gson.annotations.SerializedName

/** A contract of a services-2.0 request. */
class DogovorOrderedInfoResponse(
    @SerializedName("nn_ls") val nnLs: String?,
    @SerializedName("id_contract") val idContract: Long?,
    @SerializedName("nn_contract") val nnContract: String?,
    @SerializedName("sm_contract") val smContract: Double,
    @SerializedName("id_fin_status") val idFinStatus: Int?,
    @SerializedName("kd_cur_status") val kdCurStatus: Int?,
    @SerializedName("nm_cur_status") val nmCurStatus: String?,
    @SerializedName("nm_fin_status") val nmFinStatus: String?,
    @SerializedName("id_payment_method") val idPaymentMethod: Int?,
    @SerializedName("nm_payment_method") val nmPaymentMethod: String?,
    @SerializedName("pay_button_url") val payButtonUrl: String?,
    @SerializedName("pr_pay_button_visible") val prPayButtonVisible: Boolean?,
    @SerializedName("pr_bill_button_visible") val prBillButtonVisible: Boolean?,
    @SerializedName("pay_status") val payStatusResponse: PayStatusResponse,
    @SerializedName("exec_status") val execStatusResponse: ExecStatusResponse,
    @SerializedName("addresses") val addresses: List<String>?,
    @SerializedName("contract_rows") val contractRowsResponse: List<ContractRowResponse>?,
    @SerializedName("request_accounts") val requestAccountsResponse: List<RequestAccountResponse>?
)
