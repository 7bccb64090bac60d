package ru.valledex.lkkcomu.domain.entity.question

/** A file stored on the server for a CRM question; cdSystem is the document type it went up as. */
data class FileUploaded(
    val cdSystem: Long,
    val id: Long,
    val fileName: String
)
