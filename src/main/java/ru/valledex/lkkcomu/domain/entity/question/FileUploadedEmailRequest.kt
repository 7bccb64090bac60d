package ru.valledex.lkkcomu.domain.entity.question

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A file stored on the server for a question by e-mail; vlDoc is its id. */
@Parcelize
data class FileUploadedEmailRequest(
    val vlDoc: Long,
    val vlDocName: String
) : Parcelable {
    val id: Long get() = vlDoc
    val fileName: String get() = vlDocName
}
