package ru.valledex.lkkcomu.domain.entity.contracts_dordatix

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Сообщение по заявке на договор энергоснабжения, с приложенными документами.
 */
@Parcelize
data class DordatixMesage(
    @Expose
    @SerializedName("id_message")
    val idMessage: Long? = null,
    @Expose
    @SerializedName("dt_message")
    val dtMessage: String? = null,
    @Expose
    @SerializedName("dt_read")
    val dtRead: String? = null,
    @Expose
    @SerializedName("nm_tp_contact")
    val nmTpContact: String? = null,
    @Expose
    @SerializedName("nm_email")
    val nmEmail: String? = null,
    @Expose
    @SerializedName("nm_message")
    val nmMessage: String? = null,
    @Expose
    @SerializedName("docs")
    val docs: List<DordatixDocument>? = null
) : Parcelable
