/*
 * Pairs a file id with a document name.
 */
package ru.valledex.lkkcomu.domain.entity.contracts_dordatix

data class AddedFile(
    val fileId: String,
    val vlDocName: String
) {
}
