package ru.valledex.lkkcomu.data.api.model.response.contracts_dordatix

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Файл, сохранённый сервером при загрузке: его код и имя.
 */
data class UploadFileResponse(
    @Expose
    @SerializedName("id")
    val id: String? = null,
    @Expose
    @SerializedName("vl_doc_name")
    val vlDocName: String? = null
)
