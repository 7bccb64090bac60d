package ru.valledex.lkkcomu.data.api.model.request

import com.google.gson.annotations.SerializedName
import ru.valledex.lkkcomu.domain.entity.question.FileUploaded
import ru.valledex.lkkcomu.domain.entity.question.FileUploadedEmailRequest

/** A file uploaded for a CRM question, as sent in the question's vl_docs JSON. */
class FileUploadedRequest(
    @SerializedName("id_doc_type") val idDocType: Long,
    @SerializedName("id_file") val idFile: Long,
    @SerializedName("nm_file") val nmFile: String
)

/** A file uploaded for a question by e-mail, as sent in the request's vl_docs JSON. */
class FileUploadedEmailRequestBody(
    @SerializedName("vl_doc") val vlDoc: Long,
    @SerializedName("vl_doc_name") val vlDocName: String
)

fun FileUploaded.mapToRequest(): FileUploadedRequest = FileUploadedRequest(cdSystem, id, fileName)

fun FileUploadedEmailRequest.mapToRequest(): FileUploadedEmailRequestBody = FileUploadedEmailRequestBody(vlDoc, vlDocName)
