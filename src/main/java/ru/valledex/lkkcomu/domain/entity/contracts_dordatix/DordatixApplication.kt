package ru.valledex.lkkcomu.domain.entity.contracts_dordatix

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Заявка на договор энергоснабжения из истории CrmGetPowerSupplyContractHist.
 */
@Parcelize
data class DordatixApplication(
    @Expose
    @SerializedName("id_service")
    val idService: Long? = null,
    @Expose
    @SerializedName("nm_service")
    val nmService: String? = null,
    @Expose
    @SerializedName("addr_contact")
    val addrContact: String? = null,
    @Expose
    @SerializedName("nm_service_status")
    val nmServiceStatus: String? = null,
    @Expose
    @SerializedName("dt_service_status")
    val dtServiceStatus: String? = null,
    @Expose
    @SerializedName("dt_read")
    val dtRead: String? = null,
    @Expose
    @SerializedName("nm_provider_jur")
    val nmProviderJur: String? = null,
    @Expose
    @SerializedName("dt_create")
    val dtCreate: String? = null,
    @Expose
    @SerializedName("fio_contact")
    val fioContact: String? = null,
    @Expose
    @SerializedName("nm_dog_tp")
    val nmDogTp: String? = null,
    @Expose
    @SerializedName("nm_fl_contract")
    val nmFlContract: String? = null,
    @Expose
    @SerializedName("nm_bill_ls")
    val nmBillLs: String? = null,
    @Expose
    @SerializedName("pay_req")
    val payReq: String? = null,
    @Expose
    @SerializedName("pr_temp_ls")
    val prTempLs: Boolean? = null,
    @Expose
    @SerializedName("pr_add_doc_avail")
    val prAddDocAvail: Boolean? = null,
    @Expose
    @SerializedName("docs")
    val docs: List<DordatixDocument>? = null,
    @Expose
    @SerializedName("vl_messages")
    val vlMessages: List<DordatixMesage>? = null
) : Parcelable {
    /** True while the application has an update the user has not read. */
    fun isNotDtRead(): Boolean = dtRead.isNullOrEmpty()
}
