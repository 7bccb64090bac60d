package ru.valledex.lkkcomu.data.api.model.response.question

import com.google.gson.annotations.SerializedName

/** Id of a file the server stored. */
class UploadFileResponse(
    @SerializedName("id") val id: Long
)

class UploadFileEmailResponse(
    @SerializedName("vl_doc") val vlDoc: Long,
    @SerializedName("vl_doc_name") val vlDocName: String
)

/** A stored file, base64 in vlFile. */
class CrmGetFileResponse(
    @SerializedName("vl_file") val vlFile: String?
)
