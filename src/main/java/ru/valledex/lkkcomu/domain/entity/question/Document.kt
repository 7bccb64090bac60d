package ru.valledex.lkkcomu.domain.entity.question

/** A document type the CRM service asks for; error is set by the form's check. */
data class Document(
    val idDocType: Long,
    val prRequired: Boolean,
    var error: String = ""
) {
    val type: Long get() = idDocType
}
