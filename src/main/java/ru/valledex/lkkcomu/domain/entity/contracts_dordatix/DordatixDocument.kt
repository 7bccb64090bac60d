package ru.valledex.lkkcomu.domain.entity.contracts_dordatix

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Документ заявки на договор энергоснабжения с приложенными файлами.
 */
@Parcelize
data class DordatixDocument(
    @Expose
    @SerializedName("id_doc")
    val idDoc: Long? = null,
    @Expose
    @SerializedName("nm_doc")
    val nmDoc: String? = null,
    @Expose
    @SerializedName("pr_sign")
    val prSign: Boolean = false,
    @Expose
    @SerializedName("dt_sign_client")
    val dtSignClient: String? = null,
    @Expose
    @SerializedName("nm_usr")
    val nmUsr: String? = null,
    @Expose
    @SerializedName("dt_create")
    val dtCreate: String? = null,
    @Expose
    @SerializedName("nm_system")
    val nmSystem: String? = null,
    @Expose
    @SerializedName("doc_files")
    val docFiles: List<DordatixDocFile>? = null
) : Parcelable

/** Файл документа. */
@Parcelize
data class DordatixDocFile(
    @Expose
    @SerializedName("id_file")
    val idFile: Long? = null,
    @Expose
    @SerializedName("nm_file")
    val nmFile: String? = null
) : Parcelable
